/*
 * Shows one feed attachment passed in the launching Intent, downloads it into the app's download
 * directory and opens it, either inline in a TbsReaderView for document types or through
 * FileUtils.openFile for the rest. onCreate reads the model, checks for a local copy to set
 * attachmentDownloadState, then builds the view and picks the download or open button from that
 * state. Downloads run in a static AsyncTask that reaches the activity through a WeakReference; it
 * writes into a "_temp" file, resumes with an HTTP Range request and renames to the final name
 * when complete. Every method that touches the local file builds its name the same way: attachment
 * id, then name, then "." plus the suffix when one is present.
 */
package cn.com.belterix.clover.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.utilities.Util;
import com.torrevio.view.BaseActivity;
import com.tencent.smtt.sdk.TbsReaderView;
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

/**
 * Serves as the click listener for every button and as the reader callback handed to the
 * TbsReaderView constructor.
 */
public class FilePreviewActivity extends BaseActivity implements TbsReaderView.ReaderCallback, View.OnClickListener{
	
	/**
	 * Key of the Serializable FeedAttachmentModel extra that initData reads; the activity has
	 * nothing to show without it.
	 */
	public static final String EXTRA_FEED_ATTACHMENT_MODEL = "EXTRA_FEED_ATTACHMENT_MODEL";
	/**
	 * initView compares these codes with getAttachType() to pick the icon; a value not matched
	 * there falls through to the default icon.
	 */
	public static final int TYPE_OTHER = 1;
	public static final int TYPE_VOICE = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_PPT = 4;
	public static final int TYPE_WORD = 5;
	public static final int TYPE_ICW = 6;// 微课
	
	private FeedAttachmentModel attachmentModel;
	
	/** 附件类型，不同的附件图片不同 */
	private int attachmentType;
	private long attachmentFileSize;
	private String attachmentFileName;
	/** 附件下载地址，用于下载附件*/
	private String attachmentDownloadUrl;
	/**
	 * -1 means no local file, 0 means a file under the final name is shorter than the expected
	 * size, and 1 means it is complete; checkAttachmentInLocal sets it and initView reads it.
	 */
	private int attachmentDownloadState = -1;
	/**
	 * Holds both finished files and their "_temp" partials.
	 */
	private static final String ATTACHMENT_SAVE_PATH = AppConstants.FILE_DOWNLOAD_PATH;

	/**
	 * The operation layout (size and buttons) and the download layout (progress) swap visibility
	 * while a download runs.
	 */
	private ViewGroup attachmentOperationLayout;
	private ViewGroup attachmentDowanloadLayout;
	private ProgressBar downloadProgressBar;
	private ImageView attachmentImg;
	private TextView attachmentNameText;
	private TextView attachmentSizeText;
	private TextView downloadUpdateProgressText;
	private ImageView backArrow;
	private TextView backText;
	private TextView downloadButton;
	private TextView openButton;
	private ImageView downloadCancelButton;
	
	/**
	 * The latest task; it is replaced only when the previous one is no longer running.
	 */
	private DownloadFileTask attachmentDownloadTask;
	
	private AppContext app;

