/*
 * Public year and month ints, set directly with no checks; both default to 0.
 */
package com.iflytek.eclass.models;

public class InfoExt {
	//表示哪一年哪一月的数据
	public int year ;
	public int month ;
}
