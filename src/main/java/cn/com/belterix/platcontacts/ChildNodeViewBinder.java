/*
 * Binds leaf rows of a contacts tree view: each row shows its TreeNodeDTO text and, when checking
 * is enabled, a checkbox mirroring the node's checked flag.
 */
package cn.com.belterix.platcontacts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

public class ChildNodeViewBinder extends TreeViewBinder<ChildNodeViewBinder.ItemViewHolder> {
    private boolean isCheckAble = true;

    /**
     * Row minimum height in pixels, fixed at construction from 55 density-independent units; at a
     * density of 2.0 this is 110.
     */
    private int minHeight;

    public ChildNodeViewBinder() {
        minHeight = (int) (55 * UIhelper.getDensity());
    }

    /**
     * Read at bind time, so rows already on screen keep their old checkbox visibility until they
     * are bound again.
     */
    public void setCheckAble(boolean checkAble) {
        isCheckAble = checkAble;
    }

    @Override
    public ItemViewHolder provideViewHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

    @Override
    public void bindView(ItemViewHolder holder, int position, TreeNode node) {
        // The node content must be a TreeNodeDTO, otherwise this cast throws ClassCastException.
        TreeNodeDTO content = (TreeNodeDTO) node.getContent();
        holder.text.setText(content.getText());

        holder.image.setVisibility(View.GONE);

        if (isCheckAble){
            holder.cb.setVisibility(View.VISIBLE);
            holder.cb.setChecked(content.isChecked());
        }else{
            holder.cb.setVisibility(View.GONE);
        }

        // The checkbox only displays state; being unclickable, tapping it does not toggle it
        // directly, and its checked state comes solely from the DTO.
        holder.cb.setClickable(false);


        holder.itemView.setMinimumHeight(minHeight);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_child;
    }

    static class  ItemViewHolder extends TreeViewBinder.ViewHolder {

        TextView text;
        ImageView image;
        CheckBox cb;

        ItemViewHolder(View rootView) {
            super(rootView);
            text = (TextView) findViewById(R.id.view_item_contact_child_tv);
            image = (ImageView) findViewById(R.id.view_item_contact_child_icon);
            cb = (CheckBox) findViewById(R.id.cb_user_selected);
        }
    }
}
