/*
 * Checked exception between TweetCoreException and SettingException; its constructors only forward
 * to the parent, and the resource-id form gets its message through Context.getString.
 */
package cn.com.belterix.tweet.exception;

import android.content.Context;

public class TweetException extends TweetCoreException {

	private static final long serialVersionUID = -2301912079903745647L;

	public TweetException() {

	}

	public TweetException(int stringId, Context context) {
		super(stringId, context);
	}

	public TweetException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TweetException(String detailMessage) {
		super(detailMessage);
	}

	public TweetException(Throwable throwable) {
		super(throwable);
	}

}
