/*
 * Serializable apply record whose id is read-only, while applyResult has a setter and can change
 * after creation; the defaults are null and 0.
 */
package cn.com.belterix.clover.entity;

import java.io.Serializable;

/**
 * 新的好友/群申请（消息附加数据）
 */
public class NewApply implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/** 处理结果 */
	private int applyResult;

	public String getId() {
		return id;
	}

	public int getApplyResult() {
		return applyResult;
	}

	public void setApplyResult(int applyResult) {
		this.applyResult = applyResult;
	}
}
