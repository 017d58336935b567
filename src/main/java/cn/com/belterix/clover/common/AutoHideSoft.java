package cn.com.belterix.clover.common;

/**
 * 隐藏软键盘
 */
public class AutoHideSoft {
}
