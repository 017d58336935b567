package cn.com.belterix.widget.pickerview.listener;

import cn.com.belterix.widget.pickerview.lib.WheelView;

/**
 * oldValue and newValue are item indexes. DateTimeDialog adds them to the wheel's start value.
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮改变时触发的回调
     *
     * @param wheel
     * @param oldValue
     * @param newValue
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
