/*
 * Unchecked exception whose message is either given directly or looked up from a string resource
 * when it is constructed.
 */
package cn.com.belterix.lechat.core.exception;

import android.content.Context;

/**
 * 登录失败：消息取自服务器返回或字符串资源，界面直接显示 getMessage()。
 */
public class ContactLoginException extends RuntimeException {

	private static final long serialVersionUID = 4412830976116215391L;

	public ContactLoginException(String message) {
		super(message);
	}

	public ContactLoginException(Context context, int resId) {
		super(context.getString(resId));
	}
}
