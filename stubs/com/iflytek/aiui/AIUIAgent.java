/*
 * Stand-in for AIUIAgent (the iFlytek AIUI SDK, not served by any registry): the agent that sends text or audio to the AIUI semantic service.
 * Plain stand-in: control messages are taken, and every data message (type 2, a text or audio
 * write) is answered on the main thread with an error event (type 2) "service unavailable", since
 * no AIUI service is present; no result event is ever produced.
 */
package com.iflytek.aiui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * AIUI 代理。
 */
public class AIUIAgent {

	/** 消息类型：写入数据。 */
	private static final int CMD_WRITE = 2;
	/** 事件类型：错误。 */
	private static final int EVENT_ERROR = 2;
	/** 错误码：服务不可用。 */
	private static final int ERROR_SERVICE_UNAVAILABLE = 20001;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile AIUIListener listener;

	private AIUIAgent(AIUIListener listener) {
		this.listener = listener;
	}

	/**
	 * @param params JSON 格式的配置
	 */
	public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
		return new AIUIAgent(listener);
	}

	public void sendMessage(AIUIMessage message) {
		if (message == null || message.msgType != CMD_WRITE) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				AIUIListener l = listener;
				if (l != null) {
					l.onEvent(new AIUIEvent(EVENT_ERROR, ERROR_SERVICE_UNAVAILABLE, 0, "语义服务不可用", new Bundle()));
				}
			}
		});
	}

	/** 销毁后不再回调。 */
	public void destroy() {
		listener = null;
	}
}
