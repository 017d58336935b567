/*
 * Groups public string constants used as fixed keys; the class has no behaviour, so every check
 * against these keys happens in callers and must use the exact spelling and case of each value.
 */
package cn.com.belterix.clover.manager.app;

public class AppNameString {

	public static final String KEBIAO = "kebiao";
	public static final String WEIKE = "weike";
	/**
	 * This value does not follow the constant's name, and neither do PERSON_REPLAY and
	 * GROUP_REPLAY, so code that matches on strings must use the value itself.
	 */
	public static final String HOMETWEET = "classSquare";
	public static final String RSS = "xiaoyuanzixun";
	public static final String CLASS_PIC = "banjixiangce";
	public static final String CLASS_FILE = "banjiwenjian";
	public static final String CLASS_NOTIC = "banjitongzhi";
	public static final String ZUOYE = "zuoye";
	public static final String CHENGJIDAN = "chengjidan";
	public static final String CEYAN = "ceyan";
	public static final String ZUOWENXUAN = "zuowenxuan";
	public static final String PERSON_REPLAY = "personReply";
	public static final String ZAO_WAN_TING = "zaowanting";
	public static final String GROUP_REPLAY = "groupReply";
	public static final String CHANEL_PA = "jiazhangpindao";
	public static final String CHANEL_TA = "jiaoshipindao";
	public static final String CHINESE_STROKE = "chineseStroke";
	public static final String ACTION = "huodong";
}
