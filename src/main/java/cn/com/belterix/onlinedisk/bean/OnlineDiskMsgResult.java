/*
 * Outcome of an online-disk operation; status is a string, so success is tested as
 * "1".equals(getStatus()).
 */
package cn.com.belterix.onlinedisk.bean;

/**
 * 网盘操作返回结果
 */
public class OnlineDiskMsgResult {
	private String status; //"1"为成功
	private String msg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}
}
