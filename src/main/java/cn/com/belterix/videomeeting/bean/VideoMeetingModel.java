/*
 * One meeting row as read by VideoMettingListActivity. state decides whether a tap joins or warns,
 * and uid is compared with the current user to allow ending the meeting. meeting_number is what
 * gets joined, and id identifies the meeting when its state is changed.
 */
package cn.com.belterix.videomeeting.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 视频会议-会议
 */
public class VideoMeetingModel implements Serializable {
	/**
	 * The fixed serialVersionUID pairs with the one in ListBean, since the participants in list
	 * are serialized along with the meeting.
	 */
	private static final long serialVersionUID = 1L;
	private String id; //会议ID
	private String title; //会议名称
	private int userNumber; //人数
	private int state; //0未开始 1进行中 2已结束
	private String uid; //创建人ID
	private String meeting_number; //会议号
	private List<ListBean> list; //参会人员（含创建人）

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getUserNumber() {
		return userNumber;
	}

	public int getState() {
		return state;
	}

	public String getUid() {
		return uid;
	}

	public String getMeeting_number() {
		return meeting_number;
	}

	public List<ListBean> getList() {
		return list;
	}

	/**
	 * Serializable as well, because a VideoMeetingModel cannot be serialized unless every element
	 * of its list can.
	 */
	public static class ListBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
