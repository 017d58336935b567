/*
 * Minimal response with only a success flag and a message. VideoMettingListActivity falls back to
 * its own text when msg is empty.
 */
package cn.com.belterix.videomeeting.bean;

/**
 * 视频会议-操作（能否发起会议、修改会议状态）返回结果
 */
public class VideoMeetingOperateResult {
	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
