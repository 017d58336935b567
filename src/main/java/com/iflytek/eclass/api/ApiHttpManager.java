/*
 * Gathers the app's network calls: posting form parameters, starting multipart uploads whose task
 * data is first saved in the local upload database, retrying failed uploads after asking the
 * server for fresh upload info, downloading audio to disk, and parsing the common JSON reply. A
 * single lazily created instance comes from getManager(). Most entry points call checkIsOffline
 * first and return early when it reports no usable network. Upload methods build a
 * MultiPartUploadRequest, pair server-returned UploadFileInfos with local files by file name, add
 * each matched file, set the notification and then call startUpload.
 */
package com.iflytek.eclass.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.api.asyncupload.MultiPartUploadFile;
import com.iflytek.eclass.api.asyncupload.MultiPartUploadRequest;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.api.okhttp.request.OkHttpRequest;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.db.upload.EclassDbManager;
import com.iflytek.eclass.db.upload.HomeworkInfo;
import com.iflytek.eclass.db.upload.TweetInfo;
import com.iflytek.eclass.db.upload.UploadFailInfo;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.interf.DownloadFileInterface;
import com.iflytek.eclass.interf.UploadFileInerface;
import com.iflytek.eclass.models.upload.HomeworkInfoBO;
import com.iflytek.eclass.models.upload.LocalFileInfo;
import com.iflytek.eclass.models.upload.UploadFileInfos;
import com.iflytek.eclass.models.upload.UploadFileMapBO;
import com.iflytek.eclass.models.upload.UploadInfo;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.AsyncHttpWrapper;
import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.utilities.Util;

import http.OkHttpUtils;
import http.WebCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问的统一封装类
 */
@SuppressWarnings({ "unused", "unchecked" })
public class ApiHttpManager {
	static final String TAG = "ApiHttpManager";
	
	// Application object captured when the manager is created; used for offline checks, the shared
	// HTTP client and toasts.
	private EClassApplication _context = EClassApplication.getApplication();
	private static ApiHttpManager _httpManager;
	// Url of the audio download now in progress, empty when none; downloadAudioFile compares
	// against it and its callbacks reset it.
	private String _downloadUrl = "";
	String tweetContent = "";

	private ApiHttpManager() {
	}

	// Creates the instance on the first call and returns the same object afterwards.
	public static ApiHttpManager getManager() {
		if (_httpManager == null) {
			_httpManager = new ApiHttpManager();
		}
		return _httpManager;
	}

	// Resolved once when the class is initialised, then reused for every no-network toast.
	private static final String NO_NET = AppUtils.getString(R.string.info_nonet);

	// 错误信息
	public static final String KEY_RESPONSE_MSG = "response_msg";
	// 返回结果
	public static final String KEY_RESPONSE_RESULT = "result";
	// 返回结果状态码
	public static final String KEY_RESPONSE_STATUSID = "status_id";

	// 访问url
	public static final String KEY_URL = "url";

	public static final int TWEET_TIME_OUT = 1;

	public static final int TWEET_INIT = 0;

	/** 详情 */
	public static final String KEY_RESPONSE_FEEDINFO = "feedInfo";
	public static final String key_RESPONSE_ID = "id";

	/**
	 * 返回文件信息
	 */
	public static final String KEY_RESPONSE_FILEINFOS = "fileInfos";

