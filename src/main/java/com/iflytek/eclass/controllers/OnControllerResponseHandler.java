/*
 * Callback contract for controller results: onSuccess delivers a MessageModel together with the
 * result, and onFailure delivers only a MessageModel.
 */
package com.iflytek.eclass.controllers;

import com.iflytek.eclass.common.MessageModel;

/**
 * 控制器请求结果回调。
 *
 * @param <T> 成功时返回的数据类型
 */
public interface OnControllerResponseHandler<T> {

	void onSuccess(MessageModel msg, T result);

	void onFailure(MessageModel msg);
}
