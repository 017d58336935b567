/*
 * Checked exception for setting errors; it extends TweetException, so handlers for TweetException
 * or TweetCoreException also catch it, and every constructor hands its arguments to the matching
 * parent constructor.
 */
package cn.com.belterix.tweet.exception;

import android.content.Context;

/**
 * 
 * name:Setting异常
 * <p>
 */
public class SettingException extends TweetException {
	private static final long serialVersionUID = -3787252767826209628L;

	public SettingException() {

	}

	public SettingException(int stringId, Context context) {
		super(stringId, context);
	}

	public SettingException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SettingException(String detailMessage) {
		super(detailMessage);
	}

	public SettingException(Throwable throwable) {
		super(throwable);
	}
}
