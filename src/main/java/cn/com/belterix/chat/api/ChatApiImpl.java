/*
 * Builds REST URLs for the chat service from a server base plus the signed-in user's id and sends
 * them through one of two clients: OkHttpUtils for asynchronous requests that report to a
 * WebCallback, and the httpUtils bean for calls that return the response body as text. The class
 * holds no fields, so each call reads the host, settings and current user at the moment it runs.
 * Most methods take their base from httpUtils.getHost(), while syncClassFile and withDraw use
 * SettingManager.getBaseUrl(). Uploads gather files into path-keyed maps next to form parameters,
 * and uploadAttachment decodes the reply into an XmppDto with Gson.
 */
package cn.com.belterix.chat.api;

import android.content.Context;

import cn.com.belterix.chat.bean.XmppDto;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.tools.HttpUtils;

import http.OkHttpUtils;
import http.WebCallback;
import http.request.OkRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatApiImpl implements ChatApi{

	/*
	 * 获得会话信息
	 */
	@Override
	public OkRequest<Boolean> getLastChatHistory(WebCallback<Boolean> callback) {
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		String uid = AppContext.getInstance().getHost().getId();
		// The host is joined to the path with no separator, so it must end with its own slash; for
		// uid 42 the URL is the host followed by services/lexin/im/42/conversation/list.
		String url = httpUtils.getHost() + "services/lexin/im/" + uid + "/conversation/list";
		return OkHttpUtils.<Boolean>get()
				.url(url)
				.callback(callback)
				.build().asyncExecute();
	}

	@Override
	public OkRequest<Boolean> synChatRecord(String minMesId, String maxMesId, int mesCount, WebCallback<Boolean> callback) {
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		String uid = AppContext.getInstance().getHost().getId();
		String url = httpUtils.getHost() + "services/lexin/im/" + uid + "/synchronizationChatRecord";
		// The uid appears both in the path and among the parameters; formatUrl gets the base URL
		// and this map, and its result replaces url as the request address.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("maxMesId", maxMesId);
		params.put("minMesId", minMesId);
		params.put("mesCount", mesCount);
		url = HttpUtils.formatUrl(url, params);
		return OkHttpUtils.<Boolean>get()
				.url(url)
				.callback(callback)
				.build().asyncExecute();
	}

	@Override
	public String synChatRecord(String minMesId, String maxMesId, int mesCount, String accountType, String type) throws HttpException {
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		String uid = AppContext.getInstance().getHost().getId();
		String url = httpUtils.getHost() + "services/lexin/im/" + uid + "/synchronizationChatRecord";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("maxMesId", maxMesId);
		params.put("minMesId", minMesId);
		params.put("mesCount", mesCount);
		url = HttpUtils.formatUrl(url, params);
		try {
			return httpUtils.httpGetForString(url);
		} catch (HttpException e) {
			throw e;
		}
	}

	@Override
	public XmppDto uploadAttachment(XmppMsg msg, Context context,
			WebCallback<Object> callback) throws HttpException, FileNotFoundException {
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		String uid = AppContext.getInstance().getHost().getId();
		String url = httpUtils.getHost() + "services/lexin/resource/user/" + uid + "/upload";
		Map<String, File> files = new HashMap<String, File>();
		Map<String, Object> params = new HashMap<String, Object>();
		File f = null;
		String filePath = null;
		XmppDto xmppDto = null;
		// Types 1 and 3 send localPath. Type 2 sends localPath plus duration from getLength. Type
		// 5 sends localPath with duration when source is null, and thumbPath with no duration
		// otherwise. Any other type leaves both maps empty, and the post still goes out.
		switch (msg.getMessageType()) {
			case 1:
			case 3:
				filePath = msg.getLocalPath();
				f = new File(filePath);
				if(!f.exists()){
					// A missing file stops the upload before any request, with a message taken
					// from the app's string resources.
					throw new FileNotFoundException(context.getString(R.string.ex_file_not_found));
				}
				files.put(filePath, f);
				break;
			case 5:
				if(msg.getSource() == null){
					filePath = msg.getLocalPath();
					f = new File(filePath);
					if(!f.exists()){
						throw new FileNotFoundException(context.getString(R.string.ex_file_not_found));
					}
					files.put(filePath, f);
					params.put("duration", msg.getLength());
				}else{
					filePath = msg.getThumbPath();
					f = new File(filePath);
					if(!f.exists()){
						throw new FileNotFoundException(context.getString(R.string.ex_file_not_found));
					}
					files.put(filePath, f);
				}
				break;
			case 2:
				filePath = msg.getLocalPath();
				f = new File(filePath);
				if(!f.exists()){
					throw new FileNotFoundException(context.getString(R.string.ex_file_not_found));
				}
				files.put(filePath, f);
				params.put("duration", msg.getLength());
				break;
		}

		// The callback goes on to httpPostForString, and the same response text is returned here
		// so it can be decoded.
		String response = httpUtils.httpPostForString(context, url, params, files, callback);
		// The reply has to be JSON that fits XmppDto; Gson throws JsonSyntaxException on malformed
		// text.
		xmppDto = new Gson().fromJson(response, XmppDto.class);
		return xmppDto;
	}

	@Override
	public void syncGroupFile(Context context, String classId, String fileType,
			List<File> files, WebCallback<Object> callback) throws HttpException {
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		String userId = AppContext.getInstance().getHost().getId();
		Map<String, Object> params = new HashMap<String, Object>();
		// classId is sent as forumId and fileType as fieldId, in addition to being built into the
		// URL below.
		params.put("forumId", classId);
		params.put("uid", userId);
		params.put("fieldId", fileType);
		LinkedHashMap<String, File> linkedhashMap = new LinkedHashMap<String, File>();
		// Long.parseLong requires classId and fileType to be decimal numbers; otherwise
		// NumberFormatException is thrown before any request is made.
		String upLoadFileUrl = Constants.buildUpLoadGroupFileUrl(httpUtils.getHost(),
				userId, Long.parseLong(classId), Long.parseLong(fileType));

		// A null or empty list posts the form with no files. Because entries are keyed by absolute
		// path, a path listed twice is sent once, and LinkedHashMap keeps the list order.
		if (!CollectionUtils.isEmpty(files)) {

			for (File f : files) {
				linkedhashMap.put(f.getAbsolutePath(), f);
			}
		}
		// The response text is discarded here; the caller learns the outcome from callback or from
		// a thrown HttpException.
		httpUtils.httpPostForString(context, upLoadFileUrl, params, linkedhashMap, callback);
	}

	@Override
	public void syncClassFile(Context context, String classId,
			List<File> files, WebCallback<Object> callback) throws HttpException {
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classIds", classId);
		LinkedHashMap<String, File> linkedhashMap = new LinkedHashMap<String, File>();
		String upLoadFileUrl = Constants.buildUpLoadFileUrl(SettingManager.getBaseUrl(), AppContext.getInstance().getHost().getId());

		// Builds the same path-keyed, order-keeping file map as syncGroupFile, with the same
		// empty-list behaviour.
		if (!CollectionUtils.isEmpty(files)) {
			for (File f : files) {
				linkedhashMap.put(f.getAbsolutePath(), f);
			}
		}
		httpUtils.httpPostForString(context, upLoadFileUrl, params, linkedhashMap,callback);
	}

	@Override
	public String addTopNews(String chatType, long groupId, int type) throws HttpException {
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		String uid = AppContext.getInstance().getHost().getId();
		String url = httpUtils.getHost() + "services/lexin/u/" + uid + "/chatTop/save";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		if("group".equals(chatType)){
			params.put("chatTypeFieldId", type);
		}
		params.put("chatType", chatType);
		params.put("chatTypeId", groupId);
		return httpUtils.httpPostForString(url, params);
	}

	@Override
	public String removeTopNews(String id) throws HttpException {
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		String uid = AppContext.getInstance().getHost().getId();
		String url = httpUtils.getHost() + "services/lexin/u/" + uid + "/chatTop/" + id + "/remove";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("id", id);
		return httpUtils.httpPostForString(url, params);
	}

	@Override
	public void withDraw(String messageId, String receiver) throws HttpException {
		String baseUrl = SettingManager.getBaseUrl();
		String url = baseUrl + "services/lexin/im/" + messageId + "/" + receiver + "/withDraw";
		OkHttpUtils.post().url(url).callback(new WebCallback.SimpleCallback<MsgResult>(MsgResult.class) {
			@Override
			public void onFailure(Exception e) {
				super.onFailure(e);
			}

			@Override
			public void onSuccess(MsgResult o) {
				super.onSuccess(o);
			}
		}).build().asyncExecute();

	}
}
