package cn.com.belterix.clover.utils;

/**
 * 弹窗
 */
public abstract class PopupWindowHelper {
}
