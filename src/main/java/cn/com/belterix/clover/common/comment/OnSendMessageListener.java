/*
 * One-method callback whose content arrives as a string-keyed map, so the keys must be agreed
 * outside this interface.
 */
package cn.com.belterix.clover.common.comment;

import java.util.Map;

/**
 * 评论输入框发送时的回调，参数为评论内容（文字、语音等）
 */
public interface OnSendMessageListener {

	void onSend(Map<String, Object> params);
}
