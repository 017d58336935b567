/*
 * Binds ClassNoticeReceiver items to the contact child row layout. It reuses
 * ContactItemListAdapter's ViewChildHolder for view caching. Each row shows only the receiver's
 * name and a checkbox that mirrors the item's checked state.
 */
package cn.com.belterix.notice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.contact.adapter.ContactItemListAdapter;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;

public class ClassNoticeReceiverAdapter extends ArrayListAdapter<ClassNoticeReceiver> {

	public ClassNoticeReceiverAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItemListAdapter.ViewChildHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the row the parent's layout params
			// without adding it to the parent.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_conversation_contact_child, parent, false);
			holder = new ContactItemListAdapter.ViewChildHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.view_item_contact_child_tv);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.view_item_contact_child_icon);
			holder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_user_selected);
			convertView.setTag(holder);
		} else {
			holder = (ContactItemListAdapter.ViewChildHolder) convertView.getTag();
		}
		ClassNoticeReceiver item = (ClassNoticeReceiver) getItem(position);
		holder.tvName.setText(item.getName());
		// The icon is always hidden here, so no avatar is loaded.
		holder.ivIcon.setVisibility(View.GONE);
		holder.cbSelected.setChecked(item.isChecked());
		// Taps on the box itself do not flip it; it only shows item.isChecked().
		holder.cbSelected.setClickable(false);
		return convertView;
	}
	
}
