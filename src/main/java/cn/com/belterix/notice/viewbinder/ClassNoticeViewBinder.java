/*
 * Binds a tree row whose node content is a ClassNoticeReceiver, showing its name, a checkbox
 * mirroring the checked state, an optional letter heading and an avatar. The constructor reads the
 * shared bitmap manager and a small padding once from the application singleton. bindView indents
 * each row by its depth in the tree. It stores the node in the container tag, so one click
 * listener shared by all rows can tell which node was tapped.
 */
package cn.com.belterix.notice.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;

import com.utils.BitmapManager;

public class ClassNoticeViewBinder extends TreeViewBinder<ClassNoticeViewBinder.ChildViewHolder> {

    /**
     * Shared by every row container; the handler gets the clicked TreeNode from the view's tag.
     */
    private View.OnClickListener listener;

    private BitmapManager bitmapManager;
    private int padding;

    public ClassNoticeViewBinder(View.OnClickListener listener) {
        this.listener = listener;
        bitmapManager = AppContext.getInstance().getBitmapManager();
        // Read once, because every row uses the same top, right and bottom padding.
        padding = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.padding_small);
    }

    @Override
    public ChildViewHolder provideViewHolder(View itemView) {
        return new ChildViewHolder(itemView);
    }

    @Override
    public void bindView(ChildViewHolder holder, int position, TreeNode node) {
        // This binder must only get nodes whose content is a ClassNoticeReceiver; any other type
        // throws ClassCastException.
        ClassNoticeReceiver content = (ClassNoticeReceiver) node.getContent();
        holder.text.setText(content.getName());
        holder.cb.setVisibility(View.VISIBLE);
        holder.cb.setChecked(content.isChecked());
        // The box can't be toggled directly; its state only reflects content.isChecked().
        holder.cb.setClickable(false);
        // Rows are recycled, so the else branch must hide the label again, or a reused row would
        // keep an earlier heading.
        if(content.isShowLabel()){
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(content.getSortLetters());
        }else{
            holder.label.setVisibility(View.GONE);
        }
        holder.container.setOnClickListener(listener);
        holder.container.setTag(node);
        // The left indent is 30 raw pixels per level, not scaled by density, e.g. relative height
        // 2 gives 60 px.
        holder.label.setPadding(30*node.getRelativeHeight(),padding,padding,padding);
        holder.container.setPadding(30*node.getRelativeHeight(),padding,padding,padding);

        // The avatar URL is built from the receiver's pure id.
        bitmapManager.displayAvatarImage(Constants.buildChatAvatarUrl(content.getPureId()),holder.avatarImg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_class_list;
    }

    static class ChildViewHolder extends TreeViewBinder.ViewHolder {
        TextView text;
        TextView label;
        CheckBox cb;
        View container;
        ImageView avatarImg;

        ChildViewHolder(View rootView) {
            super(rootView);
            text = (TextView) findViewById(R.id.view_item_contact_child_tv);
            label = (TextView)findViewById(R.id.jxLabel);
            cb = (CheckBox) findViewById(R.id.cb_user_selected);
            container = findViewById(R.id.container);
            avatarImg = (ImageView)findViewById(R.id.item_conversation_photo);
        }
    }
}
