package cn.com.belterix.clover.utils;

/**
 * 头部显示监听
 */
public interface DisplayHeaderViewListener {
}
