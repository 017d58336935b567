/*
 * Per-user notification switches stored locally, with one row per user keyed by userId; the
 * server's notice configuration is parsed into the same shape. Gson maps the JSON keys onto the
 * fields directly through @SerializedName, so accessor names such as isTweet or setIsSoundRemind
 * play no part in parsing. Every switch is a primitive boolean, so any key absent from the JSON
 * leaves that switch false.
 */
package cn.com.belterix.clover.model;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 本地消息提醒设置（表 tb_native_setting，每个用户一行）；服务器的 noticeConfig 也解析为此类，
 * JSON 字段为 isSoundRemind、isTweenNotice、isInfoNotice 等。
 */
@Table(name = "tb_native_setting")
public class NativeSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private String userId;
	/** 声音提醒 */
	@SerializedName("isSoundRemind")
	private boolean soundRemind;
	/** 振动提醒 */
	@SerializedName("isVibrationRemind")
	private boolean vibrationRemind;
	/** 动态通知 */
	@SerializedName("isTweenNotice")
	private boolean tweenNotice;
	/** 通知公告 */
	@SerializedName("isInfoNotice")
	private boolean infoNotice;
	/** 群消息 */
	@SerializedName("isGroupNotice")
	private boolean groupNotice;
	/** 微课 */
	@SerializedName("isWeiKeNotice")
	private boolean weiKeNotice;
	/** 作业 */
	@SerializedName("isHomeWorkNotice")
	private boolean homeWorkNotice;
	/** 考试 */
	@SerializedName("isExamNotice")
	private boolean examNotice;
	/** 与我相关 */
	@SerializedName("isAtMeNotice")
	private boolean atMeNotice;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isSoundRemind() {
		return soundRemind;
	}

	/**
	 * A second reader of soundRemind whose getIs name matches setIsSoundRemind; it and
	 * isSoundRemind always return the same value.
	 */
	public boolean getIsSoundRemind() {
		return soundRemind;
	}

	public void setIsSoundRemind(boolean soundRemind) {
		this.soundRemind = soundRemind;
	}

	public boolean isVibrationRemind() {
		return vibrationRemind;
	}

	public void setIsVibrationRemind(boolean vibrationRemind) {
		this.vibrationRemind = vibrationRemind;
	}

	/**
	 * isTweet and isTweenNotice both read tweenNotice, and setIsTweet is its only setter, so all
	 * three names refer to one switch.
	 */
	public boolean isTweet() {
		return tweenNotice;
	}

	public boolean isTweenNotice() {
		return tweenNotice;
	}

	public void setIsTweet(boolean tweenNotice) {
		this.tweenNotice = tweenNotice;
	}

	public boolean isInfoNotice() {
		return infoNotice;
	}

	public void setInfoNotice(boolean infoNotice) {
		this.infoNotice = infoNotice;
	}

	public boolean isGroupNotice() {
		return groupNotice;
	}

	public void setGroupNotice(boolean groupNotice) {
		this.groupNotice = groupNotice;
	}

	public boolean isWeiKeNotice() {
		return weiKeNotice;
	}

	public void setWeiKeNotice(boolean weiKeNotice) {
		this.weiKeNotice = weiKeNotice;
	}

	public boolean isHomeWorkNotice() {
		return homeWorkNotice;
	}

	public void setHomeWorkNotice(boolean homeWorkNotice) {
		this.homeWorkNotice = homeWorkNotice;
	}

	public boolean isExamNotice() {
		return examNotice;
	}

	public void setExamNotice(boolean examNotice) {
		this.examNotice = examNotice;
	}

	public boolean isAtMeNotice() {
		return atMeNotice;
	}

	public void setAtMeNotice(boolean atMeNotice) {
		this.atMeNotice = atMeNotice;
	}
}
