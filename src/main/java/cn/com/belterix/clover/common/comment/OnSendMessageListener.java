package cn.com.belterix.clover.common.comment;

/**
 * 评论发送监听
 */
public interface OnSendMessageListener {
}
