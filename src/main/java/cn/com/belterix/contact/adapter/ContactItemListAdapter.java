/*
 * ListView adapter that draws each ContactItem as a row with an avatar, a name and a checkbox.
 * Forum items load a group avatar and all other items load a user avatar, both built from the base
 * URL. The checkbox only mirrors state. It follows the attached User's checked flag when there is
 * one, or else the item's own selected flag. When the adapter is built as not selectable, the
 * checkbox is hidden.
 */
package cn.com.belterix.contact.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.bean.ContactItem;

import com.utils.BitmapManager;

public class ContactItemListAdapter extends ArrayListAdapter<ContactItem> {
    private BitmapManager bitmapManager;
    private boolean selectAble;

    public ContactItemListAdapter(Activity ctx) {
        // Rows are selectable by default.
        this(ctx, true);
    }

    public ContactItemListAdapter(Activity ctx, boolean selectAble) {
        super(ctx);
        this.bitmapManager = AppContext.getInstance().getBitmapManager();
        this.selectAble = selectAble;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewChildHolder viewChildHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_conversation_contact_child, viewGroup, false);
            viewChildHolder = new ViewChildHolder();
            viewChildHolder.tvName = (TextView) convertView.findViewById(R.id.view_item_contact_child_tv);
            viewChildHolder.ivIcon = (ImageView) convertView.findViewById(R.id.view_item_contact_child_icon);
            viewChildHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_user_selected);
            convertView.setTag(viewChildHolder);
        } else {
            viewChildHolder = (ViewChildHolder) convertView.getTag();
        }
        ContactItem contactItem = (ContactItem) getItem(i);
        // A status of "forum" selects the group avatar URL and the forum image loader.
        if ("forum".equals(contactItem.getStatus()))
            bitmapManager.displayForumAvatarImage(Constants.buildGroupAvatarUrl(SettingManager.getBaseUrl(), contactItem.getId()), viewChildHolder.ivIcon);
        else
            bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(SettingManager.getBaseUrl(), contactItem.getId()), viewChildHolder.ivIcon);
        viewChildHolder.tvName.setText(contactItem.getName());
        if (selectAble) {
            // An attached User takes precedence over the item's own selected flag.
            if (contactItem.getUser() != null) {
                viewChildHolder.cbSelected.setChecked(contactItem.getUser().isChecked());
                // The box is made non-clickable so it cannot toggle itself. Its state changes only
                // through the model and a redraw.
                viewChildHolder.cbSelected.setClickable(false);
            } else {
                viewChildHolder.cbSelected.setChecked(contactItem.getSelected());
                viewChildHolder.cbSelected.setClickable(false);
            }
        }else{
            // selectAble is fixed for the adapter's lifetime, so a recycled row never needs this
            // box made visible again.
            viewChildHolder.cbSelected.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewChildHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public CheckBox cbSelected;
    }

}
