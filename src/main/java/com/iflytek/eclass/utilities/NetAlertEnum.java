/*
 * Maps a failed network request to one of three messages and shows it through ToastUtil using the
 * application object.
 */
package com.iflytek.eclass.utilities;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;

/**
 * 网络请求失败时的提示。
 */
public enum NetAlertEnum {
	NO_NET(R.string.info_nonet, null),
	/**
	 * resId 0 means no resource, so getMessage falls back to this literal text.
	 */
	RESPONSE_INCORRECT(0, "服务器返回数据异常"),
	CONNECT_TIMEOUT(R.string.info_connect_time_out, null);

	private final int resId;
	private final String text;

	NetAlertEnum(int resId, String text) {
		this.resId = resId;
		this.text = text;
	}

	public String getMessage() {
		if (resId != 0) {
			try {
				return EClassApplication.getApplication().getString(resId);
			} catch (Exception e) {
				LogUtil.error("NetAlertEnum", "获取资源失败: " + resId);
			}
		}
		// Also reached when the resource lookup throws; the null text then shows no toast, because
		// ToastUtil skips empty messages.
		return text;
	}

	public void showToast() {
		ToastUtil.showErrorToast(EClassApplication.getApplication(), getMessage());
	}

	/**
	 * 按 HTTP 状态码（或自定义错误码，0 及以下表示连接失败）显示提示。
	 */
	public static void showHttpFailureToast(int code) {
		if (!com.iflytek.utilities.Util.isNetOn()) {
			NO_NET.showToast();
		} else if (code <= 0 || code == 408 || code == 504) {
			CONNECT_TIMEOUT.showToast();
		} else {
			RESPONSE_INCORRECT.showToast();
		}
	}
}