	/**
	 * 提交参数，返回包含参数、url和文件路径的日志JSON
	 * 
	 * @param url
	 * @param params
	 * @param files
	 * @param callback
	 * @return
	 */
	public String sendGroupInfo(String url, Map<String, String> params,
								List<File> files,
			ResultCallback<String> callback) {
		// The log JSON holds every param, the url and the absolute file paths joined by ';'; for
		// files /a/x.jpg and /a/y.png, temp reaches 2 on the last file so the result is
		// "/a/x.jpg;/a/y.png" with no trailing separator. The files list feeds only this string;
		// the request below posts params alone.
		JSONObject logJson = new JSONObject();
		try {
			for (String key : params.keySet()) {
				logJson.put(key, params.get(key));
			}
			logJson.put(KEY_URL, url);
			int temp = 0;
			String path = "";
			for (File file : files) {
				path += file.getAbsolutePath();
				temp++;
				if (temp != files.size())
					path+=";";
			}
			logJson.put("files", path);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// When offline the callback gets onError(null, null), so callbacks must accept null
		// request and exception; the log JSON is returned in both branches.
		if (checkIsOffline(_context)) {
			callback.onError(null, null);
		} else {
			new OkHttpRequest.Builder().url(url).params(params)
			.post(callback);
			LogUtil.info(TAG,"sendGroupInfo url " + url + ";params is " + new Gson().toJson(params));
		}
		return logJson.toString();
	}

	/**
	 * 布置作业提交
	 * 
	 * @param url
	 * @param params
	 */
	public void sendHomeWorkArrange(String url, RequestParams params,
			TextHttpResponseHandler handler) {
		// Offline calls return without touching the handler, so the caller gets no callback at
		// all.
		if(checkIsOffline(_context)) {
			return;
		}

		_context.getClient().post(_context, url, params, handler);
		LogUtil.info(TAG,"sendHomeWorkArrange url " + url + ";params is " + params.toString());
	}

	/**
	 * 批改提交
	 * 
	 * @param url
	 * @param params
	 */
	public void sendComment(String url, RequestParams params,
			TextHttpResponseHandler handler) {
		// Same early return as sendHomeWorkArrange: no handler callback when offline.
		if(checkIsOffline(_context)) {
			return;
		}
		_context.getClient().post(_context, url, params, handler);
		LogUtil.info(TAG,"sendComment url " + url + ";params is " + params.toString());
	}
	
	public void handleUploadFile(List<UploadFileInfos> uploadInfos, List<File> files, UploadFileInerface uploadInterface) {
		if(checkIsOffline(_context)) {
			return;
		}
		
		// Files are keyed by name, so two files with the same name leave only the later one in the
		// map.
		Map<String, File> map = new HashMap<String, File>();
		if (files.size() > 0) {
			for (File file : files) {
				map.put(file.getName(), file);
			}
		}
		ApiUploadClient.getClient().addUploadTask(uploadInfos, map, uploadInterface, ApiUploadClient.UPLOADTYPE.SYNCUPLOAD);
	}
	
	/**
	 * 使用异步网络访问
	 * @param context
	 * @param uploadInfos
	 * @param localFiles
	 * @param encryptParams
	 * @param type
	 * @param tweetId
	 */
	public void asyncUploadFiles(Context context, List<UploadFileInfos> uploadInfos, 
			List<LocalFileInfo> localFiles, String encryptParams, int type, int tweetId) {
		if(checkIsOffline(_context)) {
			return;
		}
		// Requires a current user; getCurrentUser() is dereferenced directly.
		String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
		//存储上传信息
		TweetInfo tweetInfo = new TweetInfo();
		tweetInfo.setTaskid(tweetId);
		tweetInfo.setDate(System.currentTimeMillis());
		tweetInfo.setEncryptUid(userId);
		tweetInfo.setEncryptParams(encryptParams);
		tweetInfo.setType(type);
		// The TweetInfo row is saved under tweetId before the upload starts, which is what
		// asyncUploadRetryFiles later reads back through queryTweetInfo to recover the type.
		EclassDbManager.getDbManager(context).insertTweetInfo(tweetInfo);
		
		MultiPartUploadRequest multiPartUploadRequest = 
				new MultiPartUploadRequest(context, tweetId, userId, type);
		//分配上传文件，contextid等信息
		for(UploadFileInfos uploadInfo : uploadInfos) {
			String fileName = uploadInfo.getFileName();
			for(int i = 0; i < localFiles.size(); i++) {
				if(localFiles.get(i).getFileName().equals(fileName)) {
					multiPartUploadRequest.addFileToUpload(localFiles.get(i).getFileAbsolutePath(), 
							uploadInfo.getBeforeInfo(),
							0); 
					localFiles.remove(i);
					break;
				}
			}
		}
		multiPartUploadRequest.setNotificationConfig(R.drawable.ic_translate_launcher, "", "", "", "", true);
		multiPartUploadRequest.startUpload();
	}
	
	/**
	 * 作业提交，异步方式
	 */
	public synchronized void asyncHomeworkCommit(Context context, HomeworkInfoBO homeworkInfo) {
		// -1 is used when params has no homeworkId; a non-numeric value makes Integer.valueOf
		// throw NumberFormatException. Unlike the other upload paths, no offline check is made
		// here.
		int homeworkId = -1;
		Map<String, String> params = homeworkInfo.getParams();
		if (params.containsKey("homeworkId")) {
			homeworkId = Integer.valueOf(params.get("homeworkId"));
		}
		
		// The homework row is stored under homeworkId before the upload starts.
		insertHomeworkInfo(context, homeworkInfo, homeworkId);
		
		String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
		MultiPartUploadRequest multiPartUploadRequest = new MultiPartUploadRequest(context, homeworkId, userId, homeworkInfo.getAttachmentType());
		//分配上传文件，contextid等信息
		for(UploadFileInfos uploadInfo : homeworkInfo.getAttachmentUploadInfos()) {
			String fileName = uploadInfo.getFileName();
			for(int i = 0; i < homeworkInfo.getAtttachmentInfos().size(); i++) {
				if(homeworkInfo.getAtttachmentInfos().get(i).getFileName().equals(fileName)) {
					multiPartUploadRequest.addFileToUpload(homeworkInfo.getAtttachmentInfos().get(i).getFileAbsolutePath(), 
							uploadInfo.getBeforeInfo(),
							0); 
					homeworkInfo.getAtttachmentInfos().remove(i);
					break;
				}
			}
		}
		multiPartUploadRequest.setUploadfrom(2);
		multiPartUploadRequest.setNotificationConfig(R.drawable.ic_translate_launcher, "", "", "", "", true);
		multiPartUploadRequest.startUpload();
	}
	
	/**
	 * 重传上传，异步方式
	 * @param context
	 * @param uploadInfos
	 * @param failInfos
	 * @param currentHomeworkInfo
	 * @param uploadFailInfos
	 */
	public synchronized void reAsyncHomeworkCommit(Context context, List<UploadFileInfos> uploadInfos,
			List<UploadFileMapBO> failInfos, HomeworkInfo currentHomeworkInfo, List<UploadFailInfo> uploadFailInfos) {
		// Uses the passed context, not _context, for the network check.
		if(checkIsOffline(context)) {
			return;
		}
		
		String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
		MultiPartUploadRequest multiPartUploadRequest = 
				new MultiPartUploadRequest(context, currentHomeworkInfo.getHomeworkid(), userId, currentHomeworkInfo.getType());
		
		
		// The three lists are paired by position: entry i takes its original index from
		// uploadFailInfos, its path from failInfos and its new upload info from uploadInfos.
		// uploadFailInfos and failInfos must be at least as long as uploadInfos or get(i) throws;
		// only uploadInfos and failInfos are null-checked.
		if (uploadInfos != null && failInfos !=null && uploadInfos.size() > 0 && failInfos.size() > 0) {
			for (int i = 0; i < uploadInfos.size(); i ++) {
				UploadFileInfos fileInfos = uploadInfos.get(i);
				MultiPartUploadFile addFileToUpload = multiPartUploadRequest.addFileToUpload(uploadFailInfos.get(i).getIndex(), failInfos.get(i).getFilePath(), fileInfos.getBeforeInfo(), 1);
				// Writes the file's new upload context back to its failure record so a later retry
				// starts from it.
				EclassDbManager.getDbManager(context).updateUploadFailInfoCtx(addFileToUpload);
			}
		}
		
		multiPartUploadRequest.setUploadfrom(2);
		multiPartUploadRequest.setNotificationConfig(R.drawable.ic_translate_launcher, "", "", "", "", true);
		// startUpload runs even when the guard above added no files.
		multiPartUploadRequest.startUpload();
	}

	/**
	 * 保存homework info
	 * @param context 
	 * @param homeworkInfo
	 * @param tweetId
	 */
	private void insertHomeworkInfo(Context context, HomeworkInfoBO homeworkInfo, int tweetId) {
		// Context ids are joined with commas; ids 11 and 12 give "11,12", with no comma after the
		// last.
		String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
		//存储上传信息
		HomeworkInfo homeworkInfoModel = new HomeworkInfo();
		homeworkInfoModel.setEncryptUid(userId);
		String encryptContextIds = "";
		for (int j = 0; j < homeworkInfo.getAttachmentUploadInfos().size(); j++) {
			encryptContextIds += homeworkInfo.getAttachmentUploadInfos().get(j).getBeforeInfo().getContextId();
			if (j + 1 < homeworkInfo.getAttachmentUploadInfos().size()) {
				encryptContextIds += ",";
			}
		}
		homeworkInfoModel.setEncryptContextids(encryptContextIds);
		LogUtil.error("homework", "contextId is " + encryptContextIds);
		homeworkInfoModel.setEncryptHomeworktitle(homeworkInfo.getHomeworkTitle());
		homeworkInfoModel.setErrorrate(homeworkInfo.getErrorRate());
		// The id passed in as tweetId is stored as the homework id, matching the id given to
		// MultiPartUploadRequest.
		homeworkInfoModel.setHomeworkid(tweetId);
		homeworkInfoModel.setHomeworktype(homeworkInfo.getHomeworkType());
		// Params and attachment details are stored as Gson JSON, and the error code starts at 0.
		homeworkInfoModel.setEncryptParams(new Gson().toJson(homeworkInfo.getParams()));
		homeworkInfoModel.setDate(System.currentTimeMillis());
		homeworkInfoModel.setType(homeworkInfo.getAttachmentType());
		
		homeworkInfoModel.setEncryptAttachinfos(new Gson().toJson(homeworkInfo.getAttachmentDetailInfos())); //附件信息
		homeworkInfoModel.setErrorcode(0);
		EclassDbManager.getDbManager(context).inserHomeworkInfo(homeworkInfoModel);
	}
	
	/**
	 * 使用异步方式重传
	 * @param context
	 * @param tweetId
	 * @param userId
	 */
	public synchronized int asyncUploadRetryFiles(final Context context, final int tweetId, String userId) {
		// Returns -1 (with a toast) when Util.isNetOn() is false, -10000 when a failed file is
		// gone from disk, and 0 otherwise; the AsyncHttpWrapper condition is not checked here.
		if(!Util.isNetOn()){
			ToastUtil.showErrorToast(context, NO_NET);
			return -1;
		}
		
		EclassDbManager dbManager = EclassDbManager.getDbManager(context);
		// queryTweetInfo must find the row saved by asyncUploadFiles, since getType() is called on
		// it directly.
		TweetInfo tweetInfo = dbManager.queryTweetInfo(tweetId);
		final MultiPartUploadRequest multiPartUploadRequest = 
				new MultiPartUploadRequest(context, tweetId, userId, tweetInfo.getType());
		final List<UploadFailInfo> uploadFailInfos = dbManager.queryAllUploadFailInfo(tweetId, userId);
		multiPartUploadRequest.setNotificationConfig(R.drawable.ic_translate_launcher, "", "", "", "", true);
		// With no failure records the upload starts at once with nothing added.
		if (uploadFailInfos == null || uploadFailInfos.size() == 0) {
			multiPartUploadRequest.startUpload();
			return 0;
		}
		for(final UploadFailInfo uploadFailInfo : uploadFailInfos) {
			LogUtil.error("yhtest", "--1-- size = " + uploadFailInfos.size() + ";taskid = " + uploadFailInfo.getTaskid()
					+ ";index = " + uploadFailInfo.getIndex() + ";contextid = " + uploadFailInfo.getDecryptParams());
			// The check runs inside the loop, so records before a missing file already have server
			// requests in flight when -10000 is returned.
			if(!FileUtil.isFileExist(uploadFailInfo.getDecryptFilePath())) {
				Toast.makeText(_context, "重传文件不存在,重传失败", Toast.LENGTH_LONG).show();
				return -10000;
			}
			// Both callbacks start the upload only when getAddTimes() equals the number of failure
			// records, so it waits on the replies; requestNewUploadInfo calls addFileToUpload or
			// updateOpTimes before invoking either callback.
			requestNewUploadInfo(context, uploadFailInfo, multiPartUploadRequest, 
					new requestNewCtxIdInterface() {
						
						@Override
						public void onSuccessBack(MultiPartUploadFile uploadFile) {
							// Persists the fresh context of the re-added file to its failure
							// record.
							EclassDbManager.getDbManager(context).updateUploadFailInfoCtx(uploadFile);
							if(multiPartUploadRequest.getAddTimes() == uploadFailInfos.size()){
								multiPartUploadRequest.startUpload();
								LogUtil.error("yhtest", "--5-- start ;taskid="+tweetId);
							}
						}
						
						@Override
						public void onFailure() {
							if(multiPartUploadRequest.getAddTimes() == uploadFailInfos.size()){
								multiPartUploadRequest.startUpload();
								LogUtil.error("yhtest", "--5-- start ;taskid="+tweetId);
							}
						}
					});
		}
		return 0;
	}
	/**
	 * 重新获取上传信息
	 * @param context 
	 * @param uploadFailInfo 
	 * @param multiPartUploadRequest 
	 * @param requestCtxIdInterface 
	 */
	private void requestNewUploadInfo(final Context context, final UploadFailInfo uploadFailInfo,
			final MultiPartUploadRequest multiPartUploadRequest, final requestNewCtxIdInterface requestCtxIdInterface) {
		// Sends the old context id, user id, bare file name (not the path), task id as feedId, and
		// the file's index to GET_REUPLOAD_INFO.
		Map<String, String> params = new HashMap<String, String>();
		params.put("contextId", uploadFailInfo.getDecryptParams());
		params.put("userId", uploadFailInfo.getDecryptUid());
		File file = new File(uploadFailInfo.getDecryptFilePath());
		String fileName = file.getName();
		params.put("fileName", fileName);
		params.put("feedId", String.valueOf(uploadFailInfo.getTaskid()));
		params.put("index", String.valueOf(uploadFailInfo.getIndex()));
		new OkHttpRequest.Builder().url(UrlConfig.GET_REUPLOAD_INFO)
				.params(params).post(new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						// A network error advances the request's counter and reports failure; the
						// failure record is kept for a later retry.
						multiPartUploadRequest.updateOpTimes();
						requestCtxIdInterface.onFailure();
						LogUtil.error("yhtest", "--4--|requestNewUploadInfo|onfail;newContextid=;oldContxtid="
								+uploadFailInfo.getDecryptParams()+";index="+uploadFailInfo.getIndex());
						
					}

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject resultObj = new JSONObject(response);
								JSONObject result = resultObj
										.optJSONObject("result");
								int statusCode = resultObj
										.optInt("statusCode");
								// optInt yields 0 when statusCode is absent, so a reply without it
								// also takes the success branch.
								if (statusCode == 0) {
									// 成功
									UploadInfo uploadInfo = new UploadInfo();
									uploadInfo.setContextId(result.optString("contextId"));
									uploadInfo.setParams(result.optString("params"));
									uploadInfo.setHost(result.optString("host"));
									// The new context id, params and host form the UploadInfo, and
									// the file is re-added at its original index.
									MultiPartUploadFile addFileToUpload = multiPartUploadRequest.addFileToUpload(uploadFailInfo.getIndex(), uploadFailInfo.getDecryptFilePath(), uploadInfo);
									requestCtxIdInterface.onSuccessBack(addFileToUpload);
									LogUtil.debug("yhtest", "--2-- requestNewUploadInfo|onsuccess;newContextid="+uploadInfo.getContextId()
											+";oldContxtid="+uploadFailInfo.getDecryptParams()+";index="+uploadFailInfo.getIndex());
								} else {
									// 失败
									EclassDbManager.getDbManager(context).
										deletUploadInfoByIndex(uploadFailInfo.getIndex(), uploadFailInfo.getTaskid());
									multiPartUploadRequest.updateOpTimes();
									requestCtxIdInterface.onFailure();
									LogUtil.error("yhtest", "--4--|requestNewUploadInfo|onfail;newContextid=;oldContxtid="
											+uploadFailInfo.getDecryptParams()+";index="+uploadFailInfo.getIndex());
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// Unparsable JSON is counted and reported like a network error,
								// and the record is kept.
								multiPartUploadRequest.updateOpTimes();
								requestCtxIdInterface.onFailure();
								LogUtil.error("yhtest", "--3--|requestNewUploadInfo|except;newContextid=;oldContxtid="
										+uploadFailInfo.getParams()+";index="+uploadFailInfo.getIndex());
							}
						} else {
							// An empty body is handled the same way as a parse error.
							multiPartUploadRequest.updateOpTimes();
							requestCtxIdInterface.onFailure();
							LogUtil.error("yhtest", "--3--|requestNewUploadInfo| onsuccess but result is null;newContextid=;oldContxtid="
									+uploadFailInfo.getParams()+";index="+uploadFailInfo.getIndex());
						}
					}

				});
	}
	
	// Callbacks from requestNewUploadInfo: onSuccessBack receives the file just added, onFailure
	// follows a counter update.
	private interface requestNewCtxIdInterface {
		void onSuccessBack(MultiPartUploadFile addFileToUpload);
		void onFailure();
		
	}
	

	private boolean checkIsOffline(Context context){
		// Offline means either check fails: AsyncHttpWrapper's request condition or
		// Util.isNetOn().
		if(!AsyncHttpWrapper.checkNetRequestCondition(context) || !Util.isNetOn()) {
			return true;
		}
		else {
			return false;
		}
		
	}

	
	/**
	 * 音频文件下载
	 * @param url
	 * @param filePath
	 * @param response
	 */
	public void downloadAudioFile(String url, final String filePath, final DownloadFileInterface response) {
		
		if(checkIsOffline(_context)) {
			return;
		}
		
		// A url equal to _downloadUrl (a download still running) is skipped. Any other url first
		// cancels the upload client's pending tasks.
		if (_downloadUrl.equals(url)) {
			return;// 下载相同的文件，则不需要下载
		} else {
			cancelTask(true);
			_downloadUrl = url;
		}

		
		
		// Creates the download directory if it is missing before the request is queued.
		File dir = new File(AppConstants.RECORD_DOWNLOAD_PATH);
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		// The body is written to filePath in parseNetworkResponse; both outcomes then clear
		// _downloadUrl so the same url can be fetched again.
		OkHttpUtils.get().url(url).callback(new WebCallback.SimpleCallback<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				_downloadUrl = "";
				response.onSuccess(filePath);
			}

			@Override
			public void onFailure(Exception e) {
				_downloadUrl = "";
				response.onFailure("error");
			}

			@Override
			public String parseNetworkResponse(Response networkResponse) throws Exception {
				// Any existing file at filePath is deleted first, then the body is copied in
				// 4096-byte chunks.
				InputStream in = networkResponse.body().byteStream();
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					byte[] bytes = new byte[1024 * 4];
					int length = 0;
					while ((length = in.read(bytes)) != -1) {
						fos.write(bytes, 0, length);
					}
				} finally {
					// Flush and close sit in finally so the file handle is released even when a
					// read throws; close errors are only printed.
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The returned path becomes the result handed to onSuccess.
				return filePath;
			}
		}).build().asyncExecute();
		
	}
	
	/**
	 * 音频文件下载
	 * @param url
	 * @param filePath
	 * @param downloadInterface
	 */
	public synchronized void downloadAudioVolley(String url, final String filePath, final DownloadFileInterface downloadInterface) {
	    
		File dir = new File(AppConstants.RECORD_DOWNLOAD_PATH);
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		File file = new File(filePath);
		OkHttpUtils.get().url(url).callback(new WebCallback.SimpleCallback<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				downloadInterface.onSuccess(filePath);
			}

			@Override
			public void onFailure(Exception e) {
				downloadInterface.onFailure("error");
			}

			@Override
			public String parseNetworkResponse(Response networkResponse) throws Exception {
				InputStream in = networkResponse.body().byteStream();
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					byte[] bytes = new byte[1024 * 4];
					int length = 0;
					while ((length = in.read(bytes)) != -1) {
						fos.write(bytes, 0, length);
					}
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				return filePath;
			}
		}).build().asyncExecute();
		
		
	}
		
	/**
	 * 取消异步请求
	 */
	public void cancelTask(boolean flag) {
		// Forwards the flag to the upload client; downloadAudioFile calls this with true before
		// each new download.
		ApiUploadClient.getClient().cancelTask(flag);
	}
	

	/**
	 * 处理返回的数据
	 */
	public  Map<String, Object> handleResponse(String url,String response,List<File> fileList) {
		// Returns null for an empty reply; otherwise a map that may be only partly filled if
		// parsing stops early.
		if (TextUtils.isEmpty(response))
			return null;

		Map<String, Object> map = new HashMap<String, Object>();
		List<UploadFileInfos> fileInfoModels = new ArrayList<UploadFileInfos>();
		try {
			JSONObject jsonObject = new JSONObject(response);

			// getInt throws when statusCode is missing, which the catch turns into an empty map.
			int statusCode = jsonObject.getInt("statusCode");
			map.put(KEY_RESPONSE_STATUSID, statusCode);
			// 错误信息
			String responsemsg = jsonObject.optString("statusMsg");
			if (!TextUtils.isEmpty(responsemsg))
				map.put(KEY_RESPONSE_MSG, responsemsg);
			// For urls that isCheckedOpenMethod accepts, a "data" object replaces jsonObject so
			// result is read from inside it; a "data" array is only stored as a string under
			// filterData.
			if(UrlConfig.isCheckedOpenMethod(url)){
				Object listObj = jsonObject.get("data");
				if(listObj != null){
					if(listObj instanceof JSONObject){
						// 之后的result从data对象中读取
						jsonObject = (JSONObject) listObj;
						map.put("filterData", jsonObject.toString());
					}else if(listObj instanceof JSONArray){
						map.put("filterData", ((JSONArray)listObj).toString());
					}
				}
			}

			// 获取返回结果
			JSONObject resultObj = (JSONObject) jsonObject.opt("result");
			// 获取feedInfo
			if(resultObj.has(KEY_RESPONSE_FEEDINFO)){
				JSONObject feedInfoObj = resultObj.getJSONObject("feedInfo");
				map.put(key_RESPONSE_ID, feedInfoObj.getInt("id"));
			}else {
				map.put(key_RESPONSE_ID, resultObj.optInt("id"));
			}
			// 获取fileInfos
			JSONArray fileinfoArr = resultObj.optJSONArray(KEY_RESPONSE_FILEINFOS);
			if (fileinfoArr.length() > 0) {
				for (int i = 0; i < fileinfoArr.length(); i++) {
					fileInfoModels.add(new Gson().fromJson(fileinfoArr.get(i).toString(), UploadFileInfos.class));
				}
			}
			// The list is stored even when empty, so callers can read it without a null check
			// after a full parse.
			map.put(KEY_RESPONSE_FILEINFOS, fileInfoModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;

	}

}
