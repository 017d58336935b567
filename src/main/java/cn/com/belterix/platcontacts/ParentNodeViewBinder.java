/*
 * Binds group rows of the contacts tree, showing the group name, an expand indicator, a member
 * count and a select-all checkbox. Each bind recomputes how many children are checked, derives the
 * group's checked flag from that count, and writes it back into the TreeNodeDTO.
 */
package cn.com.belterix.platcontacts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;

public class ParentNodeViewBinder extends TreeViewBinder<ParentNodeViewBinder.ParentViewHolder> {
    private AppContext context;
    private boolean isCheckAble = true;

    private View.OnClickListener onClickListener;

    public ParentNodeViewBinder() {
        this.context = AppContext.getInstance();
    }

    public ParentNodeViewBinder(View.OnClickListener onClickListener) {
        this.context = AppContext.getInstance();
        this.onClickListener = onClickListener;
    }

    public void setCheckAble(boolean checkAble) {
        isCheckAble = checkAble;
    }

    @Override public ParentViewHolder provideViewHolder(View itemView) {
        return new ParentViewHolder(itemView);
    }

    @Override public void bindView(ParentViewHolder holder, int position, TreeNode node) {
        TreeNodeDTO content = (TreeNodeDTO) node.getContent();
        // A 90 degree rotation of the icon marks an expanded group, 0 a collapsed one.
        float rotation = node.isExpand() ? 90f : 0f;
        holder.image.setRotation(rotation);
        holder.text1.setText(content.getText());

        int childCount = content.getChildCount();
        int checkedCount = content.forceRefreshCheckCount();

        // With any checked members, the label is built from the format_page_index string with
        // checkedCount and childCount; otherwise it shows only the child count, e.g. "5".
        if(checkedCount > 0){
            holder.text2.setText(context.getString(R.string.format_page_index,checkedCount,childCount));
        }else{
            holder.text2.setText(String.valueOf(childCount));
        }

        // A group counts as checked only when every child is checked and it has at least one, so 3
        // of 3 gives true while 0 of 0 gives false. The result is stored in the DTO, so binding
        // also changes model state.
        boolean isChecked = (childCount == checkedCount && childCount > 0);
        content.setChecked(isChecked);


        if (isCheckAble){
            // The tag carries the group's DTO so the shared click listener can tell which group
            // was tapped; the listener is null when the no-argument constructor was used.
            holder.cb.setTag(content);
            holder.cb.setVisibility(View.VISIBLE);
            holder.cb.setChecked(content.isChecked());
            holder.cb.setOnClickListener(onClickListener);
        }else{
            holder.cb.setVisibility(View.GONE);
        }
    }

    @Override public int getLayoutId() {
        return R.layout.item_conversation_contact_group;
    }

    static class ParentViewHolder extends TreeViewBinder.ViewHolder {
        TextView text1;
        TextView text2;
        ImageView image;
        CheckBox cb;
        private ParentViewHolder(View rootView) {
            super(rootView);
            text1 = (TextView) findViewById(R.id.view_item_contact_group_tv);
            text2 = (TextView) findViewById(R.id.view_item_contact_group_nums);
            image = (ImageView) findViewById(R.id.view_item_contact_group_iv);
            cb = (CheckBox) findViewById(R.id.cb_all_selected);
        }
    }
}
