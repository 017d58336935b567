/*
 * Stand-in for JoinMeetingOptions (the Zoom video-meeting SDK, not served by any registry): options for joining a meeting.
 */
package us.zoom.sdk;

/**
 * 加入会议选项。
 */
public class JoinMeetingOptions {

	/** 不显示邀请按钮。 */
	public boolean no_invite;
}
