/*
 * Receives the wheel and its old and new selected indexes after each change.
 */
package cn.com.belterix.widget.wheelview;

/**
 * 滚轮选中项变化
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
