/*
 * Binds leaf rows of a tree list to user beans. Each node's content is shown as a name next to a
 * read-only check box that mirrors the bean's checked flag. The people fragment's tree adapter
 * uses this binder alongside the section binder. A row's box changes only when its bean changes
 * and the row is bound again.
 */
package cn.com.belterix.documentrouting.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectUsersBean;

import com.utils.BitmapManager;

public class DocumentRoutingItemViewBinder extends TreeViewBinder<DocumentRoutingItemViewBinder.ItemViewHolder> {
    private BitmapManager bitmapLoader;
    private boolean selectAble;
    private int minHeight;
    public DocumentRoutingItemViewBinder(boolean select) {
        bitmapLoader = AppContext.getInstance().getBitmapManager();
        this.selectAble=select;
        // This is 40 scaled by display density and truncated to pixels: 60 at density 1.5, 80 at
        // density 2.0.
        minHeight = (int) (40 * UIhelper.getDensity());
    }

    @Override
    public ItemViewHolder provideViewHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

    @Override
    public void bindView(ItemViewHolder viewHolder,int position, TreeNode node) {
        // The node's content must be a DocumentChoooseSelectUsersBean, or this cast fails.
        DocumentChoooseSelectUsersBean user = (DocumentChoooseSelectUsersBean) node.getContent();
        viewHolder.text.setText(user.getName());
        viewHolder.cb.setVisibility(View.VISIBLE);
        viewHolder.cb.setBackgroundResource(R.drawable.forum_members_selected);
        viewHolder.cb.setChecked(user.isChecked());
        // The box takes no taps itself, so a tap on the row reaches the tree adapter's click
        // handling instead.
        viewHolder.cb.setClickable(false);
        viewHolder.itemView.setMinimumHeight(minHeight);
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_child;
    }
    /**
     * The fields are looked up in their initializers, which Java runs after super(rootView)
     * returns, so the base holder must already hold the root view by then.
     */
    static class ItemViewHolder extends TreeViewBinder.ViewHolder {
        TextView text = (TextView) findViewById(R.id.view_item_contact_child_tv);
        ImageView image = (ImageView) findViewById(R.id.view_item_contact_child_icon);
        CheckBox cb = (CheckBox) findViewById(R.id.cb_user_selected);

        public ItemViewHolder(View rootView) {
            super(rootView);
        }
    }
}
