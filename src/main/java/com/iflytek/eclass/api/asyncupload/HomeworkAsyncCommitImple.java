/*
 * Submits homework either as one plain parameter request or, when files are attached, in two
 * steps: it first asks the upload-before endpoint for per-file pre-upload info, then hands a
 * bundled HomeworkInfoBO to mHttpManager.asyncHomeworkCommit. The homeworkCommit overloads all end
 * in the nine-argument version, which stores its arguments in inherited fields. Later steps,
 * including network callbacks, read those fields rather than parameters, so each call replaces the
 * state the next asynchronous step sees. reHomeworkCommit retries failed uploads recorded in the
 * database, fetches fresh pre-upload info and writes the new context ids back before resubmitting.
 */
package com.iflytek.eclass.api.asyncupload;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.UploadTaskListAdapter;
import com.iflytek.eclass.api.okhttp.OkHttpClientManager;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.api.okhttp.request.OkHttpRequest;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.db.upload.EclassDbManager;
import com.iflytek.eclass.db.upload.HomeworkInfo;
import com.iflytek.eclass.db.upload.UploadFailInfo;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.requestModel.AttachInfoModel;
import com.iflytek.eclass.models.requestModel.RequestCommitModel;
import com.iflytek.eclass.models.upload.HomeworkInfoBO;
import com.iflytek.eclass.models.upload.HomeworkUploadInfoBO;
import com.iflytek.eclass.models.upload.LocalFileInfo;
import com.iflytek.eclass.models.upload.UploadFileInfos;
import com.iflytek.eclass.models.upload.UploadFileMapBO;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class HomeworkAsyncCommitImple extends
		HomeworkCommit {
	/**
	 * Single shared instance created lazily by getInstance; every caller shares its fields.
	 */
	private static HomeworkAsyncCommitImple mInstance;
	private static final String TAG = "HomeworkCommitAsyncImple";
	/**
	 * Chooses the endpoint in homeworkCommitPlain and is overwritten by each full homeworkCommit
	 * call; it starts as the individuality type (1).
	 */
	public int homework_type = HomeworkCommit.INDIVIDUALITY_HOMEWORK_TYPE;

	/**
	 * Default callback for the overloads that take none; it only logs the response or prints the
	 * stack trace.
	 */
	private ResultCallback<String> callBack = new ResultCallback<String>() {
		@Override
		public void onError(Request request, Exception e) { if (e != null) e.printStackTrace(); }

		@Override
		public void onResponse(String response) { LogUtil.error(TAG, response);}
	};

	/**
	 * appContext comes from the application, while mCtx keeps the context of the first getInstance
	 * call and is passed on to asyncHomeworkCommit and the database manager.
	 */
	private HomeworkAsyncCommitImple(Context ctx){
		appContext = EClassApplication.getApplication();
		mCtx = ctx;
	}

	/**
	 * Once the instance exists, later calls return it and ignore their ctx argument.
	 */
	public static HomeworkAsyncCommitImple getInstance(Context ctx){
		if (mInstance == null){
			synchronized (HomeworkAsyncCommitImple.class){
				LogUtil.error(TAG, "create a new homeworkcommit instance");
				mInstance = new HomeworkAsyncCommitImple(ctx);
			}
		}
		return mInstance;
	}

	@Override
	public void homeworkCommitPlain(final Map<String, String> params, ResultCallback<String> callback) {
		String url = HOMEWORKCOMMIT_URL;
		// Only CARD_HOMEWORK_TYPE (2) goes to the exercise endpoint; types 1 and 3 both use
		// HOMEWORKCOMMIT_URL.
		if (homework_type == HomeworkCommit.CARD_HOMEWORK_TYPE){
			url = HOMEWORK_COMMIT_EXERCISE;
		}else{
			url = HOMEWORKCOMMIT_URL;
		}

		// The final URL also carries the params, and it is recorded on the callback before the
		// upload starts.
		String newUrl = UrlConfig.getUrlPreParams(url, params);
		callback.setUrl(newUrl);

		// The tag lets cancelHomeworkCommit abort this request. The overload taking a tag passes the
		// caller's tag; the others pass a fresh Object.
		if(tag != null){
			new OkHttpRequest.Builder().url(newUrl).params(params).tag(tag)
					.upload(callback);
		}else{
			new OkHttpRequest.Builder().url(newUrl).params(params)
					.upload(callback);

		}
	}

	/**
	 * The pre-upload request uses the attachmentInfo field, so homeworkCommit must set it before
	 * this runs; on success the raw response string is handed to startCommitHomework.
	 */
	@Override
	public void homeworkCommitAttachments(final ResultCallback<String> callBack) {
		/**
		 * 批量获取预处理信息，成功后提交作业
		 */
		getAttachmentsUploadInfos(attachmentInfo,new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				callBack.onError(request, e);
			}

			@Override
			public void onResponse(String response) {
				startCommitHomework(response, callBack);
			}
		});
	}

	/**
	 * 真正提交作业
	 */
	public void startCommitHomework(String uploadInfo, ResultCallback<String> callBack) {
		// Gson returns null for a null or empty response, which the null check below turns into an
		// error.
		HomeworkUploadInfoBO uploadBO = new Gson().fromJson(uploadInfo, HomeworkUploadInfoBO.class);

		if(uploadBO != null && uploadBO.getStatusCode() == 0 && uploadBO.getResult() != null &&
				uploadBO.getResult().size() != 0){
			//本地文件信息数组
			List<LocalFileInfo> lclFileInfos = new ArrayList<>();
			List<UploadFileInfos> uploadFileInfos = new ArrayList<>();
			for(File attachment : attachmentList){
				lclFileInfos.add(new LocalFileInfo(attachment.getName(), attachment.getAbsolutePath()));
			}
			//为每个文件关联预处理信息
			for(int i = 0;i<uploadBO.getResult().size();i++){
				String fileName = attachInfoList.get(i).getFileName();
				UploadFileInfos uploadFileInfo = new UploadFileInfos();
				uploadFileInfo.setFileName(fileName);
				uploadFileInfo.setBeforeInfo(uploadBO.getResult().get(i));

				uploadFileInfos.add(uploadFileInfo);
			}
			// Every argument except uploadFileInfos and lclFileInfos is read from fields set by
			// the most recent homeworkCommit call.
			HomeworkInfoBO homeworkInfoBO = new HomeworkInfoBO(uploadFileInfos,lclFileInfos, attch_type, homework_type,
					errorRate,requestParams,feedAttachModelList,homeworkTitle);

			// 开始提交作业
			mHttpManager.asyncHomeworkCommit(mCtx, homeworkInfoBO);

			// Success is reported right after asyncHomeworkCommit returns, with an empty string
			// rather than a server body.
			if(callBack != null)
				callBack.onResponse("");
		}else{
			// Failure passes null for both the request and the exception, so callbacks must handle
			// nulls.
			if(callBack != null)
				callBack.onError(null, null);
		}
	}

	/**
	 * 开始提交作业
	 */
	public void startHomework(String uploadInfo, List<File> attachmentList, List<AttachInfoModel> attachInfoList,
							  HomeworkInfoBO homeworkInfoBO, ResultCallback<HomeworkUploadInfoBO> callBack) {
		// Same matching as startCommitHomework, but the files and info list come from parameters
		// rather than fields. It fills the caller's HomeworkInfoBO and reports the parsed upload
		// info on success.
		HomeworkUploadInfoBO uploadBO = new Gson().fromJson(uploadInfo, HomeworkUploadInfoBO.class);

		if(uploadBO != null && uploadBO.getStatusCode() == 0 && uploadBO.getResult() != null &&
				uploadBO.getResult().size() != 0){
			//本地文件信息数组
			List<LocalFileInfo> lclFileInfos = new ArrayList<>();
			List<UploadFileInfos> uploadFileInfos = new ArrayList<>();
			for(File attachment : attachmentList){
				lclFileInfos.add(new LocalFileInfo(attachment.getName(), attachment.getAbsolutePath()));
			}
			//为每个文件关联预处理信息
			for(int i = 0;i<uploadBO.getResult().size();i++){
				String fileName = attachInfoList.get(i).getFileName();
				UploadFileInfos fileInfo = new UploadFileInfos();
				fileInfo.setFileName(fileName);
				fileInfo.setBeforeInfo(uploadBO.getResult().get(i));

				uploadFileInfos.add(fileInfo);
			}
			// These setters mutate the caller's object, which is then passed on for submission.
			homeworkInfoBO.setAttachmentUploadInfos(uploadFileInfos);
			homeworkInfoBO.setAtttachmentInfos(lclFileInfos);
			// 开始提交作业
			mHttpManager.asyncHomeworkCommit(mCtx, homeworkInfoBO);

			if(callBack != null)
				callBack.onResponse(uploadBO);
		}else{
			if(callBack != null)
				callBack.onError(null, null);
		}
	}

	@Override
	protected boolean valideParams() {
		// A null or empty map makes homeworkCommit return false before any request is sent.
		return requestParams != null && requestParams.size() != 0;
	}

	@Override
	protected boolean valideAttachments() {
		return attachmentList != null && attachmentList.size() != 0;
	}

	@Override
	public boolean homeworkCommit(Map<String, String> params,
			List<File> attachmentList, String attachmentInfo,
			int attch_type, Object tag, ResultCallback<String> callBack,int homework_type,String errorRate,
			String homeworkTitle) {
		// Fields are assigned before validation, so even a false return replaces the stored state,
		// and the attachment path below reads these fields.
		this.requestParams = params;
		this.attachmentList = attachmentList;
		this.attch_type = attch_type;
		this.tag = tag;
		this.homework_type = homework_type;
		this.attachmentInfo = attachmentInfo;
		this.errorRate = errorRate;
		this.homeworkTitle = homeworkTitle;

		if (!valideParams()) {
			return false;
		}

		// A non-empty file list selects the two-step attachment path; otherwise only the
		// parameters are posted. A true return means a request was started, not that it succeeded.
		if (valideAttachments()) {
			homeworkCommitAttachments(callBack);
		} else {
			homeworkCommitPlain(requestParams, callBack);
		}
		return true;
	}

	@Override
	public boolean homeworkCommit(Map<String, String> params,int homework_type) {
		Object tag = new Object();
		// errorRate is the field's current value, so it carries over from the previous call. Null
		// attachments force the plain path with the logging callback.
		return homeworkCommit(params, null, null, -1, tag, callBack,homework_type,errorRate,"");
	}

	@Override
	public boolean homeworkCommit(Map<String, String> params,
			ResultCallback<String> callBack,int homework_type, String homeworkTitle) {
		Object tag = new Object();
		return homeworkCommit(params, null, null, -1, tag, callBack,homework_type,errorRate,homeworkTitle);
	}

	@Override
	public boolean homeworkCommit(Map<String, String> params,
			List<File> attachmentList, String attachmentInfo,
			int attch_type,int homework_type) {
		Object tag = new Object();
		// attachInfoList and feedAttachModelList are not set here, so startCommitHomework uses
		// whatever a previous call left.
		return homeworkCommit(params, attachmentList, attachmentInfo, attch_type, tag, callBack,homework_type,errorRate,"");
	}

	/**
	 * @param params
	 * @param attachList 附件文件列表
	 * @param attachInfoList 发给后台预处理端的信息列表，其中包含attachInfo所必要的信息，序列号、文件名
	 * @param feedAttachModelList 作为最终提交到作业的提交模型列表，包含attachInfo、序列号、文件名
	 * @param attachmentInfo 附件信息，用于获取预处理信息
     * @param attch_type
     * @param callBack
     * @param homeworkType
     * @param errorRate
     * @param homeworkTitle
     * @return
     */
	@Override
	public boolean homeworkCommit(Map<String, String> params,
								  List<File> attachList, List<AttachInfoModel> attachInfoList, List<FeedAttachmentModel> feedAttachModelList,
								  String attachmentInfo, int attch_type, ResultCallback<String> callBack, int homeworkType,
								  String errorRate, String homeworkTitle) {
		// Set first because the delegated overload does not touch these lists, yet
		// startCommitHomework reads them when the pre-upload response arrives.
		this.attachInfoList = attachInfoList;
		this.feedAttachModelList = feedAttachModelList;

		return homeworkCommit(params, attachList, attachmentInfo, attch_type, new Object(), callBack, homeworkType, errorRate, homeworkTitle);
	}

	/**
	 * @param ctx
	 * @param homeworkInfo
     * @param reCommitCallback 是否重传完成的回调函数，成功，失败，-10000(文件删除)
     */
	public void reHomeworkCommit(Context ctx, HomeworkInfo homeworkInfo, UploadTaskListAdapter.ReHomworkCommit reCommitCallback){

		//获取到重传的文件信息列表
		final List<UploadFailInfo> uploadFailInfos = EclassDbManager.getDbManager(appContext).queryAllUploadFailInfo(homeworkInfo.getHomeworkid(), homeworkInfo.getDecryptUid());
		//检查文件是否存在
		for(UploadFailInfo info:uploadFailInfos){
			// One missing file aborts the whole retry with a toast and code -10000, before any
			// network request is made.
			if(!FileUtil.isFileExist(info.getDecryptFilePath())
					&& !FileUtil.isFileExist(info.getDecryptFilePath())){
				Toast.makeText(ctx, "重传文件不存在,重传失败", Toast.LENGTH_LONG).show();
				reCommitCallback.onCallBack(-10000);
				return;
			}
		}
		//将json字符串还原为map对
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic Map<String,String> type, so Gson can
		// rebuild the saved parameter JSON.
		Type mapType = new TypeToken<Map<String,String>>(){}.getType();
		Map<String, String> requestParams;
		requestParams = gson.fromJson(homeworkInfo.getDecryptParams(), mapType);

		/**
		 * 重新获取提交预处理模型
		 */
		RequestCommitModel commitModel = new RequestCommitModel();
		// The stored commit model is URL-encoded JSON, so it is decoded as UTF-8 before parsing.
		// Without the key, the empty model created above is used.
		if (requestParams.containsKey(KEY_COMMITMODEL)) {
			String commitModelString = "";
			try {
				commitModelString= URLDecoder.decode(requestParams.get(KEY_COMMITMODEL), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			commitModel = gson.fromJson(commitModelString, RequestCommitModel.class);
		}
		//list中用于存放需要重传的提交预处理模型
		List<AttachInfoModel> reAttachmentInfo = new ArrayList<>();

		//遍历AttachInfoModelList,设置序列号
		int index = 0;
		// Numbers the attach models 0, 1, 2… in list order, matching the index saved with each
		// failed upload.
		for (AttachInfoModel attachInfoModel : commitModel.getAttachInfoList()) {
			attachInfoModel.setIndex(index++);
		}
		//重新构建提交预处理模型
		for(UploadFailInfo uploadFailInfo:uploadFailInfos){
			// A model is chosen only when both file name and index match. If a.jpg appears at
			// indices 0 and 2 and the failed record has index 2, only the second model is chosen.
			for(AttachInfoModel attachInfoModel : commitModel.getAttachInfoList()){
				if(new File(uploadFailInfo.getDecryptFilePath())
						.getName().equals(attachInfoModel.getFileName()) &&
						uploadFailInfo.getIndex() == attachInfoModel.getIndex()){
					reAttachmentInfo.add(attachInfoModel);
				}
			}
		}
		// With no matching models, the retry is resubmitted without fresh pre-upload info and
		// reports 0.
		if (reAttachmentInfo.isEmpty()){
			// 开始重新提交作业
			mHttpManager.reAsyncHomeworkCommit(ctx, null,null, homeworkInfo, uploadFailInfos);
			reCommitCallback.onCallBack(0);
		}else {
			// Only the matched models are sent for fresh pre-upload info.
			getAttachmentsUploadInfos(gson.toJson(reAttachmentInfo), new ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					reCommitCallback.onCallBack(-1);
				}

				@Override
				public void onResponse(String response) {
					//将json还原为模型
					HomeworkUploadInfoBO uploadBO = gson.fromJson(response, HomeworkUploadInfoBO.class);
					// Any unusable pre-upload response ends the retry with code -1.
					if (uploadBO == null || uploadBO.getStatusCode() != 0 || uploadBO.getResult() == null
							|| uploadBO.getResult().size() == 0) {
						reCommitCallback.onCallBack(-1);
						return;
					}
					List<UploadFileInfos> uploadFileInfos = new ArrayList<>();
					List<UploadFileMapBO> uploadFileMapBOs = new ArrayList<>();

					// The file map covers every failed record, not only those with a matching
					// model.
					for(UploadFailInfo info:uploadFailInfos){
						File file = new File(info.getDecryptFilePath());
						UploadFileMapBO uploadFileMapBO = new UploadFileMapBO();
						uploadFileMapBO.setFileName(file.getName());
						uploadFileMapBO.setFilePath(info.getDecryptFilePath());

						uploadFileMapBOs.add(uploadFileMapBO);
					}


					/**
					 * 将重传后预处理返回的contextId替换原来保存的contextId
					 * */
					String newContextIds = "";
					// Starts from the saved context ids and swaps each failed record's old id,
					// kept in getDecryptParams, for the new one at the same position. For example,
					// "c1;c2" with old c2 and new c9 becomes "c1;c9"; String.replace swaps every
					// occurrence.
					newContextIds = homeworkInfo.getDecryptContextids();
                    LogUtil.error(TAG,"original contextIds is " + newContextIds);
					for(int i = 0;i<uploadBO.getResult().size();i++){
						LogUtil.error(TAG,"new contextIds"+" is "+
                                uploadBO.getResult().get(i).getContextId()+";"+"file Contextid " + uploadFailInfos.get(i).getDecryptParams());
						newContextIds = newContextIds.replace(
								uploadFailInfos.get(i).getDecryptParams(),
								uploadBO.getResult().get(i).getContextId());
                        LogUtil.error(TAG,"after replace contextIds is " + newContextIds);

						// The i-th result, failed record and matched model are assumed to line up,
						// so all three lists must be in the same order.
						String fileName = reAttachmentInfo.get(i).getFileName();
						UploadFileInfos fileInfo = new UploadFileInfos();
						fileInfo.setFileName(fileName);
						fileInfo.setBeforeInfo(uploadBO.getResult().get(i));

						uploadFileInfos.add(fileInfo);
					}

					//将处理好的新的contextIds设置进去
					homeworkInfo.setEncryptContextids(newContextIds);
					// The updated ids are saved to the database before the resubmission is
					// started.
					EclassDbManager.getDbManager(appContext).updateHomeworkInfo(homeworkInfo);

					// 开始重新提交作业
					mHttpManager.reAsyncHomeworkCommit(ctx, uploadFileInfos, uploadFileMapBOs, homeworkInfo, uploadFailInfos);
					reCommitCallback.onCallBack(0);
				}
			});
		}
	}


	/**
	 * This overload keeps the caller's own tag, so it alone lets that caller stop the request
	 * through cancelHomeworkCommit.
	 */
	@Override
	public boolean homeworkCommit(Map<String, String> params,
			ResultCallback<String> callBack,Object tag,int homework_type, String homeworkTitle) {
		return homeworkCommit(params, null, null, -1, tag, callBack,homework_type,errorRate,homeworkTitle);
	}

	@Override
	public void cancelHomeworkCommit(Object tag) {
        // Cancels the OkHttp requests built with this same tag object.
        OkHttpClientManager.getInstance().cancelTag(tag);
	}

	/**
	 * 获取多文件，多附件上传前信息
	 */
	@Override
	public HomeworkUploadInfoBO getAttachmentsUploadInfos(String attachInfoList) throws IOException {
		// Builds the same request as the callback version below, but returns the parsed
		// HomeworkUploadInfoBO directly and lets IOException propagate.
		String url = UrlConfig.GET_UPLOAD_BEFORE;
		Map<String,String> params = new HashMap<>();
		params.put("userId", appContext.getCurrentUser().getUserId());
		params.put("attachInfoList",attachInfoList);

		OkHttpRequest.Builder okBuilder = new OkHttpRequest.Builder().url(url).params(params);

		LogUtil.error("yhhomework", attachInfoList);

		return okBuilder.post(HomeworkUploadInfoBO.class);
	}

	/**
	 * 获取本地上传作业表表内容
	 * 
	 * @return db data
	 */
	public List<HomeworkInfo> getUploadHomeworkInfoList() {
		// Loads the locally saved homework records for the current user.
		return EclassDbManager.getDbManager(mCtx).loadAllHomework(
				appContext.getCurrentUser().getUserId());
	}

	@Override
	public void getAttachmentsUploadInfos(String attachInfoList, ResultCallback<?> callback) {
		// The raw response reaches the callback, and its callers parse it into
		// HomeworkUploadInfoBO themselves.
		String url = UrlConfig.GET_UPLOAD_BEFORE;
		Map<String,String> params = new HashMap<>();
		params.put("userId", appContext.getCurrentUser().getUserId());
		params.put("attachInfoList",attachInfoList);

		new OkHttpRequest.Builder().url(url)
				.params(params).post(callback);
	}
}
