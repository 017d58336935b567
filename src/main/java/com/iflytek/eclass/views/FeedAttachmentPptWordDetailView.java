/*
 * Shows the detail page for one feed attachment passed in the launching intent, lets the user
 * preview PPT or Word pages as images, and downloads or opens the file. onCreate reads the model,
 * checks the download folder for a full or partial local copy, then sets up the views, whose
 * buttons depend on the type and that local state. previewUrlDataStatus is shared by the JSON
 * parsing, the server callback and the preview button, and decides whether preview shows pages,
 * warns, or asks the server again. Downloads run in an inner AsyncTask that resumes a "_temp" file
 * with an HTTP Range header and renames it on completion. Local files are always named attachment
 * id plus attachment name, in the local check, the download and the open paths.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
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

public class FeedAttachmentPptWordDetailView extends InsideActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key; its value must be a Serializable FeedAttachmentModel, read by initData.
	 */
	public static final String EXTRA_FEED_ATTACHMENT_MODEL = "EXTRA_FEED_ATTACHMENT_MODEL";

	/**
	 * Values of the "status" field in preview JSON, both in the model and in the server reply: 1
	 * ready, 2 failed, 3 still converting. The field's default 0 matches none of them and
	 * previewAttachment treats it like ready.
	 */
	private static final int PREVIEW_URL_DATA_OK = 1;
	private static final int PREVIEW_URL_DATA_FAIL = 2;
	private static final int PREVIEW_URL_DATA_PROCESS = 3;

	/**
	 * Compared against getAttachType(); any type other than PPT or Word gets the ICW icon, no
	 * preview button and no open action.
	 */
	private static final int TYPE_PPT = 4;
	private static final int TYPE_WORD = 5;
	private static final int TYPE_ICW = 6;

	private static final String ATTACHMENT_SAVE_PATH = AppConstants.FILE_DOWNLOAD_PATH;

	private ImageView attachmentImg;
	private TextView attachmentSizeText;
	private TextView attachmentNameText;

	private ImageView backArrow;
	private TextView backText;

	private ViewGroup attachmentOperationLayout;
	private TextView previewButton;
	private TextView nonPreview;
	private TextView openButton;
	private TextView downloadButton;

	private ViewGroup attachmentDowanloadLayout;
	private ProgressBar downloadProgressBar;
	private TextView downloadUpdateProgressText;
	private ImageView downloadCancelButton;

	/**
	 * Preview page URLs in display order, handed to ImagePagerView. For types other than PPT and
	 * Word it holds the raw preview URL as its one entry.
	 */
	private List<String> previewImageUrls = new ArrayList<String>();
	private int previewUrlDataStatus;

	private String attachmentDownloadUrl; // 附件下载路径
	private int attachmentType; // 附件类型
	private String attachmentFileName; // 附件名称
	private long attachmentFileSize; // 附件下载总数
	/**
	 * -1 no local file, 0 partial file, 1 complete file. checkAttachmentInLocal sets it and
	 * initView reads it to choose the buttons.
	 */
	private int attachmentDownloadState = -1; // 附件下载状态
	private FeedAttachmentModel attachmentModel;
	/**
	 * Created anew on each download click and null until the first one.
	 */
	private DownloadFileTask attachmentDownloadTask; // 附件下载Task
	private EClassApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.group_feed_attachment_ppt_word_detail_view);
		app = (EClassApplication) getApplicationContext();
		if (app.getCurrentUser() != null && !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
			FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		}
		// Order matters: checkAttachmentInLocal uses the model, name and size set by initData, and
		// initView reads the type, size and download state set by both.
		initData();
		checkAttachmentInLocal();
		initView();
	}

	private void initData() {
		attachmentModel = (FeedAttachmentModel) getIntent()
				.getSerializableExtra(EXTRA_FEED_ATTACHMENT_MODEL);
		if (null == attachmentModel) {
			return;
		}
		attachmentType = attachmentModel.getAttachType();
		attachmentDownloadUrl = attachmentModel.getDownloadUrl();
		attachmentFileName = attachmentModel.getAttachName();
		attachmentFileSize = attachmentModel.getAttachSize();

		// For PPT and Word the preview URL field holds a JSON object with "status" and "result"
		// rather than a plain URL.
		if (attachmentType == TYPE_PPT || attachmentType == TYPE_WORD) {
			String jsonStr = attachmentModel.getPreviewUrl();
			initPreviewUrls(jsonStr);
		} else {
			previewImageUrls.add(attachmentModel.getPreviewUrl());
		}

	}

	/**
	 * Parses the model's preview JSON. Status 1 fills previewImageUrls from "result". Status 3, or
	 * any parse error (handleJsonParseException sets 3), leads to requestPreviewUrl. Status 2 is
	 * left as failed. For example {"status":3} sends one request to the server.
	 */
	private void initPreviewUrls(final String jsonStr) {
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject json;
		try {
			// A value that is not a JSON object makes this cast throw ClassCastException, which
			// the generic catch below handles.
			json = (JSONObject) jsonParser.nextValue();
			previewUrlDataStatus = json.getInt("status");

			if (previewUrlDataStatus == PREVIEW_URL_DATA_OK) {
				String result = json.getString("result");
				parsePreviewJson(result);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handleJsonParseException();
		} catch (Exception e) {
			e.printStackTrace();
			handleJsonParseException();
		}

		// This is also reached after a parse error, so malformed JSON still ends in a server
		// request.
		if (previewUrlDataStatus == PREVIEW_URL_DATA_PROCESS) {
			requestPreviewUrl();
		}
	}

	/**
	 * 根据附件ID请求预览图片url
	 */
	private void requestPreviewUrl() {
		EClassApplication app = (EClassApplication) getApplicationContext();
		String url = UrlConfig.PPT_WORD_PREVIEW;
		app.getToken(url);
		RequestParams params = new RequestParams();
		params.add("attachId", String.valueOf(attachmentModel.getAttachId()));
		LogUtil.debug("requestPreviewUrl()", url + "&" + params);
		// The callback only updates previewUrlDataStatus and previewImageUrls; the user has to
		// press preview again to use the new pages.
		app.getClient().get(this, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable arg1) {
				previewUrlDataStatus = PREVIEW_URL_DATA_FAIL; // 设置数据获取失败
				NetAlertEnum.showHttpFailureToast(statusCode);
			}

			@Override
			public void onSuccess(int arg0, String response) {
				try {
					// The reply must be a JSON array whose first object has "preview_url", a
					// string holding nested JSON of the same {status, result} shape as the model's
					// preview field.
					JSONArray array = new JSONArray(response);
					JSONObject json = array.getJSONObject(0);
					String previewUrl = json.getString("preview_url");
					JSONTokener jsonParser = new JSONTokener(previewUrl);
					JSONObject previewJson = (JSONObject) jsonParser
							.nextValue();
					int urlStatus = previewJson.getInt("status");
					if (urlStatus == PREVIEW_URL_DATA_FAIL) {
						previewUrlDataStatus = PREVIEW_URL_DATA_FAIL; // 设置数据获取失败
						return;
					} else if (urlStatus == PREVIEW_URL_DATA_PROCESS) {
						previewUrlDataStatus = PREVIEW_URL_DATA_PROCESS; // 设置数据正在获取中
						return;
					}

					String result = previewJson.getString("result");
					parsePreviewJson(result);
					// Ready is set only when at least one non-empty URL was parsed; an empty
					// result counts as failed.
					if (previewImageUrls.size() > 0) {
						previewUrlDataStatus = PREVIEW_URL_DATA_OK;
					} else {
						previewUrlDataStatus = PREVIEW_URL_DATA_FAIL; // 设置数据获取失败
					}

				} catch (Exception e) {
					// Any parse error leaves the status as converting, so the next preview click
					// asks the server again.
					previewUrlDataStatus = PREVIEW_URL_DATA_PROCESS;
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * "result" is an object keyed by page numbers as strings. The keys are sorted as integers so
	 * "10" comes after "2". For example {"2":"b","1":"a","10":"c"} appends a, b, c. A non-integer
	 * key throws in the first loop, before anything is appended.
	 */
	private void parsePreviewJson(final String jsonStr) {
		JSONTokener jsonParser = new JSONTokener(jsonStr);
		JSONObject json;
		try {
			json = (JSONObject) jsonParser.nextValue();
			if (null != json) {
				JSONArray nameArray = json.names();
				int length = nameArray.length();
				int[] numbers = new int[length];
				for (int index = 0; index < length; index++) {
					int number = nameArray.getInt(index);
					numbers[index] = number;
				}
				Arrays.sort(numbers);
				for (int i : numbers) {
					String wrodKey = String.valueOf(i);
					String wrodValue = json.getString(wrodKey);
					// Pages with an empty URL are skipped, so list positions need not match page
					// numbers.
					if (null != wrodValue && !wrodValue.isEmpty()) {
						previewImageUrls.add(wrodValue);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the status as converting so initPreviewUrls goes on to request the URLs from the
	 * server.
	 */
	private void handleJsonParseException() {
		ToastUtil.showErrorToast(this, "数据解析错误。");
		previewUrlDataStatus = PREVIEW_URL_DATA_PROCESS;
	}

	/**
	 * 判断本地是否存在
	 */
	private void checkAttachmentInLocal() {
		File saveDir = new File(ATTACHMENT_SAVE_PATH);
		// Creates the download folder when it is missing, so the File checks below and the later
		// download have a target.
		if (!(saveDir.exists() || saveDir.isDirectory())) {
			saveDir.mkdirs();
		}

		// Same naming as downLoadAttachment and openAttachment, e.g. id 42 and "a.ppt" give
		// "42a.ppt".
		String localFileName = attachmentModel.getAttachId()
				+ attachmentFileName;
		File localAttachment = new File(saveDir, localFileName);
		boolean isExists = localAttachment.exists()
				&& localAttachment.isFile();
		if (isExists) {
			// A file shorter than the reported size counts as partial. With a reported size of 0,
			// any existing file counts as complete.
			if (localAttachment.length() < attachmentFileSize) {
				// 文件下载未完成,设定状态为 没有下载完毕
				attachmentDownloadState = 0;
			} else {
				attachmentDownloadState = 1; // 附件已存在
			}
		} else {
			// 本地文件不存在
			attachmentDownloadState = -1;
		}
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

		// 设置附件图标
		if (attachmentType == TYPE_PPT) {
			previewButton.setVisibility(View.VISIBLE);
			nonPreview.setVisibility(View.GONE);
			attachmentImg.setImageDrawable(EClassApplication.getApplication()
					.getResources().getDrawable(R.drawable.office_ico_ppt_s));
		} else if (attachmentType == TYPE_WORD) {
			previewButton.setVisibility(View.VISIBLE);
			nonPreview.setVisibility(View.GONE);
			attachmentImg.setImageDrawable(EClassApplication.getApplication()
					.getResources().getDrawable(R.drawable.office_ico_word_s));
		} else {
			previewButton.setVisibility(View.GONE);
			nonPreview.setVisibility(View.VISIBLE);
			attachmentImg.setImageDrawable(EClassApplication.getApplication()
					.getResources().getDrawable(R.drawable.office_ico_icw_s));
		}

		// 设置文件名和文件大小
		attachmentNameText.setText(attachmentFileName);
		String sizeStr = "";
		// A size of 0 is shown as unknown instead of being formatted.
		if (attachmentFileSize == 0) {
			sizeStr = "未知";
		} else {
			sizeStr = GroupUtil.byteConversion((int) attachmentFileSize, "#.0");
		}
		attachmentSizeText.setText(sizeStr);

		// 设置操作按钮
		if (1 == attachmentDownloadState) {
			downloadButton.setVisibility(View.GONE);
			openButton.setVisibility(View.VISIBLE);
		} else {
			openButton.setVisibility(View.GONE);
			downloadButton.setVisibility(View.VISIBLE);

			if (0 == attachmentDownloadState) {
				downloadButton.setText("恢复下载");
			}
		}

		// 添加点击监听
		backArrow.setOnClickListener(this);
		backText.setOnClickListener(this);
		previewButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		openButton.setOnClickListener(this);
		downloadCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back arrow and back text both close the page; the other ids map one to one to
		// actions.
		switch (v.getId()) {
		case R.id.back_arrow:
		case R.id.back_text:
			this.finish();
			break;
		case R.id.preview_button:
			previewAttachment();
			break;
		case R.id.download_button:
			downLoadAttachment();
			break;
		case R.id.open_button:
			openAttachment();
			break;
		case R.id.cancel_download_button:
			cancelAttachmentDownload();
			break;
		default:
			break;
		}
	}

	private void previewAttachment() {
		// Failed shows a notice. Converting shows a notice and requests again. Any other status,
		// ready or the default 0, opens the pager at page 0 after a network check.
		if (previewUrlDataStatus == PREVIEW_URL_DATA_FAIL) {
			ToastUtil.showNoticeToast(this, "转码失败，请下载文件查看！");
		} else if (previewUrlDataStatus == PREVIEW_URL_DATA_PROCESS) {
			ToastUtil.showNoticeToast(this, "正在努力生成预览，请稍后");
			requestPreviewUrl();
		} else {
			if (Util.isNetOn() == false) {
				NetAlertEnum.NO_NET.showToast();
				return;
			}
			Intent imagePagerIntent = new Intent(this, ImagePagerView.class);
			imagePagerIntent.putExtra("image_urls",
					previewImageUrls.toArray(new String[previewImageUrls
							.size()]));
			imagePagerIntent.putExtra("image_index", 0);
			imagePagerIntent.putExtra("attach_id", attachmentModel.getAttachId());
			startActivity(imagePagerIntent);
		}
	}

	private void cancelAttachmentDownload() {
		// cancel(true) interrupts the worker. The read loop also checks isCancelled, and
		// onCancelled runs instead of onPostExecute.
		attachmentDownloadTask.cancel(true);
	}

	/**
	 * Opens only the completed file, not the "_temp" one. The MIME type comes from the attachment
	 * type, and other types get a notice without an intent.
	 */
	private void openAttachment() {
		String localFilePath = ATTACHMENT_SAVE_PATH;
		File filefolder = new File(localFilePath, attachmentModel.getAttachId()
				+ attachmentFileName);
		if (!filefolder.exists()) {
			Toast.makeText(this,
					filefolder.getAbsolutePath() + "文件不存在", Toast.LENGTH_LONG)
					.show();
			return;
		}
		String attachmentType = null;
		if (this.attachmentType == TYPE_PPT) {
			attachmentType = "application/vnd.ms-powerpoint";
		} else if (this.attachmentType == TYPE_WORD) {
			attachmentType = "application/msword";
		} else {
			Toast.makeText(this, "你还没有安装应用可以打开该文件哦！",
					Toast.LENGTH_LONG).show();
			return;
		}

		Intent pptWordIntent = new Intent();
		// The view intent is launched from this activity with the new-task flag set.
		pptWordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pptWordIntent.setAction(Intent.ACTION_VIEW);
		pptWordIntent.setDataAndType(Uri.fromFile(filefolder), attachmentType);
		try {
			startActivity(pptWordIntent); // 这里一定要做异常捕捉,否则有可能报异常
		} catch (Exception e) {
			Toast.makeText(this, "你还没有安装应用可以打开该文件哦！",
					Toast.LENGTH_LONG).show();
		}
	}

	private void downLoadAttachment() {
		if (Util.isNetOn() == false) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		String downloadUrl = attachmentDownloadUrl;
		String savePath = ATTACHMENT_SAVE_PATH;
		String fileName = attachmentModel.getAttachId() + attachmentFileName;
		// An AsyncTask instance can execute only once, so each click builds a new task.
		attachmentDownloadTask = new DownloadFileTask(this);
		attachmentDownloadTask.execute(downloadUrl, savePath, fileName);
	}

	/**
	 * 下载文件
	 */
	class DownloadFileTask extends AsyncTask<String, Long, Boolean> {

		private String downloadUrl; // 下载链接地址
		private String savePath; // 文件保存路径
		private String fileName; // 文件保存名称
		private Context context;

		DownloadFileTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work, swapping the size and buttons for
			// the progress layout.
			attachmentSizeText.setVisibility(View.GONE);
			attachmentOperationLayout.setVisibility(View.GONE);
			attachmentDowanloadLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			this.downloadUrl = params[0];
			this.savePath = params[1];
			this.fileName = params[2];
			// True only when downloadFile returns a file, that is, when the final file exists and
			// is non-empty.
			return downloadFile(downloadUrl, savePath, fileName) != null;

		}

		/**
		 * 下载附件
		 * 
		 * @param downPath
		 *            下载路径
		 * @param savePath
		 *            存放附件的目标路径
		 * @param fileName
		 *            下载文件的名称
		 * @return 返回下载的文件
		 */
		private File downloadFile(String downPath, String savePath,
				String fileName) {
			if (downPath == null || downPath.isEmpty()) {
				throw new IllegalArgumentException();
			}
			// The bytes go to name + "_temp" and only become the final name after a complete
			// download, so a leftover temp file marks a resumable download.
			File saveFile = new File(savePath, fileName);
			File tempFile = new File(savePath, fileName + "_temp");
			File saveDir = new File(savePath);
			// Rejects file names whose canonical path leaves the save folder, e.g. a name
			// containing "../".
			if (!isInsideFolder(saveDir, saveFile)
					|| !isInsideFolder(saveDir, tempFile)) {
				return null;
			}
			// Deletes any old final file so the rename can succeed and no stale copy is returned.
			if (saveFile.exists()) {
				saveFile.delete();
			}

			URL url;
			URLConnection ulrCon;
			boolean isFaild = false;
			RandomAccessFile outStream = null;
			InputStream inputStream = null;

			try {
				url = new URL(downPath);
				ulrCon = url.openConnection();
				// The first connection is used only to read the total length, which is -1 when the
				// server gives none; it is dropped before the ranged request.
				long downloadSize = ulrCon.getContentLength();
				if (ulrCon instanceof HttpURLConnection) {
					((HttpURLConnection) ulrCon).disconnect();
				}
				long startSize = 0;
				boolean isTempExist = tempFile.exists();

				// The resume point is the current temp file length; with no temp file it stays 0.
				if (isTempExist) {
					if (tempFile.isFile()) {
						startSize = tempFile.length();
					}
				}

				// 断点续传需要新的连接来设置Range
				ulrCon = url.openConnection();
				// The Range header asks for the bytes from the length already in the temp file on,
				// e.g. 3000 bytes on disk give "bytes=3000-". With no temp file the start is 0. A
				// server that ignores the range sends the whole file, which is then written from 0.
				String rangeStr = "bytes=" + startSize + "-";
				ulrCon.setRequestProperty("Range", rangeStr);
				inputStream = ulrCon.getInputStream();
				// If a resumed request does not get 206 Partial Content, the body is the whole
				// file, so writing restarts at 0.
				if (startSize > 0 && ulrCon instanceof HttpURLConnection
						&& ((HttpURLConnection) ulrCon).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					startSize = 0;
				}

				// "rwd" writes content to storage synchronously. setLength truncates the temp file
				// to the resume point, dropping stale bytes when restarting at 0.
				outStream = new RandomAccessFile(tempFile, "rwd");
				outStream.setLength(startSize);
				if (startSize > 0) {
					outStream.seek(startSize);
				}
				byte[] buffer = new byte[16 * 1024];
				int hasReadSize = 0;
				long progressDownloadSize = startSize;
				// Cancellation is checked before each read. Progress pairs the total length with
				// the bytes held, including bytes resumed from disk.
				while (isCancelled() != true
						&& (hasReadSize = inputStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, hasReadSize);
					progressDownloadSize += hasReadSize;
					publishProgress(new Long[] { downloadSize,
							progressDownloadSize });
				}

				// 如果文件下载长度和文件实际大小一致 就表示下载完整，如果文件大小不一致则相反
				if (!isCancelled() && (downloadSize < 0 || progressDownloadSize == downloadSize)) {
					// The temp file is renamed only when the byte count equals the reported
					// length, or the server reports no length (-1). Otherwise it stays as "_temp"
					// so the next download resumes from its size.
					boolean renameSuccess = tempFile.renameTo(saveFile);
					isFaild = !renameSuccess;
				}

			} catch (MalformedURLException e) {
				isFaild = true;
				e.printStackTrace();
			} catch (IOException e) {
				isFaild = true;
				e.printStackTrace();
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Success needs no exception and a non-empty final file. A cancelled or short download
			// skips the rename, so the final file is missing and null is returned.
			if (isFaild) {
				return null;
			} else {
				// 文件下载成功
				final boolean isFolder = saveFile.isFile();
				if (isFolder && saveFile.length() > 0) {
					return saveFile;
				} else {
					return null;
				}
			}

		}

		@Override
		protected void onProgressUpdate(Long... progress) {
			super.onProgressUpdate(progress);
			// Percent is current / total * 100, e.g. 512,000 of 2,048,000 bytes gives 25. The text
			// shows the total size.
			double downloadSum = (double) progress[0] / 1024; // 文件总大小
			double currentSum = (double) progress[1] / 1024; // 目前已下载的大小
			String progressStr = "下载中..."
					+ GroupUtil.byteConversion((int) (progress[0] * 1L), "#.0");
			downloadUpdateProgressText.setText(progressStr);
			int updateProgress = (int) ((currentSum * 100) / downloadSum);
			downloadProgressBar.setProgress(updateProgress);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread. Failure restores the layout with Download still shown;
			// success also swaps Download for Open.
			super.onPostExecute(result);
			if (!result) {
				Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				attachmentSizeText.setVisibility(View.VISIBLE);
				attachmentDowanloadLayout.setVisibility(View.GONE);
				attachmentOperationLayout.setVisibility(View.VISIBLE);
				return;
			}
			String message = attachmentFileName + "文件已保存到"
					+ AppConstants.FILE_DOWNLOAD_PATH_DES;
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			attachmentSizeText.setVisibility(View.VISIBLE);
			attachmentDowanloadLayout.setVisibility(View.GONE);
			attachmentOperationLayout.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.GONE);
			openButton.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onCancelled(Boolean result) {
			// The temp file is kept, so the button is relabelled resume and the next click
			// continues from its length.
			Toast.makeText(context, "已取消下载", Toast.LENGTH_LONG).show();
			attachmentDowanloadLayout.setVisibility(View.GONE);
			attachmentOperationLayout.setVisibility(View.VISIBLE);
			downloadButton.setText("恢复下载");
		}

	}

	/**
	 * Compares canonical paths, which resolve ".." and links. The trailing separator keeps "/dl"
	 * from matching "/dl2/x". An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a running download when the page closes; the temp file stays for a later resume.
		if (attachmentDownloadTask != null) {
			cancelAttachmentDownload();
		}
		super.onDestroy();
	}

}
