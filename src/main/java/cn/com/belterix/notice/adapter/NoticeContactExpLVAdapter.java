/*
 * Feeds an expandable list in which each ClassNoticeGroup is a group row and each of its
 * ClassNoticeReceiver entries is a child row. A group row shows the name, a checked-of-total
 * count, an expand arrow and a check-all box. A child row shows an avatar built from baseUrl, the
 * name and a checkbox. A child checkbox tap does not change the model; it passes the wanted state
 * to OnRefreshCheckedListener. A check-all tap updates the group's own flag, tells the listener
 * and redraws. groupList is never null, because the constructor and update turn null into an empty
 * list.
 */
package cn.com.belterix.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.notice.bean.ClassNoticeGroup;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;

import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class NoticeContactExpLVAdapter extends BaseExpandableListAdapter{

	private List<ClassNoticeGroup> groupList;
	private LayoutInflater inflater;
	private Context ctx;
	private String baseUrl;
	private String viewFlag;
	private String countStr;
	/**
	 * Scratch value written on each child checkbox tap just before it is passed to the listener.
	 */
	private boolean isChecked;
	public OnRefreshCheckedListener getmRefreshCheckedListener() {
		return mRefreshCheckedListener;
	}

	public void setmRefreshCheckedListener(
			OnRefreshCheckedListener mRefreshCheckedListener) {
		this.mRefreshCheckedListener = mRefreshCheckedListener;
	}

	private OnRefreshCheckedListener mRefreshCheckedListener;
	private BitmapManager bitmapManager;
	
	public NoticeContactExpLVAdapter(List<ClassNoticeGroup> groupList, Context ctx,String baseUrl,String viewFlag){
		if (groupList!=null) {
			this.groupList = groupList;
		}else {
			this.groupList=new ArrayList<ClassNoticeGroup>();
		}
		this.viewFlag=viewFlag;
		this.baseUrl=baseUrl;
		this.ctx=ctx;
		// A format string with two slots, filled by getGroupView with the checked count and the
		// group size.
		countStr=this.ctx.getResources().getString(R.string.notice_constants_count);
		this.inflater = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}

	/**
	 * Replaces all groups and redraws. Children are read from the group objects on every call, so
	 * the list passed in is the live model.
	 */
	public void update(List<ClassNoticeGroup> groupList){
		if (groupList!=null) {
			this.groupList = groupList;
		}else {
			this.groupList=new ArrayList<ClassNoticeGroup>();
		}

		this.notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions; hasStableIds returns true on that basis.
		return childPosition;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose list is null counts as zero children, matching getGroupView's "0","0"
		// count.
		return groupList.get(groupPosition).getList()!=null?groupList.get(groupPosition).getList().size():0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notice_conversation_contact_child, null);
			holder = new ViewChildHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.view_item_contact_child_tv);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.view_item_contact_child_icon);
			holder.cbSelected=(CheckBox)convertView.findViewById(R.id.cb_user_selected);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewChildHolder) convertView.getTag();
		}
		// the avatar id is the part after the last colon
		String id = "" + groupList.get(groupPosition).getList().get(childPosition).getId();
		// With no colon, lastIndexOf returns -1 and substring(0) keeps the whole string; "g:7:105"
		// gives "105".
		String uid=id.substring(id.lastIndexOf(":") + 1);
		bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(baseUrl, uid), holder.ivIcon);
		holder.tvName.setText(groupList.get(groupPosition).getList().get(childPosition).getName());
		if (groupList.get(groupPosition).getList().get(childPosition).isChecked()) {
			holder.cbSelected.setChecked(true);
		}else {
			holder.cbSelected.setChecked(false);
		}
		
		holder.cbSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The child's model is not changed here; the negated state is sent so the listener
				// can apply it. An unchecked child sends true.
				isChecked=groupList.get(groupPosition).getList().get(childPosition).isChecked()?false:true;
				if (mRefreshCheckedListener !=null) {
					mRefreshCheckedListener.refreshChecked(isChecked, groupPosition, childPosition);
				}
			}
		});
		return convertView;
	}

	
	
	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notice_conversation_contact_group, null);
			holder = new ViewGroupHolder();
			holder.ivTag = (ImageView) convertView.findViewById(R.id.view_item_contact_group_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.view_item_contact_group_tv);
			holder.tvNum=(TextView) convertView.findViewById(R.id.view_item_contact_group_nums);
			holder.chechAll=(CheckBox) convertView.findViewById(R.id.view_item_contact_check_all);
			convertView.setTag(holder);
		} else {
			holder = (ViewGroupHolder) convertView.getTag();
		}
		holder.tvName.setText(groupList.get(groupPosition).getName());
		List<ClassNoticeReceiver> list =groupList.get(groupPosition).getList();
		if (list!=null) {
			// For 3 checked out of 10 children this calls format(countStr, "3", "10"). The checked
			// count comes from the group, not from counting the children.
			holder.tvNum.setText(String.format(countStr,groupList.get(groupPosition).getCheckedCount() + "",String.valueOf(list.size())));
			if (list.size() == 0 ) {
				// An empty group cannot be checked all at once.
				holder.chechAll.setEnabled(false);
			}else{
				holder.chechAll.setEnabled(true);
			}
		}else {
			holder.chechAll.setEnabled(false);
			holder.tvNum.setText(String.format(countStr, "0","0"));
		}
		
		// The arrow drawable follows isExpanded on every bind, because a recycled group view may
		// come from a group in the other state.
		if (isExpanded) {
			holder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_bottem);
		} else {
			holder.ivTag.setBackgroundResource(R.drawable.icon_conversion_contacts_right);
		}
		if (groupList.get(groupPosition).isChecked()) {
			holder.chechAll.setChecked(true);
		}else {
			holder.chechAll.setChecked(false);
		}
		holder.chechAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The group's own flag decides the toggle, not the box's state. Unchecking also
				// zeroes checkedCount, while checking leaves the count to whatever the listener
				// updates.
				if (groupList.get(groupPosition).isChecked()) {
					((CheckBox)v).setChecked(false);
					groupList.get(groupPosition).setChecked(false);
					groupList.get(groupPosition).setCheckedCount(0);
					if (mRefreshCheckedListener !=null) {
						mRefreshCheckedListener.refreshAllChecked(false, groupPosition);
					}
				}else {
					((CheckBox)v).setChecked(true);
					groupList.get(groupPosition).setChecked(true);
					if (mRefreshCheckedListener !=null) {
						mRefreshCheckedListener.refreshAllChecked(true, groupPosition);
					}
				}
				// Redraws group rows, so the count text and child boxes re-read the model after
				// the listener has run.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}


	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewChildHolder {
		public TextView tvName;
		public ImageView ivIcon;
		public CheckBox cbSelected;
	}
	static class ViewGroupHolder {
		public TextView tvName;
		public TextView tvNum;
		public ImageView ivTag;
		public CheckBox chechAll;
	}
	
	/**
	 * refreshChecked carries one child's wanted state. refreshAllChecked carries the wanted state
	 * for the whole group at groupPostion.
	 */
	public interface OnRefreshCheckedListener {
		void  refreshChecked(boolean ischecked,int groupPostion,int childPostion);
		void  refreshAllChecked(boolean ischecked,int groupPostion);
	}

}
