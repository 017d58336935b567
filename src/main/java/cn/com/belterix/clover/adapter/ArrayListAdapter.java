package cn.com.belterix.clover.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 ArrayList 为数据源的列表适配器，子类实现 getView；mContext 为所在的 Activity。
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected ArrayList<T> mList;
	protected Activity mContext;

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

	public ArrayList<T> getList() {
		return mList;
	}

	/** 替换数据并刷新 */
	@SuppressWarnings("unchecked")
	public void setList(List<T> list) {
		if (list == null || list instanceof ArrayList) {
			this.mList = (ArrayList<T>) list;
		} else {
			this.mList = new ArrayList<T>(list);
		}
		notifyDataSetChanged();
	}
}
