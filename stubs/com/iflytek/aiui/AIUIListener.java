/*
 * Stand-in for AIUIListener (the iFlytek AIUI SDK, not served by any registry): receives the AIUI agent's events.
 */
package com.iflytek.aiui;

/**
 * AIUI 事件监听。
 */
public interface AIUIListener {

	void onEvent(AIUIEvent event);
}
