/*
 * Turns a tree node holding a User into a contact row showing avatar, name and, when the binder
 * was built selectable, a read-only checkbox. The tree framework inflates getLayoutId, wraps it
 * with provideViewHolder, then calls bindView for each visible position; the holder caches the
 * three child views so binding does no view lookups.
 */
package cn.com.belterix.contact.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.contact.bean.User;

import com.utils.BitmapManager;

public class ContactItemViewBinder extends TreeViewBinder<ContactItemViewBinder.ItemViewHolder> {

    /**
     * Fixed at construction; when true, every bound row shows its checkbox.
     */
    private boolean selectAble;
    private BitmapManager bitmapLoader;
    private int minHeight;

    public ContactItemViewBinder(boolean selectAble) {
        bitmapLoader = AppContext.getInstance().getBitmapManager();
        this.selectAble = selectAble;
        // Row height floor of 55 density-independent units in pixels, e.g. density 2.0 gives 110;
        // the int cast drops any fraction.
        minHeight = (int)(55 * UIhelper.getDensity());
    }

    @Override
    public ItemViewHolder provideViewHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

    @Override
    public void bindView(ItemViewHolder holder, int position, TreeNode node) {
        // Item nodes are expected to carry a User; any other content throws ClassCastException
        // here.
        User child = (User) node.getContent();
        if (Constants.SCHOOL_TYPE == CustomVersion.SHENZHENJXT) {
            // Under SHENZHENJXT, user id 10 gets a fixed name and a bundled icon instead of a
            // fetched avatar; the name is written into the User object itself, so later reads of
            // that User see it too.
            if (child.getUserId() == 10) {
                child.setName("应用助手");
                holder.image.setImageResource(R.drawable.icon_xiaozhushou);
            } else {
                String userId = String.valueOf(child.getUserId());
                // The avatar URL is built from the configured base URL and the id as text, and the
                // loader then fills the image view.
                bitmapLoader.displayAvatarImage(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),userId), holder.image);
            }
        } else {
            String userId = String.valueOf(child.getUserId());
            bitmapLoader.displayAvatarImage(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),userId), holder.image);
        }
        holder.text.setText(child.getName());

        if(selectAble) {
            holder.cb.setVisibility(View.VISIBLE);
            // Users marked by isHas get their own background and keep whatever checked state the
            // view already had; all others mirror isChecked.
            if (child.isHas()) {
                holder.cb.setBackgroundResource(R.drawable.forum_members_checker_enable);
            } else {
                holder.cb.setBackgroundResource(R.drawable.forum_members_selected);
                holder.cb.setChecked(child.isChecked());
            }
        }
        // The checkbox never takes clicks, so taps reach the row and selection is only displayed
        // here.
        holder.cb.setClickable(false);
        holder.itemView.setMinimumHeight(minHeight);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_child;
    }

    static class ItemViewHolder extends TreeViewBinder.ViewHolder {
        TextView text;
        ImageView image;
        CheckBox cb;
        ItemViewHolder(View rootView) {
            super(rootView);
            text = (TextView) rootView.findViewById(R.id.view_item_contact_child_tv);
            image = (ImageView) rootView.findViewById(R.id.view_item_contact_child_icon);
            cb = (CheckBox) rootView.findViewById(R.id.cb_user_selected);
        }
    }
}
