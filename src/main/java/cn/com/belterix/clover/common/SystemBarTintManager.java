package cn.com.belterix.clover.common;

/**
 * 状态栏着色
 */
public class SystemBarTintManager {
}
