/*
 * Stand-in for MeetingService (the Zoom video-meeting SDK, not served by any registry): the meeting service of an initialised SDK. Only its type is
 * needed here: ZoomSDK.getMeetingService() returns none, because the stand-in SDK never
 * initialises.
 */
package us.zoom.sdk;

import android.content.Context;

/**
 * 会议服务。
 */
public interface MeetingService {

	void addListener(MeetingServiceListener listener);

	void removeListener(MeetingServiceListener listener);

	/** 当前会议状态（0 为没有会议）。 */
	int getMeetingStatus();

	/** 发起会议；返回错误码（0 为成功）。 */
	int startMeeting(Context context, String userId, String zoomToken, int userType, String meetingNo,
			String displayName, StartMeetingOptions options);

	long getCurrentRtcMeetingNumber();

	void returnToMeeting(Context context);

	void leaveCurrentMeeting(boolean endMeeting);
}
