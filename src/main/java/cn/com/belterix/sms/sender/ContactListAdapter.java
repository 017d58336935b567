/*
 * Renders each Contacts entry as a list row that shows the contact's name and a checkbox mirroring
 * its checked flag, with the icon hidden. It reuses the child view holder type of
 * ContactItemListAdapter and caches that holder on each row through setTag.
 */
package cn.com.belterix.sms.sender;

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
import cn.com.belterix.sms.bean.Contacts;

public class ContactListAdapter extends ArrayListAdapter<Contacts> {

    public ContactListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItemListAdapter.ViewChildHolder holder;
        // Rows are inflated and their views looked up only when no recycled view is passed in; a
        // recycled row reuses the holder stored in its tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_conversation_contact_child,parent,false);
            holder = new ContactItemListAdapter.ViewChildHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.view_item_contact_child_tv);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.view_item_contact_child_icon);
            holder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_user_selected);
            convertView.setTag(holder);
        }else {
            holder = (ContactItemListAdapter.ViewChildHolder) convertView.getTag();
        }

        Contacts contacts = (Contacts) getItem(position);
        holder.tvName.setText(contacts.getName());
        holder.ivIcon.setVisibility(View.GONE);
        holder.cbSelected.setChecked(contacts.isChecked());
        // The checkbox only reflects the contact's state, so it is made non-clickable and does not
        // take the touch itself.
        holder.cbSelected.setClickable(false);
        return convertView;
    }
}
