/*
 * Callbacks for a checked change: one receives only an id, and the other receives the LinearLayout
 * group, the new id and the previous id.
 */
package cn.com.belterix.clover.common;

import android.widget.LinearLayout;

public interface OnRgsExtraCheckedChangedListener {

	void onPreChecked(int checkedId);
	
	void OnRgsExtraCheckedChanged(LinearLayout radioGroup, int checkedId, int preId);
}
