package cn.com.belterix.clover.pushnotification;

/**
 * 系统判断
 */
public class OSHelper {
}
