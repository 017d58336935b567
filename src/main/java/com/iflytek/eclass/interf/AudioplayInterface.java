/*
 * Callback for three notifications: an error string, an interruption, and completion.
 */
package com.iflytek.eclass.interf;

public interface AudioplayInterface {

	public void onerror(String error);

	public void interupt();

	public void complete();
}
