/*
 * Reuses ConversationAdapter unchanged: same row layout, pin marking and binding.
 */
package cn.com.belterix.chat.adapter;

import android.app.Activity;

/**
 * 大兴版本的会话列表，显示内容与 ConversationAdapter 相同。
 */
public class DaXingMsgAdapter extends ConversationAdapter {

	public DaXingMsgAdapter(Activity context) {
		super(context);
	}
}
