/*
 * Shows one cloud-disk file passed in the "item" extra and lets the user download or open it,
 * preview it, share it, delete it, or view its details. Its extension picks the preview: audio or
 * video in the player, documents in a WebView, images in an ImageView, anything else as an icon
 * and name. Downloads are queued with the app's RemoteManager. Its status callbacks become
 * messages for MHandler, which updates the progress box on the main thread and keeps the record's
 * status in step: 0 idle, 1 downloading, 2 done. Preview and download URLs are fetched only when
 * needed and cached in previewUrl and on the record, and sharing chains those fetches before
 * opening the share screen.
 */
package com.iflytek.clouddisk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.ShareDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.videoplayer.FleafVideoPlayer;
import cn.com.belterix.clover.widget.videoplayer.FleafVideoPlayerStandard;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.clouddisk.util.CloudFileHelper;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CloudBeikeDeleteModel;
import com.iflytek.eclass.models.CloudBeikeDetailModel;
import com.iflytek.eclass.models.CloudGetDownUrlModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.eclass.views.StandardShareToTrendsActivity;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskReceiveDetailActivity;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskShareActivity;
import com.iflytek.iflytekonlinedisk.api.IflytekOnlineDiskApiImpl;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekContactNodeBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekFileRecordWraper;
import com.iflytek.utilities.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CloudDiskFileDetailActivity extends InsideActivity implements Observer{

	private Context context;
	/**
	 * The record for this screen. Its status and progress are changed here to track the download,
	 * and fetched download and preview URLs are cached on it.
	 */
	private IflytekFileRecordWraper bean;
	@Bind(R.id.back)
	ImageView back;
	@Bind(R.id.title_txt)
	TextView titleTxt;
	@Bind(R.id.ll_preview)
	LinearLayout llPreview;
	@Bind(R.id.tv_download)
	TextView tvDownload;
	@Bind(R.id.tv_video_size)
	TextView tvVideoSize;
	@Bind(R.id.progressbar)
	ProgressBar progressbar;
	@Bind(R.id.btn_cancel_download)
	ImageView btn_cancel_download;
	@Bind(R.id.ll_progress_box)
	LinearLayout ll_progress_box;
	@Bind(R.id.ll_download)
	LinearLayout llDownload;
	@Bind(R.id.web_progressBar)
	ProgressBar webProgressBar;
	@Bind(R.id.webview)
	WebView mWebView;
	@Bind(R.id.webview_box)
	RelativeLayout webviewBox;
	@Bind(R.id.image_view)
	ImageView imageView;
	@Bind(R.id.image_box)
	RelativeLayout imageBox;

	@Bind(R.id.videoView)
	FleafVideoPlayerStandard videoView;
	@Bind(R.id.video_box)
	RelativeLayout videoBox;
	@Bind(R.id.file_icon)
	ImageView fileIcon;
	@Bind(R.id.file_name)
	TextView fileName;
	@Bind(R.id.normal_box)
	RelativeLayout normalBox;
	@Bind(R.id.more)
	ImageView ivMore;
	/**
	 * Set in initBeikeDetails and read again from the record in getPreviewUrl.
	 */
	private String extension;
	/**
	 * Empty until getPreviewUrl succeeds; doShare and initWebView read it.
	 */
	private String previewUrl;
	/**
	 * Copied from the record in onCreate and sent as the fileId parameter of the preview and
	 * delete requests.
	 */
	private String fileId;
	/**
	 * Registered for accelerometer events in onResume and unregistered in onPause.
	 */
	FleafVideoPlayer.JCAutoFullscreenListener listener;
	SensorManager sensorManager;
	/**
	 * Formatted size text for the size label and the share extras; fileSizeL holds the raw length.
	 */
	private String fileSize;
	private EClassApplication app;
	/**
	 * Built on the first tap of the more button and reused after that.
	 */
	private BottomPopuWindow operateWindow;
	/**
	 * 1 selects the received-file menu, which deletes by receive id and has a details entry; any
	 * other value gives the two-item menu.
	 */
	private int pageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iflytek_online_disk_detail);
		context = this;
		app = (EClassApplication) getApplication();
		appContext = AppContext.getInstance();
		// Registered here and deregistered in onDestroy, so download callbacks reach this screen
		// for its whole lifetime.
		appContext.getRemoteManager().registerRemoteObserver(observer);
		res = getResources();
		api = new IflytekOnlineDiskApiImpl();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		listener = new FleafVideoPlayer.JCAutoFullscreenListener();

		// The extras must carry a serializable "item" record; pageType is 0 when the extra is
		// absent.
		Bundle bundle = getIntent().getExtras();
		bean = (IflytekFileRecordWraper) bundle.getSerializable("item");
		pageType = bundle.getInt("pageType");
		fileId = bean.getFileId();

		// Must come after bean is set, because it reads the record to choose the layout and may
		// start a URL fetch.
		initBeikeDetails();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					goBack();
			}
		});

		llDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A file already saved locally is opened in another app. Otherwise the download
				// starts, and the URL is fetched first when the record has none; isDownload true
				// makes that fetch continue into doDownloadVideo.
				if (CloudFileHelper.isFileExist(bean.getFileId(), bean.getExtension())) {
					FileUtils.openLocalFile(CloudFileHelper.getFileSavedFullName(bean.getFileId(), bean.getExtension()), context);
				} else {
					if (StringUtils.isEmpty(bean.getDownLoadUrl())) {
						getDownloadUrl(bean, true, false);
					} else {
						doDownloadVideo(bean.getDownLoadUrl());
					}
				}

			}
		});
		btn_cancel_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCancelDownload();
			}
		});
		llPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// false means the fetched preview is shown on this screen rather than shared.
				getPreviewUrl(false);
			}
		});
		ivMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomWindow(v);
			}
		});
	}

	/**
	 * Fetches the file's download URL off the main thread. The flags then choose the next step:
	 * download (isDownload), share (isShare), or show the image when both are false; isDownload
	 * wins over isShare. The URL is stored on the record before that step, so later taps skip the
	 * fetch. A still-running earlier fetch is cancelled before the new one starts.
	 */
	private void getDownloadUrl(final IflytekFileRecordWraper item, final boolean isDownload, final boolean isShare) {
		if (getDownloadUrlTask != null && getDownloadUrlTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDownloadUrlTask.cancel(true);
		}
		getDownloadUrlTask = new BaseTask<Void, IflytekBaseResultBean>() {

			@Override
			protected IflytekBaseResultBean doInBackground(Void... arg0) {

				IflytekBaseResultBean result = null;
				try {
					result = api.getDownloadURL(item.getFileId());
				} catch (Exception e) {
					// The exception is handed on through publishProgress, and null is returned as
					// the result.
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}

				return result;
			}
		};
		getDownloadUrlTask
				.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>() {
					@Override
					public void onSuccess(IflytekBaseResultBean result) {
						// Code 0 means data holds the URL string; any other code shows the
						// server's message.
						if (result.getCode() == 0) {
							bean.setDownLoadUrl((String)result.getData());
							if (isDownload) {
								doDownloadVideo((String)result.getData());
							} else {
								if (isShare) {
									doShare();
								} else
									initImageView();
							}

						} else {
							FoxToast.showException(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailed(HttpConnectException exception) {
						FoxToast.showException(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
					}
				});
		// Runs on the thread pool rather than AsyncTask's serial executor, so it does not wait
		// behind other tasks.
		getDownloadUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Shared by the back arrow and the back key. When the record's status is 1 (downloading), it
	 * asks first, and confirming cancels the queued download before finishing. Any other status,
	 * or no record, finishes at once.
	 */
	private void goBack(){
		if (bean == null) {
			finish();
			return;
		}
		IflytekFileRecordWraper bean = this.bean;
		if (bean.getStatus() == 1) {
			FoxConfirmDialog dialog = new FoxConfirmDialog(context, "提示", "确定取消下载吗？");
			dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doCancelDownload();
					finish();
				}
			});
			dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			finish();
		}
	}

	/**
	 * Fills in the title and size, then picks the visible content box from the extension. Types
	 * are tested in the order audio, video, document, image. Audio and video start in the normal
	 * box with a preview button and switch to the player only when a playable local copy exists.
	 * Images need the download URL, which is fetched first when missing. Other types show icon and
	 * name, and the preview button keeps the visibility the layout gives it.
	 */
	private void initBeikeDetails() {
		titleTxt.setText(bean.getFileName());

		// Kept as an int for the progress arithmetic in MHandler.
		fileSizeL = (int)bean.getFileLength();
		fileSize = FileUtils.formatFileSize(bean.getFileLength());
		tvVideoSize.setText(getString(R.string.download_file_size, fileSize));

		// The button reads open-with-other-apps when a saved copy exists and download otherwise,
		// and the size text shows only in the download case.
		if (CloudFileHelper.isFileExist(bean.getFileId(), bean.getExtension())) {
			llDownload.setVisibility(View.VISIBLE);
			tvDownload.setText(R.string.open_with_thirdapps);
			tvVideoSize.setVisibility(View.GONE);
		} else {
			llDownload.setVisibility(View.VISIBLE);
			tvDownload.setText(R.string.download_text);
			tvVideoSize.setVisibility(View.VISIBLE);
		}

		extension = bean.getExtension();
		if (FileUtils.isAudio(extension)) {
			webviewBox.setVisibility(View.GONE);
			imageBox.setVisibility(View.GONE);
			videoBox.setVisibility(View.GONE);
			normalBox.setVisibility(View.VISIBLE);
			llPreview.setVisibility(View.VISIBLE);
			initAudioView();
		} else if (FileUtils.isVideo(extension)) {
			webviewBox.setVisibility(View.GONE);
			imageBox.setVisibility(View.GONE);
			videoBox.setVisibility(View.GONE);
			normalBox.setVisibility(View.VISIBLE);
			llPreview.setVisibility(View.VISIBLE);
			initVideoView();
		} else if (FileUtils.isDocument(extension)) {
			webviewBox.setVisibility(View.GONE);
			imageBox.setVisibility(View.GONE);
			videoBox.setVisibility(View.GONE);
			normalBox.setVisibility(View.VISIBLE);
			llPreview.setVisibility(View.VISIBLE);
			initNormalView();
		} else if (FileUtils.isImage(extension)) {
			webviewBox.setVisibility(View.GONE);
			imageBox.setVisibility(View.VISIBLE);
			videoBox.setVisibility(View.GONE);
			normalBox.setVisibility(View.GONE);

			if (StringUtils.isEmpty(bean.getDownLoadUrl())) {
				getDownloadUrl(bean, false, false);
			} else {
				initImageView();
			}
		} else {
			webviewBox.setVisibility(View.GONE);
			imageBox.setVisibility(View.GONE);
			videoBox.setVisibility(View.GONE);
			normalBox.setVisibility(View.VISIBLE);
			initNormalView();
		}
	}
	/**
	 * The first call builds the window and its item handler; later calls toggle it between shown
	 * and hidden. Positions map to delete, share, and view details (details only in the pageType 1
	 * menu). Every choice dismisses the window afterwards.
	 */
	private void showBottomWindow(View view){

		if (operateWindow == null) {
			operateWindow = new BottomPopuWindow((Activity) this.context, view);
			List<String> content = null;
			if (pageType == 1) {
				content = new ArrayList<String>();
				content.clear();
				content.add("删除");
				content.add("分享");
				content.add("查看详情");
			} else {
				content = new ArrayList<String>();
				content.clear();
				content.add("删除");
				content.add("分享");
			}

			operateWindow.setInitAdapter(content);
			operateWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
						case 0:
							//删除
							final FoxConfirmDialog dialog = new FoxConfirmDialog(context, R.string.sys_exit_title, R.string.cloud_beike_delete);
							dialog.setPositiveButtonText(R.string.confirm)
									.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											// Received files are deleted by receive id and other
											// files by file id. Both finish this screen with
											// RESULT_HAD_DELETE on success.
											if (pageType == 1) {
												doDeleteMyReceiveFile(bean.getReceiveId());
											} else {
												doDeleteWeike();
											}
										}
									});
							dialog.setNegativeButtonText(R.string.cancel).setOnNegativeButtonClickListener(null);
							dialog.show();
							break;
						case 1:
							//分享
							if (FileUtils.isImage(bean.getExtension())) {
								doShare();
							} else {
								if (StringUtils.isEmpty(previewUrl)) {
									getPreviewUrl(true);
								} else {
									if (StringUtils.isEmpty(bean.getDownLoadUrl())) {
										getDownloadUrl(bean, false, true);
									} else {
										doShare();
									}
								}
							}

							break;
						case 2:
							//查看详情
							if (pageType == 1) {
								Intent i = new Intent(context, IflytekOnlineDiskReceiveDetailActivity.class);
								i.putExtra("file", bean);
								startActivity(i);
							} else {
								Intent intent = new Intent();
								intent.setClass(context,
										IflytekOnlineDiskShareActivity.class);
								startActivityForResult(intent, 1);
							}
							break;
					}
					operateWindow.dismiss();
				}
			});
		} else {
			if (operateWindow.isShowing())
				operateWindow.dismiss();
			else
				operateWindow.show();
		}
	}

	/**
	 * Opens the share-to-trends screen with the record's name, suffix, thumbnail, sizes and URLs.
	 * For images the download URL also serves as the preview URL; other types pass previewUrl as
	 * fetched by getPreviewUrl.
	 */
	private void doShare() {
			Intent intent = new Intent(context, StandardShareToTrendsActivity.class);
			intent.putExtra("from_type", "cloud_weike");
			intent.putExtra("imgThumbPath", bean.getThumbPath());
			intent.putExtra("downloadUrl", this.bean.getDownLoadUrl());
			if (FileUtils.isImage(bean.getExtension())) {
				intent.putExtra("previewUrl", this.bean.getDownLoadUrl());
			} else {
				intent.putExtra("previewUrl", this.previewUrl);
			}
			intent.putExtra("filename", bean.getFileName());
			intent.putExtra("suffix", bean.getExtension());
			intent.putExtra("defaultContent", getString(R.string.online_dist_share_contents, bean.getFileName()));
			intent.putExtra("fileSize", fileSize);
			intent.putExtra("fileSizeL", fileSizeL);
			startActivity(intent);
	}

	/**
	 * Audio gets a fixed, centered radio icon on a transparent background; every other type loads
	 * its thumbnail from the record's thumb path.
	 */
	private void initNormalView() {
		if (FileUtils.isAudio(bean.getExtension())) {
			fileIcon.setScaleType(ImageView.ScaleType.CENTER);
			fileIcon.setBackgroundResource(R.color.transparent);
			fileIcon.setImageDrawable(getResources().getDrawable(R.drawable.feed_attachmentlist_radio));
		} else {
			ImageLoader.getInstance().displayImage(bean.getThumbPath(), fileIcon);
		}
		fileName.setText(bean.getFileName());

	}

	/**
	 * Plays a local copy when the file exists at the path below and its format is playable;
	 * otherwise it falls back to the icon view. Showing the player hides the preview button, since
	 * nothing needs to be fetched.
	 */
	private void initVideoView() {
		String accountId = AppContext.getInstance().getHost().getId();
		String appId = "3a388f0e";
		// Path is the online-disk folder for the host account id and the fixed appId, plus
		// fileId.extension.
		String dirPath = Constants.buildOnlineDiskFilePath(accountId, appId) + File.separator + bean.getFileId() + "." + bean.getExtension();

		boolean ok = FileUtils.isFileExist(dirPath);

		if (ok) {
			if (FileUtils.isVideoCanPlay(bean.getExtension())) {
				videoView.setUp(dirPath, bean.getFileName());
				ImageLoader.getInstance().displayImage(bean.getThumbPath(), videoView.thumbImageView);

				llPreview.setVisibility(View.GONE);
				normalBox.setVisibility(View.GONE);
				videoBox.setVisibility(View.VISIBLE);
			} else initNormalView();
		} else initNormalView();
	}

	/**
	 * Same flow as initVideoView, but checks isAudioCanPlay; audio also plays in videoView.
	 */
	private void initAudioView() {
		String accountId = AppContext.getInstance().getHost().getId();
		String appId = "3a388f0e";
		String dirPath = Constants.buildOnlineDiskFilePath(accountId, appId) + File.separator + bean.getFileId() + "." + bean.getExtension();
		boolean ok = FileUtils.isFileExist(dirPath);

		if (ok) {
			if (FileUtils.isAudioCanPlay(bean.getExtension())) {
				videoView.setUp(dirPath, bean.getFileName());
				ImageLoader.getInstance().displayImage(bean.getThumbPath(), videoView.thumbImageView);
				llPreview.setVisibility(View.GONE);
				normalBox.setVisibility(View.GONE);
				videoBox.setVisibility(View.VISIBLE);
			} else initNormalView();
		} else initNormalView();

	}

	/**
	 * Loads the record's download URL into imageView; a tap opens the image in the gallery.
	 */
	private void initImageView() {
		imageView.setVisibility(View.VISIBLE);
		// Cancels any load still pending on this view, so an earlier request's result cannot
		// overwrite this one.
		ImageLoader.getInstance().cancelDisplayTask(imageView);

		final String picUrl = bean.getDownLoadUrl();
		ImageLoader.getInstance().displayImage(picUrl, imageView, defaultOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			// For a bitmap wider than the screen, this scales the whole source down to
			// width×height. Example: 2000×1000 on a 1080-wide screen gives s1 = 0.54, so it is
			// scaled to 1080×540. A bitmap no wider than the screen keeps the loader's own display.
			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				int orignialWidth = bitmap.getWidth();
				float viewWidth = UIhelper.getScreenWidth();
				if (orignialWidth > viewWidth) {
					int width = (int) (viewWidth);
					float s1 = viewWidth / bitmap.getWidth();
					int height = (int) (s1 * bitmap.getHeight());
					Bitmap zoomBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					imageView.setImageBitmap(zoomBitmap);


				}
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
		// The tap handler captures the URL read above, so it keeps opening that URL even if the
		// record changes later.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				origeView(0, picUrl);
			}
		});

	}

	/**
	 * The gallery gets only this one URL, so position is always 0 when called from initImageView.
	 */
	private void origeView(final int position, String imageUrl) {
		GalleryParam param = new GalleryParam();
		param.setUrl(imageUrl);
		UIhelper.showPicInGallery(context,
				GalleryType.tweetImages.getType(), position,
				param);
	}

	/**
	 * Sets up the WebView for the document preview and loads previewUrl. It is called only after
	 * getPreviewUrl has stored a non-empty URL.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		final WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		String ua = settings.getUserAgentString();
		settings.setUserAgentString(ua);
		settings.setBuiltInZoomControls(true);
		settings.setSavePassword(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("UTF-8");

		mWebView.setWebChromeClient(mWebViewClient);
		mWebView.loadUrl(previewUrl);
		mWebView.setWebViewClient(new WebViewClient() {
			// Links load inside this WebView instead of opening a browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// super keeps the WebView default for SSL errors, which cancels the load.
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			}

		});

	}

	/**
	 * Shows a loading title and progress while the page loads. At 100 the bar goes GONE, and a
	 * later load shows it again.
	 */
	private WebChromeClient mWebViewClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				webProgressBar.setVisibility(View.GONE);
			} else {
				if (View.VISIBLE != webProgressBar.getVisibility()) {
					titleTxt.setText("加载中...");
					webProgressBar.setVisibility(View.VISIBLE);
					webProgressBar.setProgress(newProgress);
				} else {
					webProgressBar.setProgress(newProgress);
				}
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page's own title is ignored; the file name replaces the loading text shown
			// during progress.
			titleTxt.setText(bean.getFileName());
		}

	};

	/**
	 * Back goes through goBack, so an active download prompts before leaving; the event is
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Queues a download only when the record is idle (status 0). It marks the record as
	 * downloading, resets progress and locks the download button. The job carries the URL, a save
	 * name built from fileId and extension, and the cloud mode id that doCancelDownload and the
	 * observer use to find it. A call while already downloading only refreshes the id-to-name link
	 * below.
	 */
	private void doDownloadVideo(String url) {
		if (bean.getStatus() == 0) {
			bean.setStatus(1);
			tvDownload.setText(R.string.downloading_text);
			llDownload.setClickable(false);
			ll_progress_box.setVisibility(View.VISIBLE);
			bean.setProgress(0);
			ClassFileDTO fileDTO = new ClassFileDTO();
			fileDTO.setId(bean.getFileId());
			fileDTO.setSuffix(bean.getExtension());
			fileDTO.setNotityStatus(2);
			fileDTO.setUrl(url);
			fileDTO.setSavePath(CloudFileHelper.getFileSavePath());
			fileDTO.setSaveName(CloudFileHelper.getFileSavedShortName(
					bean.getFileId(), bean.getExtension()));
			fileDTO.setAction("download");
			fileDTO.setModelId(RemoteJob.CLOUD_BEIKE_MODE);
			appContext.getRemoteManager().remoteLoad(fileDTO);
		}
		CloudFileHelper.saveIdNameLink(bean.getFileId(), bean.getFileName());
	}

	/**
	 * Removes this file's job from queue 121 and resets the UI to idle. With an empty queue the UI
	 * is left as is, but TYPE_CLOUD_DOWNLOAD_CANCEL is still broadcast. An empty file id returns before the
	 * broadcast.
	 */
	private void doCancelDownload() {
		ArrayList<RemoteJob> jobs = appContext.getRemoteManager()
				.getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
		if (jobs.size() > 0) {
			IflytekFileRecordWraper bean = this.bean;
			RemoteJob targetJob = null;
			String beike_id = bean.getFileId();
			if (TextUtils.isEmpty(beike_id))
				return;
			for (RemoteJob job : jobs) {
				if (beike_id.equals(job.getClassFile().getId())) {
					targetJob = job;
					break;
				}
			}
			// When no job matches, for example because it already finished, the UI below is still
			// reset to idle.
			if (targetJob != null)
				appContext.getRemoteManager().deleteRemote(targetJob);

			if (bean != null) {
				bean.setStatus(0);
				bean.setProgress(0);
				ll_progress_box.setVisibility(View.GONE);
				progressbar.setProgress(0);
				tvDownload.setText(R.string.download_text);
				tvVideoSize.setText(getString(R.string.download_file_size, fileSize));
				llDownload.setClickable(true);
			}

		}
		Message msg = new Message();
		msg.what = MsgObservable.TYPE_CLOUD_DOWNLOAD_CANCEL;
		MsgObservable.getInstance().notifyMsgObservers(msg);
	}

	/**
	 * TYPE_CLOUD_DOWNLOAD_ERROR resets this file's download state to idle. This observer is added in onResume
	 * and removed in onDestroy.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// 处理所有返回来的消息msg
		if (data instanceof Message) {
			Message msg = (Message) data;
			switch (msg.what) {
				case MsgObservable.TYPE_CLOUD_DOWNLOAD_ERROR:
					IflytekFileRecordWraper bean = this.bean;
					// Same reset as doCancelDownload and the MSG_NOTIFY_NET_ERROR case; change all
					// three together.
					bean.setStatus(0);
					bean.setProgress(0);
					ll_progress_box.setVisibility(View.GONE);
					progressbar.setProgress(0);
					tvDownload.setText(R.string.download_text);
					llDownload.setClickable(true);
					tvVideoSize.setText(getString(R.string.download_file_size, fileSize));
					LogUtil.debug("download_error");
					break;

			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback and sensor updates while hidden; onResume registers the sensor again.
		FleafVideoPlayerStandard.releaseAllVideos();
		sensorManager.unregisterListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(listener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
		// Runs on every resume, while the matching removal is only in onDestroy.
		// java.util.Observable ignores adding an observer it already holds, so repeated resumes
		// leave one registration.
		MsgObservable.getInstance().addObserver(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
		MsgObservable.getInstance().deleteObserver(this);
	}

	/**
	 * Applies download updates on the main thread. The weak reference lets the activity be
	 * collected while messages are still pending, and a cleared reference drops the message.
	 */
	private static class MHandler extends Handler {
		WeakReference<CloudDiskFileDetailActivity> ref;

		public MHandler(CloudDiskFileDetailActivity act) {
			ref = new WeakReference<CloudDiskFileDetailActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			CloudDiskFileDetailActivity act = ref.get();
			if (act == null) return;
			switch (msg.what) {
				// Each entry is matched against this file's id. Progress 100 marks the record done
				// (status 2) and shows the open label; any other value shows downloading with the
				// bytes so far.
				case MSG_NOTIFY_PROGRESSBAR:
					// 用于更新下载进度
					List<CloudBeikeDetailModel.DataBean> needUpdates = (List<CloudBeikeDetailModel.DataBean>) msg.obj;
					for (CloudBeikeDetailModel.DataBean value : needUpdates) {
						final IflytekFileRecordWraper bean = act.bean;
						if (!TextUtils.isEmpty(bean.getFileId())
								&& bean.getFileId().equals(value.getFid())) {
							int progress = value.getProgress();
							if (progress == 100) {
								bean.setStatus(2);
								act.ll_progress_box.setVisibility(View.GONE);
								act.llDownload.setVisibility(View.VISIBLE);
								act.tvDownload.setText(R.string.open_with_thirdapps);
								act.llDownload.setClickable(true);
								act.tvVideoSize.setVisibility(View.GONE);
							} else {
								bean.setStatus(1);
								act.tvDownload.setText(R.string.downloading_text);
								act.ll_progress_box.setVisibility(View.VISIBLE);
								act.progressbar.setMax(100);
								act.progressbar.setProgress(progress);
								// The int is cast to long before multiplying, so a large size
								// times progress cannot overflow. Example: fileSizeL 2,000,000 at
								// 30 gives 2,000,000 * 30 / 100 = 600,000 bytes, shown as
								// "(600,000 formatted / total)".
								String downloading_size = FileUtils.formatFileSize((long) act.fileSizeL * progress / 100);
								act.tvVideoSize.setText("(" + downloading_size + "/" + act.fileSize + ")");
							}
							bean.setProgress(progress);
						}
					}
					break;
				// The queue was emptied by the observer, so the UI returns to idle and a network
				// warning is shown.
				case MSG_NOTIFY_NET_ERROR: {
					IflytekFileRecordWraper bean = act.bean;
					bean.setStatus(0);
					bean.setProgress(0);
					act.ll_progress_box.setVisibility(View.GONE);
					act.progressbar.setProgress(0);
					act.tvDownload.setText(R.string.download_text);
					act.llDownload.setClickable(true);
					act.tvVideoSize.setText(act.getString(R.string.download_file_size, act.fileSize));
					FoxToast.showWarning(act, R.string.ex_network_error,
							Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	}

	/**
	 * Message codes the remote observer sends to mHandler.
	 */
	public static final int MSG_NOTIFY_PROGRESSBAR = 5;
	public static final int MSG_NOTIFY_NET_ERROR = 8;
	public static final int MSG_NOTIFY_CANCEL = 9;

	private int fileSizeL;
	/**
	 * Built with the activity on the main thread, so its messages are handled on the main looper.
	 */
	private MHandler mHandler = new MHandler(this);

	/**
	 * Result code set before finishing after a successful delete.
	 */
	private final int RESULT_HAD_DELETE = 1001;
	/**
	 * Uses one placeholder drawable for loading, empty URI and failure. Images are cached in
	 * memory and on disk and decoded as RGB_565, two bytes per pixel instead of ARGB_8888's four.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.half_rect_bg) //
			.showImageForEmptyUri(R.drawable.half_rect_bg) //
			.showImageOnFail(R.drawable.half_rect_bg) //
			.cacheInMemory(true) //
			.cacheOnDisk(true) //
			.considerExifParams(true) //
			.bitmapConfig(Bitmap.Config.RGB_565)//
			.imageScaleType(ImageScaleType.EXACTLY) //
			.build();
	private String url = "";
	private IflytekOnlineDiskApiImpl api;
	private Resources res;
	/**
	 * Kept so a new request can cancel one that is still running; shareFileTask below is handled
	 * the same way.
	 */
	private BaseTask<Void, IflytekBaseResultBean> getDownloadUrlTask;
	private BaseTask<Void, IflytekBaseResultBean> shareFileTask;
	private AppContext appContext;
	/**
	 * Called by RemoteManager on status changes, and acts only when this file has a queued job in
	 * the cloud mode. On ERRED it removes every queued job in that mode and posts a network error.
	 * Otherwise it posts each job's id and progress as a snapshot, and MHandler applies them on
	 * the main thread.
	 */
	private RemotoObserver observer = new RemotoObserver() {
		@Override
		public void onRemoteStatusChanged(RemoteManager remote, OperatingStatus state) {
			if(null!=bean){

			ArrayList<RemoteJob> jobs = remote.getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
			if (jobs.size() == 0) return;
			Iterator<RemoteJob> iterator = jobs.iterator();
			String fileId = bean.getFileId();
			while (iterator.hasNext()) {
				RemoteJob job = iterator.next();
				if (fileId.equals(job.getClassFile().getId())) {
					Message msg = mHandler.obtainMessage();
					if (state == OperatingStatus.ERRED) {
						// The jobs are copied into a separate list before deleteRemote is called
						// on each one.
						List<RemoteJob> failedJobs = new ArrayList<>();
						for (RemoteJob job2 : jobs)
							failedJobs.add(job2);
						for (RemoteJob job2 : failedJobs)
							remote.deleteRemote(job2);
						msg.what = MSG_NOTIFY_NET_ERROR;
					} else {
						List<CloudBeikeDetailModel.DataBean> list = new ArrayList<>();
						for (RemoteJob job1 : jobs) {
							CloudBeikeDetailModel.DataBean b = new CloudBeikeDetailModel.DataBean();
							b.setProgress(job1.getProgress());
							b.setFid(job1.getClassFile().getId());
							list.add(b);
						}
						msg.obj = list;
						msg.what = MSG_NOTIFY_PROGRESSBAR;
					}
					mHandler.sendMessage(msg);
					return;
				}
			}
			}
		}
	};
	/**
	 * Requests the "preview_pad_high" preview URL. A non-JSON body is ignored without feedback; an
	 * exception while handling the reply shows a warning.
	 */
	private void getPreviewUrl(final boolean isShare){
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("fileId", fileId);
		params.put("previewFormat", "preview_pad_high");
		app.getClient().get(this, UrlConfig.CLOUD_GET_PREVIEW_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				try {
					if (!StringUtils.isJson(responseString)) {
						onFailure(statusCode, null);
						return;
					}
					CloudGetDownUrlModel base = new Gson().fromJson(
							responseString, new TypeToken<CloudGetDownUrlModel>() {
							}.getType());
					// Code 0 stores the preview URL on the field and on the record. When sharing,
					// the download URL is fetched next if missing, then doShare runs.
					if (base.getCode() == 0) {
						previewUrl = base.getData();
						bean.setPreviewUrl(previewUrl);
						if (isShare) {
							if (StringUtils.isEmpty(bean.getDownLoadUrl())) {
								getDownloadUrl(bean, false, true);
							} else {
								doShare();
							}
						} else {
                            // A non-empty URL plays in the player for video and audio and loads in
                            // the WebView for documents; other types see no change. An empty URL
                            // shows a please-wait dialog instead.
                            if (!StringUtils.isEmpty(previewUrl)) {
								extension = bean.getExtension();
								if (FileUtils.isVideo(extension)) {
									llPreview.setVisibility(View.GONE);
									normalBox.setVisibility(View.GONE);
									videoBox.setVisibility(View.VISIBLE);

									videoView.setUp(previewUrl, bean.getFileName());
									ImageLoader.getInstance().displayImage(bean.getThumbPath(), videoView.thumbImageView);
								} else if (FileUtils.isAudio(extension)) {
									llPreview.setVisibility(View.GONE);
									normalBox.setVisibility(View.GONE);
									videoBox.setVisibility(View.VISIBLE);

									videoView.setUp(previewUrl, bean.getFileName());
									ImageLoader.getInstance().displayImage(bean.getThumbPath(), videoView.thumbImageView);
								} else if (FileUtils.isDocument(extension)) {
									llPreview.setVisibility(View.GONE);
									normalBox.setVisibility(View.GONE);
									webviewBox.setVisibility(View.VISIBLE);

									initWebView();
								}
							} else {
								FoxConfirmDialog dialog = new FoxConfirmDialog(context, "提示", "正在努力生成预览，请稍后");
								dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								dialog.show();
							}
						}
					} else {
						onFailure(statusCode, null);
					}
				} catch (Exception e) {
					FoxToast.showWarning(context, R.string.ex_request_error,
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				// onFailure is also reached from onSuccess with a null error. When sharing, it
				// still goes on without a preview URL; only the non-share path shows a warning.
				if (isShare) {
					if (StringUtils.isEmpty(bean.getDownLoadUrl())) {
						getDownloadUrl(bean, false, true);
					} else {
						doShare();
					}
				} else
					FoxToast.showWarning(context, R.string.ex_request_error,
							Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * Deletes the file by fileId with isDirectly true. Success needs code 0 and data true, then
	 * this screen finishes with RESULT_HAD_DELETE. A non-JSON body or a refusal shows the
	 * request-error warning.
	 */
	private void doDeleteWeike() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("fileId", fileId);
		params.put("isDirectly", true);
		app.getClient().get(this, UrlConfig.CLOUD_BEIKE_DELETE_FILES, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				try {
					if (!StringUtils.isJson(responseString)) {
						onFailure(statusCode, null);
						return;
					}
					CloudBeikeDeleteModel base = new Gson().fromJson(
							responseString, new TypeToken<CloudBeikeDeleteModel>() {
							}.getType());

					if (base.getCode() == 0 && base.isData()) {

						Intent intent = new Intent();
						setResult(RESULT_HAD_DELETE, intent);
						finish();
					} else {
						onFailure(statusCode, null);
					}
				} catch (Exception e) {
					FoxToast.showWarning(context, R.string.ex_request_error,
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				FoxToast.showWarning(context, R.string.ex_request_error,
						Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * Same flow as doDeleteWeike, keyed by receiveIds. Here an exception while parsing is passed
	 * to onFailure, which shows the same warning.
	 */
	private void doDeleteMyReceiveFile(String fileIds) {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("receiveIds", fileIds);
		app.getClient().get(this, UrlConfig.CLOUD_DELETE_RECEIVE_FILES, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				try {
					if (!StringUtils.isJson(responseString)) {
						onFailure(statusCode, null);
						return;
					}
					CloudBeikeDeleteModel base = new Gson().fromJson(
							responseString, new TypeToken<CloudBeikeDeleteModel>() {
							}.getType());

					if (base.getCode() == 0 && base.isData()) {
						Intent intent = new Intent();
						setResult(RESULT_HAD_DELETE, intent);
						finish();
					} else {
						onFailure(statusCode, null);
					}
				} catch (Exception e) {
					onFailure(statusCode, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				FoxToast.showWarning(context, R.string.ex_request_error,
						Toast.LENGTH_SHORT);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any RESULT_OK is read as the contact picker's "users" list, whatever the request code; a
		// non-empty list opens the share dialog.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle2 = data.getExtras();
			ArrayList<IflytekContactNodeBean> users = (ArrayList<IflytekContactNodeBean>) bundle2.get("users");
			if (!CollectionUtils.isEmpty(users))
				showShareDialog(bean, users);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private LoadingWindow mLoading;

	/**
	 * The loading window is created once and reused by later calls.
	 */
	private void showLoadingDialog() {
		if(mLoading == null)
			mLoading = new LoadingWindow(this,getWindow().getDecorView());
		mLoading.show();
	}

	private void hideLoadingDialog() {
		if (mLoading!=null) mLoading.dismiss();
	}

	/**
	 * Joins the openIds and names of users with a non-empty openId into comma-separated strings;
	 * other users are skipped. Example: A (a1), B (no openId), C (c3) give ids "a1,c3" and title
	 * "A,C". When nobody qualifies, a warning is shown instead of the dialog.
	 */
	private void showShareDialog(final IflytekFileRecordWraper item, List<IflytekContactNodeBean> users) {
		StringBuilder userNames = new StringBuilder();
		StringBuilder userIds = new StringBuilder();
		int shareUserCount = 0;
		for (IflytekContactNodeBean bean : users) {
			String openId = bean.getAttributes().getOpenId();
			if (!StringUtils.isEmpty(openId)) {
				shareUserCount++;
				userIds.append(openId);
				userIds.append(",");
				userNames.append(bean.getText());
				userNames.append(",");
			}
		}
		if (shareUserCount > 0) {
			// Removes the trailing comma left by the loop.
			if (userNames.length() > 0) {
				userNames.deleteCharAt(userNames.length() - 1);
			}
			if (userIds.length() > 0) {
				userIds.deleteCharAt(userIds.length() - 1);
			}
			final String ids = userIds.toString();
			final String fileNames = item.getFileName();
			String shareText = res.getString(R.string.share_tv_texts);
			final ShareDialog dialog = new ShareDialog(context);
			dialog.setTitle(userNames.toString());
			dialog.setContent(fileNames);
			dialog.setPositiveButtonText(shareText);
			dialog.setOnPositiveButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = dialog.getEditTextValue();
					// A remark over 40 characters keeps the dialog open with a warning; an empty
					// remark is allowed.
					if (!StringUtils.isEmpty(name) && name.length() > 40) {
						FoxToast.showWarning(getApplicationContext(), R.string.online_disk_remark_length_too_long,
								Toast.LENGTH_SHORT);
					} else {
						shareFile(item, name, ids);
						dialog.dismiss();
					}
				}
			});
			dialog.setOnNegativeButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setETHint(res.getString(R.string.online_disk_remark));
			dialog.setETTextWatcher(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Shows the live count against the 40-character limit, in red once it is
					// exceeded.
					dialog.setTipText(s.toString().length() + "/40");
					if (s.toString().length() > 40) {
						dialog.setTipColor(Color.RED);
					} else {
						dialog.setTipColor(res.getColor(R.color.main_text));
					}
				}
			});
			dialog.show();
		} else {
			FoxToast.showWarning(getApplicationContext(), R.string.online_disk_share_user_not_exist,
					Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Sends the share request off the main thread, first cancelling a still-running earlier one.
	 */
	private void shareFile(final IflytekFileRecordWraper item, final String name, final String touserids) {
		if (shareFileTask != null && shareFileTask.getStatus() == AsyncTask.Status.RUNNING) {
			shareFileTask.cancel(true);
		}
		shareFileTask = new BaseTask<Void, IflytekBaseResultBean>() {
			@Override
			protected IflytekBaseResultBean doInBackground(Void... params) {
				IflytekBaseResultBean result = null;
				try {
					result = api.shareFile(item.getFileId(),name,touserids);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}

				return result;
			}
		};
		shareFileTask
				.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>() {
					@Override
					public void onSuccess(IflytekBaseResultBean result) {
						// Code 0 shows the share-success text; any other code shows the server's
						// message.
						if (result.getCode() == 0) {
							FoxToast.showToast(getApplicationContext(), R.string.share_err_ok, Toast.LENGTH_SHORT);
						} else {
							FoxToast.showToast(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailed(HttpConnectException exception) {
						FoxToast.showException(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
					}
				});
		shareFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
