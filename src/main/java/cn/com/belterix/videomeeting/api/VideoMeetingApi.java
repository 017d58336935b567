/*
 * Declares the blocking meeting calls. Each takes a user id and returns a parsed server result,
 * and throws HttpConnectException when the request itself fails.
 */
package cn.com.belterix.videomeeting.api;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.videomeeting.bean.VideoMeetingCreateResult;
import cn.com.belterix.videomeeting.bean.VideoMeetingOperateResult;
import cn.com.belterix.videomeeting.bean.VideoMeetingRegistResult;
import cn.com.belterix.videomeeting.bean.VideoMeetingResult;

public interface VideoMeetingApi {
	/**
	 * The page and limit values are sent to the server as given.
	 */
	VideoMeetingResult getMeetings(String userId,int page,int limit) throws HttpConnectException;
	VideoMeetingRegistResult registMeeting(String userId,int dtype) throws HttpConnectException;
	VideoMeetingCreateResult createMeeting(String userId,String title,int number,int duration,String participant) throws HttpConnectException;
	/**
	 * The implementation puts meetingId into the URL path and sends state as the only form value.
	 */
	VideoMeetingOperateResult operateMeeting(String userId,String meetingId,int state) throws HttpConnectException;
	VideoMeetingOperateResult checkCanCreateMeeting(String userId) throws HttpConnectException;
}
