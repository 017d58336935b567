/*
 * AlertDialog with the album_class title and a ListView from album_dialog, showing one text row
 * per string. The caller passes the strings to setAdapter and sets an item click listener.
 * setTitle2 overloads set the title from a string or a resource id.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumDialog extends AlertDialog {

	private View view;

	private Context context;
	private ListView listView;
	private AlbumDialogAapter adpter;

	public AlbumDialog(Context context) {
		super(context);
		this.context = context;
		setCanceledOnTouchOutside(true);
		view = View.inflate(context, R.layout.album_dialog, null);
		listView = (ListView) view.findViewById(R.id.widget_album_dialog_lv);
		setView(view);
		setTitle(R.string.album_class);
	}
	
	/**
	 * A null listener is ignored, so any listener set earlier stays.
	 */
	public void setListViewItemListern(AdapterView.OnItemClickListener listener){
		if(listener != null)
			listView.setOnItemClickListener(listener);
	}
	
	public void setTitle2(String title){
		super.setTitle(title);
	}
	
	public void setTitle2(int rId){
		super.setTitle(rId);
	}

	/**
	 * A null list keeps whatever adapter was set before.
	 */
	public void setAdapter(List<String> list) {
		if (list != null) {
			adpter = new AlbumDialogAapter(list);
			listView.setAdapter(adpter);
		}
	}
	
	@Override
	public void show() {
		super.show();
	}

	private class AlbumDialogAapter extends BaseAdapter {
		List<String> list = new ArrayList<String>();

		public AlbumDialogAapter(List<String> list) {
			// Keeps the caller's list itself, so the row count follows that list's current size.
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0, so click listeners must rely on the
			// position argument.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			View view = convertView;
			// Row views are recycled: a new row gets a Holder stored as its tag, and a reused row
			// takes the Holder back from that tag.
			if (convertView == null) {
				holder = new Holder();
				view = getLayoutInflater().inflate(R.layout.album_dialog_item_left, null);
				holder.tv = (TextView) view.findViewById(R.id.widget_album_dialog_item_tv);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			holder.tv.setText(list.get(position));
			return view;
		}

	}

	private static class Holder {
		TextView tv;
	}
}
