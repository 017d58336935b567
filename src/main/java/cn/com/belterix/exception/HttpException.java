/*
 * Checked exception for failed HTTP calls and response parsing, whose message can be plain text or
 * an Android string resource.
 */
package cn.com.belterix.exception;

import android.content.Context;

public class HttpException extends Exception {


    private static final long serialVersionUID = -6803085150521979852L;

    public HttpException() {
        super();
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(int resId, Context c) {
        this(c.getString(resId));
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    @Override
    public String toString() {
        String message = getLocalizedMessage();
        // Shows only the message instead of the usual class-name prefix, falling back to the class
        // name when no message is set.
        return (message != null) ? message : "HttpException";
    }
}
