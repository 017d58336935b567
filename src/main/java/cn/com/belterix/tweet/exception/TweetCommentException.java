/*
 * Checked exception that extends TweetCoreException directly, not TweetException, so a catch of
 * TweetException misses it; each constructor only forwards its arguments to the parent.
 */
package cn.com.belterix.tweet.exception;

import android.content.Context;

public class TweetCommentException extends TweetCoreException {
	private static final long serialVersionUID = -6434744085773759743L;

	public TweetCommentException() {

	}

	public TweetCommentException(int stringId, Context context) {
		super(stringId, context);
	}

	public TweetCommentException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TweetCommentException(String detailMessage) {
		super(detailMessage);
	}

	public TweetCommentException(Throwable throwable) {
		super(throwable);
	}

}
