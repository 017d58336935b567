/*
 * Stand-in for MeetingServiceListener (the Zoom video-meeting SDK, not served by any registry): told the meeting events of the meeting service.
 */
package us.zoom.sdk;

/**
 * 会议事件监听。
 */
public interface MeetingServiceListener {

	void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode);
}
