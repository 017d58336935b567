/*
 * Uploads a batch of image files to a class album in three phases. A pre-upload request asks the
 * server for one UploadInfo per file. Each file is then posted as multipart data to the host that
 * UploadInfo gives, and a GET registers the file's URL in the album. start sends the pre-upload,
 * and its async callback goes through postPreLoad, which pairs files and results by index and runs
 * upload for each in turn. Failed files collect in failedFiles, and Listener.done receives them
 * once all total files have ended, or at once with every file if the pre-upload fails.
 */
package com.iflytek.utilities;

import android.content.Context;

import cn.com.belterix.clover.common.BeanFactoryProxy;

import com.google.gson.Gson;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.requestModel.AttachInfoModel;
import com.iflytek.eclass.models.upload.HomeworkUploadInfoBO;
import com.iflytek.eclass.models.upload.UploadInfo;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.network.DataProvider;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClassAlbumUploadHelper_pre {
	private final String PRE_UPLOAD_FILE = "文件预上传";
	/**
	 * UPLOAD_FILE and POST_UPLOAD_FILE tag the log lines of the upload and registration phases.
	 */
	private final String UPLOAD_FILE = "文件上传";
	private final String POST_UPLOAD_FILE = "文件上传收尾";
	private List<File> files;
	private List<File> failedFiles;
	private String albumId;
	private String description;
	/**
	 * Fixed at construction from files.size(); finished is compared against it to decide when done
	 * fires.
	 */
	private int total;
	/** Files whose upload has ended, well or not; done fires once this reaches total. */
	private int finished;
	private Listener listener;
	private Gson gson;
	private HttpUtils httpUtils;
	private Context context;
	/**
	 * Written by the pre-upload callback and read by postPreLoad for each file's UploadInfo.
	 */
	private HomeworkUploadInfoBO resp;

	/**
	 * With an empty list the pre-upload sends an empty array; an empty or missing result then
	 * reports done with an empty failure list.
	 */
	public ClassAlbumUploadHelper_pre(String albumId, String description,
			List<File> files, Listener listener) {
		this.albumId = albumId;
		this.description = description;
		this.files = files;
		this.listener = listener;
		total = files.size();
		gson = new Gson();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		context = EClassApplication.getApplication();
		failedFiles = new ArrayList<File>();
	}

	/**
	 * Only sends the pre-upload; every later step runs from its response callback.
	 */
	public void start() {
		picAttachmentPreload();
	}

	private void postPreLoad(boolean succ) {
		if (succ) {
			int size = files.size();
			for (int i = 0; i < size; i++) {
				// File i is paired with result entry i, so the server's list is read in the order
				// the request listed the files.
				upload(files.get(i), resp.getResult().get(i));
			}
		} else {
			// A failed pre-upload marks the whole batch failed and fires done directly, without
			// going through the finished counter.
			failedFiles.addAll(files);
			listener.done(failedFiles);
		}
	}

	private void picAttachmentPreload() {
		int size = files.size();
		List<AttachInfoModel> attachInfoList = new ArrayList<AttachInfoModel>();
		for (int i = 0; i < size; i++) {
			// One entry per file, in list order, named after the file.
			AttachInfoModel attachInfoModel = new AttachInfoModel(0, 0, 0, i, 0);
			attachInfoModel.setFileName(files.get(i).getName());
			attachInfoList.add(attachInfoModel);
		}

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
							// Only status code 0 with a non-empty result counts as success;
							// anything else fails the whole batch.
							if (resp == null || resp.getStatusCode() != 0
									|| resp.getResult() == null
									|| resp.getResult().size() == 0)
								postPreLoad(false);
							else {
								postPreLoad(true);
							}
						} catch (Exception e) {
							// A body Gson cannot parse also fails the batch rather than throwing
							// out of the callback.
							postPreLoad(false);
						}
					}
				});
	}

	private void upload(File file, UploadInfo uploadInfo) {
		List<String> values = new LinkedList<String>();
		// The file name travels as a form value beside the file part, which is keyed "file".
		values.add(FileUtils.getFileName(file));
		LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
		files.put("file", file);
		boolean succ = false;
		try {
			// Posts to the host chosen by the pre-upload, with the credentials parsed from its
			// params string.
			String httpResponse = httpUtils.httpPostForString("", context,
					uploadInfo.getHost(), getRequestParmas(uploadInfo), files,
					values, null);
			// A JSONObject reference is never null, so any body that parses as a JSON object
			// counts as success; malformed JSON throws and is counted as failure.
			if (((new JSONObject(httpResponse)) != null)) {
				succ = true;
			}
		} catch (Exception e) {
			LogUtil.error(UPLOAD_FILE, e.getMessage());
		}
		if (succ) {
			// On success, finished is counted inside postUpload, so each file is counted exactly
			// once.
			postUpload(file, uploadInfo);
		} else {
			// 文件预上传成功、上传失败
			failedFiles.add(file);
			// done fires once, after the last file of the batch has ended.
			if (++finished == total)
				listener.done(failedFiles);
		}
	}

	// 从预上传参数中解析上传凭证
	private Map<String, Object> getRequestParmas(UploadInfo uploadInfo) {
		// For "appKey=k1&expires=60&token=t9" the result is appKey "k1", contextId "", expires
		// "60", token "t9". A missing key stays "". A null params string throws inside the try,
		// leaving all four values "".
		String[] requestParams = null;
		String appKey = "";
		String contextId = "";
		String expires = "";
		String token = "";

		try {
			requestParams = uploadInfo.getParams().split("&");
			for (String str : requestParams) {
				// Checks run in this order, so a piece containing both "appKey=" and "token=" is
				// assigned only to appKey.
				if (str.contains("appKey=")) {
					appKey = str.replaceAll("appKey=", "");
				} else if (str.contains("contextId=")) {
					contextId = str.replaceAll("contextId=", "");
				} else if (str.contains("expires=")) {
					expires = str.replaceAll("expires=", "");
				} else if (str.contains("token=")) {
					token = str.replaceAll("token=", "");
				}
			}
		} catch (Exception e) {
		}

		// All four keys are always present, even when parsing yielded nothing.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", appKey);
		params.put("contextId", contextId);
		params.put("expires", expires);
		params.put("token", token);
		return params;
	}

	/**
	 * Registration succeeds only when the reply has code 0 and data true. A missing key throws and
	 * counts as failure. Either outcome ends the file; the batch's last one fires done.
	 */
	private void postUpload(File file, UploadInfo uploadInfo) {
		boolean succ = false;
		try {
			RequestParams param = new RequestParams();
			param.put("albumId", albumId);
			// urls is a JSON array holding this single picture.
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
			if (++finished == total)
				listener.done(failedFiles);
		} else {
			if (++finished == total)
				listener.done(failedFiles);
		}
	}

	/**
	 * Produces a one-element array whose keys are PicUrl's field names, with description shared by
	 * every file in the batch.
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
