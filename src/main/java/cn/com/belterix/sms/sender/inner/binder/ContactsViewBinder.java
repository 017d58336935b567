/*
 * Binds one contact row in a tree list. The row shows the contact's name and a checkbox that
 * mirrors the contact's checked flag, and it hides the avatar. The checkbox is not clickable, so a
 * tap on the row container goes to the listener passed in. That listener can read the TreeNode
 * from the container's tag to decide what the tap changes.
 */
package cn.com.belterix.sms.sender.inner.binder;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.sms.bean.Contacts;

public class ContactsViewBinder extends TreeViewBinder<ContactsViewBinder.ChildViewHolder> {

    private OnClickListener listener;
    private int padding;

    public ContactsViewBinder(OnClickListener listener) {
        this.listener = listener;
        this.padding = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.padding_small);
    }

    @Override
    public ChildViewHolder provideViewHolder(View itemView) {
        return new ChildViewHolder(itemView);
    }

    @Override
    public void bindView(ChildViewHolder holder, int position, TreeNode node) {
        Contacts content = (Contacts) node.getContent();
        holder.text.setText(content.getName());
        holder.cb.setVisibility(View.VISIBLE);
        holder.cb.setChecked(content.isChecked());
        // Taps must not toggle the box directly, because its state is only redrawn from
        // content.isChecked() on the next bind.
        holder.cb.setClickable(false);
        holder.container.setOnClickListener(listener);
        // The node is stored on the same view the listener is attached to, so the click handler
        // can get the node back from the clicked view.
        holder.container.setTag(node);
        // Visibility and background are set on every bind, not once in the holder, so each bind
        // leaves the row in the same state.
        holder.avatarImg.setVisibility(View.GONE);
        holder.itemView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sms_contact_list;
    }

    /**
     * Looks up the four child views once per holder, so bindView only sets values on them.
     */
    static class ChildViewHolder extends TreeViewBinder.ViewHolder{

        TextView text;
        CheckBox cb;
        View container;
        ImageView avatarImg;

        ChildViewHolder(View itemView) {
            super(itemView);
            text = (TextView) findViewById(R.id.view_item_contact_child_tv);
            cb = (CheckBox) findViewById(R.id.cb_user_selected);
            container = findViewById(R.id.container);
            avatarImg = (ImageView) findViewById(R.id.item_conversation_photo);
        }
    }
}
