package cn.com.belterix.clover.common.listener;

/**
 * 微吧操作监听
 */
public interface OnTweetActionListener<T> {
}
