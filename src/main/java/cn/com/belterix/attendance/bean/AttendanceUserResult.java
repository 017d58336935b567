/*
 * Describes the current attendance user: role bits, the allowed check-in locations, face and
 * voiceprint registration ids, and the server clock.
 */
package cn.com.belterix.attendance.bean;

import java.util.List;

/**
 * 考勤-当前用户信息（/face/who）
 */
public class AttendanceUserResult {
	private boolean success;
	private String message;
	private DataBean data;

	public boolean isSuccess() {
		return success;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		/**
		 * Bits combine, so test each one with a mask; e.g. 6 is department admin (2) plus admin
		 * (4), and role & 4 is non-zero.
		 */
		private int role; //角色，按位：1教师 2部门管理员 4管理员 8校长
		private List<AddressModel> range; //考勤地点
		private String faceId; //人脸注册ID，未注册为空
		private String voiceId; //声纹注册ID，未注册为空
		private long serverTime; //服务器时间（毫秒）

		public int getRole() {
			return role;
		}

		public List<AddressModel> getRange() {
			return range;
		}

		public String getFaceId() {
			return faceId;
		}

		public String getVoiceId() {
			return voiceId;
		}

		public long getServerTime() {
			return serverTime;
		}
	}
}
