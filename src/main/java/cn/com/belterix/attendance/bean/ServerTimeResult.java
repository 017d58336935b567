/*
 * Wraps the server's current time in milliseconds inside a nested DataBean; getData returns null
 * when the field was never set.
 */
package cn.com.belterix.attendance.bean;

/**
 * 考勤-服务器时间（/face/now）
 */
public class ServerTimeResult {
	private boolean success;
	private DataBean data;

	public boolean isSuccess() {
		return success;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private long serverTime; //服务器时间（毫秒）

		public long getServerTime() {
			return serverTime;
		}
	}
}
