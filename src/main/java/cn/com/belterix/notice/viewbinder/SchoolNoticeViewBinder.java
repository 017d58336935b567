/*
 * Binds leaf rows whose content is a ClassNoticeReceiver, showing the name and a checkbox that
 * only mirrors the checked state, with the row image hidden. No click listener is set here.
 */
package cn.com.belterix.notice.viewbinder;

import android.view.View;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;

import com.utils.ChildViewHolder;

public class SchoolNoticeViewBinder extends TreeViewBinder<ChildViewHolder> {

    private int minHeight;

    public SchoolNoticeViewBinder() {
        // The height is computed by hand from density, e.g. density 2.0 gives 110 px. The int cast
        // truncates any fraction.
        minHeight = (int)(55 * UIhelper.getDensity());
    }

    @Override
    public ChildViewHolder provideViewHolder(View itemView) {
        return new ChildViewHolder(itemView);
    }

    @Override
    public void bindView(ChildViewHolder holder, int position, TreeNode node) {
        ClassNoticeReceiver content = (ClassNoticeReceiver) node.getContent();
        holder.text.setText(content.getName());
        holder.image.setVisibility(View.GONE);
        holder.cb.setVisibility(View.VISIBLE);
        holder.cb.setChecked(content.isChecked());
        // Not clickable, so the box only reflects content.isChecked().
        holder.cb.setClickable(false);
        holder.itemView.setMinimumHeight(minHeight);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_child;
    }
}
