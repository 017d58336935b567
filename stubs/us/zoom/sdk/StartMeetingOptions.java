/*
 * Stand-in for StartMeetingOptions (the Zoom video-meeting SDK, not served by any registry): options for starting a meeting.
 */
package us.zoom.sdk;

/**
 * 发起会议选项。
 */
public class StartMeetingOptions {

	/** 不显示邀请按钮。 */
	public boolean no_invite;
}
