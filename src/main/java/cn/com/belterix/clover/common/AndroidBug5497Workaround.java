package cn.com.belterix.clover.common;

/**
 * 全屏时软键盘遮挡输入框的处理
 */
public class AndroidBug5497Workaround {
}
