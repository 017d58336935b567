/*
 * A callback for a double click on a view, together with the position passed with it.
 */
package cn.com.belterix.clover.common;

import android.view.View;

public interface OnDoubleClickLister {
	void onDoubleClick(View view, int position);
}
