/*
 * Honour wall response: two lists of medals, earned and not earned, each left null if absent.
 */
package cn.com.belterix.tweet.entity;

import cn.com.belterix.clover.entity.Result;

import java.util.List;

/**
 * 荣誉墙：已获得（get）与未获得（no）的勋章。
 */
public class HonourWallModle extends Result {

	private static final long serialVersionUID = 1L;

	/**
	 * Called get, so its getter reads getGet.
	 */
	private List<ProfileHonourModle> get;
	private List<ProfileHonourModle> no;

	public List<ProfileHonourModle> getGet() {
		return get;
	}

	public void setGet(List<ProfileHonourModle> get) {
		this.get = get;
	}

	public List<ProfileHonourModle> getNo() {
		return no;
	}

	public void setNo(List<ProfileHonourModle> no) {
		this.no = no;
	}
}
