/*
 * Declares the notice operations: listing, detail and class lookup, deletion, receipts and
 * receivers, authority settings, votes, and publishing. Several calls return a plain String, while
 * others return a Result or a bean type. Failures are declared as HttpException,
 * HttpConnectException or TweetException, depending on the method.
 */
package cn.com.belterix.notice.api;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.notice.bean.NoticeAuthorityBean;
import cn.com.belterix.notice.bean.NoticeVoteUserBean;
import cn.com.belterix.notice.bean.TweetNoticeDTO;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.tweet.model.Vote;

import java.util.List;

public interface NoticeApi {

	/**
	 * Unlike the detail and class calls below, takes no Context and declares HttpException rather
	 * than HttpConnectException.
	 */
	String getNoticeList(String userId, int style, int unread, int page, String keyWord)throws HttpException;
	
	String getNoticeDetail(Context context, String id)throws HttpConnectException;
	
	String getNoticeClasses(Context context, String id)throws HttpConnectException;
	
	Result deleteNotice(String id, String userId, Context context)throws HttpException;
	
	NoticeAuthorityBean getAuthoritySettingList() throws HttpException;
	
	Result postAddAuthority(String id) throws HttpException;
	
	Result postDeleteAuthority(String id) throws HttpException;
	
	List<WebResultHolder> loadSimpleNoticeList(int category , int pageSize, String key) throws HttpException;
	
	/**
	 * Overload of the call above. Where that one returns a list of WebResultHolder, this one
	 * returns nothing and takes a Pager<TweetItem>, a first flag and a Context instead.
	 */
	void loadSimpleNoticeList(String noticeId, Pager<TweetItem> pager, boolean first, Context context) throws HttpException;

	TweetNoticeDTO loadTweetNotice(String url,Context context)throws HttpException,TweetException;

	String sendUnNotice(String sendId,String receiveId,String content,Context context)throws HttpException,TweetException;

	String getNoticeReceiver(String id)throws HttpException;
	
	String getFcbNoticeReceiver(String id)throws HttpException;
	String receiptNotification(String id, String userId, Context context)
			throws HttpException;

	String leakPm(String id)throws HttpException;
	
	String adminPublishNotification(String lxtId, boolean appoint, long time, TweetItem data, List<String> targets, String type, String level,
			String uuid, Context mContext, boolean pm)throws HttpException;

	/**
	 * The only method here declared to throw both HttpException and HttpConnectException.
	 */
	Vote vote(String noticeId, String voteId, String userId, Context mContext)throws HttpException, HttpConnectException;
	
	NoticeVoteUserBean loadNoticeVoteUser(Context context, String voteId, String uid) throws HttpException;

	/**
	 * Compared with adminPublishNotification, takes access and a classes list in place of appoint,
	 * type, level and uuid.
	 */
	String publishNotification(String lxtId, String access,
			long time, TweetItem data,  List<String> targets, List<String> classes,
			Context mContext, boolean pm) throws HttpException;
}