	private static final int PREVIEW_URL_DATA_OK = 0x01;
	private static final int PREVIEW_URL_DATA_FAIL = 0x02;
	private static final int PREVIEW_URL_DATA_PROCESS = 0x03;
	/**
	 * Created only for document suffixes, so it stays null for other attachments.
	 */
	private TbsReaderView mTbsReaderView;
	/**
	 * Root layout that holds the reader view; displayFile makes it visible when a file opens
	 * inline.
	 */
	private RelativeLayout rootRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_preview);
		app = AppContext.getInstance();
		
		// Order matters: initData fills the fields the next two calls read, and initView chooses
		// its buttons from the state checkAttachmentInLocal sets.
		initData();
		checkAttachmentInLocal();
		initView();
	}

	private void initData() {
		attachmentModel =  (FeedAttachmentModel) getIntent().getSerializableExtra(EXTRA_FEED_ATTACHMENT_MODEL);
		if (attachmentModel != null) {
			attachmentType = attachmentModel.getAttachType();
			attachmentDownloadUrl = attachmentModel.getDownloadUrl();
			attachmentFileName = attachmentModel.getAttachName();
			attachmentFileSize = attachmentModel.getAttachSize();
		}
		// The document test uses the model's suffix, not the saved path; when it matches, the
		// reader view is added to fill the root layout.
		if(FileUtils.isDocument(FileUtils.getExt(attachmentModel.getSuffix()))){
			mTbsReaderView = new TbsReaderView(this,this);
			rootRl = (RelativeLayout) findViewById(R.id.root);
			rootRl.addView(mTbsReaderView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	/**
	 * 判断该附件是否已经被下载在本地
	 */
	private void checkAttachmentInLocal() {
		File saveDir = new File(ATTACHMENT_SAVE_PATH);
		// Creates the download directory when it is missing; the result of mkdirs is not checked.
		if (!saveDir.exists() && !saveDir.isDirectory()) {
			saveDir.mkdirs();
		}
		// For example, id "42", name "notes" and suffix "pdf" give "42notes.pdf"; with an empty
		// suffix no dot is added.
		String fileName = attachmentModel.getAttachId() + attachmentFileName;
		if (StringUtils.isNotEmpty(attachmentModel.getSuffix())) {
			fileName += "." + attachmentModel.getSuffix();
		}
		File file = new File(saveDir, fileName);
		boolean isExistInLocal = file.exists() && file.isFile();
		if (isExistInLocal) {
			// Example: expected size 2048 and a 1000-byte file give state 0. When
			// attachmentFileSize is 0 or less, any existing file counts as complete.
			if(file.length() < attachmentFileSize) { // 有可能下载到一半的时候意外终止，下载了文件的一部分
				attachmentDownloadState = 0;
			} else {
				attachmentDownloadState = 1;
			}
		} else {
			attachmentDownloadState = -1;
		}
	}
	
	/**
	 * 1-设置附件图片logo
	 * 2-设置附件名称
	 * 3-设置文件大小
	 * 4-设置是否下载，打开等按钮
	 * 5-设置监听器
	 */
	private void initView() {
		attachmentImg = (ImageView) findViewById(R.id.type_pic);
		backArrow = (ImageView) findViewById(R.id.back_arrow);
		backText = (TextView) findViewById(R.id.back_text);
		attachmentNameText = (TextView) findViewById(R.id.attachment_name);
		attachmentSizeText = (TextView) findViewById(R.id.attachment_size);
		attachmentOperationLayout = (ViewGroup) findViewById(R.id.attachment_operation_layout);
		attachmentDowanloadLayout = (ViewGroup) findViewById(R.id.attachment_download_layout);
		downloadButton = (TextView) findViewById(R.id.download_button);
		openButton = (TextView) findViewById(R.id.open_button);
		downloadProgressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
		downloadUpdateProgressText = (TextView) findViewById(R.id.download_update_progress);
		downloadCancelButton = (ImageView) findViewById(R.id.cancel_download_button);
		
		// An if-else chain maps each known type code to its icon, so only one drawable is ever
		// set.
		if (attachmentType == TYPE_PPT) {
			attachmentImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.office_ico_ppt_s));
		} else if (attachmentType == TYPE_WORD) {
			attachmentImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.office_ico_word_s));
		} else if (attachmentType == TYPE_ICW) {
			attachmentImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.office_ico_icw_s));
		} else if (attachmentType == TYPE_VOICE) {
			attachmentImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.feed_attachmentlist_radio));
		} else if (attachmentType == TYPE_VIDEO) {
			attachmentImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.ico_cloud_weike));
		} else {
			attachmentImg.setImageDrawable(EClassApplication.getApplication().getResources().getDrawable(R.drawable.ic_kyznpc));
		}
		
		attachmentNameText.setText(attachmentFileName);
		// The size line is hidden when the size is unknown (0 or less); the long is narrowed to
		// int for byteConversion.
		if (attachmentFileSize > 0) {
			String sizeStr = GroupUtil.byteConversion((int) attachmentFileSize, "#.0");
			attachmentSizeText.setText(sizeStr);
		} else {
			attachmentSizeText.setVisibility(View.GONE);
		}	
		
		// A complete local copy shows the open button, and a document is displayed in the reader
		// right away without a tap.
		if (attachmentDownloadState == 1) {
			downloadButton.setVisibility(View.GONE);
			openButton.setVisibility(View.VISIBLE);
			String fileName = attachmentFileName;
			if (StringUtils.isNotEmpty(attachmentModel.getSuffix())) {
				fileName += "." + attachmentModel.getSuffix();
			}
			File file = new File(ATTACHMENT_SAVE_PATH, attachmentModel.getAttachId() + fileName);
			if(file.exists() && FileUtils.isDocument(FileUtils.getExt(file.getAbsolutePath()))){
				displayFile(file.getAbsolutePath());
			}
		} else {
			openButton.setVisibility(View.GONE);
			downloadButton.setVisibility(View.VISIBLE);
			// A partial copy keeps the download button but relabels it as a resume action.
			if(attachmentDownloadState == 0) {
				downloadButton.setText("恢复下载");
			}
		}
		backArrow.setOnClickListener(this);
		backText.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		openButton.setOnClickListener(this);
		downloadCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back arrow and back text share one case and both close the screen.
		case R.id.back_arrow:
		case R.id.back_text:
			finish();
			break;
		case R.id.cancel_download_button:
			cancelAttachmentDownload();
			break;
		case R.id.download_button:
			downLoadAttachment();
			break;
		case R.id.open_button:
			openAttachment();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 下载附件
	 * 1-是否有网络
	 * 2-url
	 * 3-保存地址 
	 * 4-保存文件名称
	 */
	private void downLoadAttachment() {
		// Without a network a toast is shown and no task starts.
		if(!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		
		String url = attachmentDownloadUrl;
		String savePath = ATTACHMENT_SAVE_PATH;
		String fileName = attachmentModel.getAttachId() + attachmentFileName;
		if (StringUtils.isNotEmpty(attachmentModel.getSuffix())) {
			fileName += "." + attachmentModel.getSuffix();
		}
		// A second tap while a task runs is ignored, so only one task writes the temp file at a
		// time.
		if (attachmentDownloadTask != null && attachmentDownloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		attachmentDownloadTask = new DownloadFileTask(this);
		// Parameter order (url, directory, file name) must match the indexes doInBackground reads.
		attachmentDownloadTask.execute(url, savePath, fileName);
	}
	
	/**
	 * 打开附件
	 */
	private void openAttachment(){
		String fileName = attachmentFileName;
		if (StringUtils.isNotEmpty(attachmentModel.getSuffix())) {
			fileName += "." + attachmentModel.getSuffix();
		}
		File file = new File(ATTACHMENT_SAVE_PATH,  attachmentModel.getAttachId() + fileName);
		// The missing-file toast does not stop the method; the open attempt below still runs.
		if(!file.exists()){
			Toast.makeText(this, file.getAbsolutePath()+"文件不存在", Toast.LENGTH_LONG).show();
		}
		// Documents first try the inline reader; if displayFile returns false, they fall back to
		// FileUtils.openFile, which other types use directly.
		if(FileUtils.isDocument(FileUtils.getExt(file.getAbsolutePath()))){
			if(!displayFile(file.getAbsolutePath())){
				try {
					FileUtils.openFile(file.getAbsolutePath(), FilePreviewActivity.this);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(FilePreviewActivity.this, file.getAbsolutePath()+"文件不存在", Toast.LENGTH_LONG).show();
				}
			}
		}else{
			try {
				FileUtils.openFile(file.getAbsolutePath(), FilePreviewActivity.this);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(FilePreviewActivity.this, file.getAbsolutePath()+"文件不存在", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Passes the file path and the external storage directory as the reader's temp path; the view
	 * is shown and the file opened only when preOpen accepts the extension. Returning preOpen's
	 * result lets callers fall back to an external opener.
	 */
	private boolean displayFile(String path) {
		Bundle bundle = new Bundle();
		bundle.putString("filePath", path);
		bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
		boolean ret = mTbsReaderView.preOpen(parseFormat(path), false);
		if (ret) {
			rootRl.setVisibility(View.VISIBLE);
			mTbsReaderView.openFile(bundle);
		}
		return ret;
	}

	private String parseFormat(String fileName) {
		// "/d/42notes.pdf" gives "pdf"; with no dot, lastIndexOf returns -1 and the whole string
		// comes back.
		return fileName.substring(fileName.lastIndexOf(".") + 1);
	}
	
	/**
	 * 1-停止下载 
	 * 2-删除本地残余文件
	 */
	private void cancelAttachmentDownload() {
		// cancel(true) interrupts the worker, and the read loop also checks isCancelled, so
		// onCancelled runs in place of onPostExecute.
		attachmentDownloadTask.cancel(true);
		String fileName = attachmentFileName;
		if (StringUtils.isNotEmpty(attachmentModel.getSuffix())) {
			fileName += "." + attachmentModel.getSuffix();
		}
		File file = new File(ATTACHMENT_SAVE_PATH, attachmentModel.getAttachId() + fileName);
		// Only the final-name file is deleted, and only if it resolves inside the download
		// directory; the "_temp" partial is left, so a later download resumes from it.
		if (file.exists() && isInsideDir(new File(ATTACHMENT_SAVE_PATH), file)) {
			file.delete();
		}
	}

	/**
	 * Canonical paths resolve ".." and links before the prefix test; the added separator stops
	 * "/a/dl" from accepting "/a/dl2/x". Any IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a running download when the screen goes away; the task's callbacks return early
		// once the weak reference is cleared.
		if (attachmentDownloadTask != null) {
			attachmentDownloadTask.cancel(true);
		}
		// 只有文档类附件才会创建阅读视图
		if (mTbsReaderView != null) {
			mTbsReaderView.onStop();
		}
		super.onDestroy();
	}
	
	@Override
	public void onCallBackAction(Integer actionType, Object args, Object result) {
		
	}
	
	/**
	 * 1-将附件显示在界面上，显示下载进度
	 * 2-后台下载文件
	 * 3-下载完成
	 * 4-打开附件
	 */
	private static class DownloadFileTask extends AsyncTask<String, Long, Boolean> {
		private String downloadUrl; //下载地址
		private String savePath; //保存地址
		private String fileName; //保存文件名
		private WeakReference<FilePreviewActivity> contextRef;
		
		DownloadFileTask(FilePreviewActivity filePreviewActivity) {
			contextRef = new WeakReference<FilePreviewActivity>(filePreviewActivity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the size line and buttons and shows the progress layout before the background
			// work starts.
			contextRef.get().attachmentSizeText.setVisibility(View.GONE);
			contextRef.get().attachmentOperationLayout.setVisibility(View.GONE);
			contextRef.get().attachmentDowanloadLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			downloadUrl = params[0];
			savePath = params[1];
			fileName = params[2];
			// The result is true only when the file was downloaded and stored under its final name.
			return downloadFile(downloadUrl, savePath, fileName) != null;
		}

		@Override
		protected void onProgressUpdate(Long... updateProgress) {
			super.onProgressUpdate(updateProgress);
			if(null == contextRef.get()) {
				return;
			}
			// Example: total 2048 and saved 512 give 0.5 KB of 2 KB, so 25 percent; the text shows
			// the total size through byteConversion.
			double allSize = (double) updateProgress[0] / 1024;
			double nowSize = (double) updateProgress[1] / 1024;
			String updateProgressStr = "下载中...";
			String sizeStr = GroupUtil.byteConversion((int)(1*updateProgress[0]), "#.0");
			updateProgressStr += sizeStr;
			contextRef.get().downloadUpdateProgressText.setText(updateProgressStr);
			int percentProgress = (int)(100 * nowSize / allSize);
			contextRef.get().downloadProgressBar.setProgress(percentProgress);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(null == contextRef.get()) {
				return;
			}
			// On failure the toast is shown and the layouts go back to the pre-download state with
			// the buttons unchanged.
			if (!result) {
				Toast.makeText(contextRef.get(), "下载失败", Toast.LENGTH_LONG).show();
				contextRef.get().attachmentSizeText.setVisibility(View.VISIBLE);
				contextRef.get().attachmentDowanloadLayout.setVisibility(View.GONE);
				contextRef.get().attachmentOperationLayout.setVisibility(View.VISIBLE);
				return;
			}
			
			String fileName = contextRef.get().attachmentFileName;
			if (StringUtils.isNotEmpty(contextRef.get().attachmentModel.getSuffix())) {
				fileName += "." + contextRef.get().attachmentModel.getSuffix();
			}
			File file = new File(ATTACHMENT_SAVE_PATH,  contextRef.get().attachmentModel.getAttachId() + fileName);
			boolean isDocument = FileUtils.isDocument(FileUtils.getExt(file.getAbsolutePath()));
			// A downloaded document opens inline and the method stops there; otherwise the user is
			// told where the file was saved and the open button replaces download.
			if(file.exists() && isDocument){
				if(contextRef.get().displayFile(file.getAbsolutePath())){
					return;
				}
			}
			
			String fileDesPath = AppConstants.FILE_DOWNLOAD_PATH_DES;
			String toastStr = contextRef.get().attachmentFileName + "文件已保存到" + fileDesPath;
			Toast.makeText(contextRef.get(), toastStr, Toast.LENGTH_LONG).show();
			
			contextRef.get().attachmentSizeText.setVisibility(View.VISIBLE);
			contextRef.get().attachmentDowanloadLayout.setVisibility(View.GONE);
			contextRef.get().attachmentOperationLayout.setVisibility(View.VISIBLE);
			contextRef.get().downloadButton.setVisibility(View.GONE);
			contextRef.get().openButton.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onCancelled(Boolean result) {
			if(null == contextRef.get()) {
				return;
			}
			Toast.makeText(contextRef.get(), "已取消下载", Toast.LENGTH_LONG).show();
			contextRef.get().attachmentDowanloadLayout.setVisibility(View.GONE);
			contextRef.get().attachmentOperationLayout.setVisibility(View.VISIBLE);
			contextRef.get().downloadButton.setText("恢复下载");
		}
		
		/**
         * Description : 下载文件(将远程url的文件下载到本地目录下面 )
         * @param remoteFileUrl 远程文件路径
         * @param localFileDir 文件下载到本地的目录
         * @param localFileName 文件在本地保存的名称
         * @return 下载完成的本地文件，失败时返回null
         */
		private File downloadFile(String remoteFileUrl, String localFileDir, String localFileName) {
			LogUtils.d(localFileName + "开始下载" + remoteFileUrl);
			// A null or empty URL throws before any file is created or deleted.
			if(remoteFileUrl == null || remoteFileUrl.isEmpty()) {
			    throw new IllegalArgumentException();
			}
			// Starts true, and only a successful rename clears it, so every exception path and
			// every short download ends in a null result.
			boolean hasError = true;
			File localFile = new File(localFileDir, localFileName);
			// Bytes go to "<name>_temp", which is kept between runs so its length marks where to
			// resume; it is renamed to the final name once the whole body has been received.
			File tempFile = new File(localFileDir, localFileName + "_temp");
			File saveDir = new File(localFileDir);
			// Both the final and temp paths must resolve inside the directory, or nothing is
			// downloaded.
			if (!isInsideDir(saveDir, localFile) || !isInsideDir(saveDir, tempFile)) {
				return null;
			}
			// Removes any old finished copy, so a stale file is never returned as this run's
			// result.
			if (localFile.exists()) {
				localFile.delete();
	        }
			RandomAccessFile outputStream = null;
			InputStream inputStream = null;
			try {
				URL url = new URL(remoteFileUrl);
				// This first connection only reads the full content length and is then closed; a
				// Range request would report just the remaining bytes, while downloadedSize counts
				// bytes already saved.
				URLConnection connection = url.openConnection(); 
				// 获取网络资源总大小
				long totalSize = connection.getContentLength();
				if (connection instanceof HttpURLConnection) {
					((HttpURLConnection) connection).disconnect();
				}
				// 获取本地已下载到的文件的字节数
				long downloadedSize = 0;
				// The length of the leftover temp file is the resume offset.
				if (tempFile.exists() && tempFile.isFile()) {
					downloadedSize = tempFile.length();
				}
				// 跳过已下载的字节，使下载从当前位置开始
				connection = url.openConnection(); 
				// With 1000 bytes already saved, this sends "bytes=1000-".
				String range = "bytes=" + downloadedSize + "-";
				connection.setRequestProperty("Range", range);
				inputStream = connection.getInputStream();
				// Any reply other than 206 Partial Content carries the whole file, so the offset
				// drops to 0 and the setLength below empties the temp file.
				if (!(connection instanceof HttpURLConnection)
						|| ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					downloadedSize = 0;
				}
				// Mode "rwd" writes each update of the file's content to storage synchronously.
				outputStream = new RandomAccessFile(tempFile, "rwd");
				// Trims anything past the resume point, or clears the file on a full restart.
				outputStream.setLength(downloadedSize);
				// 跳到指定位置接着存储输入流到本地
				if (downloadedSize > 0) {
					outputStream.seek(downloadedSize); 
				}
				byte[] buffer = new byte[16 * 1024]; 
				int len = -1;
				// Cancellation is checked before each read, so the loop stops after at most one
				// more 16 KB buffer.
				while (!isCancelled() && (len = inputStream.read(buffer)) != -1) {
					// 将输入流写入临时文件
					outputStream.write(buffer, 0, len);
					downloadedSize += len;
					publishProgress(Long.valueOf(totalSize), Long.valueOf(downloadedSize));
				}
				// Renames only when not cancelled and either the length is unknown (0 or less) or
				// all bytes arrived. Example: total 5000 with 4000 saved leaves the temp file,
				// returns null, and the next run asks for "bytes=4000-".
				if (!isCancelled() && (totalSize <= 0 || downloadedSize >= totalSize)) {
					hasError = !tempFile.renameTo(localFile); // 重命名
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Both streams are closed on every path, including after exceptions.
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (hasError) {
				return null;
			} else {
				// A successful rename still returns null if the final file is empty.
				if (localFile.isFile() && localFile.length() > 0) {
					return localFile;
				}
				return null;
			}
		}
	}
}
