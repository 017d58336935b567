/*
 * Shows one cloud file, named by the fileId intent extra, and lets the user preview, download or
 * open, share, or delete it. onCreate registers a download observer and requests the file details;
 * the success handler stores them in bean and chooses the web, image, player or generic icon box
 * from the extension. Downloads go through the app's remote manager: its status callback builds
 * progress snapshots and posts them to MHandler, which updates bean's status (0 idle, 1
 * downloading, 2 done) and the progress row. Cancel, back and a broadcast download-error message
 * reset bean and the same widgets, and bean stays null until the details request succeeds.
 */
package com.iflytek.eclass.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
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
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CloudBeikeDeleteModel;
import com.iflytek.eclass.models.CloudBeikeDetailModel;
import com.iflytek.eclass.models.CloudGetDownUrlModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.utilities.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 微课-文件详情
 */
public class CloudBeikeDetailView extends InsideActivity implements Observer {
	/**
	 * 通知界面更新进度条
	 */
	public static final int MSG_NOTIFY_PROGRESSBAR = 5;
	/**
	 * Posted by the download observer when a job reports ERRED; MHandler then resets the download
	 * row and shows a network warning.
	 */
	public static final int MSG_NOTIFY_NET_ERROR   = 8;
	public static final int MSG_NOTIFY_CANCEL = 9;
	/**
	 * Source of the remote manager that queues, reports and deletes download jobs.
	 */
	private AppContext appContext;
	@Bind(R.id.back) ImageView back;
	@Bind(R.id.title_txt) TextView titleTxt;
	@Bind(R.id.ll_preview) LinearLayout llPreview;
	@Bind(R.id.tv_download)
	TextView  tvDownload;
	@Bind(R.id.tv_video_size) TextView  tvVideoSize;
	@Bind(R.id.progressbar) ProgressBar progressbar;
	@Bind(R.id.btn_cancel_download) ImageView btn_cancel_download;
	@Bind(R.id.ll_progress_box) LinearLayout ll_progress_box;


	@Bind(R.id.ll_download) LinearLayout llDownload;
	@Bind(R.id.web_progressBar) ProgressBar webProgressBar;
	@Bind(R.id.webview) WebView mWebView;
	@Bind(R.id.webview_box) RelativeLayout webviewBox;

	@Bind(R.id.image_view)
	ImageView     imageView;
	@Bind(R.id.image_box) RelativeLayout imageBox;

	@Bind(R.id.videoView) 	FleafVideoPlayerStandard videoView;
	@Bind(R.id.video_box) RelativeLayout videoBox;
	@Bind(R.id.file_icon) ImageView     fileIcon;
	@Bind(R.id.file_name) TextView      fileName;
	@Bind(R.id.normal_box) RelativeLayout normalBox;
	/**
	 * Filled by getPreviewUrl; empty until that request succeeds. For documents, initWebView
	 * replaces it with the formatted URL it loads, and doShare sends whatever value it holds at
	 * that moment.
	 */
	private String previewUrl;
	private final int RESULT_HAD_DELETE = 1001;
	private DisplayImageOptions defaultOptions;
	@Bind(R.id.more) ImageView ivMore;
	/**
	 * Accelerometer listener handed to the sensor manager in onResume and removed in onPause.
	 */
	FleafVideoPlayer.JCAutoFullscreenListener listener;
	private LoadingWindow mLoading;



	/**
	 * Read once in onCreate and sent with the details, preview and delete requests.
	 */
	private String fileId;

	private CloudBeikeDetailModel.DataBean bean;
	private Handler                        mHandler;
	private Context context;
	private BottomPopuWindow operateWindow;
	private String extension;
	private String url = "";
	SensorManager sensorManager;
	private EClassApplication app;
	/**
	 * Formatted total size, shown in the size label and as the denominator of the progress text.
	 */
	private String fileSize;
	/**
	 * Raw file length kept as an int and used to compute the downloaded amount from a percentage.
	 */
	private int fileSizeL;

