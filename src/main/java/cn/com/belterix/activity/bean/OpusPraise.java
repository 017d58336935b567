/*
 * Praise response built on Result rather than MsgResult. It holds the new praise total as a long
 * and the current user's praised state as an int.
 */
package cn.com.belterix.activity.bean;

import cn.com.belterix.clover.entity.Result;

/**
 * 作品点赞的返回。
 */
public class OpusPraise extends Result {

	private static final long serialVersionUID = 1L;

	private long lovedCount;
	private int loved;

	public long getLovedCount() {
		return lovedCount;
	}

	public void setLovedCount(long lovedCount) {
		this.lovedCount = lovedCount;
	}

	public int getLoved() {
		return loved;
	}

	public void setLoved(int loved) {
		this.loved = loved;
	}

}
