/*
 * Wires a SelectorSearchView to contact search and selection: a filtered list of contacts plus a
 * gallery of selected ones. Contacts come from ContactCacheManager, either all users when groupId
 * is 0 or the users under one top-level group. A tap on a list or gallery row asks the
 * OnItemClickListener first; on true the item's selection follows the user's checked state and the
 * gallery is updated, on false only the search text is cleared.
 */
package cn.com.belterix.contact;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.contact.adapter.ContactGalleryAdapter;
import cn.com.belterix.contact.adapter.ContactItemListAdapter;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.User;

import com.widget.ContactItemTextFilter;
import com.widget.SelectorSearchView;

import java.util.ArrayList;
import java.util.List;

public class ContactSearcherHelper {
	
	/**
	 * Upper limit on the items refresh places in the gallery.
	 */
	private static final int MAX = 300;

	private Activity context;
	private SelectorSearchView searchView;
	private ContactGalleryAdapter galleryAdapter;
	private ArrayListAdapter<ContactItem> listAdapter;

	private List<ContactItem> galleryList = new ArrayList<ContactItem>();
	private List<ContactItem> list;
	private long groupId;
	private OnItemClickListener listener;
	
	private ContactItemTextFilter filter;
	
	public ContactSearcherHelper(Activity context, SelectorSearchView searchView, long groupId, OnItemClickListener listener) {
		this.searchView = searchView;
		this.context = context;
		this.groupId = groupId;
		this.listener = listener;
		init();
	}
	
	private void init() {
		
		searchView.setVisibility(View.VISIBLE);
		listAdapter = new ContactItemListAdapter(context, true);
		searchView.setListAdapter(listAdapter);
		galleryAdapter = new ContactGalleryAdapter(context);
		searchView.setGalleryAdapter(galleryAdapter);
		
		// For a specific group, refresh seeds the gallery from users already checked; with groupId
		// 0 the gallery starts empty.
		if (groupId == 0) {
			list = ContactCacheManager.INSTANCE.get().getCache(ContactCacheManager.FilterType.USER);
		} else {
			list = ContactCacheManager.INSTANCE.get().getCache(groupId);
			refresh();
		}
		
		filter = new ContactItemTextFilter(list);
		searchView.setTextFilter(filter);
		
		searchView.setOnItemClickListener(new SelectorSearchView.OnItemClickListener() {
			@Override
			public void onListItemClick(ViewGroup parent, View view, int position) {
				ContactItem item;
				// Gallery taps come from the RecyclerView and index galleryList; list taps index
				// the filtered list adapter.
				if (parent instanceof RecyclerView) {
					item = galleryList.get(position);
				} else {
					item = (ContactItem) listAdapter.getItem(position);
				}
				User user = item.getUser();
				// Selection is read from user.isChecked() after the listener runs, so the listener
				// decides the new state.
				if (!listener.onItemClick(user)) {
            		searchView.setText("");
					searchView.setImeVisibility(false);
					return;
				}
				item.setSelected(user.isChecked());
				listAdapter.notifyDataSetChanged();
				if (item.getSelected()) {
					// contains keeps the same item from appearing twice in the gallery.
					if (!galleryList.contains(item))
						galleryList.add(item);
				} else {
					galleryList.remove(item);
				}
				galleryAdapter.setList(galleryList);
				searchView.setText("");
				searchView.setImeVisibility(false);
				searchView.updateSearchIcon();
				if (galleryList.size() > 0) {
					searchView.getGalleryView().scrollToPosition(galleryList.size() - 1);
				}
			}
		});
	}
	
	public void refresh() {
		galleryList.clear();
		if (list == null)
			return;
		for (ContactItem item : list) {
			User user = item.getUser();
			// Only users that are checked and not isHas are preselected; each one is marked
			// selected, but at most MAX appear in the gallery.
			if (user.isChecked() && !user.isHas()) {
				item.setSelected(true);
				if (galleryList.size() < MAX && !galleryList.contains(item))
					galleryList.add(item);
			}
		}
		galleryAdapter.setList(galleryList);
		if (galleryList.size() > 0) {
			searchView.getGalleryView().scrollToPosition(galleryList.size() - 1);
		}
	}
	
	/**
	 * Returning false rejects the tap, leaving selection and gallery unchanged.
	 */
	public interface OnItemClickListener {
		
		boolean onItemClick(User user);
		
	}

}
