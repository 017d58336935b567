/*
 * Caches child views per list row: the convertView's tag holds a SparseArray that maps id to view,
 * so findViewById runs only once for each id on each row view.
 */
package cn.com.belterix.clover.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的 ViewHolder：子控件按 id 缓存在 convertView 的 tag 中。
 */
public class ViewHolderUtil {

	private ViewHolderUtil() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// Assumes the tag is either unset or this SparseArray; any other tag object makes the cast
		// throw.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
