/*
 * Uploads image files to a class album in three steps and reports which ones failed.
 * picAttachmentPreload sends one entry per file, in file order, and keeps the server's per-file
 * upload info in resp. postPreLoad then runs a background task that sends each file in turn to its
 * host through upload and registers the returned URL with the album through postUpload. Both steps
 * append to the shared failedFiles list, which is never cleared, so an instance suits a single
 * start. The listener's done receives the failed files on each path shown here.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;

import com.google.gson.Gson;
import com.iflytek.eclass.api.ApiHttpManager;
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

public class ClassAlbumUploadHelper {
	
	private Gson gson;
	private final String PRE_UPLOAD_FILE = "文件预上传";
	private final String UPLOAD_FILE = "文件上传";
	private final String POST_UPLOAD_FILE = "文件上传收尾";
	private HttpUtils httpUtils;
	private List<File> files;
	private int total;
	private Listener listener;
	private Context context;
	private String albumId;
	private String description;
	private List<File> failedFiles;
	protected ApiHttpManager mHttpManager;

	public ClassAlbumUploadHelper(String albumId, String description, List<File> files, Listener listener) {
		this.albumId = albumId;
		this.description = description;
		this.files = files;
		this.listener = listener;
		// The upload loop uses this count fixed at construction, not the list's later size.
		total = files.size();
		
		gson = new Gson();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		mHttpManager = ApiHttpManager.getManager();
		context = EClassApplication.getApplication();
		failedFiles = new ArrayList<File>();
	}

	public void start(){
		picAttachmentPreload();
	}
	
	public interface Listener{
		void done(List<File> failedFiles);
	}
	
	ArrayList<AttachInfoModel> attachInfoList;
	
	/**
	 * 预上传附件信息
	 */
	private void picAttachmentPreload() {
		int size = files.size();
		attachInfoList = new ArrayList<AttachInfoModel>();
		for (int i = 0; i < size; i++) {
			AttachInfoModel attachInfo = new AttachInfoModel(0,0,0,i,0);
			attachInfo.setFileName(files.get(i).getName());
			attachInfoList.add(attachInfo);
		}
		
		String params = gson.toJson(attachInfoList); 

		DataProvider.getPreUploadInfo(context, PRE_UPLOAD_FILE, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable error) {
				postPreLoad(false);
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				// Preload counts as a success only when the reply parses, has status code 0 and
				// holds a non-empty result list; every other case marks all files failed.
				if (result == null) {
					postPreLoad(false);
				} else {
					try{
						// Kept in a field because the background task reads result entry i for
						// file i.
						resp = gson.fromJson(result, HomeworkUploadInfoBO.class);
						if (resp == null || resp.getStatusCode() != 0) {
							postPreLoad(false);
						}else if (resp.getResult() == null || resp.getResult().size() == 0) {
							postPreLoad(false);
						}else {
							postPreLoad(true);
						}
					}catch(Exception e){
						postPreLoad(false);
					}
				}
			}
		});

	}
	
	private HomeworkUploadInfoBO resp;

	/**
	 * 上传预加载
	 * 
	 * @param flag
	 */
	private void postPreLoad(boolean flag) {
		if (flag) {
			// Runs on the thread pool, sending files one at a time in list order.
			BaseTask<Void, Boolean> task = new BaseTask<Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					// Result i is paired with file i, so the server must return at least total
					// entries. The loop stops after the first failure; the later files are not
					// uploaded and are put in failedFiles.
					for (int i = 0; i < total; i++) {
						File file = files.get(i);
						UploadInfo info = resp.getResult().get(i);
						upload(file, info);
						// failedFiles only grows inside upload and postUpload, so a non-zero size
						// here means the current file has just failed.
						if(failedFiles.size() > 0) {
							failedFiles.addAll(files.subList(i + 1, total));
							break;
						}
					}
					// Returns true even when some files failed; failures travel through
					// failedFiles instead.
					return true;
				}
			};
			task.setTaskListener(new BaseTask.TaskListener<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					// An empty list means every file was uploaded and registered.
					listener.done(failedFiles);
				}

				@Override
				public void onFailed(HttpConnectException e) {
					// If the task itself fails, the whole original file list is reported as
					// failed.
					listener.done(files);
				}

			});
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else
		{
			failedFiles.addAll(files);
			listener.done(failedFiles);
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param file
	 * @param info
	 */
	private void upload(File file, UploadInfo info) {

		List<String> keys = new LinkedList<String>();
		keys.add(FileUtils.getFileName(file));

		Map<String, File> fileMap = new LinkedHashMap<String, File>();
		// The map links the key "file" to the file, and keys holds the file's name.
		fileMap.put("file", file);

		Map<String, Object> params = getRequestParmas(info.getParams());
		
		boolean flag = false;
		
		try {
			String result = httpUtils.httpPostForString((String) params.get("token"), context, info.getHost(), params, fileMap, keys, null);
			// A new JSONObject is never null, so any reply that parses as a JSON object counts as
			// success; a parse error is caught and the file is marked failed.
			if(new JSONObject(result)!=null){
				flag = true;
			}
		} catch (Exception e) {
			LogUtil.error(UPLOAD_FILE, e.getMessage());
		}

		
		// Only a successful transfer moves on to album registration, which may still add the file
		// to failedFiles.
		if(flag)
			postUpload(file, info);
		else 
		{
			failedFiles.add(file);
		}
	}

	/**
	 * 获取上传请求参数Map
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, Object> getRequestParmas(String params) {
		String appKey = "";
		String contextId = "";
		String expires = "";
		String token = "";

		// Splits an ampersand-separated string and keeps four named values; for example
		// "appKey=a&token=t" gives appKey "a" and token "t", while contextId and expires stay
		// empty. A pair is matched to the first name it contains, in the order checked. A null
		// input makes split throw, the catch swallows it, and all four values remain empty.
		try {
			String[] result = params.split("&");
			for (String s : result) {
				if (s.contains("appKey=")) {
					appKey = s.replaceAll("appKey=", "");
				} else if (s.contains("contextId=")) {
					contextId = s.replaceAll("contextId=", "");
				} else if (s.contains("expires=")) {
					expires = s.replaceAll("expires=", "");
				} else if (s.contains("token=")) {
					token = s.replaceAll("token=", "");
				}
			}
		} catch (Exception e) {

		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appKey", appKey);
		map.put("contextId", contextId);
		map.put("expires", expires);
		map.put("token", token);

		return map;
	}

	/**
	 * 附件提交至服务器
	 * 
	 * @param file
	 * @param info
	 */
	private void postUpload(File file, UploadInfo info) {
		boolean flag = false;
		
		try {
			RequestParams params1 = new RequestParams();
			params1.put("albumId", albumId);
			// urls is a one-element JSON array built by generateUlrs.
			params1.put("urls", generateUlrs(info.getUrl(), FileUtils.getFileName(file)));
			RequestParams params2 = UrlConfig.preRequestParams(UrlConfig.ADD_ALBUM_PIC, params1);
			String url = UrlConfig.ADD_ALBUM_PIC + "&" + params2.toString();
			
			
			String result = httpUtils.httpGetForString(context, url);
			if(result!=null){
				JSONObject object = new JSONObject(result);
				// A reply lacking code or data throws JSONException, caught below, so the file is
				// marked failed.
				int code = object.getInt("code");
				boolean data = object.getBoolean("data");
				if(code == 0 && data){
					flag = true;
				}
			}
		} catch (Exception e) {
			
			LogUtil.error(POST_UPLOAD_FILE, e.getMessage());
		}
		
		// Success leaves failedFiles unchanged.
		if(flag)
			return;
		else 
		{
			failedFiles.add(file);
		}
			
	}
	
	/**
	 * 生成urls
	 * @param url
	 * @param fileName
	 */
	private String generateUlrs(String url, String fileName){
		// Every picture shares the description passed to the constructor; Gson writes each field
		// under its own name: url, name and description.
		PicUrl picUrl = new PicUrl();
		picUrl.setUrl(url);
		picUrl.setName(fileName);
		picUrl.setDescription(description);
		List<PicUrl> picUrls = new ArrayList<PicUrl>();
		picUrls.add(picUrl);
		return gson.toJson(picUrls);
	}

	/**
	 * 图片类封装
	 *
	 */
	private class PicUrl{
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
