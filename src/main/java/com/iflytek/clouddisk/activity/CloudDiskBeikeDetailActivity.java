/*
 * Shows one cloud file's details, looked up by the fileId intent extra, and lets the user preview,
 * download, open, share or delete that file. onCreate starts the detail request. Its response
 * fills the shared bean field and picks which box is visible (image, player, web view or plain
 * icon) by file extension, and every later action reads that bean. Downloads are queued on the
 * app's remote manager. Its observer callback turns progress or error into a message for a weakly
 * held handler, which updates the progress row and the bean's status (0 before a download, 1 while
 * downloading, 2 once progress reaches 100). Preview and share first fetch a preview URL, which
 * then feeds the player, the web view or the share screen.
 */
package com.iflytek.clouddisk.activity;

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
 * Implements Observer so the shared MsgObservable can deliver download-error messages to it. It is
 * added in onResume and removed in onDestroy.
 */
public class CloudDiskBeikeDetailActivity extends InsideActivity implements Observer {

    /**
     * What codes for mHandler. MSG_NOTIFY_CANCEL reaches a case that does nothing, so only the
     * other two codes change the screen.
     */
    public static final int MSG_NOTIFY_PROGRESSBAR = 5;
    public static final int MSG_NOTIFY_CANCEL = 9;
    public static final int MSG_NOTIFY_NET_ERROR = 8;

    /**
     * Filled by the matching ViewBinder's bind and set back to null by its unbind.
     */
    @Bind(R.id.back) ImageView back;
    @Bind(R.id.title_txt) TextView titleTxt;
    @Bind(R.id.ll_preview) LinearLayout llPreview;
    @Bind(R.id.tv_download) TextView tvDownload;
    @Bind(R.id.tv_video_size) TextView tvVideoSize;
    @Bind(R.id.progressbar) ProgressBar progressbar;
    @Bind(R.id.btn_cancel_download) ImageView btn_cancel_download;
    @Bind(R.id.ll_progress_box) LinearLayout ll_progress_box;
    @Bind(R.id.ll_download) LinearLayout llDownload;

    @Bind(R.id.web_progressBar) ProgressBar webProgressBar;
    @Bind(R.id.webview) WebView mWebView;
    @Bind(R.id.webview_box) RelativeLayout webviewBox;

    @Bind(R.id.image_view) ImageView imageView;
    @Bind(R.id.image_box) RelativeLayout imageBox;

    @Bind(R.id.videoView) FleafVideoPlayerStandard videoView;
    @Bind(R.id.video_box) RelativeLayout videoBox;

    @Bind(R.id.file_icon) ImageView fileIcon;
    @Bind(R.id.file_name) TextView fileName;
    @Bind(R.id.normal_box) RelativeLayout normalBox;
    @Bind(R.id.more) ImageView ivMore;

    private Context context;
    private EClassApplication app;
    private AppContext appContext;
    /**
     * Read once from the intent extras. It is sent unchanged as the fileId parameter of the
     * detail, preview and delete requests.
     */
    private String fileId;
    /**
     * Raw byte length from the detail response, used with a progress percentage to work out
     * downloaded bytes. fileSize holds the same length formatted for display.
     */
    private int fileSizeL;
    private String fileSize;
    private String url = "";
    /**
     * Null until the detail request succeeds with code 0. goBack, update and the download observer
     * check for null before using it.
     */
    private CloudBeikeDetailModel.DataBean bean;
    /**
     * Set by getPreviewUrl, including when the server returns an empty string. initWebView
     * overwrites it with a copy that carries an extra time parameter.
     */
    private String previewUrl;
    private BottomPopuWindow operateWindow;
    private String extension;

    /**
     * Used only for the full image view. A placeholder is shown while loading, for an empty URI
     * and on failure. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.half_rect_bg)
            .showImageForEmptyUri(R.drawable.half_rect_bg)
            .showImageOnFail(R.drawable.half_rect_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    private LoadingWindow mLoading;

    /**
     * The player's accelerometer listener is registered in onResume and unregistered in onPause,
     * so it only receives sensor events while the screen is in front.
     */
    SensorManager sensorManager;
    FleafVideoPlayer.JCAutoFullscreenListener listener;

