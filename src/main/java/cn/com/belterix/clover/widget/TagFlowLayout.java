/*
 * FlowLayout that builds one child per TagAdapter item and keeps a single selection. changeAdapter
 * rebuilds all children from scratch, marking those whose index is in the adapter's pre-checked
 * set; the adapter calls onChanged to trigger another rebuild. A tag click rewrites that set to
 * hold only the clicked index, updates every child's selected state and then notifies the
 * listener, whose return value is ignored.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.com.belterix.clover.adapter.TagAdapter;

import java.util.Set;

/**
 * 标签流式布局：标签由 TagAdapter 生成，单选，点击时选中该标签（View.setSelected）并回调 OnTagClickListener。
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

	/**
	 * 标签点击
	 */
	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter<?> mTagAdapter;
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setAdapter(TagAdapter<?> adapter) {
		mTagAdapter = adapter;
		// Registering itself makes later adapter data changes rebuild the tags.
		mTagAdapter.setOnDataChangedListener(this);
		changeAdapter();
	}

	public TagAdapter<?> getAdapter() {
		return mTagAdapter;
	}

	@Override
	public void onChanged() {
		changeAdapter();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void changeAdapter() {
		removeAllViews();
		TagAdapter adapter = mTagAdapter;
		// This set belongs to the adapter, and select changes it, so the current selection
		// survives a rebuild.
		Set<Integer> checked = adapter.getPreCheckedList();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tagView = adapter.getView(this, i, adapter.getItem(i));
			tagView.setSelected(checked.contains(i));
			final int position = i;
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
					}
				}
			});
			addView(tagView);
		}
	}

	/**
	 * Child index equals adapter position because changeAdapter adds one child per item, in order.
	 */
	private void select(int position) {
		Set<Integer> checked = mTagAdapter.getPreCheckedList();
		checked.clear();
		checked.add(position);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}
}
