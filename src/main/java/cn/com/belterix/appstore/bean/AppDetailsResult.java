/*
 * Response that extends MsgResult with a single ClassApp payload, set and read through plain
 * accessors.
 */
package cn.com.belterix.appstore.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * 应用详情的返回。
 */
public class AppDetailsResult extends MsgResult {

	private static final long serialVersionUID = 1L;

	private ClassApp data;

	public ClassApp getData() {
		return data;
	}

	public void setData(ClassApp data) {
		this.data = data;
	}
}
