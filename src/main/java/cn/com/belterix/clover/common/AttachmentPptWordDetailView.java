/*
 * Shows a detail screen for one feed attachment passed in through the intent, where the user can
 * download it into the shared download directory, open a finished download, or cancel one in
 * progress. onCreate reads the attachment fields, checks whether the attachment is already on disk
 * to pick between a Download, Resume or Open button, and only then binds the views. Downloads run
 * in a static DownloadFileTask that holds the activity weakly, writes into a "_temp" file with
 * HTTP Range resumption, and renames it when done. Separate helpers turn transcoded preview JSON
 * into an ordered list of page image URLs, poll the server while conversion is still running, and
 * let previewAttachment pass that list to the image pager.
 */
package cn.com.belterix.clover.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.BaseActivity;
import com.iflytek.eclass.views.ImagePagerView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.tools.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * APP文件转码PPT,WORD预览
 */
public class AttachmentPptWordDetailView extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key under which the caller must put a serializable FeedAttachmentModel;
	 * checkAttachmentInLocal and the button handlers call methods on the model, so the extra is
	 * required.
	 */
	public static final String EXTRA_FEED_ATTACHMENT_MODEL = "EXTRA_FEED_ATTACHMENT_MODEL";
	
	/**
	 * Values of the "status" field in the preview JSON; previewUrlDataStatus holds one of them and
	 * previewAttachment branches on it.
	 */
	private static final int PREVIEW_URL_DATA_OK = 1;
    private static final int PREVIEW_URL_DATA_FAIL = 2;  //附件转码预览URL获取失败
    private static final int PREVIEW_URL_DATA_PROCESS = 3;  //附件正在进行转码，尚未生成预览URL
    
	/**
	 * Type codes compared with getAttachType() in initView to choose the icon; any value not
	 * listed gets the generic icon.
	 */
	public static final int TYPE_OTHER     = 1;    //其他文件  
	public static final int TYPE_VOICE     = 2;    //音频文件
	public static final int TYPE_VIDEO     = 3;    //视频
	public static final int TYPE_PPT       = 4;
	public static final int TYPE_WORD      = 5;
	public static final int TYPE_ICW       = 6;
	
	/**
	 * The local file name is the attachment id joined directly to the name, plus "." and the
	 * suffix when there is one. Every method that touches the file must build it the same way.
	 * Example: id 42, name "report", suffix "ppt" gives "42report.ppt".
	 */
	private static final String ATTACHMENT_SAVE_PATH = AppConstants.FILE_DOWNLOAD_PATH;

	private EClassApplication      app;
	
	private FeedAttachmentModel    attachmentModel;
	private int    				   attachmentType;
	private String                 attachmentDownloadUrl;
	private String                 attachmentFileName;
	private long                   attachmentFileSize;
	
	/**
	 * Page image URLs in ascending page-key order, appended by parsePreviewJson and passed to the
	 * pager as an array.
	 */
	private List<String>    previewImageUrls = new ArrayList<String>();
	
	//Views
	private ImageView                   attachmentImg;	
	private ImageView                   backArrow;
	private TextView                    backText;
	
	private TextView                    attachmentNameText;
	private TextView                    attachmentSizeText;
	
	private ViewGroup                   attachmentOperationLayout;
	private ViewGroup                   attachmentDowanloadLayout;
	private TextView                    previewButton;
	private TextView                    nonPreview;
	private TextView                    downloadButton;
	private TextView                    openButton;
	
	private ProgressBar                 downloadProgressBar;
	private TextView                    downloadUpdateProgressText;
	private ImageView                   downloadCancelButton;
	
	private DownloadFileTask            attachmentDownloadTask;
	/**
	 * -1 means no local file, 0 a file shorter than the expected size, and 1 a file at least as
	 * large as expected; checkAttachmentInLocal sets it and initView reads it.
	 */
	private int 			            attachmentDownloadState = -1;
	
	/**
	 * Starts at 0, which matches none of the status constants, so previewAttachment skips both
	 * early returns until a status has been stored.
	 */
	private int                         previewUrlDataStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_feed_attachment_ppt_word_detail_view);
		
		app = (EClassApplication) getApplicationContext();
		// The user id is passed to the collector only when a logged-in user with a non-empty id
		// exists.
		if (null != app.getCurrentUser() && !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
			FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		}
		
		// The order matters: initData must load the model and size before checkAttachmentInLocal
		// compares file lengths, and that state must be known before initView chooses which button
		// to show.
		initData();
		checkAttachmentInLocal();
		initView();
	}
	
	private void initData() {
		// If the extra is missing, the fields keep their defaults (0 and null).
		attachmentModel = (FeedAttachmentModel) getIntent().getSerializableExtra(EXTRA_FEED_ATTACHMENT_MODEL);
		
		if (attachmentModel != null) {
			attachmentType = attachmentModel.getAttachType();
			attachmentDownloadUrl = attachmentModel.getDownloadUrl();
			attachmentFileName = attachmentModel.getAttachName();
			attachmentFileSize = attachmentModel.getAttachSize();
		}
	}
	
	
	/**
	 * 解析软件转码后返回数据
	 * @param previewUrlData
	 */
	private void initPreviewUrls(String previewUrlData) { 
		// Null input leaves the status unchanged and sends no request.
		if (previewUrlData == null) {			
			return;
		}
		
		JSONTokener jsonTokener = new JSONTokener(previewUrlData);
		try {			
			// The cast throws if the top-level value is not an object; that exception, like a
			// missing "status", lands in the catch below.
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			
			previewUrlDataStatus = jsonObject.getInt("status");
			// On OK, "result" is itself a JSON string of page keys to URLs, and returning here
			// skips the server poll.
			if (previewUrlDataStatus == PREVIEW_URL_DATA_OK) {
				String result = jsonObject.getString("result");
				parsePreviewJson(result);
				return;
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			handleJsonParseException();
		}
		
		// Reached for any status other than OK, or after a parse error. Only PROCESS, including
		// the value set by handleJsonParseException, leads to a request.
		if (previewUrlDataStatus == PREVIEW_URL_DATA_PROCESS) {
			requestPreviewUrl();
		}
	}

	/**
	 * 软件转码后，没有 生成预览URL,主动去申请
	 */
	private void requestPreviewUrl() {

		// 预览URL
		EClassApplication app = (EClassApplication) getApplicationContext();
		String audioVideo = UrlConfig.PPT_WORD_PREVIEW;
		app.getToken(audioVideo); 
		RequestParams params = new RequestParams();		
		// The server identifies the attachment by its attachId alone.
		params.add("attachId", String.valueOf(attachmentModel.getAttachId()));
		LogUtil.debug("requestPreviewUrl()" , audioVideo + "&" +params);
		// http的get方法调用
		app.getClient().get(this, audioVideo, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int code, Throwable throwable) {
				
				// Any HTTP failure marks the preview as failed, so the next preview tap shows the
				// conversion-failed notice instead of polling again.
				previewUrlDataStatus = PREVIEW_URL_DATA_FAIL;
				NetAlertEnum.showHttpFailureToast(code);
			}

			@Override
			public void onSuccess(int code, String data) {
				try {
					// The body is a JSON array whose first element has a "preview_url" string.
					// That string is JSON again and holds "status" and "result", so it is decoded
					// in two stages.
					JSONArray jSonArray = new JSONArray(data);
					data = jSonArray.getJSONObject(0).getString("preview_url");
					JSONTokener jsonTokener = new JSONTokener(data);
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();						
					int status = jsonObject.getInt("status");
					// FAIL and PROCESS are stored as they are, and any other status is treated as
					// ready.
					if (status == PREVIEW_URL_DATA_FAIL) {
						previewUrlDataStatus = PREVIEW_URL_DATA_FAIL;
						return;
					}
					if (status == PREVIEW_URL_DATA_PROCESS) {
						previewUrlDataStatus = PREVIEW_URL_DATA_PROCESS;
						return;
					}

					String result = jsonObject.getString("result");
					parsePreviewJson(result);
					// A ready response that produced no usable URLs counts as a failure.
					if (previewImageUrls.size() > 0){
						previewUrlDataStatus = PREVIEW_URL_DATA_OK;
					}else{
						previewUrlDataStatus = PREVIEW_URL_DATA_FAIL;
					}
				} catch (Exception e) {
					// Any parse error counts as still processing, so the next preview tap polls
					// again.
					previewUrlDataStatus = PREVIEW_URL_DATA_PROCESS;
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * 对获取的预览URL进行解析
	 */
	private void parsePreviewJson(String previewUrRs) {
		try {
			JSONTokener jsonTokener = new JSONTokener(previewUrRs);
			JSONObject previewObj = (JSONObject) jsonTokener.nextValue();	
			if (previewObj != null) {
				// The keys of the result object are page numbers as strings in no set order, so
				// they are turned into ints and sorted. Example: keys "2", "10", "1" come out as
				// 1, 2, 10, whereas a string sort would put "10" before "2".
				JSONArray jsonArray = previewObj.names();
				int size = jsonArray.length();
				int[] array = new int[size]; // 这个数组是用来保存排序后的数据的
				for (int i = 0; i < size; i++) {
					// A non-numeric key makes getInt throw before any URL is added, so the list
					// stays unchanged.
					array[i] = jsonArray.getInt(i);
				}
				Arrays.sort(array);
				for (int i = 0; i < size; i++) {
					String key = array[i] + ""; // 正向排序
					String url = previewObj.getString(key);
					// Null or empty URLs are skipped, so the list may hold fewer entries than
					// there are keys.
					if (null != url && !url.isEmpty()) {
						previewImageUrls.add(url);	
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();	
		}	
	}
	
	private void handleJsonParseException() {
		ToastUtil.showErrorToast(this, "数据解析错误。");
		// Setting PROCESS makes initPreviewUrls fall through to requestPreviewUrl after the error
		// toast.
		previewUrlDataStatus = PREVIEW_URL_DATA_PROCESS;
	}
	
	private void checkAttachmentInLocal() {
		File saveFileDir = new File(ATTACHMENT_SAVE_PATH);
		// The condition is true only when the path does not exist, in which case the directory is
		// created.
		if (!(saveFileDir.exists() || saveFileDir.isDirectory()))
			saveFileDir.mkdirs();
		
        String tempFileName = attachmentModel.getAttachId() + attachmentFileName;
        if(StringUtils.isNotEmpty(attachmentModel.getSuffix())){
			tempFileName = tempFileName + "." + attachmentModel.getSuffix();
		}
		File file = new File(saveFileDir, tempFileName);
		// Only the final file is checked, so a "_temp" file left by an interrupted download does
		// not change the state. Example: expected 1000 bytes and a 600-byte file give 0, which is
		// the resume state. With an expected size of 0, any existing file counts as complete.
		if (file.exists() && file.isFile()) {
			if (file.length() < attachmentFileSize)
				attachmentDownloadState = 0;
			else 
				attachmentDownloadState = 1;
		}
		else 
			attachmentDownloadState = -1;
	}
	
	private void initView() {
		attachmentImg = (ImageView) findViewById(R.id.type_pic);
		
		backArrow = (ImageView) findViewById(R.id.back_arrow);
		backText = (TextView) findViewById(R.id.back_text);
		
		attachmentNameText = (TextView) findViewById(R.id.attachment_name);		
		attachmentSizeText = (TextView) findViewById(R.id.attachment_size);
		
		attachmentOperationLayout = (ViewGroup) findViewById(R.id.attachment_operation_layout);
		attachmentDowanloadLayout = (ViewGroup) findViewById(R.id.attachment_download_layout);
		previewButton = (TextView) findViewById(R.id.preview_button);
		nonPreview = (TextView) findViewById(R.id.non_preview);
		downloadButton = (TextView) findViewById(R.id.download_button);		
		openButton = (TextView) findViewById(R.id.open_button);
		
		downloadProgressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
		downloadUpdateProgressText = (TextView) findViewById(R.id.download_update_progress);
		downloadCancelButton = (ImageView) findViewById(R.id.cancel_download_button);
		
		// Both preview controls are hidden here.
		previewButton.setVisibility(View.GONE);
		nonPreview.setVisibility(View.GONE);
		

		if (attachmentType == TYPE_PPT) {
			attachmentImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.office_ico_ppt_s));
		} else if (attachmentType == TYPE_WORD) {
			attachmentImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.office_ico_word_s));
		}else if (attachmentType == TYPE_ICW) {
			attachmentImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.office_ico_icw_s));
		}
		else if (attachmentType == TYPE_VOICE) {
			attachmentImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.feed_attachmentlist_radio));
		}
		else if (attachmentType == TYPE_VIDEO){
			attachmentImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.ico_cloud_weike));
		}
		else {
			attachmentImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.ic_kyznpc));
		}
		
		attachmentNameText.setText(attachmentFileName);	
		if (attachmentFileSize > 0) {
			// byteConversion takes an int, so the long size is cast before it is formatted with
			// one decimal.
			String fileSizeAndUnit = GroupUtil.byteConversion((int) attachmentFileSize, "#.0");
			attachmentSizeText.setText(fileSizeAndUnit);
		} else {
			attachmentSizeText.setVisibility(View.GONE);
		}
		
		// State 1 shows Open. States 0 and -1 show Download, and state 0 relabels it as resume
		// download.
		if (attachmentDownloadState == 1) {
			downloadButton.setVisibility(View.GONE);
			openButton.setVisibility(View.VISIBLE);
		} else {
			openButton.setVisibility(View.GONE);
			downloadButton.setVisibility(View.VISIBLE);
			if (attachmentDownloadState == 0)
				downloadButton.setText("恢复下载");
		}
		
		backArrow.setOnClickListener(this);
		backText.setOnClickListener(this);
		
		downloadButton.setOnClickListener(this);
		openButton.setOnClickListener(this);
		downloadCancelButton.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		// Both back controls close the screen.
		case R.id.back_text:
		case R.id.back_arrow:
			finish();
			break;
		
		case R.id.download_button :
			downLoadAttachment();
			break;
		case R.id.open_button :
			openAttachment();
			break;
		case R.id.cancel_download_button :
			cancelAttachmentDownload();
			break;
			
		}
	}

	//附件预览<br>
	private void previewAttachment() {
		// FAIL stops with a notice. PROCESS shows a notice and polls again; the poll callback only
		// updates the status, so the user must tap again once conversion ends.
		if(previewUrlDataStatus == PREVIEW_URL_DATA_FAIL){
            ToastUtil.showNoticeToast(this,"转码失败，请下载文件查看！");
            return;
        }else if(previewUrlDataStatus == PREVIEW_URL_DATA_PROCESS){
        	ToastUtil.showNoticeToast(this,"正在努力生成预览，请稍后");
        	requestPreviewUrl();
        	return;
        }
		
		if(!Util.isNetOn()){
			NetAlertEnum.NO_NET.showToast();
			return;
		}

		Intent intent = new Intent(AttachmentPptWordDetailView.this, ImagePagerView.class);
		// The pager receives the URLs as an array, starting at page 0, together with the
		// attachment id.
		intent.putExtra("image_urls", previewImageUrls.toArray(new String[previewImageUrls.size()]));
		intent.putExtra("image_index", 0);
		intent.putExtra("attach_id", attachmentModel.getAttachId());
		startActivity(intent);
		
	}
	/**
	 * 下载附件<br>
	 */
	private void downLoadAttachment() {
		
		// When offline, the method returns before any task is created.
		if(!Util.isNetOn()){
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		
		String attachmentUrl = attachmentDownloadUrl;
		String savePath = ATTACHMENT_SAVE_PATH;
		
        String fileName = attachmentModel.getAttachId() + attachmentFileName;
        if(StringUtils.isNotEmpty(attachmentModel.getSuffix())){
        	fileName = fileName + "." + attachmentModel.getSuffix();
        }

		//Prevent start multi-downloadtask simultaneity
		if (attachmentDownloadTask != null 
				&& attachmentDownloadTask.getStatus() == AsyncTask.Status.RUNNING)  
			return;
		
		attachmentDownloadTask = new DownloadFileTask(this);
		// The argument order (url, directory, file name) must match what doInBackground reads.
		attachmentDownloadTask.execute(attachmentUrl, savePath, fileName);
	}
	
	private void openAttachment() {
		//文件必须根据id来识别
		String openFileName = attachmentFileName;
		if(StringUtils.isNotEmpty(attachmentModel.getSuffix())){
			openFileName = attachmentFileName + "." + attachmentModel.getSuffix();
		}
		// This builds the same id+name+suffix path that the download wrote.
		File fileToOpen = new File(ATTACHMENT_SAVE_PATH, attachmentModel.getAttachId()+openFileName);
		if (!fileToOpen.exists()) {
			Toast.makeText(this, fileToOpen.getAbsolutePath() + "文件不存在", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			FileUtils.openFile(fileToOpen.getAbsolutePath(),this);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, fileToOpen.getAbsolutePath() + "文件不存在", Toast.LENGTH_LONG).show();
		}
	}

	private void cancelAttachmentDownload() {
		// cancel(true) interrupts the worker thread. The copy loop also checks isCancelled before
		// every read and then skips the rename.
		attachmentDownloadTask.cancel(true);

		//文件必须根据id来识别
		String downloadFileName = attachmentFileName;
		if(StringUtils.isNotEmpty(attachmentModel.getSuffix())){
			downloadFileName = attachmentFileName + "." + attachmentModel.getSuffix();
		}
		//下载了一半的文件名必须与下载时的文件名一致
		File fileToDelete = new File(ATTACHMENT_SAVE_PATH, attachmentModel.getAttachId() + downloadFileName);
		// The file is deleted only when its canonical path stays inside the download directory, so
		// a name containing "../" cannot point outside it.
		if (isInsideDir(new File(ATTACHMENT_SAVE_PATH), fileToDelete) && fileToDelete.exists()) 		
			fileToDelete.delete();
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			// Canonical paths resolve ".." and symbolic links before the comparison.
			String dirPath = dir.getCanonicalPath();
			if (!dirPath.endsWith(File.separator)) {
				// The trailing separator stops "/dl" from matching a sibling such as "/dl2/x".
				dirPath = dirPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			e.printStackTrace();
			// Any I/O error counts as outside, so callers refuse the path.
			return false;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any running download so the worker stops writing once the screen is gone.
		if (attachmentDownloadTask != null) 
			attachmentDownloadTask.cancel(true);
		super.onDestroy();
	}
	
	/**
	 * Takes (url, directory, file name) as parameters, reports progress as (total bytes, bytes
	 * written), and returns true when a non-empty final file exists.
	 */
	private static class DownloadFileTask extends AsyncTask<String, Long, Boolean>{

		/**
		 * The weak reference keeps the task from holding a destroyed activity alive, and the later
		 * callbacks return early when it has been cleared.
		 */
		private WeakReference<AttachmentPptWordDetailView> contextRef;
		private String downloadUrl;
		private String savePath;
		private String fileName;

		DownloadFileTask(AttachmentPptWordDetailView context) {
			contextRef = new WeakReference<AttachmentPptWordDetailView>(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			contextRef.get().attachmentSizeText.setVisibility(View.GONE);
			contextRef.get().attachmentOperationLayout.setVisibility(View.GONE);
			contextRef.get().attachmentDowanloadLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			downloadUrl = params[0];
			savePath = params[1];
			fileName = params[2];
			// A null File from downloadFile becomes false, which onPostExecute reports as a failed
			// download.
			return downloadFile(downloadUrl, savePath, fileName) != null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			super.onProgressUpdate(values);
			if(contextRef.get() == null)return;
			
			// Both values are divided by 1024, which leaves their ratio unchanged. Example: total
			// 2048 and written 512 give 0.5 * 100 / 2 = 25 percent. The text shows the total size,
			// not the amount written.
			double sumSize = (double) values[0] / 1024;
			double currSize = (double) values[1] / 1024;
			String msg = "下载中..." + GroupUtil.byteConversion((int) (1 * values[0]), "#.0");
			contextRef.get().downloadUpdateProgressText.setText(msg);
			contextRef.get().downloadProgressBar.setProgress((int) ((currSize * 100) / sumSize));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(contextRef.get() == null)return;
			// On failure the size and the operation buttons come back, and Download stays visible
			// so the user can retry.
			if(!result){
				Toast.makeText(contextRef.get(), "下载失败", Toast.LENGTH_LONG).show();
				contextRef.get().attachmentSizeText.setVisibility(View.VISIBLE);
				contextRef.get().attachmentDowanloadLayout.setVisibility(View.GONE);
				contextRef.get().attachmentOperationLayout.setVisibility(View.VISIBLE);
				return;
			}

			// On success the Download button is replaced by Open and the save location is shown.
			String msg = contextRef.get().attachmentFileName + "文件已保存到"
					+ AppConstants.FILE_DOWNLOAD_PATH_DES;
			Toast.makeText(contextRef.get(), msg, Toast.LENGTH_LONG).show();
			contextRef.get().attachmentSizeText.setVisibility(View.VISIBLE);
			contextRef.get().attachmentDowanloadLayout.setVisibility(View.GONE);
			contextRef.get().attachmentOperationLayout.setVisibility(View.VISIBLE);
			contextRef.get().downloadButton.setVisibility(View.GONE);
			contextRef.get().openButton.setVisibility(View.VISIBLE);				
		}
		
		@Override
		protected void onCancelled(Boolean result) {
			// After a cancel, this callback runs instead of onPostExecute and relabels the button
			// so a later tap resumes from the temp file.
			if(contextRef.get() == null)return;
			
			Toast.makeText(contextRef.get(), "已取消下载", Toast.LENGTH_LONG).show();
			contextRef.get().attachmentDowanloadLayout.setVisibility(View.GONE);
			contextRef.get().attachmentOperationLayout.setVisibility(View.VISIBLE);
			contextRef.get().downloadButton.setText("恢复下载");
		}
		
		/**
		 * 下载文件<br>
		 * @param urlPath 
		 * @param saveFileDirStr
		 * @param saveFileName
		 * @return
		 */
		private File downloadFile(String urlPath , String saveFileDirStr , String saveFileName){
			LogUtils.d(saveFileName + "开始下载" + urlPath);
			
			URL url;
			// A null or empty URL throws IllegalArgumentException instead of returning null.
			if(urlPath == null || urlPath.isEmpty()){
				throw new IllegalArgumentException();
			}
			
			// Starts as true, so every exception path returns null.
			boolean hasError = true;
			
			File saveFile = new File(saveFileDirStr , saveFileName);
			File tempSaveFile = new File(saveFileDirStr , saveFileName + "_temp");
			File saveFileDir = new File(saveFileDirStr);
			// Both the final and the temp path must resolve inside the target directory, or
			// nothing is written.
			if(!isInsideDir(saveFileDir, saveFile) || !isInsideDir(saveFileDir, tempSaveFile)){
				return null;
			}
			// An existing final file is removed first, while the temp file is kept so it can be
			// resumed.
			if(saveFile.exists()){
				saveFile.delete();
			}
			
			RandomAccessFile tempFileWriter = null;
			InputStream netFileInputStream = null;
			try {
				url = new URL(urlPath);
				URLConnection lengthConnection = url.openConnection();
				// A separate connection is opened only to read the total length, used just for
				// progress; it is -1 when the server sends none.
				long length = lengthConnection.getContentLength();
				if(lengthConnection instanceof HttpURLConnection){
					((HttpURLConnection) lengthConnection).disconnect();
				}
				long readLength = 0l;
				if(tempSaveFile.exists() && tempSaveFile.isFile()){
					//获取临时文件的大小
					readLength = tempSaveFile.length();
				}
				
				//指定从什么地方到什么地方读
				URLConnection urlConnection = url.openConnection();
				// Ask only for the bytes still missing, so a partial temp file is resumed.
				// Example: a 4096-byte temp file gives "bytes=4096-", and writing continues at
				// offset 4096 when the server answers with partial content; otherwise it restarts at 0.
				urlConnection.setRequestProperty("Range", "bytes=" + readLength + "-");
				netFileInputStream = urlConnection.getInputStream();
				// If the server ignored the Range header and did not answer 206, the stream starts
				// at byte 0, so readLength is reset and the temp file is truncated to zero below.
				if(readLength > 0 && urlConnection instanceof HttpURLConnection
						&& ((HttpURLConnection) urlConnection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL){
					readLength = 0;
				}
				// The "rwd" mode writes content through to storage on every write. setLength cuts
				// off any bytes past the resume point.
				tempFileWriter = new RandomAccessFile(tempSaveFile, "rwd");
				tempFileWriter.setLength(readLength);
				if(readLength > 0){
					tempFileWriter.seek(readLength);
				}
				byte[] buff = new byte[1024*16];
				int len = 0;
				// The 16 KB chunks are appended at the current offset, and a cancel stops the loop
				// at a chunk boundary, leaving the temp file for a later resume.
				while(!isCancelled() && (len = netFileInputStream.read(buff)) != -1){
					tempFileWriter.write(buff, 0, len);
					readLength += len;
					publishProgress(length , readLength);
				}
				
				// Success needs both no cancellation and a successful rename from the temp name to
				// the final name.
				hasError = isCancelled() || !tempSaveFile.renameTo(saveFile);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				try {
					if(tempFileWriter != null){
						tempFileWriter.close();
					}
					if(netFileInputStream != null){
						netFileInputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			
			// Even after a clean run, an empty or non-regular final file is reported as a failure.
			return hasError ? (null) : (saveFile.isFile() && saveFile.length() > 0 ? saveFile : null);
		}

	}

}
