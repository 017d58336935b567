/*
 * Declares the remote calls of the activity feature: listing, publishing, editing, deleting and
 * joining activities; comments and their replies; submitted works ("opus") and result entries; and
 * a sign-in by code. Paged calls take page and limit. Calls that carry attachments take a map of
 * named files. All calls except uploadOpus declare HttpConnectException for failed requests.
 */
package cn.com.belterix.activity.api;

import cn.com.belterix.activity.bean.ActivityListBean;
import cn.com.belterix.activity.bean.AttendListBean;
import cn.com.belterix.activity.bean.BriefReplyBean;
import cn.com.belterix.activity.bean.CheckSucceedBean;
import cn.com.belterix.activity.bean.CommentListBean;
import cn.com.belterix.activity.bean.EditActivityBean;
import cn.com.belterix.activity.bean.OpusListBean;
import cn.com.belterix.activity.bean.OpusPraise;
import cn.com.belterix.activity.bean.ReplyBackBean;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ActivityApi {
	ActivityListBean requestActivityList(String range, String status, String date,
										 String order, int page, int limit)
			throws HttpConnectException;
	
	/**
	 * Returns an ActivityListBean rather than a single-activity type. The file map carries
	 * attachments sent with the form fields.
	 */
	ActivityListBean publishActivity(String title, String description, String location,
			long start, long end, String roles, int limitUserCount, Map<String, File> map)
					throws HttpConnectException;
	
	EditActivityBean editActivity(long id, String title, String description, String location,
			long start, long end, String roles, int limitUserCount, Map<String, File> map)
					throws HttpConnectException;
	
	CheckSucceedBean deleteActivity(long id) throws HttpConnectException;
	
	CheckSucceedBean attendActivity(long id) throws HttpConnectException;
	
	CommentListBean requestCommentList(long id, int page, int limit)throws HttpConnectException;
	
	AttendListBean requestAttendList(long id, int page, int limit)throws HttpConnectException;
	
	/**
	 * Also returns an ActivityListBean; duration is a length value that is sent only when
	 * positive.
	 */
	ActivityListBean publishComment(long id, String content, long duration,
			Map<String, File> map) throws HttpConnectException;
	
	CheckSucceedBean deleteComment(long activityId, long commentId) throws HttpConnectException;
	
	CheckSucceedBean deleteReply(long id) throws HttpConnectException;
	
	ReplyBackBean replyComment(long id, String msg, long replyId)throws HttpConnectException;
	
	List<BriefReplyBean> requestReplyList(long commentId, int page, int limit)
		throws HttpConnectException;
	
	/**
	 * The work is identified by a string name, not a numeric id, here and in deleteOpus.
	 */
	OpusPraise praiseOpus(String name) throws HttpConnectException;
	
	OpusListBean requestOpusList(long id, int page, int limit) throws HttpConnectException;
	
	OpusListBean requestOpusResultList(long id) throws HttpConnectException;
	
	CheckSucceedBean deleteOpus(long id, String name) throws HttpConnectException;
	
	CheckSucceedBean deleteOpusResult(long id) throws HttpConnectException;


	/**
	 * Returns nothing and declares no checked exception; in ActivityApiImpl the upload is queued
	 * with a remote manager rather than performed during the call, so the caller gets no direct
	 * result.
	 */
	void uploadOpus(boolean isResult, long activityId, int resourceModel, ClassFilePathDTO path);
	
	MsgResult signIn(String code) throws HttpConnectException;
}
