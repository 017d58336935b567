/*
 * Implements ActivityApi over HTTP against the "services/lexin" endpoints of the configured host.
 * Each call first runs initBeans, builds a URL from baseUrl and the current user's uid, and then
 * either sends a GET with query parameters or posts form fields plus an optional file map. The
 * JSON reply is mapped with Gson onto the matching bean. Any exception along the way is rethrown
 * as HttpConnectException. uploadOpus is the exception: it only fills a ClassFileDTO and hands it
 * to the app's remote manager.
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
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ActivityApiImpl implements ActivityApi {
	
	private String baseUrl;
	private HttpUtils httpUtils;
	private Gson gson;
	private AppContext app;
	private String uid;

	/**
	 * Initialises lazily, keyed on httpUtils being null: the first call of any method looks up the
	 * HTTP helper, base URL, app context, uid and Gson once. Later calls reuse those values, so
	 * the uid stays the one read at first use.
	 */
	private void initBeans(){
		if(httpUtils == null){
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			// Every request URL begins with the host from HttpUtils followed by "services/lexin".
			baseUrl = httpUtils.getHost() + "services/lexin";
			app = AppContext.getInstance();
			uid = app.getHost().getId();
			gson = new Gson();
		}
	}
	
	@Override
	public ActivityListBean requestActivityList(String range, String status, String date,
			String order, int page, int limit) throws HttpConnectException{
		initBeans();
		// The uid appears both in the path and, below, as a "uid" query parameter.
		String url = baseUrl + "/activity/" + uid + "/list";
		Map<String, Object> paramas = new HashMap<String, Object>();
		// Each filter is added only when it is non-empty, so null or "" leaves it out of the query
		// entirely; page, limit and uid are always sent.
		if(!StringUtils.isEmpty(range)){
			paramas.put("range", range);
		}
		if(!StringUtils.isEmpty(status)){
			paramas.put("status", status);
		}
		if(!StringUtils.isEmpty(date)){
			paramas.put("date", date);
		}
		if(!StringUtils.isEmpty(order)){
			paramas.put("order", order);
		}
		
		paramas.put("page", page);
		paramas.put("limit", limit);
		paramas.put("uid", uid);
		// formatUrl appends the collected parameters to the path as a query string, so this call
		// must follow all the puts.
		url = HttpUtils.formatUrl(url, paramas);
		
		try {
			String raw = httpUtils.httpGetForString(app, url);
			ActivityListBean list = gson.fromJson(raw, new TypeToken<ActivityListBean>() {}.getType());
			return list;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public ActivityListBean publishActivity(String title, String description, String location,
			long start, long end, String roles, int limitUserCount, Map<String, File> map)
					throws HttpConnectException{
		initBeans();
		String url = baseUrl + "/activity/"+uid+"/save";
		Map<String, Object> paramas = new HashMap<String, Object>();
		paramas.put("uid", uid);
		paramas.put("title", title);
		paramas.put("description", description);
		paramas.put("location", location);
		paramas.put("start", start);
		paramas.put("end", end);
		paramas.put("roles", roles);
		// A count of zero or less is not sent at all, so the server's own default applies; for
		// example, 30 sends limitUserCount=30, while 0 omits the field.
		if(limitUserCount > 0){
			paramas.put("limitUserCount", limitUserCount);
		}
		try {
			// Posts the form fields together with the file map; callers with no attachments still
			// pass a map argument, which may be null as in replyComment.
			String raw = httpUtils.httpPostForString(app, url, paramas, map);
			ActivityListBean list = gson.fromJson(raw, ActivityListBean.class);
			return list;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public EditActivityBean editActivity(long id, String title, String description,
			String location, long start, long end, String roles, int limitUserCount,
			Map<String, File> map) throws HttpConnectException{
		initBeans();
		// The activity id is sent twice, in the path after "edit/" and as the activityId field.
		String url = baseUrl + "/activity/"+uid+"/edit/" + id;
		Map<String, Object> paramas = new HashMap<String, Object>();
		paramas.put("activityId", id);
		paramas.put("title", title);
		paramas.put("uid", uid);
		paramas.put("description", description);
		paramas.put("location", location);
		paramas.put("start", start);
		paramas.put("end", end);
		paramas.put("roles", roles);
		if(limitUserCount > 0){
			paramas.put("limitUserCount", limitUserCount);
		}
		try {
			String raw = httpUtils.httpPostForString(app, url, paramas, map);
			return gson.fromJson(raw, EditActivityBean.class);
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public CheckSucceedBean deleteActivity(long id) throws HttpConnectException{
		initBeans();
		// Deletion is a plain GET to a path ending in "/delete", with no body or query.
		String url = baseUrl + "/activity/"+uid+"/"+id+"/delete";
		try {
			String raw = httpUtils.httpGetForString(app, url);
			return gson.fromJson(raw, new TypeToken<CheckSucceedBean>() {}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public CheckSucceedBean attendActivity(long id) throws HttpConnectException{
		initBeans();
		String url = baseUrl + "/activity/"+uid+"/attend/"+id;
		try {
			String raw = httpUtils.httpGetForString(app, url);
			return gson.fromJson(raw, new TypeToken<CheckSucceedBean>() {}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public CommentListBean requestCommentList(long id, int page, int limit)
			throws HttpConnectException{
		initBeans();
		String url = baseUrl + "/activity/"+uid+"/discuss/"+id+"/list";
		Map<String, Object> paramas = new HashMap<String, Object>();
		paramas.put("page", page);
		paramas.put("limit", limit);
		paramas.put("noHtml", 1);
		url = HttpUtils.formatUrl(url, paramas);

		try {
			String raw = httpUtils.httpGetForString(app, url);
			CommentListBean list = gson.fromJson(raw, new TypeToken<CommentListBean>() {}.getType());
			return list;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public AttendListBean requestAttendList(long id, int page, int limit)
			throws HttpConnectException{
		initBeans();
		String url = baseUrl + "/activity/"+uid+"/attend/"+id+"/list";
		Map<String, Object> paramas = new HashMap<String, Object>();
		paramas.put("page", page);
		paramas.put("limit", limit);
		url = HttpUtils.formatUrl(url, paramas);

		try {
			String raw = httpUtils.httpGetForString(app, url);
			AttendListBean list = gson.fromJson(raw, new TypeToken<AttendListBean>() {}.getType());
			return list;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public ActivityListBean publishComment(long id, String content, long duration,
			Map<String, File> map) throws HttpConnectException{
		initBeans();
		String url = baseUrl + "/activity/"+uid+"/discuss/"+id+"/save";
		Map<String, Object> paramas = new HashMap<String, Object>();
		paramas.put("uid", uid);
		paramas.put("id", id);
		// An empty content string and a non-positive duration are each left out, so a comment can
		// consist only of attachments in the file map, or only of text.
		if(!StringUtils.isEmpty(content)){
			paramas.put("content", content);
		}
		if(duration > 0){
			paramas.put("duration", duration);
		}

		try {
			String raw = httpUtils.httpPostForString(app, url, paramas, map);
			ActivityListBean list = gson.fromJson(raw, ActivityListBean.class);
			return list;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public CheckSucceedBean deleteComment(long activityId, long commentId) throws HttpConnectException{
		initBeans();
		// Both the activity id and the comment id are path segments, in that order.
		String url = baseUrl + "/activity/"+uid+"/"+activityId+"/discuss/"+commentId+"/delete";
		try {
			String raw = httpUtils.httpGetForString(app, url);
			return gson.fromJson(raw, new TypeToken<CheckSucceedBean>() {}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public CheckSucceedBean deleteReply(long id) throws HttpConnectException{
		initBeans();
		// Replies are deleted under the "/user/" path rather than "/activity/".
		String url = baseUrl + "/user/"+uid+"/comment/"+id+"/delete";
		try {
			String raw = httpUtils.httpGetForString(app, url);
			return gson.fromJson(raw, new TypeToken<CheckSucceedBean>() {}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public ReplyBackBean replyComment(long id, String msg, long replyId)
			throws HttpConnectException{
		initBeans();
		String url = baseUrl + "/user/"+uid+"/"+id+"/feedcomment";
		Map<String, Object> paramas = new HashMap<String, Object>();
		// "module" is fixed to "activity". replyId is added only when positive, so passing 0 makes
		// a top-level reply to the comment with the given id.
		paramas.put("module", "activity");
		paramas.put("msg", msg);
		if(replyId > 0){
			paramas.put("replyId", replyId);
		}
		try {
			// Posts form fields only; null is passed for the file map.
			String raw = httpUtils.httpPostForString(app, url, paramas, null);
			ReplyBackBean list = gson.fromJson(raw, ReplyBackBean.class);
			return list;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public List<BriefReplyBean> requestReplyList(long commentId, int page, int limit) throws HttpConnectException{
		initBeans();
		// The page number appears both as the last path segment and as a query parameter.
		String url = baseUrl + "/activity_forum/"+commentId+"/comments/"+page;
		Map<String, Object> paramas = new HashMap<String, Object>();
		paramas.put("page", page);
		paramas.put("limit", limit);
		url = HttpUtils.formatUrl(url, paramas);
		
		try {
			String raw = httpUtils.httpGetForString(app, url);
			// The reply body is a bare JSON array, so a TypeToken is needed to keep the
			// List<BriefReplyBean> element type for Gson.
			return gson.fromJson(raw, new TypeToken<List<BriefReplyBean>>() {}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public OpusPraise praiseOpus(String name) throws HttpConnectException {
		initBeans();
		// The name is concatenated into the path as it is, so it becomes one path segment between
		// uid and "love".
		String url = baseUrl + "/activity/" + uid +"/" + name + "/love";
		try {
			String raw = httpUtils.httpGetForString(app, url);
			OpusPraise opusPraise = gson.fromJson(raw,new TypeToken<OpusPraise>() {}.getType());
			return opusPraise;
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
	
	@Override
	public OpusListBean requestOpusList(long id, int page, int limit) throws HttpConnectException{
		initBeans();
		String url = baseUrl + "/activity/"+uid+"/result/"+id+"/list";
		Map<String, Object> paramas = new HashMap<String, Object>();
		paramas.put("page", page);
		paramas.put("limit", limit);
		url = HttpUtils.formatUrl(url, paramas);
		
		try {
			String raw = httpUtils.httpGetForString(app, url);
			return gson.fromJson(raw, new TypeToken<OpusListBean>() {}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public OpusListBean requestOpusResultList(long id) throws HttpConnectException {
		initBeans();
		// Returns the same OpusListBean shape as requestOpusList, but from the "achievement" path
		// and without paging.
		String url = baseUrl + "/activity/"+uid+"/achievement/"+ id;
		try {
			String raw = httpUtils.httpGetForString(app, url);
			return gson.fromJson(raw, new TypeToken<OpusListBean>() {}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public CheckSucceedBean deleteOpus(long id, String name) throws HttpConnectException {
		initBeans();
		String url = baseUrl + "/activity/"+uid+"/" + id + "/result/"+name+"/delete";
		try {
			String raw = httpUtils.httpGetForString(app, url);
			return gson.fromJson(raw, new TypeToken<CheckSucceedBean>() {}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public CheckSucceedBean deleteOpusResult(long id) throws HttpConnectException {
		initBeans();
		String url = baseUrl + "/activity/"+uid+"/achievement/"+id+ "/remove" ;
		try {
			String raw = httpUtils.httpGetForString(app, url);
			return gson.fromJson(raw, new TypeToken<CheckSucceedBean>() {}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}

	@Override
	public void uploadOpus(boolean isResult, long activityId, int resourceModel, final ClassFilePathDTO path) {
		initBeans();
		String url;
		// isResult picks the "achievement" path and the OPUS_RESULT_ID model. Otherwise the
		// "result" path and the OPUS_ID model are used; the two ifs must stay in step.
		if(isResult){
			url = baseUrl + "/activity/"+uid+"/achievement/"+activityId+"/save";
		}else{
			url = baseUrl + "/activity/"+uid+"/result/"+activityId+"/save";
		}
		Map<String, Object> paramas = new HashMap<String, Object>();
		paramas.put("uid", uid);
		paramas.put("id", activityId);
		
		// The DTO describes the whole upload job: target URL, local file path, name, suffix, size,
		// file type and form parameters. path must be non-null, because its getters are read here.
		ClassFileDTO dto = new ClassFileDTO();
		if(isResult){//成果
			dto.setModelId(RemoteJob.OPUS_RESULT_ID);
		}else{//活动
			dto.setModelId(RemoteJob.OPUS_ID);
		}
		dto.setUrl(url);
		dto.setFilePath(path.getPath());
		dto.setAction("upload");
		dto.setResName(path.getName());
		dto.setSuffix(path.getSuffix());
		// A random UUID gives each queued upload its own job id, even when the same file is
		// uploaded twice.
		dto.setId(UUID.randomUUID().toString());
		dto.setSize(path.getSize());
		dto.setFileType(resourceModel);
		dto.setUid(uid);
		dto.setParamas(paramas);
		
		// The transfer is handed off here and no HTTP request is made in this method, so no
		// HttpConnectException can arise; any failure surfaces in the remote manager.
		AppContext.getInstance().getRemoteManager().remoteLoad(dto);
	}

	@Override
	public MsgResult signIn(String code) throws HttpConnectException {
		initBeans();
		// The code is appended as the last path segment of a GET, and the reply is mapped onto
		// MsgResult.
		String url = baseUrl + "/career/"+uid+"/qiandao/"+code;
		try {
			String raw = httpUtils.httpGetForString(app, url);
			return gson.fromJson(raw, new TypeToken<MsgResult>() {}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(Exceptions.getMessage(e));
		}
	}
}
