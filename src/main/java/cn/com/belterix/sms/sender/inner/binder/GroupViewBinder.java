/*
 * Binds a group header row in a tree of receiver groups. The row shows the group text, a
 * checked-count of the form "checked/total", and a checkbox. It also shows an arrow image rotated
 * to match whether the node is expanded. The checkbox carries the TreeNode as its tag and only
 * forwards clicks to the shared listener when the group has members.
 */
package cn.com.belterix.sms.sender.inner.binder;

import android.view.View;
import android.view.View.OnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.sms.bean.ReceiverGroup;

import com.utils.ParentViewHolder;

public class GroupViewBinder extends TreeViewBinder<ParentViewHolder> {

    private int minHeight;
    private OnClickListener onClickListener;

    public GroupViewBinder(OnClickListener clickListener) {
        this.onClickListener = clickListener;
        // A 55dp minimum row height, converted to pixels once here rather than on every bind.
        this.minHeight = UIhelper.dpToPx(55.0F);
    }


    @Override
    public ParentViewHolder provideViewHolder(View itemView) {
        return new ParentViewHolder(itemView);
    }

    @Override
    public void bindView(ParentViewHolder holder, int position, TreeNode node) {
        ReceiverGroup content = (ReceiverGroup) node.getContent();
        holder.text1.setText(content.getText());

        holder.cb.setChecked(content.isChecked());

        // The click listener reads the node back from the checkbox's tag.
        holder.cb.setTag(node);
        holder.cb.setVisibility(View.VISIBLE);
        // A group whose sum is 0 or less gets no click handling. The listener is cleared
        // explicitly so a holder first bound to a non-empty group does not keep it.
        if(content.getSum() > 0) {
            holder.cb.setClickable(true);
            holder.cb.setOnClickListener(onClickListener);
        }else{
            holder.cb.setOnClickListener(null);
            holder.cb.setClickable(false);
        }

        holder.itemView.setMinimumHeight(minHeight);
        // The arrow points right when collapsed and turns down (90 degrees) when expanded.
        holder.image.setRotation(node.isExpand() ? 90 : 0);
        // For example, lastCheckNum 3 and sum 10 show "3/10".
        holder.text2.setText(content.getLastCheckNum() +"/"+content.getSum());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_group;
    }
}
