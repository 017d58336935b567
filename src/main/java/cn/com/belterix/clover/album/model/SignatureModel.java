/*
 * Profile card values read from a response: a success flag and a status, a float bean count, and
 * credit and decoration values kept as strings. lbCount is the only numeric value, so credit
 * figures must be parsed before any arithmetic, such as comparing creditGet with creditLast.
 */
package cn.com.belterix.clover.album.model;

import java.io.Serializable;

/**
 * 个人资料卡：积分、等级、学豆、装扮
 */
public class SignatureModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String status;
	/** 学豆数 */
	private float lbCount;
	/** 已获积分 */
	private String creditGet;
	/** 升级还需积分 */
	private String creditLast;
	/** 等级 */
	private String creditLevel;
	/** 装扮数 */
	private String decorationCount;

	public boolean isSuccess() {
		return success;
	}

	public String getStatus() {
		return status;
	}

	public float getLbCount() {
		return lbCount;
	}

	public String getCreditGet() {
		return creditGet;
	}

	public String getCreditLast() {
		return creditLast;
	}

	public String getCreditLevel() {
		return creditLevel;
	}

	public String getDecorationCount() {
		return decorationCount;
	}
}
