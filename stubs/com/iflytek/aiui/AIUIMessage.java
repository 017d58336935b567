/*
 * Stand-in for AIUIMessage (the iFlytek AIUI SDK, not served by any registry): one message to the AIUI agent (type, two arguments, parameter text
 * and data bytes).
 */
package com.iflytek.aiui;

/**
 * 发给 AIUI 的消息。
 */
public class AIUIMessage {

	final int msgType;
	final int arg1;
	final int arg2;
	final String params;
	final byte[] data;

	public AIUIMessage(int msgType, int arg1, int arg2, String params, byte[] data) {
		this.msgType = msgType;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.params = params;
		this.data = data;
	}
}
