/*
 * Base list adapter over the list held in mList, with subclasses building the rows. getCount and
 * getItem treat a null list as zero rows, and setList swaps in a new list and refreshes at once.
 * It also keeps a flag for whether links inside rows respond to taps.
 */
package cn.com.belterix.clover.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以 ArrayList 为数据源的列表适配器，子类实现 getView；mContext 为所在的 Activity。
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected List<T> mList;
	protected Activity mContext;
	/** 列表项中的链接是否可点击（长按菜单显示期间为 false） */
	private boolean linkViewClick = true;

	public ArrayListAdapter(Activity context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		return mList;
	}

	/** 替换数据并刷新 */
	public void setList(List<T> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public boolean isLinkViewClick() {
		return linkViewClick;
	}

	public void setLinkViewClick(boolean linkViewClick) {
		this.linkViewClick = linkViewClick;
	}
}
