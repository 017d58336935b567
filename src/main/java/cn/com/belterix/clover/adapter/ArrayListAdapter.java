package cn.com.belterix.clover.adapter;

import android.widget.BaseAdapter;

/**
 * 以 ArrayList 为数据源的列表适配器
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
}
