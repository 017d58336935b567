/*
 * Read-only response of a create-meeting call. It holds success and msg at the top level. ResBean
 * holds the meeting user id and token, the new meeting number and its creation time. These id and
 * token fields are the same two that VideoMeetingRegistResult.ResBean carries.
 */
package cn.com.belterix.videomeeting.bean;

/**
 * 视频会议-创建会议返回结果
 */
public class VideoMeetingCreateResult {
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
		private String meeting_number; //会议号
		private String dateline; //创建时间（秒）

		public String getSource_id() {
			return source_id;
		}

		public String getSource_token() {
			return source_token;
		}

		public String getMeeting_number() {
			return meeting_number;
		}

		public String getDateline() {
			return dateline;
		}
	}
}
