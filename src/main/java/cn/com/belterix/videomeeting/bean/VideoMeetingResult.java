/*
 * One page of meetings. The list screen treats a null result or null data as an empty page and
 * reads neither success nor msg.
 */
package cn.com.belterix.videomeeting.bean;

import java.util.List;

/**
 * 视频会议-会议列表
 */
public class VideoMeetingResult {
	private boolean success;
	private String msg;
	private List<VideoMeetingModel> data;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public List<VideoMeetingModel> getData() {
		return data;
	}
}
