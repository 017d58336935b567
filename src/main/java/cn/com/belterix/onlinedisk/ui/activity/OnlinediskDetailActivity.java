/*
 * Shows a preview of one online-disk file, chosen by the file's type. Documents fetch a preview
 * URL in a background task and open it in a WebView. Images load from the file's download URL into
 * an ImageView, and playable audio or video goes to the video player with the same kind of URL.
 * Each path makes only its own box visible and hides the loading window shown in onCreate when its
 * content is ready or fails. onResume and onPause pair the registration of an accelerometer
 * listener, and onPause also releases all players.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.videoplayer.FleafVideoPlayer;
import cn.com.belterix.clover.widget.videoplayer.FleafVideoPlayerStandard;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.onlinedisk.bean.OnlinediskShareUrlResult;

import com.torrevio.view.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.util.HashMap;
import java.util.Map;

public class OnlinediskDetailActivity extends BaseActivity {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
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

    /**
     * Set to this in onCreate and used as the Context for toasts and for opening the gallery.
     */
    private Context context;
    private AppContext appContext;
    /**
     * Read from the intent once in onCreate. Every display path and the chrome client's title
     * callback use it, so it must be set before any of them run.
     */
    private OnlineDiskFileBean bean;// 选择的文件
    private OnlineDiskApiImpl api;

    /**
     * Shared by every image load: one placeholder drawable serves for loading, empty URI and
     * failure. Bitmaps are cached in memory and on disk and decoded as RGB_565.
     */
    private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.half_rect_bg)
            .showImageForEmptyUri(R.drawable.half_rect_bg)
            .showImageOnFail(R.drawable.half_rect_bg).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
            .build();

    /**
     * Null until the preview task succeeds; onSuccess stores it just before initWebView loads it.
     */
    private String previewUrl;// 预览URL

    /**
     * Holds the latest preview request so a later call can cancel it while it is still running.
     */
    private BaseTask<Void, OnlinediskShareUrlResult> getPreviewTask;

    /**
     * Created lazily by showLoadingDialog and reused after that; hideLoadingDialog does nothing
     * while it is null.
     */
    private LoadingWindow mLoading;
    /**
     * Installed by initWebView; drives the progress bar and the header title while a document page
     * loads.
     */
    private WebChromeClient mWebViewClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // A value of 100 means the page has finished, so the bar is hidden; any smaller value
            // shows it or updates it.
            if (newProgress == 100) {
                webProgressBar.setVisibility(View.GONE);// 加载完网页进度条消失
            } else {
                // The bar is shown, and the title set to the loading text, whenever it is not
                // visible, so a load after one that reached 100 shows it again.
                if (View.VISIBLE != webProgressBar.getVisibility()) {// 开始加载网页时显示进度条
                    headerTitle.setText("加载中...");
                    webProgressBar.setVisibility(View.VISIBLE);
                    webProgressBar.setProgress(newProgress);
                } else {
                    webProgressBar.setProgress(newProgress);// 更新进度
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Ignores the page's own title and shows the file name, which also replaces the
            // loading text set above.
            headerTitle.setText(bean.getFileName());
        }
    };
    /**
     * Obtained in onCreate; the listener is registered for the accelerometer in onResume and
     * unregistered in onPause.
     */
    SensorManager sensorManager;
    FleafVideoPlayer.JCAutoFullscreenListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinedisk_detail);
        // Must follow setContentView so the views exist; every @Bind field stays null before this
        // call.
        ButterKnife.bind(this);
        context = this;
        appContext = AppContext.getInstance();
        api = new OnlineDiskApiImpl();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        listener = new FleafVideoPlayer.JCAutoFullscreenListener();

        // The starting intent must carry extras holding a Serializable OnlineDiskFileBean under
        // "file_bean", since bean is used immediately.
        bean = (OnlineDiskFileBean) getIntent().getExtras().getSerializable(
                "file_bean");
        // Shown before the type checks; each branch below hides it once its content loads or
        // fails.
        showLoadingDialog();
        // Checked in order: document, then image, then audio or video. A type matching none gets
        // no content box, only the header.
        if (FileUtils.isDocument(bean.getFileType())) {
            getPreviewUrl(bean);
        } else if (FileUtils.isImage(bean.getFileType())) {
            // Images need no extra request: the download URL for the file id goes straight to the
            // image loader.
            String picUrl = api.getDownloadURL(bean.getId());
            initImageView(picUrl);
        } else if (FileUtils.isAudio(bean.getFileType())
                || FileUtils.isVideo(bean.getFileType())) {
            initVideoView();
        }
        // Set at once; for documents the chrome client later shows the loading text and then puts
        // the file name back.
        headerTitle.setText(bean.getFileName());

        headerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取预览地址然后打开预览
     */
    public void getPreviewUrl(final OnlineDiskFileBean bean) {
        // Cancels an earlier request still in the RUNNING state before a new one is created.
        if (getPreviewTask != null
                && getPreviewTask.getStatus() == AsyncTask.Status.RUNNING) {
            getPreviewTask.cancel(true);
        }
        getPreviewTask = new BaseTask<Void, OnlinediskShareUrlResult>() {
            @Override
            protected OnlinediskShareUrlResult doInBackground(Void... params) {
                OnlinediskShareUrlResult result = null;
                try {
                    // Runs off the main thread. On any exception, the message is wrapped in
                    // HttpConnectException and published through publishProgress, and the returned
                    // result stays null.
                    result = api.getPreviewUrl(bean.getId());
                } catch (Exception e) {
                    HttpConnectException exception = new HttpConnectException(
                            e.getMessage());

                    publishProgress(exception);
                    e.printStackTrace();
                }
                return result;
            }
        };
        getPreviewTask
                .setTaskListener(new BaseTask.TaskListener<OnlinediskShareUrlResult>() {

                    @Override
                    public void onSuccess(OnlinediskShareUrlResult result) {
                        hideLoadingDialog();
                        // Status "1" marks success; only then is the URL stored and the WebView
                        // shown, otherwise a toast asks the user to download the file instead.
                        if ("1".equals(result.getStatus())) {
                            previewUrl = result.getUrl();
                            initWebView();
                        } else {
                            FoxToast.showException(context, "获取预览地址失败，请下载文件查看",
                                    Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        hideLoadingDialog();
                        FoxToast.showException(context, e.getMessage(),
                                Toast.LENGTH_SHORT);
                    }
                });
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        getPreviewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 用视频播放器播放音频及视频
     */
    private void initVideoView() {
        // Nothing is awaited here, so the loading window is hidden before either outcome.
        hideLoadingDialog();
        // Either kind of playability is enough; only a file that can be played neither as audio
        // nor as video gets the toast, and videoBox stays hidden.
        if (!FileUtils.isAudioCanPlay(bean.getFileType())
                && !FileUtils.isVideoCanPlay(bean.getFileType())) {
            FoxToast.showException(context, "该格式不支持预览，请下载文件查看",
                    Toast.LENGTH_SHORT);
        } else {
            videoBox.setVisibility(View.VISIBLE);
            String videoUrl = api.getDownloadURL(bean.getId());// 获取下载地址
            videoView.setUp(videoUrl, "");
        }
    }

    private void initImageView(final String picUrl) {
        imageBox.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);

        // Drops any display task already bound to imageView before starting this one.
        ImageLoader.getInstance().cancelDisplayTask(imageView);

        ImageLoader.getInstance().displayImage(picUrl, imageView,
                defaultOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        hideLoadingDialog();

                        // Only images wider than the screen are rescaled, keeping their aspect
                        // ratio. A 2000x1500 bitmap on a 1080-wide screen gives a scale of 0.54
                        // and a 1080x810 bitmap. Narrower images keep what the loader displayed.
                        int width = loadedImage.getWidth();
                        float screenWidth = UIhelper.getScreenWidth();

                        if (width > screenWidth) {
                            float scale = screenWidth / loadedImage.getWidth();
                            // The int cast truncates the scaled height toward zero.
                            int height = (int) (loadedImage.getHeight() * scale);
                            Bitmap newbm = Bitmap.createScaledBitmap(loadedImage,
                                    (int) screenWidth, height, true);
                            imageView.setImageBitmap(newbm);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        hideLoadingDialog();
                    }
                });

        // A tap opens the gallery at position 0, with this single URL as its only entry.
        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                origeView(0, picUrl);
            }
        });
    }


    /**
     * Wraps the one URL in a GalleryParam and opens the gallery with the tweetImages type at the
     * given position.
     */
    private void origeView(int position, String picUrl) {
        GalleryParam param = new GalleryParam();
        param.setUrl(picUrl);

        UIhelper.showPicInGallery(context,
                GalleryType.tweetImages.getType(), position, param);
    }

    /**
     * 中间WebView区域
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Reached only from the preview task's success path, after previewUrl has been set.
        webviewBox.setVisibility(View.VISIBLE);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// 启用JavaScript
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        String userAgentString = settings.getUserAgentString();
        settings.setUserAgentString(userAgentString);
        // 设置启动缩放工具栏
        settings.setBuiltInZoomControls(true);
        settings.setSavePassword(false);
        // 启用支持Plugins的状态
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        mWebView.setWebChromeClient(mWebViewClient);

        // The Authorization header carrying Constants.leXueToken is passed with this loadUrl call
        // only; later navigations inside the WebView do not pass it here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Constants.leXueToken);
        mWebView.loadUrl(previewUrl, map);

        mWebView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in the WebView. Any other scheme goes to the system
                // through ACTION_VIEW. If no app handles that scheme, the link is ignored.
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                // Returning true tells the WebView the URL was handled, so it does not try to load
                // the non-network scheme itself.
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书无效时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playback once the activity leaves the foreground.
        FleafVideoPlayerStandard.releaseAllVideos();
        // Pairs with the registration in onResume, so accelerometer callbacks arrive only while
        // the activity is resumed.
        sensorManager.unregisterListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, because onPause removes the listener each time.
        Sensor accelerometerSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(listener, accelerometerSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	/**
	 * Reuses the one window across calls and creates it on first use, attached to this activity's
	 * decor view.
	 */
	private void showLoadingDialog() {
		if (mLoading == null) {
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		}
		mLoading.show();
	}
	
	/**
	 * Safe to call before any show, since a null window is skipped; the document, image and video
	 * paths all call it.
	 */
	private void hideLoadingDialog() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}
}
