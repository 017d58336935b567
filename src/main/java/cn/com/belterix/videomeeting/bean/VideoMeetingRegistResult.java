/*
 * Registration response. On success, VideoMettingListActivity copies res.source_id and
 * res.source_token into VideoMeetingConstants. A null res is treated like a failure.
 */
package cn.com.belterix.videomeeting.bean;

/**
 * 视频会议-初始化（注册视频会议用户）返回结果
 */
public class VideoMeetingRegistResult {
	private boolean success;
	private String msg;
	private ResBean res;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public ResBean getRes() {
		return res;
	}

	public static class ResBean {
		private String source_id; //视频会议用户ID
		private String source_token; //视频会议用户token

		public String getSource_id() {
			return source_id;
		}

		public String getSource_token() {
			return source_token;
		}
	}
}
