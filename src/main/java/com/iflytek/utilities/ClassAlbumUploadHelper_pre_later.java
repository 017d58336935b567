/*
 * Prepares a batch of album images and commits files as homework. start sends one AttachInfoModel
 * per file as a pre-upload request, and the callback stores the parsed reply in resp. If that
 * reply is empty, unparsable or has a non-zero status, every file is reported to Listener.done.
 * startCommitHomework takes one file with its UploadInfo, wraps them with the user and context ids
 * in a HomeworkInfoBO, and hands that to ApiHttpManager for an asynchronous commit. It also queues
 * the file on a MultiPartUploadRequest. attachInfoList is built by start and carried in the commit
 * model, so it is null in a commit made before start. postUpload registers a file's URL in the
 * album and reports the result through the listener.
 */
package com.iflytek.utilities;

import android.content.Context;

import cn.com.belterix.clover.common.BeanFactoryProxy;

import com.google.gson.Gson;
import com.iflytek.eclass.api.ApiHttpManager;
import com.iflytek.eclass.api.asyncupload.MultiPartUploadRequest;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.requestModel.AttachInfoModel;
import com.iflytek.eclass.models.requestModel.FeedBackModel;
import com.iflytek.eclass.models.requestModel.RequestCommitModel;
import com.iflytek.eclass.models.upload.HomeworkInfoBO;
import com.iflytek.eclass.models.upload.HomeworkUploadInfoBO;
import com.iflytek.eclass.models.upload.LocalFileInfo;
import com.iflytek.eclass.models.upload.UploadFileInfos;
import com.iflytek.eclass.models.upload.UploadInfo;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.network.DataProvider;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClassAlbumUploadHelper_pre_later {
	private final String PRE_UPLOAD_FILE = "文件预上传";
	private final String UPLOAD_FILE = "文件上传";
	private final String POST_UPLOAD_FILE = "文件上传收尾";
	private List<File> files;
	private List<File> failedFiles;
	private String albumId;
	private String description;
	private int total;
	private Listener listener;
	private Gson gson;
	private HttpUtils httpUtils;
	private Context context;
	private HomeworkUploadInfoBO resp;
	/**
	 * Built by picAttachmentPreload and reused by startCommitHomework as the commit model's
	 * attachment list.
	 */
	ArrayList<AttachInfoModel> attachInfoList;

	/**用于提交作业的接口**/
	protected ApiHttpManager mHttpManager;

	public ClassAlbumUploadHelper_pre_later(String albumId, String description,
			List<File> files, Listener listener) {
		this.albumId = albumId;
		this.description = description;
		this.files = files;
		this.listener = listener;
		total = files.size();
		gson = new Gson();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		// Taken from ApiHttpManager.getManager(), which startCommitHomework uses to send commits.
		mHttpManager = ApiHttpManager.getManager();
		context = EClassApplication.getApplication();
		failedFiles = new ArrayList<File>();
	}

	public void start() {
		picAttachmentPreload();
	}

	private void postPreLoad(boolean succ) {
		if (succ) {
			int size = files.size();
			for (int i = 0; i < size; i++) {
				final File file=files.get(i);
				final UploadInfo uploadInfo=resp.getResult().get(i);
			}
		} else {
			// A failed pre-upload marks every file failed and fires done once.
			failedFiles.addAll(files);
			listener.done(failedFiles);
		}
	}

	private void picAttachmentPreload() {
		int size = files.size();
		attachInfoList = new ArrayList<AttachInfoModel>();
		for (int i = 0; i < size; i++) {
			// One entry per file, in list order, named after the file.
			AttachInfoModel attachInfoModel = new AttachInfoModel(0,0, 0, i, 0);
			attachInfoModel.setFileName(files.get(i).getName());
			attachInfoList.add(attachInfoModel);
		}

		// The serialized list is the pre-upload request body.
		String jsonContent = gson.toJson(attachInfoList);
		DataProvider.getPreUploadInfo(context, "获取图片预上传信息", jsonContent,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Throwable error) {
						postPreLoad(false);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// A null body is handled like a transport failure.
						if (content == null) {
							postPreLoad(false);
							return;
						}
						try {
							resp = gson.fromJson(content,
									HomeworkUploadInfoBO.class);
							// Only status code 0 with a non-empty result counts as success.
							if (resp == null || resp.getStatusCode() != 0
									|| resp.getResult() == null
									|| resp.getResult().size() == 0)
								postPreLoad(false);
							else {
								postPreLoad(true);
							}
						} catch (Exception e) {
							// A body Gson cannot parse also counts as failure rather than escaping
							// the callback.
							postPreLoad(false);
						}
					}
				});
	}
	public void startCommitHomework(final File file, final UploadInfo uploadInfo) {
		//文件信息列表
		final List<LocalFileInfo> fileInfoList = new ArrayList<LocalFileInfo>();
		fileInfoList.add(new LocalFileInfo(file.getName(), file.getAbsolutePath()));
		//项目上传
		List<UploadFileInfos> fileInfos = new ArrayList<UploadFileInfos>();
		UploadFileInfos uploadFileInfos = new UploadFileInfos();
		uploadFileInfos.setFileName(file.getName());
		uploadFileInfos.setBeforeInfo(uploadInfo);
		fileInfos.add(uploadFileInfos);
		//参数
		Map<String, String> params = new HashMap<String, String>();
		// studentId comes from the current user, and contextIds from the UploadInfo's context id.
		params.put("studentId", EClassApplication.getApplication().getCurrentUser().getUserId());
		params.put("contextIds", uploadInfo.getContextId());

		FeedBackModel bean = new FeedBackModel();

		// The commit model has an empty feedback, the batch's whole attachInfoList, fromApp set to
		// 1 and empty content.
		RequestCommitModel entity = new RequestCommitModel();
		entity.setFeedback(bean);
		entity.setAttachInfoList(attachInfoList);
		entity.setFromApp(1);
		entity.setContent("");

		Gson gson = new Gson();
		String commitModel = gson.toJson(entity);
		try {
			// UTF-8 is always supported by Java, so the catch only matters in theory; if it ran,
			// commitModel would be missing from params.
			params.put("commitModel", URLEncoder.encode(commitModel, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ArrayList<FeedAttachmentModel> attachmentList = new ArrayList<FeedAttachmentModel>();
		attachmentList.add(new FeedAttachmentModel(file.getName(),
				"file://" + file.getAbsolutePath(), "file://" + file.getAbsolutePath(), "file://"
				+ file.getAbsolutePath(), 0, 0));
		// imgs holds just this file's name.
		String imgs = "" + file.getName();
		HomeworkInfoBO homeworkInfoBO = new HomeworkInfoBO(fileInfos,
				fileInfoList, 0, 0, "", params, attachmentList,imgs);
		// The commit is sent asynchronously before the multipart request below is built.
		mHttpManager.asyncHomeworkCommit(context, homeworkInfoBO);

		MultiPartUploadRequest multiPartUploadRequest = new MultiPartUploadRequest(context, -1,
				EClassApplication.getApplication().getCurrentUser().getUserId(), 3);
		// The file is queued by absolute path with its UploadInfo at index 0.
		multiPartUploadRequest.addFileToUpload(file.getAbsolutePath(), uploadInfo,
				0);
	}
	/**
	 * Both arguments are ignored; the map always holds the four keys with empty strings.
	 */
	private Map<String, Object> getRequestParmas(File file,UploadInfo uploadInfo) {
		String contextId = "";
		String expires = "";
		String token = "";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", "");
		params.put("contextId", contextId);
		params.put("expires", expires);
		params.put("token", token);
		return params;
	}

	/**
	 * Success needs a non-null reply with code 0 and data true; a missing key throws and counts as
	 * failure. Each call fires done once, passing failedFiles with this file added on failure.
	 */
	private void postUpload(File file, UploadInfo uploadInfo) {
		boolean succ = false;
		try {
			RequestParams param = new RequestParams();
			param.put("albumId", albumId);
			param.put("urls", generateUlrs(file, uploadInfo.getUrl(),
					FileUtils.getFileName(file)));
			param = UrlConfig.preRequestParams(UrlConfig.ADD_ALBUM_PIC, param);

			// The parameters are joined with "&", so they extend a query already present in
			// ADD_ALBUM_PIC.
			String requestUrl = UrlConfig.ADD_ALBUM_PIC + "&"
					+ param.toString();
			String result = httpUtils.httpGetForString(context, requestUrl);
			if (result != null) {
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");
				boolean data = json.getBoolean("data");
				if (code == 0 && data)
					succ = true;
			}
		} catch (Exception e) {
			LogUtil.error(POST_UPLOAD_FILE, e.getMessage());
		}
		if (!succ) {
			failedFiles.add(file);
			listener.done(failedFiles);
		} else {
			listener.done(failedFiles);
		}
	}

	/**
	 * Produces a one-element JSON array whose keys are PicUrl's field names.
	 */
	private String generateUlrs(File file, String url, String name) {
		PicUrl picUrl = new PicUrl();
		picUrl.setUrl(url);
		picUrl.setName(name);
		picUrl.setDescription(description);
		List<PicUrl> picUrls = new ArrayList<PicUrl>();
		picUrls.add(picUrl);
		return gson.toJson(picUrls);
	}

	/**
	 * done receives the helper's own failedFiles list.
	 */
	public interface Listener {
		void done(List<File> failedFiles);
	}

	/**
	 * Only a shape for Gson; its field names become the JSON keys in urls.
	 */
	private class PicUrl {
		private String url;
		private String name;
		private String description;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}
}
