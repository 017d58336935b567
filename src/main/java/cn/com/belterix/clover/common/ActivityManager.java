package cn.com.belterix.clover.common;

/**
 * Activity 栈管理
 */
public class ActivityManager {
}
