/*
 * Root checked exception for the exceptions here; most constructors map onto Exception's, and one
 * reads its message from a string resource.
 */
package cn.com.belterix.tweet.exception;

import android.content.Context;

public class TweetCoreException extends Exception {

	private static final long serialVersionUID = 4236936719523041539L;

	public TweetCoreException() {

	}

	public TweetCoreException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TweetCoreException(String detailMessage) {
		super(detailMessage);
	}

	public TweetCoreException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * The text is fetched once, through context, which must be non-null.
	 */
	public TweetCoreException(int stringId, Context context) {
		this(context.getString(stringId));
	}

}
