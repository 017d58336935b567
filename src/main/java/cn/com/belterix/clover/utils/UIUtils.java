package cn.com.belterix.clover.utils;

/**
 * 界面跳转
 */
public class UIUtils {
}
