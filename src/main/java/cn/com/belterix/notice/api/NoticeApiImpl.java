/*
 * Wraps the server's class-notice and school-notice HTTP endpoints. Each method builds a URL, adds
 * query or form parameters, sends a GET or POST through HttpUtils, and either returns the raw
 * response text or parses it with Gson into a bean. Every public method first calls initBeans,
 * which on its first run fetches the shared HttpUtils bean and caches the base URL and the current
 * host user's id in fields that later calls reuse. Several methods turn parse errors and
 * server-reported failures into HttpException or HttpConnectException. The authority methods only
 * log parse errors and return null.
 */
package cn.com.belterix.notice.api;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.dto.TweetDTO;
import cn.com.belterix.clover.manager.dto.VoteResultDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.notice.bean.NoticeAuthorityBean;
import cn.com.belterix.notice.bean.NoticeList;
import cn.com.belterix.notice.bean.NoticeVoteUserBean;
import cn.com.belterix.notice.bean.TweetNoticeDTO;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NoticeApiImpl implements NoticeApi {
	
	/**
	 * Lazily set by initBeans; every request goes through it, so a method must call initBeans
	 * before its first use.
	 */
	private HttpUtils 	httpUtils;
	/**
	 * Host plus "services/lexin", the prefix used by the methods that build URLs from baseUrl
	 * instead of from the host directly.
	 */
	private String baseUrl;
	/**
	 * Id of the host user, captured once when initBeans first runs.
	 */
	private String uid;
	
	/**
	 * Fetches one page of a class's notices, or only one user's notices when oneUser is true, and
	 * puts them into pager as TweetItems. The pager's current page and record count become the
	 * page and limit parameters.
	 */
	@Override
	public void loadSimpleNoticeList(String classid, Pager<TweetItem> pager, boolean oneUser, Context context) throws HttpException{
		initBeans(context);
		String listUrl = httpUtils.getHost()+"services/lexin/clazz/"+classid+"/notice/simple/list";
		String userUrl = httpUtils.getHost()+"services/lexin/clazz/"+classid+"/oneUserNotice/simple/list";
		String url = oneUser ? userUrl: listUrl;
		Map<String, Object> map = new HashMap<String, Object>();
		// The "uid" parameter carries the class id here, not the cached user id.
		map.put("uid", classid);
		map.put("page", pager.getCurrentPage());
		map.put("limit", pager.getRecordsNumber());
		map.put("content", 1);
		url = HttpUtils.formatUrl(url, map);
		String jsonString = httpUtils.httpGetForString(context, url);
		List<TweetItem> tweetItems = new ArrayList<TweetItem>();
		try {
			TypeToken<NoticeList> type = new TypeToken<NoticeList>() {};
			NoticeList noticeList = new Gson().fromJson(jsonString, type.getType());
			if(noticeList.isSuccess()){
				List<TweetDTO> tweetList = noticeList.getList();
				for (TweetDTO tweetDTO : tweetList) {
					TweetItem tweetItem = tweetDTO.toTweetItem();
					// The notice's limit title is appended to the owner name after a space, so
					// "Owner" with limit title "Grade 3" shows as "Owner Grade 3".
					tweetItem.setOwenerName(tweetItem.getOwenerName()+" "+tweetDTO.getLimitTitle());
					tweetItem.setReadStatus(tweetDTO.getReadStatus());
					tweetItems.add(tweetItem);
				}
			}else{
				// A server-side failure carries the server's own message, and the pager's content
				// is left as it was.
				throw new HttpException(noticeList.getMessage());
			}
		} catch (JsonSyntaxException  e) {
			throw new HttpException(e.getMessage());
		}
		// Content is replaced only after every item has converted, so any exception above leaves
		// the previous page in place.
		pager.setContent(tweetItems);
	}
	
	/**
	 * 全局搜索
	 * @throws HttpException 
	 */
	@Override
	public List<WebResultHolder> loadSimpleNoticeList(int page,int limit,String search) throws HttpException{
		// initBeans never reads its context, so null is acceptable here.
		initBeans(null);
		String listUrl = httpUtils.getHost()+"services/lexin/clazz/"+uid+"/notice/simple/list";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("page", page);
		map.put("limit", limit);
		try {
			// The term is encoded twice. The UTF-8 pass turns a space into "+", and the second
			// pass turns that "+" into "%2B" and every "%" into "%25", so the server must decode
			// twice.
			search = URLEncoder.encode(URLEncoder.encode(search,"utf-8"),"ISO-8859-1");
			map.put("search", search);
		} catch (UnsupportedEncodingException e) {
			// If an encoding is unavailable, the raw search term is sent unencoded.
			map.put("search", search);
		}
		map.put("content", 1);
		listUrl = HttpUtils.formatUrl(listUrl, map);
		String jsonString = httpUtils.httpGetForString(listUrl);
		List<WebResultHolder> webResultHolder = new ArrayList<WebResultHolder>();
		try {
			TypeToken<NoticeList> type = new TypeToken<NoticeList>() {};
			NoticeList noticeList = new Gson().fromJson(jsonString, type.getType());
			if(!noticeList.isSuccess()){
				throw new HttpException(noticeList.getMessage());
			}
			List<TweetDTO> tweetList = noticeList.getList();
			for (TweetDTO tweetDTO : tweetList) {
				TweetItem tweetItem = tweetDTO.toTweetItem();
				WebResultHolder holder = new WebResultHolder(tweetItem,ResultType.NOTICE);
				webResultHolder.add(holder);
			}
		} catch (JsonSyntaxException e) {
			throw new HttpException(e.getMessage());
		}
		return webResultHolder;
	}
	
	/**
	 * Removes one notice from a class and returns the parsed Result, or null when the response
	 * body is null.
	 */
	@Override
	public Result deleteNotice(String classid, String noticeId, Context context) throws HttpException {
		initBeans(context);
		String url = httpUtils.getHost()+"services/lexin/clazz/"+classid+"/notice/remove";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", classid);
		map.put("noticeId", noticeId);
		url = HttpUtils.formatUrl(url, map);
		String jsonString = httpUtils.httpGetForString(context, url);
		if(jsonString == null)return null;
		// A malformed body is not caught here, so the JsonSyntaxException propagates to the caller
		// unchecked.
		Result result = new Gson().fromJson(jsonString, Result.class);
		return result;
	}
	
	/**
	 * Returns the raw JSON list of classes for a notice's read status. The campus flag comes from
	 * the "key_campus_notice" preference.
	 */
	@Override
	public String getNoticeClasses(Context context, String noticeId) throws HttpConnectException {
		initBeans(context);
		String url = baseUrl+"/clazz/"+uid+"/notice/"+noticeId+"/read/class/list";
		Map<String, Object> map = new HashMap<String, Object>();
		boolean campusNotice = AppContext.getSharedPreferenceUtils().getBoolean("key_campus_notice");
		map.put("campusNotice", campusNotice);
		try {
			return doGet(context, url, map);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
	}
	
	/**
	 * Returns the raw JSON detail of one notice. The title parameter is fixed at 1.
	 */
	@Override
	public String getNoticeDetail(Context context, String noticeId) throws HttpConnectException {
		initBeans(context);
		String url = baseUrl+"/clazz/"+uid+"/notice/simple/"+noticeId+"/detail";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("id", noticeId);
		map.put("title", 1);
		try {
			return doGet(context, url, map);
		} catch (HttpException e) {
			throw new HttpConnectException(e.getMessage());
		}
	}

	/**
	 * Sends a GET with no query parameters and returns the raw response.
	 */
	@Override
	public String leakPm(String noticeId) throws HttpException {
		initBeans(AppContext.getInstance());
		String url = baseUrl+"/clazz/notice/"+noticeId+"/leak/pm";
		return doGet(AppContext.getInstance(), url, null);
	}
	

	/**
	 * Runs its body only while httpUtils is null, so baseUrl and uid are fixed at the first call
	 * and are not refreshed if the host user later changes. The context argument is ignored.
	 */
	private void initBeans(Context context){
		if(httpUtils == null){
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			baseUrl = httpUtils.getHost()+"services/lexin";
			uid = AppContext.getInstance().getHost().getId();
		}
	}
	
	/**
	 * Appends the map as a query only when it is non-null and non-empty; otherwise the URL is sent
	 * as given. Relies on initBeans having set httpUtils.
	 */
	public String doGet(Context context, String url, Map<String, Object> map) throws HttpException {
		if(map!=null&&map.size()>0){
			url = HttpUtils.formatUrl(url, map);
		}
		return httpUtils.httpGetForString(context, url);
	}

	/**
	 * Returns the raw receiver list for the user's classes. withoutRole is added to the query only
	 * when it is non-empty, and the URL is formatted here, so doGet receives null.
	 */
	@Override
	public String getNoticeReceiver(String withoutRole) throws HttpException {
		initBeans(AppContext.getInstance());
		String url = baseUrl+"/user/"+uid+"/class/user/receivers";
		if(!TextUtils.isEmpty(withoutRole)){
			Map<String, Object> map = new HashMap<String, Object>(1);
			map.put("withoutRole", withoutRole);
			url = HttpUtils.formatUrl(url, map);
		}
		return doGet(AppContext.getInstance(), url, null);
	}

	/**
	 * Same as getNoticeReceiver but for the "fcbclass" receiver list.
	 */
	@Override
	public String getFcbNoticeReceiver(String withoutRole) throws HttpException {
		initBeans(AppContext.getInstance());
		String url = baseUrl+"/user/"+uid+"/fcbclass/user/receivers";
		if(!TextUtils.isEmpty(withoutRole)){
			Map<String, Object> map = new HashMap<String, Object>(1);
			map.put("withoutRole", withoutRole);
			url = HttpUtils.formatUrl(url, map);
		}
		return doGet(AppContext.getInstance(), url, null);
	}

	/**
	 * Posts the chosen answers for one vote of a notice and returns the updated Vote. answerIds is
	 * omitted when empty. context must be non-null because the error messages are read from it.
	 */
	@Override
	public Vote vote(String noticeId, String voteId, String answerIds, Context context)throws HttpException, HttpConnectException {
		initBeans(AppContext.getInstance());
		String url = baseUrl+"/clazz/"+uid+"/save/"+noticeId+"/"+voteId+"/answer";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("id", noticeId);
		map.put("voteId", voteId);
		if(!StringUtils.isEmpty(answerIds)){
			map.put("answerIds", answerIds);
		}
		String response = httpUtils.httpPostForString(context, url, map, null);
		// A non-JSON body is rejected before parsing with the generic illegal-response message.
		if (!StringUtils.isJson(response)) {
			throw new HttpConnectException(context.getString(R.string.ex_response_illegal));
		}
		try {
			VoteResultDTO dto = new Gson().fromJson(response, VoteResultDTO.class);
			// Null DTO, server failure and parse errors each end as HttpConnectException. Only a
			// successful DTO yields its Vote.
			if (dto == null) {
				throw new HttpConnectException(context.getString(R.string.ex_response_illegal));
			} else if (!dto.getSuccess()) {
				throw new HttpConnectException(dto.getMessage());
			} else {
				return dto.getVote();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpConnectException(context.getString(R.string.ex_response_illegal));
		}
	}
	
	/**
	 * Fetches the read-user list of a notice as a TweetNoticeDTO. Only syntax errors are
	 * converted; an empty body can come back as a null DTO.
	 */
	@Override
	public TweetNoticeDTO loadTweetNotice(String id,Context context) throws HttpException, TweetException {
		initBeans(context);
		String url = httpUtils.getHost()+"services/lexin/class/notice/"+id+"/read/user/list";
		String jsonString = httpUtils.httpGetForString(context, url);
		Gson gson = new Gson();
		TweetNoticeDTO dto = null;
		try {
			dto = gson.fromJson(jsonString, TweetNoticeDTO.class);
		} catch (JsonSyntaxException e) {
			throw new HttpException(e.getMessage());
		}
		return dto;
	}
	
	/**
	 * Sends the receipt GET and returns the raw response. Failures are logged and then rethrown
	 * unchanged.
	 */
	@Override
	public String receiptNotification(String classId, String noticeId, Context context) throws HttpException {
		initBeans(context);
		String url = httpUtils.getHost()+"services/lexin/clazz/"+classId+"/notice/simplt/"+noticeId+"/receipt";
		try {
			return httpUtils.httpGetForString(context, url);
		} catch (HttpException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Posts the given uids string unchanged to the notice's SMS endpoint and returns the raw
	 * response.
	 */
	@Override
	public String sendUnNotice(String classId, String noticeId,String uids,
			Context context) throws HttpException, TweetException {
		initBeans(context);
		String url = httpUtils.getHost() + "services/lexin/class/notice/"
				+ classId + "/" + noticeId + "/sms";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uids", uids);
		return httpUtils.httpPostForString(context, url, params, null);
	}
	
	/**
	 * Publishes a class notice as a multipart POST that carries the text fields, pictures and
	 * voice. It returns the response with its outer brackets stripped when present.
	 */
	@Override
	public String publishNotification(String classId, String ownerId,
			long expireTime, TweetItem tweet, List<String> selectedUserIds,
			List<String> optionalUids, Context context,boolean isSendSms) throws HttpException {
		initBeans(context);
		List<String> keys = new LinkedList<String>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", tweet.getTitle());
		map.put("content", tweet.getEditorWords());
		map.put("receipt", ownerId);
		// A non-positive expireTime sends no dateline at all.
		if (expireTime > 0) {
			map.put("dateline", expireTime);
		}
		StringBuilder users = new StringBuilder();
		if (!CollectionUtils.isEmpty(selectedUserIds)) {
			for (String uid : selectedUserIds) {
				users.append(uid);
				users.append(",");
			}
			// Drops the trailing comma, so ["a","b"] becomes "a,b". This is only reached for a
			// non-empty list, so the builder holds at least one character.
			users.deleteCharAt(users.length() - 1);
			map.put("permissions", users);
		}
		// picture
		List<FoxBitmap> pictures = tweet.getPictures();
		// Files are keyed by local path. The LinkedHashMap keeps insertion order so that it lines
		// up with the keys list built in the same loop.
		Map<String, File> filesMap = new LinkedHashMap<String, File>();
		if (!CollectionUtils.isEmpty(pictures)) {
			for (FoxBitmap bitmap : pictures) {
				filesMap.put(bitmap.getUri(), new File(bitmap.getUri()));
				// Each upload key comes from the media object's string form with all spaces
				// removed.
				keys.add(bitmap.obj.toString().replaceAll(" ", ""));
			}
		}
		// voice
		FoxAudio voice = tweet.getVoice();
		if (voice != null) {
			filesMap.put(voice.getUri(), new File(voice.getUri()));
			// The voice length travels as a separate "duration" field beside the voice file.
			map.put("duration", voice.getLength());
			keys.add(voice.obj.toString().replaceAll(" ", ""));
		}
		
		if (!CollectionUtils.isEmpty(optionalUids)) {
			map.put("receiptVotes", TextUtils.join(",", optionalUids));
		}
		String classNoticeSms = AppContext.getSharedPreferenceUtils().getString("classNoticeSms", "0");
		// The user's SMS choice is honoured only when Constants.isXFNormal() is true or the
		// "classNoticeSms" preference is "1". That preference defaults to "0", in which case
		// "false" is sent.
		if(Constants.isXFNormal()||classNoticeSms.equals("1")){
			map.put("sendSms", isSendSms ? "true":"false");
		}else{
			map.put("sendSms", "false");
		}
		
		String url = httpUtils.getHost() + "services/lexin/class/notice/"
				+ classId + "/publish";
		String resp = httpUtils.httpPostForString(context, url, map, filesMap,
				keys);
		// Returns what lies between the first character and the first "]". For "[123]", endIndex
		// is 4, which gives "123". A body like "[]", or one without "]", is returned as is.
		int endIndex = resp.indexOf("]");
		if (endIndex > 1) {
			return resp.substring(1, endIndex);
		}
		return resp;
	}
	
	/**
	 * Publishes a school-wide notice from an admin. It builds the same multipart form as
	 * publishNotification, plus roles, optional names and campus ids, and an authTeacher flag of 1
	 * or 0. The raw response is returned unchanged.
	 */
	@Override
	public String adminPublishNotification(String adminId,
			boolean authToClassTeacher, long expireTime, TweetItem tweet,
			List<String> receivers, String receiverNames, String roles,
			String campusIds, Context context, boolean isSendSms)
			throws HttpException {
		initBeans(context);
		List<String> keys = new LinkedList<String>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", tweet.getTitle());
		map.put("content", tweet.getEditorWords());
		map.put("roles", roles);
		if (!StringUtils.isEmpty(receiverNames)) {
			map.put("name", receiverNames);
		}
		map.put("authTeacher", authToClassTeacher ? 1 : 0);
		if (!StringUtils.isEmpty(campusIds)) {
			map.put("campusIds", campusIds);
		}
		if (expireTime > 0) {
			map.put("dateline", expireTime);
		}
		StringBuilder users = new StringBuilder();
		if (!CollectionUtils.isEmpty(receivers)) {
			for (String uid : receivers) {
				users.append(uid);
				users.append(",");
			}
			users.deleteCharAt(users.length() - 1);
			// Receiver ids are joined like the class variant, for example ["a","b"] becomes "a,b",
			// but under the "receivers" field.
			map.put("receivers", users);
		}
		
		String schoolNoticeSms = AppContext.getSharedPreferenceUtils().getString("schoolNoticeSms", "0");
		// Governed by the "schoolNoticeSms" preference instead of the class one. The same default
		// of "0" forces "false".
		if(Constants.isXFNormal()||schoolNoticeSms.equals("1")){
			map.put("sendSms", isSendSms ? "true":"false");
		}else{
			map.put("sendSms", "false");
		}
		
		

		// picture
		List<FoxBitmap> pictures = tweet.getPictures();
		Map<String, File> filesMap = new LinkedHashMap<String, File>();
		if (!CollectionUtils.isEmpty(pictures)) {
			for (FoxBitmap bitmap : pictures) {
				filesMap.put(bitmap.getUri(), new File(bitmap.getUri()));
				keys.add(bitmap.obj.toString().replaceAll(" ", ""));
			}
		}
		// voice
		FoxAudio voice = tweet.getVoice();
		if (voice != null) {
			filesMap.put(voice.getUri(), new File(voice.getUri()));
			map.put("duration", voice.getLength());
			keys.add(voice.obj.toString().replaceAll(" ", ""));
		}
		String url = httpUtils.getHost() + "services/lexin/admin/" + adminId
				+ "/notice/publish";
		return httpUtils.httpPostForString(context, url, map, filesMap, keys);
	}
	
	/**
	 * Lists the users who chose one vote answer of a notice. Syntax errors become HttpException
	 * with the message taken from Exceptions.getMessage.
	 */
	@Override
	public NoticeVoteUserBean loadNoticeVoteUser(Context context, String noticeId, String voteAnswerId) throws HttpException {
		initBeans(context);
		String url = httpUtils.getHost()+"services/lexin/clazz/notice/"+noticeId+"/answer/user/list";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("voteAnswerId", voteAnswerId);
		url = HttpUtils.formatUrl(url, map);
		String jsonString = httpUtils.httpGetForString(context, url);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<NoticeVoteUserBean>() {}.getType();
		try {
			return gson.fromJson(jsonString, type);
		} catch (JsonSyntaxException e) {
			throw new HttpException(Exceptions.getMessage(e));
		}
	}
	
	/**
	 * Reads the users holding the school_notice permission. The uid is taken from AppContext on
	 * each call rather than from the cached field.
	 */
	@Override
	public NoticeAuthorityBean getAuthoritySettingList() throws HttpException {
		initBeans(null);
		String url = httpUtils.getHost() + "services/lexin/permission/school_notice/user/list";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppContext.getInstance().getHost().getId());
		map.put("permission", "school_notice");
		url = HttpUtils.formatUrl(url, map);
		NoticeAuthorityBean nab = null;
		String jsonString = httpUtils.httpGetForString(url);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<NoticeAuthorityBean>() {}.getType();
		try {
			nab = gson.fromJson(jsonString, type);
		} catch (JsonSyntaxException e) {
			// A parse error is only logged, so the caller receives null.
			e.printStackTrace();
		}
		return nab;
	}

	/**
	 * Posts the uids string as given to grant school_notice permission. A malformed body yields
	 * null rather than an exception.
	 */
	@Override
	public Result postAddAuthority(String uids) throws HttpException {
		initBeans(null);
		String url = httpUtils.getHost() + "services/lexin/permission/school_notice/user/add";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uids", uids);
		map.put("permission", "school_notice");
		String jsonString = httpUtils.httpPostForString(url, map);
		Gson gson = new Gson();
		Result result = null;
		java.lang.reflect.Type type = new TypeToken<Result>() {}.getType();
		try {
			result = gson.fromJson(jsonString, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Mirror of postAddAuthority that revokes the permission. It has the same null result when the
	 * body is malformed.
	 */
	@Override
	public Result postDeleteAuthority(String uids) throws HttpException {
		initBeans(null);
		String url = httpUtils.getHost() + "services/lexin/permission/school_notice/user/delete";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uids", uids);
		map.put("permission", "school_notice");
		String jsonString = httpUtils.httpPostForString(url, map);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<Result>() {}.getType();
		Result result = null;
		try {
			result = gson.fromJson(jsonString, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Queries the separate school host from AccountConfig and returns the raw JSON. initBeans is
	 * still needed here for httpUtils. queryType is sent as "is_new", and isNeedInfo is always
	 * true.
	 */
	@Override
	public String getNoticeList(String cragId, int page, int perpage, int queryType, String schoolDomainName) throws HttpException {

		initBeans(null);
		String url = AccountConfig.INSTANCE.baseSchoolHost + "/tzgg/api/notice/lists";
		Map<String, Object> map = new HashMap<String, Object>();
		// The id and code parameters are added only when non-empty.
		if(!TextUtils.isEmpty(cragId)){
			map.put("id", cragId);
		}
		map.put("page", page);
		map.put("per_page", perpage);
		map.put("is_new", queryType);
		map.put("isNeedInfo", true);
		if(!TextUtils.isEmpty(schoolDomainName)){
			map.put("code", schoolDomainName);
		}
		url = HttpUtils.formatUrl(url, map);
		// Unlike the other requests, this one sends AccountConfig's auth token with the GET.
		String jsonString = httpUtils.httpGetForString(AccountConfig.INSTANCE.authToken, null, url);
		return jsonString;
	}

}
