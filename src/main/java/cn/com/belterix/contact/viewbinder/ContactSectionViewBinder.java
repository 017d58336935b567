/*
 * Binds a tree node holding a ContactGroup to a section header row: the group name, an arrow
 * rotated by expand state, and a member count. In selectable mode the count also shows how many
 * members are checked, and a select-all checkbox carries the group as its tag and forwards clicks
 * to the listener the caller passed in.
 */
package cn.com.belterix.contact.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.contact.bean.ContactGroup;

public class ContactSectionViewBinder
        extends TreeViewBinder<ContactSectionViewBinder.SectionViewHolder> {

    private boolean selectAble;
    /**
     * Receives group checkbox clicks; the clicked view's tag is the ContactGroup bound to it.
     */
    private View.OnClickListener onClickListener;
    private AppContext context;

    public ContactSectionViewBinder(boolean selectAble, View.OnClickListener listener) {
        context = AppContext.getInstance();
        this.selectAble = selectAble;
        this.onClickListener = listener;
    }

    @Override
    public SectionViewHolder provideViewHolder(View itemView) {
        return new SectionViewHolder(itemView);
    }

    @Override
    public void bindView(SectionViewHolder holder, int position, TreeNode node) {
        ContactGroup group = (ContactGroup) node.getContent();

        // Rotation is set on every bind so a recycled row never keeps another group's arrow angle:
        // 90 degrees when expanded, 0 when collapsed.
        holder.image.setRotation(node.isExpand() ? 90F : 0.0F);
        holder.text1.setText(group.getName());
        if (selectAble) {
            int totalCount = group.getCount();
            int checkCount = group.getCheckCount();
            // With any member checked, the count is format_page_index filled with the checked
            // count and then the total, e.g. 3 and 10; with none checked only the total shows,
            // e.g. 10.
            if (checkCount > 0) {
                String text = context.getString(R.string.format_page_index, checkCount, totalCount);
                holder.text2.setText(text);
            } else {
                holder.text2.setText(String.valueOf(totalCount));
            }

            // Tag and listener are reset on each bind so a click reports the group this row
            // currently shows.
            holder.cb.setTag(group);
            holder.cb.setVisibility(View.VISIBLE);
            holder.cb.setChecked(group.isChecked());
            holder.cb.setOnClickListener(onClickListener);
        } else {
            int count = group.getCount();
            holder.text2.setText(String.valueOf(count));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_group;
    }

    static class SectionViewHolder extends TreeViewBinder.ViewHolder {
        TextView text1;
        TextView text2;
        ImageView image;
        CheckBox cb;

        private SectionViewHolder(View rootView) {
            super(rootView);
            text1 = (TextView) rootView.findViewById(R.id.view_item_contact_group_tv);
            text2 = (TextView) rootView.findViewById(R.id.view_item_contact_group_nums);
            image = (ImageView) rootView.findViewById(R.id.view_item_contact_group_iv);
            cb = (CheckBox) rootView.findViewById(R.id.cb_all_selected);
        }
    }
}
