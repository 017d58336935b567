/*
 * Binds one group row of a tree list. The node's content is cast to a user-group bean whose name
 * fills the label, and the arrow icon turns 90 degrees while the node is expanded. A checkbox
 * mirrors the bean's checked flag and is shown only when the binder was built selectable. The
 * checkbox carries the bean as its tag and sends clicks to the listener passed in, so the caller
 * reads the tag to learn which group was toggled.
 */
package cn.com.belterix.documentrouting.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectAllUserBean;

public class DocumentRoutingSectionViewBinder extends
		TreeViewBinder<DocumentRoutingSectionViewBinder.SectionViewHolder> {
	private AppContext context = AppContext.getInstance();
	private boolean selectAble;

	private android.view.View.OnClickListener onClickListener;

	public DocumentRoutingSectionViewBinder(boolean selectAble, android.view.View.OnClickListener onClickListener) {
        this.selectAble = selectAble;
        this.onClickListener = onClickListener;

    }

	@Override
	public SectionViewHolder provideViewHolder(View itemView) {
		return new SectionViewHolder(itemView);
	}

	@Override
	public void bindView(SectionViewHolder holder, int position, TreeNode node) {
		// Every node given to this binder must hold a DocumentChoooseSelectAllUserBean; other
		// content makes this cast throw ClassCastException.
		DocumentChoooseSelectAllUserBean section = (DocumentChoooseSelectAllUserBean)node.getContent();
		holder.image.setRotation(node.isExpand() ? 90 : 0);
		holder.text1.setText(section.getName());
		holder.cb.setVisibility(selectAble ? View.VISIBLE : View.GONE);
		// The bean is tagged on the checkbox so the shared click listener can get it back with
		// getTag, because one listener serves every row.
		holder.cb.setTag(section);
		holder.cb.setChecked(section.isChecked());
		holder.cb.setOnClickListener(onClickListener);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_conversation_contact_group;
	}

	/**
	 * Holds the views found once in each inflated item_conversation_contact_group row, so
	 * rebinding a recycled row needs no new lookups.
	 */
	public static class SectionViewHolder extends TreeViewBinder.ViewHolder {
		TextView text1;
		TextView text2;
		ImageView image;
		CheckBox cb;

		private SectionViewHolder(View itemView) {
			super(itemView);
            text1 = (TextView)findViewById(R.id.view_item_contact_group_tv);
            text2 = (TextView)findViewById(R.id.view_item_contact_group_nums);
            image = (ImageView)findViewById(R.id.view_item_contact_group_iv);
            cb = (CheckBox) findViewById(R.id.cb_all_selected);
		}
	}
}