    /**
     * Result code set for the caller only after the server confirms a delete.
     */
    private final int RESULT_HAD_DELETE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_beike_detail_view);

        context = this;
        app = (EClassApplication) getApplication();
        appContext = AppContext.getInstance();
        // Registered before any download can start. Events that arrive before bean is set are
        // dropped by the observer's null check.
        appContext.getRemoteManager().registerRemoteObserver(observer);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        listener = new FleafVideoPlayer.JCAutoFullscreenListener();

        Bundle bundle = getIntent().getExtras();
        fileId = bundle.getString("fileId");

        // Every outcome of initBeikeDetails hides this dialog: no network, a failed request, and
        // any successful response, even one that is later rejected.
        showLoadingDialog();
        initBeikeDetails();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        //下载或打开文件
        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local copy saved under the file's fid and extension is opened in another app.
                // Otherwise a download is queued; doDownloadVideo itself ignores the tap unless
                // status is 0.
                if (CloudFileHelper.isFileExist(bean.getFid(), bean.getExtension())) {
                    FileUtils.openLocalFile(CloudFileHelper.getFileSavedFullName(bean.getFid(), bean.getExtension()), context);
                } else {
                    doDownloadVideo();
                }
            }
        });

        //取消下载
        btn_cancel_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCancelDownload();
            }
        });

        //预览
        llPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false means show the preview on this screen rather than share it.
                getPreviewUrl(false);
            }
        });

        //更多操作
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomWindow(view);
            }
        });

    }

    /**
     * 返回
     */
    private void goBack() {
        // Without details there is no download state to ask about, so the screen just closes.
        if (bean == null) {
            this.finish();
            return;
        }
        // Status 1 means a download is running. Both buttons close the screen, but only the
        // positive one removes the queued job first; the negative one leaves the download running.
        if (bean.getStatus() == 1) {//下载中
            FoxConfirmDialog dialog = new FoxConfirmDialog(context, "提示", "确定取消下载吗？");
            dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    doCancelDownload();
                    CloudDiskBeikeDetailActivity.this.finish();
                }
            });
            dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    CloudDiskBeikeDetailActivity.this.finish();
                }
            });
            dialog.show();
        } else {
            this.finish();
        }
    }

    /**
     * 获取详情
     */
    private void initBeikeDetails() {
        // Without a network the request is never sent, and the screen stays on its empty layout.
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
            public void onFailure(int statusCode, Throwable error) {
                hideLoadingDialog();
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                CloudBeikeDetailModel model;
                hideLoadingDialog();
                try {
                    // A response that is not JSON, or has a non-zero code, leaves the views
                    // unchanged and shows no toast.
                    if (StringUtils.isJson(response)) {
                        model = new Gson().fromJson(response, new TypeToken<CloudBeikeDetailModel>() {
                        }.getType());
                        if (model.getCode() == 0) {
                            bean = model.getData();
                            titleTxt.setText(bean.getAliasName());
                            // fileSizeL is kept for the progress arithmetic in MHandler; fileSize
                            // is the formatted text used in every size label.
                            fileSizeL = bean.getFileEntity().getFileLength();
                            fileSize = FileUtils.formatFileSize(Long.valueOf(bean.getFileEntity().getFileLength()));
                            tvVideoSize.setText(getString(R.string.download_file_size, fileSize));
                            // The local-file check only decides the button label: open when the
                            // file is on disk, download plus size otherwise.
                            if (CloudFileHelper.isFileExist(bean.getFid(), bean.getExtension())) {
                                llDownload.setVisibility(View.VISIBLE);
                                tvDownload.setText(R.string.open_with_thirdapps);
                                tvVideoSize.setVisibility(View.GONE);
                            } else {
                                llDownload.setVisibility(View.VISIBLE);
                                tvDownload.setText(R.string.download_text);
                                tvVideoSize.setVisibility(View.VISIBLE);
                            }
                            extension = bean.getExtension();
                            // Checks run in order audio, video, document, image, then anything
                            // else, and the first match wins. Audio, video and document show the
                            // preview button. Image and other types leave it as the layout set it.
                            if (FileUtils.isAudio(extension)) {
                                //音频
                                webviewBox.setVisibility(View.GONE);
                                imageBox.setVisibility(View.GONE);
                                videoBox.setVisibility(View.GONE);
                                normalBox.setVisibility(View.VISIBLE);
                                llPreview.setVisibility(View.VISIBLE);
                                // initAudioView may switch from the icon box to the player if a
                                // playable local copy exists.
                                initAudioView();
                            } else if (FileUtils.isVideo(extension)) {
                                //视频
                                webviewBox.setVisibility(View.GONE);
                                imageBox.setVisibility(View.GONE);
                                videoBox.setVisibility(View.GONE);
                                normalBox.setVisibility(View.VISIBLE);
                                llPreview.setVisibility(View.VISIBLE);
                                initVideoView();
                            } else if (FileUtils.isDocument(extension)) {
                                //文档
                                webviewBox.setVisibility(View.GONE);
                                imageBox.setVisibility(View.GONE);
                                videoBox.setVisibility(View.GONE);
                                normalBox.setVisibility(View.VISIBLE);
                                llPreview.setVisibility(View.VISIBLE);
                                initNormalView();
                            } else if (FileUtils.isImage(extension)) {
                                //图片
                                webviewBox.setVisibility(View.GONE);
                                imageBox.setVisibility(View.VISIBLE);
                                videoBox.setVisibility(View.GONE);
                                normalBox.setVisibility(View.GONE);
                                // Images are the only type that shows imageBox instead of
                                // normalBox.
                                initImageView();
                            } else {
                                //其他文件类型
                                webviewBox.setVisibility(View.GONE);
                                imageBox.setVisibility(View.GONE);
                                videoBox.setVisibility(View.GONE);
                                normalBox.setVisibility(View.VISIBLE);
                                initNormalView();
                            }
                        }
                    }
                } catch (Exception ignore) {
                    FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void showBottomWindow(View view) {
        // The popup is built once, on the first tap, anchored to that tap's view. Later taps reuse
        // it as it is.
        if (operateWindow == null) {
            operateWindow = new BottomPopuWindow((Activity) context, view);
            // The item handler treats position 0 as delete and position 1 as share, so the order
            // of this string array must match.
            List<String> operations = Arrays.asList(getResources().getStringArray(R.array.operate_share_delete));
            operateWindow.setInitAdapter(operations);
            operateWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    switch (position) {
                        case 0:
                            //删除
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
                            //转发
                            if (bean == null) {
                                break;
                            }
                            // Images share their download URL as the preview, so they never fetch
                            // one. Other types fetch a preview URL once and then reuse the cached
                            // previewUrl.
                            if (FileUtils.isImage(bean.getExtension())) {
                                doShare(); // 图片类型不需要获取预览
                            } else if (StringUtils.isEmpty(previewUrl)) {
                                getPreviewUrl(true);
                            } else {
                                doShare();
                            }
                            break;
                    }
                    // Runs for every position, so the popup closes whichever item was tapped.
                    operateWindow.dismiss();
                }
            });
        }
        operateWindow.show();
    }

    /**
     * 分享到新鲜事
     */
    private void doShare() {
        // Needs bean to be set. The share-to-trends screen receives everything it shows through
        // these extras.
        Intent intent = new Intent(context, StandardShareToTrendsActivity.class);
        intent.putExtra("from_type", "cloud_weike");//微课类型
        intent.putExtra("imgThumbPath", bean.getThumbPath());//缩略图
        intent.putExtra("downloadUrl", bean.getFileEntity().getDownLoadUrl());//原文件下载
        if (FileUtils.isImage(bean.getExtension())) {
            // For images the download URL doubles as the preview address.
            intent.putExtra("previewUrl", bean.getFileEntity().getDownLoadUrl());// 预览地址
        } else {
            intent.putExtra("previewUrl", previewUrl);
        }
        intent.putExtra("filename", bean.getFileName());//文件名称
        intent.putExtra("suffix", bean.getExtension());//文件后缀名
        intent.putExtra("defaultContent", getString(R.string.cloud_beike_share_contents, bean.getFileName()));//默认内容
        intent.putExtra("fileSize", fileSize);
        intent.putExtra("fileSizeL", fileSizeL);
        // A duration is only added when it is positive, so for other files the extra is left out.
        if (bean.getDuration() > 0) {//如果是音频和视频需要时长
            intent.putExtra("duration", bean.getDuration());
        }
        startActivity(intent);
    }

    /**
     * 非视频类文件预览界面
     */
    private void initNormalView() {
        // Audio always gets the fixed icon, even when a thumbnail path exists.
        if (FileUtils.isAudio(bean.getExtension())) {
            fileIcon.setScaleType(ImageView.ScaleType.CENTER);
            fileIcon.setBackgroundResource(R.color.transparent);
            fileIcon.setImageDrawable(getResources().getDrawable(R.drawable.feed_attachmentlist_radio));
        } else {
            if (StringUtils.isEmpty(bean.getThumbPath())) {
                //设成默认
                fileIcon.setScaleType(ImageView.ScaleType.CENTER);
                fileIcon.setBackgroundResource(R.color.transparent);
                fileIcon.setImageDrawable(getResources().getDrawable(R.drawable.pic_ketangshilu_default));
            } else {
                // The thumbnail loads with ImageLoader's default options, not defaultOptions.
                ImageLoader.getInstance().displayImage(bean.getThumbPath(), fileIcon);
            }
        }
        fileName.setText(bean.getFileName());
    }

    /**
     * 视频文件
     */
    private void initVideoView() {
        // The local path is the base path, then the fid, a dot and the extension. For example, fid
        // abc with extension mp4 becomes abc.mp4 under that path.
        String filePath = Constants.buildFilePath() + bean.getFid() + "." + bean.getExtension();
        if (FileUtils.isFileExist(filePath)) {
            // Only a local file whose extension the player accepts goes to the player. Any other
            // case falls back to the icon view.
            if (FileUtils.isVideoCanPlay(bean.getExtension())) {
                videoView.setUp(filePath, bean.getFileName());
                ImageLoader.getInstance().displayImage(bean.getThumbPath(), videoView.thumbImageView);
                // A local copy plays directly, so the preview button and the icon box are hidden.
                llPreview.setVisibility(View.GONE);
                normalBox.setVisibility(View.GONE);
                videoBox.setVisibility(View.VISIBLE);
            } else {
                initNormalView();
            }
        } else {
            initNormalView();
        }
    }

    /**
     * 音频文件
     */
    private void initAudioView() {
        // Same flow as initVideoView, but it tests with isAudioCanPlay.
        String filePath = Constants.buildFilePath() + bean.getFid() + "." + bean.getExtension();
        if (FileUtils.isFileExist(filePath)) {
            if (FileUtils.isAudioCanPlay(bean.getExtension())) {
                videoView.setUp(filePath, bean.getFileName());
                ImageLoader.getInstance().displayImage(bean.getThumbPath(), videoView.thumbImageView);
                llPreview.setVisibility(View.GONE);
                normalBox.setVisibility(View.GONE);
                videoBox.setVisibility(View.VISIBLE);
            } else {
                initNormalView();
            }
        } else {
            initNormalView();
        }
    }

    /**
     * 展示图片
     */
    private void initImageView() {
        // Cancelling first stops an earlier load for this view from writing its bitmap over the
        // new one.
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        // final so the click listener below can open the same URL in the gallery.
        final String picUrl = bean.getFileEntity().getDownLoadUrl();
        ImageLoader.getInstance().displayImage(picUrl, imageView, defaultOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Wider-than-screen images are scaled down to screen width, with height
                        // scaled by screenWidth/imageWidth. For example, 2160x1440 on a
                        // 1080-wide screen gives a 1080x720 image. Images no wider than the
                        // screen stay as loaded.
                        int imageWidth = loadedImage.getWidth();
                        final float displayWidth = UIhelper.getScreenWidth();
                        if (imageWidth > displayWidth) {
                            Bitmap bmp = Bitmap.createScaledBitmap(loadedImage, (int) displayWidth, (int) (loadedImage.getHeight() * (displayWidth / loadedImage.getWidth())), true);
                            imageView.setImageBitmap(bmp);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery opens a single URL at index 0.
                origeView(0, picUrl);
            }
        });
    }

    /**
     * Wraps one image URL in a GalleryParam and hands it to the shared gallery screen with the
     * given start index.
     */
    private void origeView(int index, String value) {
        GalleryParam param = new GalleryParam();
        param.setUrl(value);// 加入图片地址
        UIhelper.showPicInGallery(context, GalleryType.tweetImages.getType(), index, param);
    }

    /**
     * 配置webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Only called after a document's preview URL arrives. It configures the view, then loads
        // previewUrl.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        String userAgent = webSetting.getUserAgentString();
        webSetting.setUserAgentString(userAgent);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSavePassword(false);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        // The chrome client drives webProgressBar and puts the file's alias name back in the
        // title.
        mWebView.setWebChromeClient(mWebViewClient);
        // Each call adds the current time in milliseconds as a time parameter to previewUrl, so
        // each load uses a different URL.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("time", String.valueOf(System.currentTimeMillis()));
        previewUrl = HttpUtils.formatUrl(previewUrl, params);
        mWebView.loadUrl(previewUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page opens loads inside this same WebView rather than in an
                // outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
    }

    /**
     * Shows page progress in webProgressBar and keeps the screen title on the file's alias name.
     */
    private WebChromeClient mWebViewClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Below 100, the bar is shown and the title replaced with
            // loading text whenever it is not visible; otherwise only the progress value changes.
            if (newProgress == 100) {
                // 网页加载完成
                webProgressBar.setVisibility(View.GONE);
            } else {
                // 加载中
                if (View.VISIBLE != webProgressBar.getVisibility()) {
                    // The loading text only replaces the title when the bar first appears.
                    // onReceivedTitle puts the alias name back.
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
            // bean is set by then, because the web view only loads after a successful detail
            // request.
            titleTxt.setText(bean.getAliasName());
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack so that a running download triggers its prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始下载
     */
    private void doDownloadVideo() {
        // Only status 0 starts a download. The status moves to 1 and the button stops being
        // clickable, so repeated taps do not queue the file twice.
        if (bean.getStatus() == 0) {
            bean.setStatus(1);
            tvDownload.setText(R.string.downloading_text);
            llDownload.setClickable(false);
            ll_progress_box.setVisibility(View.VISIBLE);
            bean.setProgress(0);// 当前进度
            ClassFileDTO dto = new ClassFileDTO();
            dto.setId(bean.getFid());
            dto.setSuffix(bean.getExtension());
            dto.setNotityStatus(2);
            dto.setUrl(bean.getFileEntity().getDownLoadUrl());
            dto.setSavePath(CloudFileHelper.getFileSavePath());
            // The save name comes from the same fid and extension that isFileExist and
            // getFileSavedFullName are given when the file is later opened.
            dto.setSaveName(CloudFileHelper.getFileSavedShortName(bean.getFid(), bean.getExtension()));
            dto.setAction("download");
            dto.setModelId(RemoteJob.CLOUD_BEIKE_MODE);
            appContext.getRemoteManager().remoteLoad(dto);
        }
    }

    /**
     * 中断下载
     */
    private void doCancelDownload() {
        // Finds the queued cloud job whose class-file id equals this file's fid, deletes it, and
        // resets the bean and the progress row.
        ArrayList<RemoteJob> REMOTE = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);

        // With nothing queued, the bean and the views stay as they are; only the broadcast below
        // runs.
        if (REMOTE.size() > 0) {
            if (TextUtils.isEmpty(bean.getFid())) {
                return;
            }
            RemoteJob remote = null;
            for (RemoteJob item : REMOTE) {
                if (bean.getFid().equals(item.getClassFile().getId())) {
                    remote = item;
                    break;
                }
            }
            if (remote != null) {
                appContext.getRemoteManager().deleteRemote(remote);
            }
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
        // Broadcast to every MsgObservable observer on each call, whether or not a job was
        // removed. This activity's own update ignores TYPE_CLOUD_DOWNLOAD_CANCEL.
        Message msg = new Message();
        msg.what = MsgObservable.TYPE_CLOUD_DOWNLOAD_CANCEL;
        MsgObservable.getInstance().notifyMsgObservers(msg);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only Message payloads are handled, and of those only what == TYPE_CLOUD_DOWNLOAD_ERROR. The reset matches
        // MSG_NOTIFY_NET_ERROR but shows no toast.
        if (!(data instanceof Message)) {
            return;
        }
        Message msg = (Message) data;
        // Any other what is ignored.
        switch (msg.what) {
            case MsgObservable.TYPE_CLOUD_DOWNLOAD_ERROR://下载出错
                if (bean == null) {
                    break;
                }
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

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player, not only this screen's, and stops sensor events while the screen
        // is in the background.
        FleafVideoPlayerStandard.releaseAllVideos();
        sensorManager.unregisterListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Called on every resume. java.util.Observable.addObserver skips an observer that is
        // already registered, so this adds no duplicates.
        MsgObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both registrations made earlier, so neither the remote manager nor MsgObservable
        // keeps delivering to a destroyed screen.
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
        MsgObservable.getInstance().deleteObserver(this);
    }

    /**
     * 下载进度监听
     */
    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus operater) {
            if (bean == null) {
                return;
            }
            // Events are ignored unless one of the queued cloud jobs has this file's fid.
            ArrayList<RemoteJob> REMOTE = manager.getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
            if (REMOTE.size() == 0) {
                return;
            }
            for (int i = 0; i < REMOTE.size(); i++) {
                RemoteJob remote = REMOTE.get(i);
                if (bean.getFid().equals(remote.getClassFile().getId())) {
                    Message msg = mHandler.obtainMessage();
                    // On ERRED every queued cloud job is deleted, not only this file's. Copying
                    // first means deleting never changes the list being looped over, whether or
                    // not REMOTE is the manager's own list.
                    if (OperatingStatus.ERRED == operater) {//网络异常
                        //停止所有下载
                        List<RemoteJob> list = new ArrayList<RemoteJob>();
                        for (RemoteJob r : REMOTE) {
                            list.add(r);
                        }
                        for (RemoteJob r : list) {
                            manager.deleteRemote(r);
                        }
                        msg.what = MSG_NOTIFY_NET_ERROR;
                    } else {
                        // Takes a snapshot of each queued job's fid and progress as plain
                        // DataBeans. The handler then picks out this file's entry by fid.
                        List<CloudBeikeDetailModel.DataBean> list = new ArrayList<CloudBeikeDetailModel.DataBean>();
                        for (RemoteJob r : REMOTE) {
                            CloudBeikeDetailModel.DataBean mediaModel = new CloudBeikeDetailModel.DataBean();
                            mediaModel.setProgress(r.getProgress());
                            mediaModel.setFid(r.getClassFile().getId());
                            list.add(mediaModel);
                        }
                        msg.obj = list;
                        msg.what = MSG_NOTIFY_PROGRESSBAR;
                    }
                    mHandler.sendMessage(msg);
                    // At most one message is sent per callback, at the first job that matches.
                    return;
                }
            }
        }
    };
    /**
     * Created while the activity is being built, so the Handler is tied to that thread's Looper,
     * and handleMessage runs on the same thread as the other view code.
     */
    private Handler mHandler = new MHandler(this);

    /**
     * Holds the activity only weakly, so pending messages do not keep a finished screen alive.
     * Once it has been collected, later messages are dropped.
     */
    private static class MHandler extends Handler {

        WeakReference<CloudDiskBeikeDetailActivity> ref;

        public MHandler(CloudDiskBeikeDetailActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudDiskBeikeDetailActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_NOTIFY_CANCEL://取消
                    break;
                case MSG_NOTIFY_NET_ERROR:
                    // bean was non-null when the observer posted this message, and nothing in this
                    // class sets it back to null.
                    activity.bean.setStatus(0);
                    activity.bean.setProgress(0);
                    activity.ll_progress_box.setVisibility(View.GONE);
                    activity.progressbar.setProgress(0);
                    activity.tvDownload.setText(R.string.download_text);
                    activity.llDownload.setClickable(true);
                    activity.tvVideoSize.setText(activity.getString(R.string.download_file_size, activity.fileSize));
                    FoxToast.showWarning(activity, R.string.ex_network_error, Toast.LENGTH_SHORT);
                    break;
                // Updates this file's entry from the snapshot list and ignores entries for other
                // fids.
                case MSG_NOTIFY_PROGRESSBAR://下载进度
                    List<CloudBeikeDetailModel.DataBean> temp = (List<CloudBeikeDetailModel.DataBean>) msg.obj;
                    for (CloudBeikeDetailModel.DataBean item : temp) {
                        if (!TextUtils.isEmpty(activity.bean.getFid())) {
                            if (activity.bean.getFid().equals(item.getFid())) {
                                int progress = item.getProgress();
                                // Progress 100 marks the file as downloaded (status 2) and turns
                                // the button into open.
                                if (progress == 100) {
                                    activity.bean.setStatus(2);
                                    activity.ll_progress_box.setVisibility(View.GONE);
                                    activity.llDownload.setVisibility(View.VISIBLE);
                                    activity.tvDownload.setText(R.string.open_with_thirdapps);
                                    activity.llDownload.setClickable(true);
                                    activity.tvVideoSize.setVisibility(View.GONE);
                                } else {
                                    activity.bean.setStatus(1);
                                    activity.tvDownload.setText(R.string.downloading_text);
                                    activity.ll_progress_box.setVisibility(View.VISIBLE);
                                    activity.progressbar.setMax(100);
                                    activity.progressbar.setProgress(progress);
                                    // The cast to long comes before the multiply. For example,
                                    // fileSizeL 50,000,000 at 60 percent gives 3,000,000,000 / 100
                                    // = 30,000,000 bytes, and the product would overflow an int.
                                    String fileSizepre = FileUtils.formatFileSize(Long.valueOf((long) activity.fileSizeL * progress) / 100);
                                    // The label reads (downloaded/total), with both parts
                                    // formatted by FileUtils.
                                    activity.tvVideoSize.setText("(" + fileSizepre + "/" + activity.fileSize + ")");
                                }
                                // The progress is stored in both branches, including at 100.
                                activity.bean.setProgress(progress);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 查看文件预览
     */
    private void getPreviewUrl(final boolean isShare) {
        // isShare chooses the follow-up: true opens the share screen, false shows the preview on
        // this screen.
        if(!Util.isNetOn()){
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("fileId", fileId);
        params.put("previewFormat", "preview_pad_high");
        app.getClient().get(this, UrlConfig.CLOUD_GET_PREVIEW_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                // In share mode a failed request still shares, using whatever previewUrl already
                // holds.
                if (isShare) {
                    doShare();
                } else {
                    FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                CloudGetDownUrlModel model;
                try {
                    if (StringUtils.isJson(response)) {
                        model = new Gson().fromJson(response, new TypeToken<CloudGetDownUrlModel>() {
                        }.getType());
                        // A non-zero code is handled like a failed request.
                        if (model.getCode() == 0) {
                            // Stored even when empty. In share mode the empty value is passed
                            // along as the preview address.
                            previewUrl = model.getData();
                            if (isShare) {
                                doShare();
                            } else {
                                if (!StringUtils.isEmpty(previewUrl)) {
                                    extension = bean.getExtension();
                                    // Video and audio stream previewUrl in the player, and
                                    // documents load it in the web view. Any other extension
                                    // changes nothing on screen.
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
                                    // An empty URL means no preview is available yet. The dialog's
                                    // only action is to close.
                                    FoxConfirmDialog dialog = new FoxConfirmDialog(context, "提示", "正在努力生成预览，请稍后");
                                    dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                            // Returning here skips the fallback onFailure call below.
                            return;
                        }
                    }
                } catch (Exception ignore) {
                }
                // Reached for a non-JSON body, a non-zero code or any exception. It reuses this
                // handler's onFailure, so share mode still shares.
                onFailure(statusCode, null);
            }
        });
    }

    /**
     * 删除云微课
     */
    private void doDeleteWeike() {
        if(!Util.isNetOn()){
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("fileId", fileId);
        params.put("isDirectly", true);
        app.getClient().get(this, UrlConfig.CLOUD_BEIKE_DELETE_FILES, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                CloudBeikeDeleteModel model;
                try {
                    if (StringUtils.isJson(response)) {
                        model = new Gson().fromJson(response, new TypeToken<CloudBeikeDeleteModel>() {
                        }.getType());
                        if (model.getCode() == 0) {
                            // model.isData() reports whether the server actually removed the file.
                            boolean result = model.isData();
                            // Only a true result returns RESULT_HAD_DELETE and closes the screen.
                            // A false result or any other code shows the request error.
                            if (result) {
                                Intent data = new Intent();
                                setResult(RESULT_HAD_DELETE, data);
                                CloudDiskBeikeDetailActivity.this.finish();
                                return;
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 展示进度框
     */
    private void showLoadingDialog() {
        // Built once, on first use, over the window's decor view, then reused by every later show.
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, this.getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * 关闭进度框
     */
    private void hideLoadingDialog() {
        // Does nothing if the dialog was never shown.
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }
}
