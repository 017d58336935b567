/*
 * Lists contacts that match a search keyword and draws each one with an avatar, a source-group
 * line and an optional checkbox. Each setFilterKeywords overload rebuilds the single contactItems
 * list from a different source: the user contact cache, a supplied list, class notice receivers or
 * group members. Each overload keeps the items that isUserFilter accepts, sorts them with
 * PinyinComparator and notifies the view. When a view flag is given at construction, the signed-in
 * user is excluded and getView shows membership checkboxes.
 */
package cn.com.belterix.clover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.sort.PinyinComparator;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxBitmap;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 此Adapter还使用过滤的效果
 */
public class SearchFilterAdapter extends BaseAdapter {
	/**
	 * Status values compared with ContactItem.getStatus() in getView to choose how the avatar is
	 * loaded.
	 */
	private static final String TYPE_NOTICE = "notice";
	private static final String TYPE_FORUM = "forum";
	public static final String TYPE_IFLYDISK = "iflydisk";
	public static final String TYPE_MAIL_RECEIVER = "mail_receiver";
	public static final String TYPE_MAIL_RECEIVER_SCHOOL = "mail_receiver_school";
	
	public static final String TYPE_SELECT_PLAT_CONTACTS = "select_plat_contacts";
	public static final String TYPE_SELECT_PLAT_SCHOOL = "select_plat_school";

	private AppContext appc = AppContext.getInstance();
	private List<ContactItem> contactItems = new ArrayList<ContactItem>();
	private LayoutInflater inflater;
	private BitmapManager bitmapManager;
	private HttpUtils httpUtils;
	private String viewFlag;//标志位  为了查找联系人的哪里点击跳转的
	/**
	 * Id of the signed-in host, read once at construction; isUserFilter compares it with each
	 * item's uid.
	 */
	private String uid;
	private List<String> cacheHasMembers;//是否存在的

	public SearchFilterAdapter(Context context, String flag) {
		super();
		this.viewFlag = flag;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapManager = AppContext.getInstance().getBitmapManager();
		this.httpUtils = (HttpUtils) BeanFactoryProxy
				.getBean("httpUtils");

		uid = appc.getHost().getId();
	}

	@Override
	public Object getItem(int position) {
		return contactItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever the list is refiltered.
		return position;
	}

	@Override
	public int getCount() {
		return contactItems.size();
	}

