package com.iflytek.eclass.api.asyncupload;

import com.iflytek.eclass.api.ApiHttpManager;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.requestModel.AttachInfoModel;
import com.iflytek.eclass.models.upload.HomeworkUploadInfoBO;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Base for homework committers. It holds the shared ApiHttpManager and the commit endpoints, and
 * subclasses choose between plain and attachment commits.
 */
public abstract class HomeworkCommit extends
		AsyncCommit {

	public static final String KEY_HOMEWORKID = "homeworkId";
	public static final String KEY_HOMEWORK_TITLE = "homeworktitle";
	/**
	 * Params key whose value is the URL-encoded JSON commit model. It is read back when a failed
	 * upload is retried.
	 */
	public static final String KEY_COMMITMODEL = "commitModel";
	/**
	 * Homework type codes passed to homeworkCommit. In HomeworkAsyncCommitImple only
	 * CARD_HOMEWORK_TYPE changes the endpoint.
	 */
	public static final int INDIVIDUALITY_HOMEWORK_TYPE = 1;
	public static final int CARD_HOMEWORK_TYPE = 2;
	public static final int ORAL_HOMEWORK_TYPE = 3;

	protected ApiHttpManager mHttpManager;
	/**
	 * Built once at class load from UrlConfig's base.
	 */
	public static final String HOMEWORKCOMMIT_URL = UrlConfig.HomeWorkBaseConfig
			+ "&method=homeworkex.commit";

	public static final String HOMEWORK_COMMIT_EXERCISE = UrlConfig.COMMIT_EXERCISE;//卡片作业上传
	
	protected HomeworkCommit()
	{
		// Every subclass instance uses the manager from ApiHttpManager.getManager().
		mHttpManager = ApiHttpManager.getManager();
	}

	/**
	 * 提交作业
	 * 
	 * @param params
	 * @return 
	 */
	public abstract boolean homeworkCommit(Map<String, String> params, int homework_type);

	/**
	 * 提交作业
	 * 
	 * @param params
	 * @param callBack
	 * @param tag
	 * @return
	 */
	public abstract boolean homeworkCommit(Map<String, String> params,
			ResultCallback<String> callBack, Object tag, int homework_type, String homeworkTitle);

	/**
	 * 提交作业。
	 * 
	 * @param params
	 * @param attachmentList
	 *            附件文件列表
	 * @param attch_type
     */
	public abstract boolean homeworkCommit(Map<String, String> params,
			List<File> attachmentList, String attachmentInfo, int attch_type, int homework_type);

	/**
	 * 提交作业。
	 * 
	 * @param params
	 * @param attachmentList save a list of files
	 * @param attachmentInfo attachment info used to fetch upload info
	 * @param attch_type
	 * @param tag
	 * @param callBack
	 * @return
	 */
	public abstract boolean homeworkCommit(Map<String, String> params,
			List<File> attachmentList, String attachmentInfo,
			int attch_type, Object tag, ResultCallback<String> callBack, int homework_type,String errorRate, String homeworkTitle);

	/**
	 * 提交作业。
	 *
	 * @param params
	 * @param attachmentList save a list of files
	 * @param attachInfoList offer the attch-info list
	 * @param feedAttachModelList save a list of FeedAttachModel
	 * @param attachmentInfo attachment info used to fetch upload info
	 * @param attch_type
	 * @param callBack
	 * @return
	 */
	public abstract boolean homeworkCommit(Map<String, String> params,
										   List<File> attachmentList, List<AttachInfoModel> attachInfoList,
										   List<FeedAttachmentModel> feedAttachModelList, String attachmentInfo,
										   int attch_type, ResultCallback<String> callBack, int homework_type, String errorRate, String homeworkTitle);

	/**
	 * 提交作业
	 * 
	 * @param params
	 * @param callBack
	 * @return
	 */
	public abstract boolean homeworkCommit(Map<String, String> params,
			ResultCallback<String> callBack, int homework_type, String homeworkTitle);

	/**
	 * 根据tag取消提交作业
     */
	public abstract void cancelHomeworkCommit(Object tag);

	/**
	 * 上传不含附件的作业信息
	 * 
	 * @param params
	 * @param callBack
     */
	public abstract void homeworkCommitPlain(Map<String, String> params,
			ResultCallback<String> callBack);

	/**
	 * 上传作业附件信息
	 * 需要先进行预处理，获取各个文件的预处理信息才可以提交
	 * @param callBack
     */
	public abstract void homeworkCommitAttachments(ResultCallback<String> callBack);

	/**
	 * 获取提交作业之前的预处理信息
	 * 
	 * @param attachInfoList
	 * 		 attachInfoList包含文件名、序列号等信息
	 * @return
	 * @throws IOException 
	 */
	public HomeworkUploadInfoBO getAttachmentsUploadInfos(String attachInfoList) throws IOException{
		// The default returns an empty model without making any request, so subclasses must
		// override it to fetch real data.
		return new HomeworkUploadInfoBO();
	}

	/**
	 * 提交作业获取预处理信息
	 * @param attachInfoList
	 * @param callback
     */
	public void getAttachmentsUploadInfos(String attachInfoList, ResultCallback<?> callback){

	}
}
