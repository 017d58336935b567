/*
 * Notified when a drag or row tap on the wheel begins and when it ends.
 */
package cn.com.belterix.widget.wheelview;

/**
 * 滚轮开始 / 停止滚动
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
