/*
 * Binds grade or group rows whose content is a TagItem, showing the name, a selection checkbox, an
 * arrow rotated by expand state and, when bit 1 of viewFlag is set, a checked/total count. The
 * checkbox carries the node as its tag, so the shared click listener can find which node was
 * tapped.
 */
package cn.com.belterix.notice.viewbinder;

import android.view.View;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;

import com.utils.ParentViewHolder;

public class GradeViewBinder extends TreeViewBinder<ParentViewHolder> {

    private View.OnClickListener onClickListener;
    private int minHeight;
    private int viewFlag;

    public GradeViewBinder(View.OnClickListener onClickListener) {
        // -1 has every bit set, so rows built with this constructor show the count.
        this(onClickListener, -1);
    }

    public GradeViewBinder(View.OnClickListener onClickListener, int viewFlag) {
        this.onClickListener = onClickListener;
        this.viewFlag = viewFlag;
        // 55 dp is converted to pixels once, not on every bind.
        minHeight = UIhelper.dpToPx(55);
    }

    @Override
    public ParentViewHolder provideViewHolder(View itemView) {
        return new ParentViewHolder(itemView);
    }

    @Override
    public void bindView(ParentViewHolder holder, int position, TreeNode node) {
        TagItem content = (TagItem) node.getContent();
        holder.text1.setText(content.getName());
        holder.cb.setChecked(content.isSelected());
        holder.cb.setTag(node);
        holder.cb.setVisibility(View.VISIBLE);
        // Only groups with a positive sum can be selected. Both branches set the listener and
        // clickability because recycled rows keep earlier settings.
        if (content.getSum() > 0) {
            holder.cb.setClickable(true);
            holder.cb.setOnClickListener(onClickListener);
        } else {
            holder.cb.setOnClickListener(null);
            holder.cb.setClickable(false);
        }
        holder.itemView.setMinimumHeight(minHeight);
        // The arrow turns 90 degrees when expanded and 0 when collapsed.
        holder.image.setRotation(node.isExpand() ? 90 : 0);
        // Bit 1 of viewFlag shows the "checked/total" count
        if ((viewFlag & 1) > 0) {
            holder.text2.setText(content.getLastCheckNum() + "/" + content.getSum());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_group;
    }

}
