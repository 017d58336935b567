/*
 * List adapter for search results. Each row shows a contact's name, a second line, a status for
 * contacts not yet received, and a checkbox mirroring isChecked. Rows reuse recycled views through
 * a ViewHolder kept in the view tag. The checkbox has no listener of its own, so toggling happens
 * in the activity's item-click handler, which then redraws the rows.
 */
package cn.com.belterix.sms.receiver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.sms.bean.Contacts;

class SmsReceiverAdapter extends ArrayListAdapter<Contacts> {

    public SmsReceiverAdapter(Activity cxt) {
        super(cxt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is given. Its holder is stored as the
        // tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_rec_list, parent, false);
            convertView.setTag(holder);
            holder.text1 = (TextView) convertView.findViewById(R.id.name);
            holder.text2 = (TextView) convertView.findViewById(R.id.class_name);
            holder.text3 = (TextView) convertView.findViewById(R.id.status_text);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_user_selected);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Contacts contact = mList.get(position);
        holder.text1.setText(contact.getName());

        //有班级显示班级，否则显示手机号，都没有则隐藏
        holder.text2.setVisibility(View.VISIBLE);
        // text2 was just made visible because a recycled row may have been hidden last time. The
        // class name is preferred, then the phone number, and the line is hidden when both are
        // empty.
        if (!TextUtils.isEmpty(contact.getClassName())){
            holder.text2.setText(contact.getClassName());
        } else if (!TextUtils.isEmpty(contact.getTel())) {
            holder.text2.setText(contact.getTel());
        } else {
            holder.text2.setVisibility(View.GONE);
        }

        //接收成功的人不显示状态
        if (!contact.isReceived()) {
            // Visibility, color and text are all set every time, because a recycled row may come
            // from a contact in a different state.
            holder.text3.setVisibility(View.VISIBLE);
            holder.text3.setTextColor(contact.getStateColor());
            holder.text3.setText(contact.getState());
        } else {
            holder.text3.setVisibility(View.GONE);
        }

        // The checkbox is always set from the model so a recycled row never keeps the previous
        // contact's state.
        holder.checkBox.setChecked(contact.isChecked());
        return convertView;
    }

    static class ViewHolder {
        TextView text1;
        TextView text2;
        TextView text3;
        CheckBox checkBox;
    }
}
