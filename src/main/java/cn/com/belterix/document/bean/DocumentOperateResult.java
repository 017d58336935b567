/*
 * Result of a document operation. status is compared as a string value, so a null status never
 * equals the success code.
 */
package cn.com.belterix.document.bean;

/**
 * 公文-操作（审批、办结、编号、转发、登记）返回结果
 */
public class DocumentOperateResult {
	private String status; //"1"为成功
	private String msg;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
