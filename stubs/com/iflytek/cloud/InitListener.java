/*
 * Stand-in for InitListener (the iFlytek speech cloud SDK, not served by any registry): told the result code of an engine's initialisation (0 = ready).
 */
package com.iflytek.cloud;

/**
 * 引擎初始化监听。
 */
public interface InitListener {

	void onInit(int code);
}
