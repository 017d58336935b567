package cn.com.belterix.clover.pushnotification;

/**
 * 推送事件
 */
public enum Event {
}
