/*
 * Integer codes for two separate sets: attachment types 0 to 8 and tweet types 0 to 7.
 */
package com.iflytek.eclass;

public class AttachTypeConstant {

	
	
	/**
	 * These codes overlap the tweet type codes below, so a number alone does not tell which set it
	 * belongs to.
	 */
	public static final int ATTACH_TYPE_IMAGE = 0;
	public static final int ATTACH_TYPE_AUDIO = 1;
	public static final int ATTACH_TYPE_VIDEO = 2;
	public static final int ATTACH_TYPE_HANZIBISHUN = 3;
	//ppt
	public static final int ATTACH_TYPE_PPT = 4;
	//word
	public static final int ATTACH_TYPE_WORD = 5;
	//icw
	public static final int ATTACH_TYPE_ICW = 6;
	//swf
	public static final int ATTACH_TYPE_SWF = 7;
	//超越教育
	public static final int ATTACH_TYPE_CYYD = 8;
	
	/**
	 * 0 is an ordinary tweet; each higher code marks a special kind described on its line.
	 */
	public static final int TWEET_TYPE_NORMAL = 0;
	/**老师布置作业，涉及家长端的title*/
	public static final int TWEET_TYPE_HOMEWORK_PUBLISH = 1;
	/** 家长提交作业*/
	public static final int TWEET_TYPE_HOMEWORK_SUBMIT = 2;
	/**汉字描摹 旧版*/
	public static final int TWEET_TYPE_CTB_OLD = 3;
	/**课堂演示*/
	public static final int TWEET_TYPE_KTSL = 4;
	/**备课（云盘）*/
	public static final int TWEET_TYPE_BEIKE = 5;
	/**微课（云盘）*/
	public static final int TWEET_TYPE_WEIKE = 6;
	/**汉字描摹 新版*/
	public static final int TWEET_TYPE_CTB = 7;
	
}