	public void clearData() {
		contactItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * 设置转发等Adapter数据源
	 * 
	 * @param isUser
	 *            是否填充个人
	 */
	public void setFilterKeywords(String filterName, boolean isGroup,
			boolean isUser,ArrayList<Long> uids) {
		// The list is rebuilt from scratch; when isUser is false nothing is added, so the adapter
		// ends up empty.
		contactItems.clear();
		if (isUser) {
			List<ContactItem> user = ContactCacheManager.INSTANCE.get()
					.getCache(ContactCacheManager.FilterType.USER);
			for (ContactItem u : user) {
				if (isUserFilter(filterName, u)) {
					contactItems.add(u);
				}
			}
		}
		// Walks backwards so that removing index i does not shift items still to be checked; each
		// uid becomes a Long because List.contains compares with equals against Long entries.
		if(uids!=null&&uids.size()>0){
			for (int i = contactItems.size()-1; i >-1; i--) {
				Long uid=Long.valueOf(contactItems.get(i).getUid());
				if(uids.contains(uid)){
					contactItems.remove(i);
				}
			}
		}
		sortList();
		notifyDataSetChanged();
	}
	private void sortList() {
		// An empty list is left as is; otherwise items are reordered in place.
		if (!CollectionUtils.isEmpty(contactItems)) {
			PinyinComparator comparator = new PinyinComparator();
			Collections.sort(contactItems, comparator);

		}
	}

	public void setCacheHasMembers(List<String> cacheHasMembers) {
		this.cacheHasMembers = cacheHasMembers;
	}

	/**
	 * 通过指定的参数对人员进行过滤
	 */
	public void setFilterKeywords(String filterName) {
		// Holds the adapter's lock while clearing and refilling, so this overload and the next one
		// do not interleave on contactItems.
		synchronized (this) {
			contactItems.clear();
			List<ContactItem> user = ContactCacheManager.INSTANCE.get()
					.getCache(ContactCacheManager.FilterType.USER);
			for (ContactItem u : user) {
				if (isUserFilter(filterName, u)) {
					contactItems.add(u);
				}
			}
			sortList();
			notifyDataSetChanged();
		}
	}

	/**
	 * Applies the same filtering as the overload above, but over a list given by the caller
	 * instead of the user cache.
	 */
	public void setFilterKeywords(String filterName, List<ContactItem> cache) {
		synchronized (this) {
			contactItems.clear();
			for (ContactItem u : cache) {
				if (isUserFilter(filterName, u)) {
					contactItems.add(u);
				}
			}
			sortList();
			notifyDataSetChanged();
		}
	}

	/**
	 * Type 0 filters class notice receivers and type 1 filters group members; any other value
	 * leaves the list empty after the clear.
	 */
	public void setFilterKeywords(String filterName, int type) {
		contactItems.clear();
		switch (type) {
		case 0:
			List<ContactItem> checkBox = appc.getClassNoticeReceiverList();
			for (ContactItem f : checkBox) {
				if (isUserFilter(filterName, f)) {
					contactItems.add(f);
				}
			}
			// Selection flags are rewritten only when a non-empty id list was set through
			// setCacheHasMembers: items whose id is in it become selected and all others
			// unselected.
			if(cacheHasMembers!=null&&cacheHasMembers.size()>0){
				for(int i=contactItems.size()-1;i>-1;i--){
					if(cacheHasMembers.contains(contactItems.get(i).getId())){
						contactItems.get(i).setSelected(true);
					}else {
						contactItems.get(i).setSelected(false);
					}
				}
			}
			break;
		case 1:
			List<ContactItem> group = appc.getGroupMembers();
			for (ContactItem f : group) {
				if (isUserFilter(filterName, f)) {
					contactItems.add(f);
				}
			}
			break;
		}
		sortList();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list; changes made through it reach the rows only after
	 * notifyDataSetChanged.
	 */
	public List<ContactItem> getAdapterList() {
		return contactItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_address_book_group,
					null);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.item_address_book_group_item_photo);
			holder.tvMemberCount = (TextView) convertView
					.findViewById(R.id.item_address_book_group_item_count);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_address_book_group_item_name);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.item_address_book_group_title);
			holder.tvMsg = (TextView) convertView
					.findViewById(R.id.item_address_book_group_item_msg);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_user_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is reset on every bind because a recycled row may have been changed for
		// another status.
		holder.tvTitle.setVisibility(View.GONE);
		holder.ivPhoto.setVisibility(View.VISIBLE);
		ContactItem info = contactItems.get(position);

		FoxBitmap photo = info.getPhoto();
		String st = info.getStatus();

		if (st != null) {
			if (SearchFilterAdapter.TYPE_FORUM.equals(st)) {
				// For forum items the field id selects the avatar: "3" loads the group avatar from
				// the server by forum id, "1" and "2" use fixed class-group and parent-group
				// drawables, and anything else uses a generic group drawable.
				if ("3".equals(info.getFieldId())) {// 团队
					bitmapManager.displayForumAvatarImage(Constants
							.buildGroupAvatarUrl(httpUtils.getHost(),
									info.getForumId()), holder.ivPhoto);
				} else if ("1".equals(info.getFieldId())) {
					// 班级群组
					bitmapManager.loadBitmapFromDrawable(R.drawable.ic_class_group,
							holder.ivPhoto);
				} else if ("2".equals(info.getFieldId())) {
					// 家长群组
					bitmapManager.loadBitmapFromDrawable(R.drawable.ic_parent_group,
							holder.ivPhoto);
				} else {
					bitmapManager.loadBitmapFromDrawable(
							R.drawable.interaction_group, holder.ivPhoto);
				}
			} else if (SearchFilterAdapter.TYPE_NOTICE.equals(st)) {
				holder.ivPhoto.setImageResource(R.drawable.forum_class_notice_icon);
			} else if (SearchFilterAdapter.TYPE_IFLYDISK.equals(st)) {
				// Disk, mail-receiver and plat-contact items load an avatar by the item's own id
				// from Constants.leXueHost, while the two school statuses hide the photo.
				bitmapManager.displayAvatarImage(
						Constants.buildAvatarUrl4LeXue(
								Constants.leXueHost, info.getId()), holder.ivPhoto);
			} else if (SearchFilterAdapter.TYPE_MAIL_RECEIVER.equals(st)) {
				bitmapManager.displayAvatarImage(
						Constants.buildAvatarUrl4LeXue(
								Constants.leXueHost, info.getId()), holder.ivPhoto);
			} else if (TYPE_MAIL_RECEIVER_SCHOOL.equals(st)) {
				holder.ivPhoto.setVisibility(View.GONE);
			} else if(TYPE_SELECT_PLAT_CONTACTS.equals(st)){
				bitmapManager.displayAvatarImage(
						Constants.buildAvatarUrl4LeXue(
								Constants.leXueHost, info.getId()), holder.ivPhoto);
			} else if(TYPE_SELECT_PLAT_SCHOOL.equals(st)){
				holder.ivPhoto.setVisibility(View.GONE);
			} else {
				// Any other status, or no status, loads the avatar from the item's photo id on the
				// httpUtils host; with no photo nothing is loaded.
				if (photo != null) {
					// individual
					bitmapManager.displayAvatarImage(
							Constants.buildAvatarUrl(
									httpUtils.getHost(), photo.getId()),
							holder.ivPhoto);
				}
			}
		} else {
			if (photo != null) {
				bitmapManager.displayAvatarImage(
						Constants.buildAvatarUrl(
								httpUtils.getHost(), photo.getId()),
						holder.ivPhoto);
			}
		}
		holder.tvMemberCount.setVisibility(View.GONE);
		// The source line names the item's group, or a fixed label when the group name is empty.
		if (TextUtils.isEmpty(info.getGroupName())) {
			holder.tvMsg.setVisibility(View.VISIBLE);
			holder.tvMsg.setText(AppContext.getInstance().getString(
					R.string.format_from, "群组"));
		} else {
			holder.tvMsg.setVisibility(View.VISIBLE);
			holder.tvMsg.setText(AppContext.getInstance().getString(
					R.string.format_from, info.getGroupName()));
		}
		holder.tvName.setText(info.getName());
		
		if(st!=null&&st.equals(TYPE_SELECT_PLAT_CONTACTS)){
			holder.cb.setVisibility(View.VISIBLE);
			// The box is not clickable, so it only mirrors the TreeNodeDTO checked flag; an item
			// with no obj shows a disabled box.
			holder.cb.setClickable(false);
			if(info.obj!=null){
				TreeNodeDTO t = (TreeNodeDTO)info.obj;
				if(t.isChecked()){
					holder.cb.setEnabled(true);
					holder.cb.setChecked(true);
				}else {
					holder.cb.setEnabled(true);
					holder.cb.setChecked(false);
				}
			}else {
				holder.cb.setEnabled(false);
			}
		}else if(info.getUser()!=null){
			// Applies only with a view flag: a user already in the group (isHas) shows a disabled
			// box, a checked user an enabled ticked box, and any other user no box.
			if(viewFlag!=null){
				//查看联系人删掉群组中的成员 所以这里要戴一个checkbox
				if(info.getUser().isHas()){
					holder.cb.setEnabled(false);
					holder.cb.setClickable(false);
					holder.cb.setVisibility(View.VISIBLE);
				}else {
					if(info.getUser().isChecked()){
						holder.cb.setEnabled(true);
						holder.cb.setChecked(true);
						holder.cb.setClickable(false);
						holder.cb.setVisibility(View.VISIBLE);
					}else {
						holder.cb.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;

	}

	class ViewHolder {
		public ImageView ivPhoto;
		public TextView tvName;
		public TextView tvTitle;
		public TextView tvMemberCount;
		public TextView tvMsg;
		CheckBox cb;
	}

	private boolean isUserFilter(String filterKeyword, ContactItem item) {
		// An item missing its name or any pinyin form never matches.
		if (item.getNameFirstPinYin() == null) {
			return false;
		}
		if (item.getName() == null) {
			return false;
		}
		if (item.getNameQuanPin() == null) {
			return false;
		}
		if (item.getNamePinyin() == null) {
			return false;
		}

		// The keyword and all four fields are lowercased with a fixed locale, so matching does not
		// depend on device language; for example, "ZS" becomes "zs" and matches an item whose
		// first-letter pinyin is "ZS". An empty keyword matches every item that passed the checks
		// above, since String.contains("") is true.
		if (!StringUtils.isEmpty(filterKeyword)) {
			filterKeyword = filterKeyword.toLowerCase(Locale.ENGLISH);
		}
		// With a view flag set, contacts are being added, so the signed-in user is excluded.
		if (this.viewFlag != null) {// 增加联系人 所以不能加自己
			if (uid.equals(item.getUid())) {
				return false;
			}
		}
		return item.getNameFirstPinYin().toLowerCase(Locale.ENGLISH)
				.contains(filterKeyword)
				|| item.getName().toLowerCase(Locale.ENGLISH)
						.contains(filterKeyword)
				|| item.getNameQuanPin().toLowerCase(Locale.ENGLISH)
						.contains(filterKeyword)
				|| item.getNamePinyin().toLowerCase(Locale.ENGLISH)
						.contains(filterKeyword);
	}

	/**
	 * Maps VIDEO to the voice content string and PNG to the picture one; any other type yields an
	 * empty string.
	 */
	public String getViewConversationContent(Attachment.Type type) {
		String content = "";
		if (type == Attachment.Type.VIDEO) {
			content = appc.getResources().getString(
					R.string.view_conversation_content_voice);
		} else if (type == Attachment.Type.PNG) {
			content = appc.getResources().getString(
					R.string.view_conversation_content_picture);
		}
		return content;
	}

}
