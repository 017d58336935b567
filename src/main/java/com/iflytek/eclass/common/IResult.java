/*
 * Shared integer outcome codes: zero for success, minus one for failure.
 */
package com.iflytek.eclass.common;

public interface IResult {
	public static final int RESULT_OKAY = 0;
	public static final int RESULT_FAIL = -1;
}
