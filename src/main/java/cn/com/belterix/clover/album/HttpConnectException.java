package cn.com.belterix.clover.album;

/**
 * Checked exception thrown by the album API classes when a request fails. TweetApiImpl and
 * RssApiImpl's getRssList wrap the HttpException as its cause. getRssContentList keeps only the
 * message text.
 */
public class HttpConnectException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new {@code HttpConnectException} that includes the current
	 * stack trace.
	 */
	public HttpConnectException() {
	}

	/**
	 * Constructs a new {@code HttpConnectException} with the current stack
	 * trace and the specified cause.
	 * 
	 * @param cause
	 *            the cause of this exception, {@code null} is permitted.
	 */
	public HttpConnectException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs a new {@code HttpConnectException} with the current stack
	 * trace, the specified detail message and the specified cause.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the cause of this exception, {@code null} is permitted.
	 */
	public HttpConnectException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Constructs a new {@code HttpConnectException} with the current stack
	 * trace and the specified detail message.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 */
	public HttpConnectException(String detailMessage) {
		super(detailMessage);
	}

}