	/**
	 * Runs before onCreate, on the thread that constructs the activity, so mHandler delivers its
	 * messages there. The image options show one placeholder while loading, for an empty URI and
	 * on failure, cache in memory and on disk, and decode as RGB_565, which takes two bytes per
	 * pixel instead of four.
	 */
	public CloudBeikeDetailView() {
		mHandler = new MHandler(this);
		defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.half_rect_bg)
				.showImageForEmptyUri(R.drawable.half_rect_bg)
				.showImageOnFail(R.drawable.half_rect_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/**
	 * Holds the activity only weakly, so a queued message does not keep a finished screen alive;
	 * once the activity has been collected, messages are dropped.
	 */
	private static class MHandler extends Handler {
		WeakReference<CloudBeikeDetailView> ref;
		public MHandler(CloudBeikeDetailView activity) {
			ref = new WeakReference<CloudBeikeDetailView>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CloudBeikeDetailView activity = ref.get();
			if(activity == null) return;
			switch (msg.what) {
				case MSG_NOTIFY_PROGRESSBAR://进度
					@SuppressWarnings("unchecked")
					ArrayList<CloudBeikeDetailModel.DataBean> progressList = (ArrayList<CloudBeikeDetailModel.DataBean>)msg.obj;
					for (CloudBeikeDetailModel.DataBean progressBean : progressList) {
						CloudBeikeDetailModel.DataBean bean = activity.bean;
						// Only the entry whose id equals the shown file's fid changes the UI;
						// other queued jobs in the list are skipped.
						if (!TextUtils.isEmpty(bean.getFid())
								&& bean.getFid().equals(progressBean.getFid())) {
							int progress = progressBean.getProgress();
							//下载完成，隐藏进度条
							if (progress == 100) {
								bean.setStatus(2);
								activity.ll_progress_box.setVisibility(View.GONE);
								activity.llDownload.setVisibility(View.VISIBLE);
								activity.tvDownload.setText(R.string.open_with_thirdapps);
								activity.llDownload.setClickable(true);
								activity.tvVideoSize.setVisibility(View.GONE);
							} else {
								bean.setStatus(1);
								activity.tvDownload.setText(R.string.downloading_text);
								activity.ll_progress_box.setVisibility(View.VISIBLE);
								activity.progressbar.setMax(100);
								activity.progressbar.setProgress(progress);
								// The length is widened to long before the multiply so large files
								// do not overflow int. For example, a 50,000,000-byte file at 35
								// gives 1,750,000,000 / 100 = 17,500,000 bytes, which is then
								// formatted.
								String currentSize = FileUtils.formatFileSize(Long.valueOf((long) activity.fileSizeL * progress)/100);
								activity.tvVideoSize.setText("(" + currentSize + "/" + activity.fileSize + ")");
							}
							// Written back for both branches, so bean always carries the last
							// progress that was reported.
							bean.setProgress(progress);
						}
					}
					break;
				case MSG_NOTIFY_NET_ERROR://网络错误
					// Status goes back to 0, which is the only state in which doDownloadVideo
					// starts a new job.
					CloudBeikeDetailModel.DataBean bean = activity.bean;
					bean.setStatus(0);
					bean.setProgress(0);
					activity.ll_progress_box.setVisibility(View.GONE);
					activity.progressbar.setProgress(0);
					activity.tvDownload.setText(R.string.download_text);
					activity.llDownload.setClickable(true);
					activity.tvVideoSize.setText(activity.getString(R.string.download_file_size, activity.fileSize));
					FoxToast.showWarning(activity,R.string.ex_network_error, Toast.LENGTH_SHORT);
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_beike_detail_view);
		// Kept for the listeners, dialogs and toasts created in inner classes.
		context = this;
		app = (EClassApplication) getApplication();
		appContext = AppContext.getInstance();
		// Registered before any download can start, and deregistered in onDestroy.
		appContext.getRemoteManager().registerRemoteObserver(observer);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		listener = new FleafVideoPlayer.JCAutoFullscreenListener();
		// The launching intent must carry extras; getExtras() returns null when it has none, and
		// this line then throws.
		fileId = getIntent().getExtras().getString("fileId");
		// Hidden again by both callbacks of the details request, or at once when there is no
		// network.
		showLoadingDialog();
		initBeikeDetails();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		//下载文件
		llDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same folder and fid.extension name that doDownloadVideo gives the job,
				// so a finished download is opened instead of fetched again.
				String savePath = Constants.buildFilePath() + bean.getFid() + "." + bean.getExtension();
				boolean exist = FileUtils.isFileExist(savePath);
				if (exist) {
					FileUtils.openLocalFile(savePath, context);
				} else {
					doDownloadVideo();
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
			public void onClick(View v) {
				// false selects the preview path: the returned URL is shown in the player or the
				// web view instead of being shared.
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
	 * 点击返回键
	 */
	private void goBack(){
		// Details never loaded, so there is no download to ask about.
		if(bean==null){
			finish();
			return;
		}

		// Both dialog buttons close the screen. Only the positive one cancels the job first; the
		// negative one leaves the download running.
		if(bean.getStatus()== 1){// 下载中
			FoxConfirmDialog dialog = new FoxConfirmDialog(context,"提示","确定取消下载吗？");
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
					finish();
				}
			});
			dialog.show();
		}else{
			finish();
		}
	}

	private void initBeikeDetails(){
		// Without a network the screen stays empty; no retry is scheduled.
		if(!Util.isNetOn()){
			hideLoadingDialog();
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("fileId", fileId);
		params.put("thumbSize", "DEFAULT");
		app.getClient().get(this, UrlConfig.CLOUD_BEIKE_GET_DETAILS, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable throwable) {
				hideLoadingDialog();
				FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				hideLoadingDialog();
				try {
					if(StringUtils.isJson(responseString)){
						Gson gson = new Gson();
						CloudBeikeDetailModel detailModel = gson.fromJson(responseString, new TypeToken<CloudBeikeDetailModel>(){}.getType());
						// Any other code only leaves the loader hidden. A parse failure or a
						// missing field is swallowed by the catch below with the same result.
						if(detailModel.getCode()==0){
							bean = detailModel.getData();
							titleTxt.setText(bean.getAliasName());
							fileSizeL = bean.getFileEntity().getFileLength();
							fileSize = FileUtils.formatFileSize(Long.valueOf(bean.getFileEntity().getFileLength()));
							tvVideoSize.setText(getString(R.string.download_file_size, fileSize));
							String savePath = Constants.buildFilePath() + bean.getFid() + "." + bean.getExtension();
							boolean exist = FileUtils.isFileExist(savePath);
							// A file already saved locally turns the button into an open action
							// and hides the size label.
							if(exist){
								llDownload.setVisibility(View.VISIBLE);
								tvDownload.setText(R.string.open_with_thirdapps);
								tvVideoSize.setVisibility(View.GONE);
							}else{
								llDownload.setVisibility(View.VISIBLE);
								tvDownload.setText(R.string.download_text);
								tvVideoSize.setVisibility(View.VISIBLE);
							}
							extension = bean.getExtension();
							// Checked in this order: audio, video, document, image, then anything
							// else. Audio and video can switch to the player when a playable local
							// copy exists. Images get the image box without the preview button.
							// Unknown types get the icon box and leave the preview button as the
							// layout set it.
							if(FileUtils.isAudio(extension)){
								webviewBox.setVisibility(View.GONE);
								imageBox.setVisibility(View.GONE);
								videoBox.setVisibility(View.GONE);
								normalBox.setVisibility(View.VISIBLE);
								llPreview.setVisibility(View.VISIBLE);
								initAudioView();
							}else if(FileUtils.isVideo(extension)){
								webviewBox.setVisibility(View.GONE);
								imageBox.setVisibility(View.GONE);
								videoBox.setVisibility(View.GONE);
								normalBox.setVisibility(View.VISIBLE);
								llPreview.setVisibility(View.VISIBLE);
								initVideoView();
							}else if(FileUtils.isDocument(extension)){
								webviewBox.setVisibility(View.GONE);
								imageBox.setVisibility(View.GONE);
								videoBox.setVisibility(View.GONE);
								normalBox.setVisibility(View.VISIBLE);
								llPreview.setVisibility(View.VISIBLE);
								initNormalView();
							}else if(FileUtils.isImage(extension)){
								webviewBox.setVisibility(View.GONE);
								imageBox.setVisibility(View.VISIBLE);
								videoBox.setVisibility(View.GONE);
								normalBox.setVisibility(View.GONE);
								initImageView();
							}else{
								webviewBox.setVisibility(View.GONE);
								imageBox.setVisibility(View.GONE);
								videoBox.setVisibility(View.GONE);
								normalBox.setVisibility(View.VISIBLE);
								initNormalView();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void showBottomWindow(View parent) {
		// Built once on the first tap and reused afterwards, so the listener and the list are set
		// up only once.
		if(operateWindow==null){
			operateWindow = new BottomPopuWindow((Activity)context,parent);
			List<String> list = Arrays.asList(getResources().getStringArray(R.array.operate_share_delete));
			operateWindow.setInitAdapter(list);
			operateWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// Position 0 asks to confirm and then deletes; position 1 shares. Any other
					// position only dismisses the window.
					switch (i) {
						case 0:
							FoxConfirmDialog dialog = new FoxConfirmDialog(context, R.string.sys_exit_title, R.string.cloud_beike_delete);
							dialog.setPositiveButtonText(R.string.confirm).setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									doDeleteWeike();
								}
							});
							dialog.setNegativeButtonText(R.string.cancel).setOnNegativeButtonClickListener(null);
							dialog.show();
							break;
						case 1:
							// Images share their download URL directly; other types need
							// previewUrl and fetch it first when it is empty, and that request
							// then calls doShare itself.
							if(FileUtils.isImage(bean.getExtension())){
								doShare();
							}else{
								if(StringUtils.isEmpty(previewUrl)){
									getPreviewUrl(true);
								}else{
									doShare();
								}
							}
							break;
						default:
							break;
					}
					operateWindow.dismiss();
				}
			});
		}
		operateWindow.show();

	}

	/**
	 * 分享
	 */
	private void doShare(){
		// previewUrl may still be empty here, because a failed preview request with isShare set
		// still calls this method.
		Intent intent = new Intent(context, StandardShareToTrendsActivity.class);
		intent.putExtra("from_type", "cloud_weike");
		intent.putExtra("imgThumbPath",bean.getThumbPath());
		intent.putExtra("downloadUrl",bean.getFileEntity().getDownLoadUrl());
		if(FileUtils.isImage(bean.getExtension())){
			intent.putExtra("previewUrl",bean.getFileEntity().getDownLoadUrl());
		}else{
			intent.putExtra("previewUrl",previewUrl);
		}
		intent.putExtra("filename",bean.getFileName());
		intent.putExtra("suffix",bean.getExtension());
		intent.putExtra("defaultContent", getString(R.string.cloud_beike_share_contents,bean.getFileName()));
		intent.putExtra("fileSize",fileSize);
		// Boxed as Long so the extra is stored as a long, not an int.
		intent.putExtra("fileSizeL", Long.valueOf(fileSizeL));
		// The duration extra is left out entirely unless it is positive.
		if (bean.getDuration() > 0) {
			intent.putExtra("duration", bean.getDuration());
		}
		startActivity(intent);
	}

	private void initNormalView(){
		// Audio always gets the fixed icon; other types use the thumbnail when there is one and
		// the default picture otherwise.
		if(FileUtils.isAudio(bean.getExtension())){
			fileIcon.setScaleType(ImageView.ScaleType.CENTER);
			fileIcon.setBackgroundResource(R.color.transparent);
			fileIcon.setImageDrawable(getResources().getDrawable(R.drawable.feed_attachmentlist_radio));
		}else{
			if(StringUtils.isEmpty(bean.getThumbPath())){
				fileIcon.setScaleType(ImageView.ScaleType.CENTER);
				fileIcon.setBackgroundResource(R.color.transparent);
				fileIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_ketangshilu_default));
			}else{
				ImageLoader.getInstance().displayImage(bean.getThumbPath(), fileIcon);
			}
		}
		fileName.setText(bean.getFileName());
	}

	private void initVideoView(){
		// The player is used only when the file is already downloaded and its extension is
		// playable; otherwise the generic view and the preview button stay.
		String savePath = Constants.buildFilePath() + bean.getFid() + "." + bean.getExtension();
		boolean exist = FileUtils.isFileExist(savePath);
		if(exist){
			if(FileUtils.isVideoCanPlay(bean.getExtension())){
				videoView.setUp(savePath,bean.getFileName());
				ImageLoader.getInstance().displayImage(bean.getThumbPath(), videoView.thumbImageView);
				llPreview.setVisibility(View.GONE);
				normalBox.setVisibility(View.GONE);
				videoBox.setVisibility(View.VISIBLE);
			}else{
				initNormalView();
			}
		}else{
			initNormalView();
		}
	}

	/**
	 * Same as initVideoView, but checks audio playability; audio also plays through the video
	 * player widget.
	 */
	private void initAudioView(){
		String savePath = Constants.buildFilePath() + bean.getFid() + "." + bean.getExtension();
		boolean exist = FileUtils.isFileExist(savePath);
		if(exist){
			if(FileUtils.isAudioCanPlay(bean.getExtension())){
				videoView.setUp(savePath,bean.getFileName());
				ImageLoader.getInstance().displayImage(bean.getThumbPath(), videoView.thumbImageView);
				llPreview.setVisibility(View.GONE);
				normalBox.setVisibility(View.GONE);
				videoBox.setVisibility(View.VISIBLE);
			}else{
				initNormalView();
			}
		}else{
			initNormalView();
		}
	}

	private void initImageView(){
		imageView.setVisibility(View.VISIBLE);
		// Stops any earlier load bound to this view, so a late result cannot overwrite the new
		// one.
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		final String picUrl = bean.getFileEntity().getDownLoadUrl();
		ImageLoader.getInstance().displayImage(picUrl, imageView,
				defaultOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						int bitmapW = loadedImage.getWidth();
						float screenWidth = UIhelper.getScreenWidth();
						// Only bitmaps wider than the screen are replaced. The replacement is
						// the whole image scaled to screenWidth wide and height ×
						// screenWidth / width tall. For example, a 2000×1500 image on a 1080-pixel
						// screen gives a 1080×810 bitmap.
						if(bitmapW > screenWidth){
							Bitmap b = Bitmap.createScaledBitmap(loadedImage, (int)screenWidth,
									(int)(loadedImage.getHeight() * (screenWidth/loadedImage.getWidth())), true);
							imageView.setImageBitmap(b);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
				});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full download URL in the gallery at index 0, whatever scaled copy is
				// shown here.
				origeView(0,picUrl);
			}
		});
	}

	/**
	 * Wraps the single URL in a GalleryParam and opens the gallery with the tweetImages type at
	 * the given index.
	 */
	private void origeView(int original,String url) {
		GalleryParam gparam = new GalleryParam();
		gparam.setUrl(url);
		UIhelper.showPicInGallery(context,
				GalleryType.tweetImages.getType(), original,
				gparam);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		// 启用支持javascript
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUserAgentString(webSettings.getUserAgentString());

		webSettings.setBuiltInZoomControls(true);//设置是否支持缩放
		webSettings.setSavePassword(false);
		// 开启插件
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		mWebView.setWebChromeClient(mWebViewClient);
		// 装载需要展示的页面
		HashMap<String,Object> params=new HashMap<String,Object>();
		// The current time in milliseconds goes to HttpUtils.formatUrl, and the result is stored
		// back in previewUrl, so a later share sends the formatted URL.
		params.put("time", String.valueOf(System.currentTimeMillis()));
		previewUrl = HttpUtils.formatUrl(previewUrl, params);
		mWebView.loadUrl(previewUrl);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {

			}

			@Override
			public void onReceivedSslError(WebView view,
										   final SslErrorHandler handler, SslError error) {
				// The default handling cancels the load when the certificate check fails.
				super.onReceivedSslError(view, handler, error);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through goBack, so the cancel-download question applies; returning
		// true consumes the event.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * While loading, the title shows a loading text; onReceivedTitle then puts the file's alias
	 * name back instead of the page title.
	 */
	private WebChromeClient mWebViewClient = new WebChromeClient(){

		@Override
		public void onProgressChanged(WebView webview, int newProgress) {
			// At 100 the bar goes GONE, and a later load shows it again.
			if (newProgress == 100) {
				webProgressBar.setVisibility(View.GONE);  //执行消失
			} else {
				if (View.VISIBLE != webProgressBar.getVisibility()) {
					titleTxt.setText("加载中...");
					webProgressBar.setVisibility(View.VISIBLE);  //执行加载
				}
				webProgressBar.setProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView webview, String title) {
			super.onReceivedTitle(webview, title);
			titleTxt.setText(bean.getAliasName());
		}
	};

	/**
	 * 下载视频
	 */
	private void doDownloadVideo(){
		// Starts only from status 0; while downloading (1) or done (2) a click does nothing here.
		if (bean.getStatus() == 0) {
			bean.setStatus(1);
			tvDownload.setText(R.string.downloading_text);
			// Stays unclickable until completion, cancel, or an error resets it.
			llDownload.setClickable(false);
			ll_progress_box.setVisibility(View.VISIBLE);
			bean.setProgress(0);
			ClassFileDTO dto = new ClassFileDTO();
			dto.setId(bean.getFid());
			dto.setSuffix(bean.getExtension());
			dto.setNotityStatus(2);
			dto.setUrl(bean.getFileEntity().getDownLoadUrl());
			dto.setSavePath(Constants.buildFilePath());
			// Matches the savePath built in onCreate and the init methods, which is how they find
			// the finished file.
			dto.setSaveName(dto.getId() + "." + dto.getSuffix());
			dto.setAction("download");
			dto.setModelId(RemoteJob.CLOUD_BEIKE_MODE);
			//下载
			appContext.getRemoteManager().remoteLoad(dto);
		}

	}

	/**
	 * 取消下载
	 */
	private void doCancelDownload(){
		// Looks only at queued jobs of this mode. With none queued, nothing is reset, but the
		// cancel broadcast below is still sent.
		ArrayList<RemoteJob> remoteJobList = appContext.getRemoteManager()
				.getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
		if (remoteJobList.size() > 0) {
			CloudBeikeDetailModel.DataBean bean = this.bean;
			if (TextUtils.isEmpty(bean.getFid())) {
				return;
			}
			RemoteJob remoteJob = null;
			for (RemoteJob job : remoteJobList) {
				if (bean.getFid().equals(
						job.getClassFile().getId())) {
					remoteJob = job;
					break;
				}
			}
			if (remoteJob != null) {
				appContext.getRemoteManager().deleteRemote(remoteJob);
			}
			if(bean!=null){
				bean.setStatus(0);
				bean.setProgress(0);
				ll_progress_box.setVisibility(View.GONE);
				progressbar.setProgress(0);
				tvDownload.setText(R.string.download_text);
				tvVideoSize.setText(getString(R.string.download_file_size, fileSize));
				llDownload.setClickable(true);
			}
		}

		// Sent on every call, whether or not a job was found and removed.
		Message msg = new Message();
		msg.what = MsgObservable.TYPE_CLOUD_DOWNLOAD_CANCEL;
		MsgObservable.getInstance().notifyMsgObservers(msg);
	}

	/**
	 * 下载监听器
	 */
	private RemotoObserver observer = new RemotoObserver() {
		@Override
		public void onRemoteStatusChanged(RemoteManager remoteManager,
										  OperatingStatus arg1) {
			// Progress is ignored until the details have loaded, because matching needs bean's
			// fid.
			if (bean != null) {
				ArrayList<RemoteJob> remoteJobList = remoteManager
						.getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
				// No message is posted when the queue is empty or does not contain the shown file.
				if (remoteJobList.size() == 0) {
					return;
				} else {
					boolean isExist = false;
					for (int i = 0; i < remoteJobList.size(); i++) {
						if (bean.getFid().equals(remoteJobList.get(i)
								.getClassFile().getId())) {
							isExist = true;
						}
					}
					if (!isExist) {
						return;
					}
				}

				Message message = mHandler.obtainMessage();
				if (OperatingStatus.ERRED == arg1) {
					// Every queued job of this mode is deleted, not only the shown file's.
					// Deleting from a copy keeps the deletes out of the loop over the list that
					// getQueuedRemotes returned.
					List<RemoteJob> removeList = new ArrayList<RemoteJob>();
					for (RemoteJob downJob : remoteJobList) {
						removeList.add(downJob);
					}
					for (RemoteJob remoteJob : removeList) {
						remoteManager.deleteRemote(remoteJob);
					}
					message.what = MSG_NOTIFY_NET_ERROR;
				} else {
					// Snapshots each job's id and progress in new beans, so the handler reads
					// fixed values instead of the live jobs.
					ArrayList<CloudBeikeDetailModel.DataBean> descripList = new ArrayList<CloudBeikeDetailModel.DataBean>();
					for (RemoteJob job : remoteJobList) {
						CloudBeikeDetailModel.DataBean dataBean = new CloudBeikeDetailModel.DataBean();
						dataBean.setProgress(job.getProgress());
						dataBean.setFid(job.getClassFile().getId());
						descripList.add(dataBean);
					}
					message.obj = descripList;
					message.what = MSG_NOTIFY_PROGRESSBAR;
				}
				// Widget updates run in MHandler on the thread that created it, not on the thread
				// that called the observer.
				mHandler.sendMessage(message);
			}
		}
	};

	@Override
	public void update(Observable arg0, Object msg) {
		if (msg instanceof Message) {
			Message message = (Message) msg;
			// Message 1092 resets the download UI the same way as a network error, but shows no
			// toast. It is ignored until bean has loaded.
			if (message.what == MsgObservable.TYPE_CLOUD_DOWNLOAD_ERROR && this.bean != null) {
				CloudBeikeDetailModel.DataBean bean = this.bean;
				bean.setStatus(0);
				bean.setProgress(0);
				ll_progress_box.setVisibility(View.GONE);
				progressbar.setProgress(0);
				tvDownload.setText(R.string.download_text);
				llDownload.setClickable(true);
				tvVideoSize.setText(getString(R.string.download_file_size, fileSize));
				LogUtil.debug("download_error");
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops all players and the accelerometer; onResume turns the sensor
		// back on.
		FleafVideoPlayerStandard.releaseAllVideos();
		sensorManager.unregisterListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(listener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
		MsgObservable.getInstance().addObserver(this);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
		MsgObservable.getInstance().deleteObserver(this);
	}

	/**
	 * 获取预览地址
	 */
	private void getPreviewUrl(final boolean isShare){
		// Without a network even a share request stops here and does not fall back to doShare.
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("fileId", fileId);
		params.put("previewFormat", "preview_pad_high");
		app.getClient().get(this, UrlConfig.CLOUD_GET_PREVIEW_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable throwable) {
				// With isShare set, a failure still shares, using whatever previewUrl already
				// holds.
				if(isShare){
					doShare();
				}else{
					FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				try {
					if(StringUtils.isJson(responseString)){
						Gson gson = new Gson();
						CloudGetDownUrlModel getDownUrlModel = gson.fromJson(responseString, new TypeToken<CloudGetDownUrlModel>(){}.getType());
						if(getDownUrlModel.getCode()==0){
							// Overwritten even with an empty value. Only the preview path then
							// shows the "still generating" dialog; the share path shares anyway.
							previewUrl = getDownUrlModel.getData();
							if(isShare){
								doShare();
							}else{
								if(!StringUtils.isEmpty(previewUrl)){
									extension = bean.getExtension();
									// Only video, audio and document types change the view; any
									// other type leaves the screen as it is.
									if(FileUtils.isVideo(extension)){
										llPreview.setVisibility(View.GONE);
										normalBox.setVisibility(View.GONE);
										videoBox.setVisibility(View.VISIBLE);
										videoView.setUp(previewUrl,bean.getFileName());
										ImageLoader.getInstance().displayImage(bean.getThumbPath(), videoView.thumbImageView);
									}else if(FileUtils.isAudio(extension)){
										llPreview.setVisibility(View.GONE);
										normalBox.setVisibility(View.GONE);
										videoBox.setVisibility(View.VISIBLE);
										videoView.setUp(previewUrl,bean.getFileName());
										ImageLoader.getInstance().displayImage(bean.getThumbPath(), videoView.thumbImageView);
									}else if(FileUtils.isDocument(extension)){
										llPreview.setVisibility(View.GONE);
										normalBox.setVisibility(View.GONE);
										webviewBox.setVisibility(View.VISIBLE);
										initWebView();
									}
								}else{
									FoxConfirmDialog dialog = new FoxConfirmDialog(context,"提示","正在努力生成预览，请稍后");
									dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									dialog.show();
								}
							}
						}else{
							// A non-zero code or a body that is not JSON is routed to onFailure
							// with a null throwable, so sharing still goes ahead when isShare is
							// set.
							onFailure(statusCode, null);
						}
					}else{
						onFailure(statusCode, null);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 删除微课
	 */
	private void doDeleteWeike(){
		// Without a network the delete is not attempted and the screen stays open.
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("fileId", fileId);
		// RESULT_HAD_DELETE is returned to the caller only when the server answers code 0 and data
		// is true. Any other answer leaves the screen open with the request error.
		params.put("isDirectly", true);
		app.getClient().get(this, UrlConfig.CLOUD_BEIKE_DELETE_FILES, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable throwable) {
				FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				try {
					if(StringUtils.isJson(responseString)){
						Gson gson = new Gson();
						CloudBeikeDeleteModel deleteModel = gson.fromJson(responseString, new TypeToken<CloudBeikeDeleteModel>(){}.getType());
						if(deleteModel.getCode()==0){
							boolean data = deleteModel.isData();
							if(data){
								Intent intent = new Intent();
								setResult(RESULT_HAD_DELETE, intent);
								finish();
								return;
							}
						}
					}
				} catch (Exception e) {
				}
				// Reached on every outcome that did not return above, including a parse exception.
				FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
			}
		});
	}

	private void showLoadingDialog() {
		// Created once, attached to the window's decor view; hideLoadingDialog does nothing when
		// it was never created.
		if(mLoading == null)
			mLoading = new LoadingWindow(CloudBeikeDetailView.this,getWindow().getDecorView());
		mLoading.show();
	}

	private void hideLoadingDialog() {
		if(mLoading != null)
			mLoading.dismiss();
	}

}
