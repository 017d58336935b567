/*
 * Shows one online-disk file record passed in the launching Intent and lets the user preview,
 * download, open locally, share, forward or delete it. The layout (audio, video, document, image
 * or generic) is chosen from the file extension. Download and preview URLs are fetched only when
 * first needed and cached on the bean or in previewUrl, and each fetch callback resumes the action
 * that asked for it. Download progress reaches the screen through the RemotoObserver, which posts
 * Messages to MHandler; MHandler updates the bean's status (0 idle, 1 downloading, 2 finished) and
 * the progress views. That status is shared by the click handlers, goBack and doCancelDownload,
 * and doDownloadVideo only starts a download while it is 0.
 */
package com.iflytek.iflytekonlinedisk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CloudBeikeDeleteModel;
import com.iflytek.eclass.models.CloudBeikeDetailModel;
import com.iflytek.eclass.models.CloudGetDownUrlModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.BaseActivity;
import com.iflytek.eclass.views.StandardShareToTrendsActivity;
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
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so it receives MsgObservable messages in update. It is added in onResume and
 * removed in onDestroy.
 */
public class IflytekOnlineDiskDetailActivity extends BaseActivity implements Observer {
    /**
     * These fields are assigned by IflytekOnlineDiskDetailActivity$$ViewBinder.bind and cleared by
     * its unbind. They must stay non-private so the binder class in the same package can write
     * them.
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

    /**
     * Holds the record read from the "item" extra. Its status, progress and cached download and
     * preview URLs are read and written by the click handlers, MHandler and the cancel and error
     * paths.
     */
    private IflytekFileRecordWraper bean;
    private BottomPopuWindow operateWindow;
    /**
     * Each task field keeps only the latest request of its kind. Starting a new request cancels
     * the previous one if it is still running.
     */
    private BaseTask<Void, IflytekBaseResultBean> shareFileTask;
    private BaseTask<Void, IflytekBaseResultBean> getDownloadUrlTask;
    private EClassApplication app;
    private AppContext appContext;
    private Resources res;
    /**
     * fileSize is the formatted length shown to the user, and fileSizeL is the int length used for
     * progress arithmetic. Both are set in initBeikeDetails. When pageType is 1, the menu and
     * delete action for received files are used; any other value selects the menu and delete
     * action for the user's own files.
     */
    private String fileId, extension, previewUrl, fileSize;
    private String url = "";
    private int pageType, fileSizeL;

    /**
     * MHandler is a static class that holds the activity only through a WeakReference, so messages
     * waiting in the queue do not keep a finished activity alive.
     */
    private Handler mHandler = new MHandler(this);
    private static class MHandler extends Handler{

        WeakReference<IflytekOnlineDiskDetailActivity> ref;

        public MHandler(IflytekOnlineDiskDetailActivity iflytekOnlineDiskDetailActivity) {
            ref = new WeakReference<IflytekOnlineDiskDetailActivity>(iflytekOnlineDiskDetailActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            IflytekOnlineDiskDetailActivity iflytekOnlineDiskDetailActivity = ref.get();
            if(iflytekOnlineDiskDetailActivity == null){
                return;
            }
            switch (msg.what) {
                // msg.obj is the list built in the RemotoObserver, with one DataBean per queued
                // job in the cloud mode. The list is always created as an ArrayList, so this cast
                // holds.
                case MSG_NOTIFY_PROGRESSBAR:
                    ArrayList<CloudBeikeDetailModel.DataBean> beans = (ArrayList<CloudBeikeDetailModel.DataBean>) msg.obj;
                    for (CloudBeikeDetailModel.DataBean dataBean : beans) {
                        IflytekFileRecordWraper bean = iflytekOnlineDiskDetailActivity.bean;
                        // Entries for other files in the queue are skipped. Only the entry whose
                        // fid equals this bean's file id changes the screen.
                        if (TextUtils.isEmpty(bean.getFileId()) || !bean.getFileId().equals(dataBean.getFid())) continue;
                        int progress = dataBean.getProgress();
                        // At 100 the bean is marked 2 (finished) and the button switches to "open
                        // with another app". The size text is hidden because the file is now
                        // local.
                        if (progress == 100) {
                            bean.setStatus(2);
                            iflytekOnlineDiskDetailActivity.ll_progress_box.setVisibility(View.GONE);
                            iflytekOnlineDiskDetailActivity.llDownload.setVisibility(View.VISIBLE);
                            iflytekOnlineDiskDetailActivity.tvDownload.setText(R.string.open_with_thirdapps);
                            iflytekOnlineDiskDetailActivity.llDownload.setClickable(true);
                            iflytekOnlineDiskDetailActivity.tvVideoSize.setVisibility(View.GONE);
                        } else {
                            bean.setStatus(1);
                            iflytekOnlineDiskDetailActivity.tvDownload.setText(R.string.downloading_text);
                            iflytekOnlineDiskDetailActivity.ll_progress_box.setVisibility(View.VISIBLE);
                            iflytekOnlineDiskDetailActivity.progressbar.setMax(100);
                            iflytekOnlineDiskDetailActivity.progressbar.setProgress(progress);
                            // The int length is widened to long before the multiplication, so
                            // large files cannot overflow int. For example, a length of 2,000,000
                            // at progress 45 gives 2,000,000 × 45 / 100 = 900,000 bytes
                            // downloaded.
                            long downloadSize = Long.valueOf(iflytekOnlineDiskDetailActivity.fileSizeL) * progress / 100;
                            String s = FileUtils.formatFileSize(downloadSize);
                            // Shows the progress as "(downloaded/total)", with both values
                            // formatted by FileUtils.
                            iflytekOnlineDiskDetailActivity.tvVideoSize.setText("(" + s + "/" + iflytekOnlineDiskDetailActivity.fileSize + ")");
                        }
                        bean.setProgress(progress);
                    }
                    break;
                // Sent by the observer when the RemoteManager reports ERRED. It puts the bean back
                // to idle with status 0, restores the download label and total size, re-enables
                // the button and warns about the network.
                case MSG_NOTIFY_NET_ERROR:
                    IflytekFileRecordWraper bean2 = iflytekOnlineDiskDetailActivity.bean;
                    bean2.setStatus(0);
                    bean2.setProgress(0);
                    iflytekOnlineDiskDetailActivity.ll_progress_box.setVisibility(View.GONE);
                    iflytekOnlineDiskDetailActivity.progressbar.setProgress(0);
                    iflytekOnlineDiskDetailActivity.tvDownload.setText(R.string.download_text);
                    iflytekOnlineDiskDetailActivity.llDownload.setClickable(true);
                    iflytekOnlineDiskDetailActivity.tvVideoSize.setText(iflytekOnlineDiskDetailActivity.getString(R.string.download_file_size, iflytekOnlineDiskDetailActivity.fileSize));
                    FoxToast.showWarning(iflytekOnlineDiskDetailActivity, R.string.ex_network_error, android.widget.Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    /**
     * These are the what codes MHandler switches on. The observer sends only the first two.
     */
    public static final int MSG_NOTIFY_PROGRESSBAR = 5;
    public static final int MSG_NOTIFY_NET_ERROR = 8;
    public static final int MSG_NOTIFY_CANCEL = 9;



    /**
     * Passed to setResult just before finish after a successful delete, so the calling screen can
     * tell that the file was removed.
     */
    private final int RESULT_HAD_DELETE = 1001;
    /**
     * This chrome client drives the thin progress bar above the web preview and keeps the title
     * bar showing the file name.
     */
    private WebChromeClient mWebViewClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the load is complete and the bar is hidden; any lower value keeps or shows
            // it.
            if (newProgress == 100) {
                webProgressBar.setVisibility(View.GONE);
            } else {
                // Any state other than VISIBLE counts as hidden, so a load after one that reached
                // 100 (bar GONE) shows the bar again.
                if (View.VISIBLE != webProgressBar.getVisibility()) {
                    titleTxt.setText("加载中...");
                    webProgressBar.setVisibility(View.VISIBLE);
                    webProgressBar.setProgress(newProgress);
                } else {
                    webProgressBar.setProgress(newProgress);
                }
            }
        }

        // The page's own title is ignored. Resetting the title bar to the file name also replaces
        // the loading text set in onProgressChanged.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleTxt.setText(bean.getFileName());
        }
    };
    private Context context;
    SensorManager sensorManager;
    /**
     * This listener is registered on the accelerometer in onResume and unregistered in onPause, so
     * the player reacts to orientation only while the screen is in front.
     */
    FleafVideoPlayer.JCAutoFullscreenListener listener;
    private LoadingWindow mLoading;

    /**
     * The launching Intent must carry extras with a Serializable "item" of type
     * IflytekFileRecordWraper and an int "pageType". getExtras() is used without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iflytek_online_disk_detail);
        context = this;
        app = (EClassApplication)getApplication();
        appContext = AppContext.getInstance();
        // The remote observer is registered here and removed in onDestroy, so progress updates
        // arrive for the activity's whole lifetime, including while it is paused.
        appContext.getRemoteManager().registerRemoteObserver(observer);
        res = getResources();
        // api must be assigned before initBeikeDetails runs. For images that method can start
        // getDownloadUrl, whose background work calls api.
        api = new IflytekOnlineDiskApiImpl();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        listener = new FleafVideoPlayer.JCAutoFullscreenListener();

        Bundle extras = getIntent().getExtras();
        bean = (IflytekFileRecordWraper) extras.getSerializable("item");
        pageType = extras.getInt("pageType");
        fileId = bean.getFileId();

        // This must run after bean is read. It also sets fileSize and fileSizeL, which MHandler
        // and the reset paths use later.
        initBeikeDetails();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local path is built the same way in initBeikeDetails, initVideoView,
                // initAudioView and doDownloadVideo: the host's online-disk directory, then the
                // file name, a dot and the extension. If that file exists it is opened. Otherwise
                // the download URL is fetched first when it has not been cached, and then the
                // download starts.
                String myFilePath = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), "3a388f0e");
                String localFilePath = myFilePath+ File.separator+bean.getFileName()+"."+bean.getExtension();
                if(FileUtils.isFileExist(localFilePath)){
                    FileUtils.openLocalFile(localFilePath, context);
                }else{
                    if(StringUtils.isEmpty(bean.getDownLoadUrl())){
                        getDownloadUrl(bean, true, false);
                    }else{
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
                // Asks the server for a preview URL. On success, video and audio play in the
                // inline player and documents open in the web view.
                getPreviewUrl(false);
            }
        });

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomWindow(view);
            }
        });
    }

    /**
     * Fetches the download URL in the background. The flags choose what happens next: isDownload
     * takes priority over isShare, and when both are false the image view is shown. On
     * HttpConnectException the exception is handed to publishProgress and null is returned instead
     * of a result.
     */
    private void getDownloadUrl(final IflytekFileRecordWraper item, final boolean isDownload, final boolean isShare){
        if(getDownloadUrlTask != null && getDownloadUrlTask.getStatus() == AsyncTask.Status.RUNNING){
            getDownloadUrlTask.cancel(true);
        }

        getDownloadUrlTask = new BaseTask<Void, IflytekBaseResultBean>() {

            @Override
            protected IflytekBaseResultBean doInBackground(Void... params) {
                try {
                    return api.getDownloadURL(item.getFileId());
                } catch (HttpConnectException e) {
                    publishProgress(e);
                    return null;
                }
            }
        };

        getDownloadUrlTask.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>() {
            @Override
            public void onSuccess(IflytekBaseResultBean iflytekBaseResultBean) {
                // Code 0 means the data field holds the URL. It is cached on the bean so later
                // downloads, shares and image loads skip this request. Any other code shows the
                // server message.
                int code = iflytekBaseResultBean.getCode();
                if(code == 0){
                    bean.setDownLoadUrl((String) iflytekBaseResultBean.getData());
                    if(isDownload){
                        doDownloadVideo((String)iflytekBaseResultBean.getData());
                    }else if(isShare){
                        doShare();
                    }else{
                        initImageView();
                    }
                }else{
                    FoxToast.showException(getApplicationContext(), iflytekBaseResultBean.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getDownloadUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A missing bean or an idle or finished file closes the screen at once. While the status is 1
     * (downloading), the user must confirm; confirming cancels the queued download before
     * finishing.
     */
    private void goBack(){
        if(bean == null){
            finish();
            return;
        }
        if(bean.getStatus() == 1) {
            FoxConfirmDialog dialog = new FoxConfirmDialog(context, "提示", "确定取消下载吗？");
            dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    doCancelDownload();
                    finish();
                }
            });
            dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        }else{
            finish();
        }
    }

    /**
     * Sets the title and size texts, then the download button, then the content area. Checking for
     * the local file first decides whether the button offers "open" or "download".
     */
    private void initBeikeDetails() {
        titleTxt.setText(bean.getFileName());
        fileSizeL = (int) bean.getFileLength();
        fileSize = FileUtils.formatFileSize(bean.getFileLength());
        tvVideoSize.setText(getString(R.string.download_file_size, fileSize));

        String myFilePath = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), "3a388f0e");
        String localFilePath = myFilePath+File.separator+bean.getFileName()+"."+bean.getExtension();
        // Both branches make the download row visible; they differ only in its label and whether
        // the size text is shown.
        if(FileUtils.isFileExist(localFilePath)){
            llDownload.setVisibility(View.VISIBLE);
            tvDownload.setText(R.string.open_with_thirdapps);
            tvVideoSize.setVisibility(View.GONE);
        }else{
            llDownload.setVisibility(View.VISIBLE);
            tvDownload.setText(R.string.download_text);
            tvVideoSize.setVisibility(View.VISIBLE);
        }

        // The checks run in order, audio, video, document, image, and the first match wins. Audio,
        // video and documents start in the generic view with the preview button shown. Images load
        // straight into imageBox, fetching the download URL first if none is cached. Any other
        // extension gets the generic view, and this method does not change llPreview's visibility
        // for it.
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
            if(StringUtils.isEmpty(bean.getDownLoadUrl())){
                getDownloadUrl(bean, false, false);
            }else{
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
     * 底部弹出浮动窗口：删除、分享、查看详情或转发
     */
    private void showBottomWindow(View view) {
        // The window is built on the first tap and reused afterwards, so its items are fixed by
        // pageType at that moment. Position 0 deletes and 1 shares. Position 2 opens the
        // received-file details when pageType is 1; otherwise it opens the contact picker with
        // request code 1, whose result comes back in onActivityResult.
        if (operateWindow == null) {
            operateWindow = new BottomPopuWindow((Activity)context, view);
            if(pageType == 1){
                List<String> map = new ArrayList<>();
                map.clear();
                map.add("删除");
                map.add("分享");
                map.add("查看详情");
                operateWindow.setInitAdapter(map);
            }else{
                List<String> map1 = new ArrayList<>();
                map1.clear();
                map1.add("删除");
                map1.add("分享");
                map1.add("转发");
                operateWindow.setInitAdapter(map1);
            }
            operateWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position){
                        case 0: // 删除
                            showDeleteDialog(context);
                            break;
                        case 1: // 分享
                            // Images share at once, because their download URL also serves as the
                            // preview. Other files first need previewUrl and then a download URL.
                            // Each missing value is fetched in that order, and the callbacks
                            // continue the chain until doShare runs.
                            if(FileUtils.isImage(bean.getExtension())){
                                doShare();
                            }else{
                                if(StringUtils.isEmpty(previewUrl)){
                                    getPreviewUrl(true);
                                }else{
                                    if(StringUtils.isEmpty(bean.getDownLoadUrl())){
                                        getDownloadUrl(bean, false, true);
                                    }else{
                                        doShare();
                                    }
                                }
                            }
                            break;
                        case 2:
                            if(pageType == 1){
                                Intent intent = new Intent(context, IflytekOnlineDiskReceiveDetailActivity.class);
                                intent.putExtra("file", bean);
                                startActivity(intent);
                            }else{
                                Intent contactsintent = new Intent();
                                contactsintent.setClass(context, IflytekOnlineDiskShareActivity.class);
                                startActivityForResult(contactsintent, 1);
                            }
                            break;
                    }
                    // The window is dismissed after any item is chosen, including when that item
                    // started an asynchronous request.
                    operateWindow.dismiss();
                }
            });
        }
        operateWindow.show();
    }

    /**
     * Passes the file's thumbnail, URLs, name, extension, sizes and a default text to the share
     * screen. For images the download URL is sent as the preview URL; for other files the fetched
     * previewUrl is sent.
     */
    private void doShare() {
        Intent it = new Intent(context, StandardShareToTrendsActivity.class);
        it.putExtra("from_type", "cloud_weike");
        it.putExtra("imgThumbPath", bean.getThumbPath());
        it.putExtra("downloadUrl", bean.getDownLoadUrl());
        if(FileUtils.isImage(bean.getExtension())){
            it.putExtra("previewUrl", bean.getDownLoadUrl());
        }else{
            it.putExtra("previewUrl", previewUrl);
        }
        it.putExtra("filename", bean.getFileName());
        it.putExtra("suffix", bean.getExtension());
        it.putExtra("defaultContent", getString(R.string.online_dist_share_contents, bean.getFileName()));
        it.putExtra("fileSize", fileSize);
        it.putExtra("fileSizeL", fileSizeL);
        startActivity(it);
    }

    /**
     * 初始化其他网络文件view
     */
    private void initNormalView() {
        // Audio files get a fixed icon centred on a transparent background. Every other type shows
        // its thumbnail through ImageLoader.
        if(FileUtils.isAudio(bean.getExtension())){
            fileIcon.setScaleType(ImageView.ScaleType.CENTER);
            fileIcon.setBackgroundResource(R.color.transparent);
            Drawable drawable = getResources().getDrawable(R.drawable.feed_attachmentlist_radio);
            fileIcon.setImageDrawable(drawable);
        }else{
            ImageLoader.getInstance().displayImage(bean.getThumbPath(), fileIcon);
        }
        fileName.setText(bean.getFileName());
    }

    /**
     * 初始化本地视频view
     */
    private void initVideoView() {
        // The inline player is used only when the downloaded file exists locally and its extension
        // is playable. It then replaces the generic view and the preview button. In every other
        // case the generic view from initBeikeDetails stays in place.
        String path = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), "3a388f0e") + File.separator + bean.getFileName() + "." + bean.getExtension();
        if(FileUtils.isFileExist(path)){
            if(FileUtils.isVideoCanPlay(bean.getExtension())){
                videoView.setUp(path, bean.getFileName());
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
     * 初始化本地音频view
     */
    private void initAudioView() {
        // Works the same way as initVideoView, but checks whether the audio format is playable.
        // Audio also plays in videoView, with the thumbnail shown as its cover.
        String path = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), "3a388f0e") + File.separator + bean.getFileName() + "." + bean.getExtension();
        if(FileUtils.isFileExist(path)){
            if(FileUtils.isAudioCanPlay(bean.getExtension())){
                videoView.setUp(path, bean.getFileName());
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
     * 初始化网络图片view
     */
    private void initImageView() {
        // Any earlier load into this view is cancelled first, so a slower earlier request cannot
        // replace the image that is about to load.
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().cancelDisplayTask(imageView);

        final String picUrl = bean.getDownLoadUrl();

        ImageLoader.getInstance().displayImage(picUrl, imageView, defaultOptions,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // Images wider than the screen are scaled down to screen width with the same
                // aspect ratio. For example, 2160×1440 on a 1080-wide screen becomes 1080 ×
                // (1080/2160 × 1440) = 1080×720. Narrower images stay as ImageLoader displayed
                // them.
                int w=loadedImage.getWidth();
                float screenWidth = UIhelper.getScreenWidth();
                if (w>screenWidth){
                    Bitmap b = Bitmap.createScaledBitmap(loadedImage, (int)screenWidth, (int)((screenWidth/loadedImage.getWidth())*loadedImage.getHeight()), true);
                    imageView.setImageBitmap(b);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // A tap opens the full-screen gallery at index 0 with the same URL.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                origeView(0, picUrl);
            }
        });
    }

    private void origeView(int index, String url) {
        GalleryParam galleryParam = new GalleryParam();
        galleryParam.setUrl(url);
        UIhelper.showPicInGallery(context, GalleryType.tweetImages.getType(), index, galleryParam);
    }

    /**
     * 初始化WebView用于展示网页
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        // Configures the web view for document previews and loads previewUrl. The chrome client is
        // set before loadUrl so the first progress events already update the bar and title.
        WebSettings settings=mWebView.getSettings();
        // Javascript enabled on web page
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Use WideViewport and Zoom out if there is no viewport defined
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString(settings.getUserAgentString());
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        // 不保存密码
        settings.setSavePassword(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        //设置页面编码格式
        settings.setDefaultTextEncodingName("UTF-8");
        mWebView.setWebChromeClient(mWebViewClient);

        mWebView.loadUrl(previewUrl);

        mWebView.setWebViewClient(new WebViewClient(){
            // Returning true after loading the URL in the same view keeps every navigation inside
            // this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient implementation cancels the load, so a page with a
                // certificate error is not shown.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }


        });
    }

    /**返回按键**/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through goBack, so a running download asks for
        // confirmation just as the on-screen back button does.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private IflytekOnlineDiskApiImpl api;

    /**
     * Runs only while the status is 0, so repeated taps during a download or after it finishes do
     * nothing; the button is also made unclickable. The job is queued on the RemoteManager with
     * the same directory and "name.extension" that the local-file checks look for, so a finished
     * download is found on the next visit. Progress then arrives through the RemotoObserver.
     */
    private void doDownloadVideo(String url){
        if(bean.getStatus() == 0){
            bean.setStatus(1);
            tvDownload.setText(R.string.downloading_text);
            llDownload.setClickable(false);
            ll_progress_box.setVisibility(View.VISIBLE);
            bean.setProgress(0);
            //云课堂业务逻辑
            ClassFileDTO dto = new ClassFileDTO();
            dto.setId(bean.getFileId());
            dto.setSuffix(bean.getExtension());
            dto.setNotityStatus(2);
            String filePath = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), "3a388f0e");
            dto.setUrl(url);
            dto.setSavePath(filePath);
            dto.setSaveName(bean.getFileName() + "."+dto.getSuffix());
            dto.setAction("download");
            dto.setModelId(RemoteJob.CLOUD_BEIKE_MODE);

            appContext.getRemoteManager().remoteLoad(dto);
        }
    }

    /**
     * 取消下载
     */
    private void doCancelDownload() {
        //从下载队列中找到对应的下载资源，并删除（若未找到则为已下载完成）
        RemoteManager remoteManager = appContext.getRemoteManager();
        // The job is found by matching the bean's file id against the queue. A bean with an empty
        // id returns early and sends no broadcast. If no matching job exists, nothing is deleted,
        // but the screen is still reset to the idle download state.
        ArrayList<RemoteJob> remoteQueue = remoteManager.getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
        // With an empty queue nothing is reset here, but TYPE_CLOUD_DOWNLOAD_CANCEL is still broadcast below.
        if (remoteQueue.size() > 0) {
            IflytekFileRecordWraper beanTemp = bean;
            if (TextUtils.isEmpty(beanTemp.getFileId())) return;
            RemoteJob targetJob = null;
            for (RemoteJob job : remoteQueue) {
                if (beanTemp.getFileId().equals(job.getClassFile().getId())) {
                    targetJob = job;
                    break;
                }
            }
            if (targetJob != null) {
                remoteManager.deleteRemote(targetJob);
            }
            if (beanTemp != null){
                beanTemp.setStatus(0);
                beanTemp.setProgress(0);
                ll_progress_box.setVisibility(View.GONE);
                progressbar.setProgress(0);
                tvDownload.setText(R.string.download_text);
                tvVideoSize.setText(getString(R.string.download_file_size, fileSize));
                llDownload.setClickable(true);
            }
        }
        // Tells every MsgObservable observer that a download was cancelled. This activity's own
        // update ignores this message type.
        Message msg = new Message() ;
        msg.what = MsgObservable.TYPE_CLOUD_DOWNLOAD_CANCEL ;
        MsgObservable.getInstance().notifyMsgObservers(msg) ;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only TYPE_CLOUD_DOWNLOAD_ERROR is handled; it resets the view to "download" with status 0. Other
        // messages are ignored.
        if(data instanceof Message){
            Message msg = (Message)data;
            if(msg.what == MsgObservable.TYPE_CLOUD_DOWNLOAD_ERROR){
                IflytekFileRecordWraper beanTemp = bean;
                beanTemp.setStatus(0);
                beanTemp.setProgress(0);
                ll_progress_box.setVisibility(View.GONE);
                progressbar.setProgress(0);
                tvDownload.setText(R.string.download_text);
                llDownload.setClickable(true);
                tvVideoSize.setText(getString(R.string.download_file_size, fileSize));
                LogUtil.debug("download_error") ;
            }
        }
    }

    /**
     * Runs on each status change reported by the RemoteManager. It acts only when this file is in
     * the cloud queue, and it posts at most one message per call. On ERRED it deletes every queued
     * job in the cloud mode, not only this file's, and posts a network error. Otherwise it posts
     * the progress of all queued jobs, and MHandler picks out this file's entry.
     */
    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus status) {
            final IflytekFileRecordWraper beanTemp = bean;
            if (beanTemp == null) return;
            ArrayList<RemoteJob> remoteQueue = manager.getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
            if (remoteQueue.size() == 0) return; // 当前无下载

            for(int i = 0 ; i < remoteQueue.size() ; i ++){
                if(beanTemp.getFileId().equals(remoteQueue.get(i).getClassFile().getId())){
                    final Message msg = mHandler.obtainMessage();

                    if (OperatingStatus.ERRED == status) {
                        // The jobs are copied into a new list and deleted from that copy, so
                        // deleteRemote never runs while remoteQueue itself is being iterated.
                        List<RemoteJob> deleteRemotes = new ArrayList<>();
                        for (RemoteJob remoteJob : remoteQueue) {
                            deleteRemotes.add(remoteJob);
                        }
                        for (RemoteJob remote : deleteRemotes) {
                            manager.deleteRemote(remote);
                        }
                        msg.what = IflytekOnlineDiskDetailActivity.MSG_NOTIFY_NET_ERROR;
                    } else {// 有进度变化的下载
                        List<CloudBeikeDetailModel.DataBean> list = new ArrayList<>();
                        for (RemoteJob remoteJob : remoteQueue) {
                            CloudBeikeDetailModel.DataBean dataBean = new CloudBeikeDetailModel.DataBean();
                            dataBean.setProgress(remoteJob.getProgress());
                            dataBean.setFid(remoteJob.getClassFile().getId());
                            list.add(dataBean);
                        }

                        msg.obj = list;
                        msg.what = IflytekOnlineDiskDetailActivity.MSG_NOTIFY_PROGRESSBAR;
                    }
                    mHandler.sendMessage(msg);
                    // Returns after the first matching job, so a file that appears twice in the
                    // queue still produces only one message.
                    return;
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every player and the orientation sensor while the screen is hidden. Playback does
        // not resume by itself in onResume.
        FleafVideoPlayerStandard.releaseAllVideos();
        sensorManager.unregisterListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(listener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // addObserver on java.util.Observable ignores an observer that is already registered, so
        // adding it on every resume does not duplicate it. It is removed only in onDestroy.
        MsgObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both registrations from onCreate and onResume are undone here, so neither manager keeps
        // calling into a destroyed activity.
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
        MsgObservable.getInstance().deleteObserver(this);
    }

    /**获取预览的URL**/
    private void getPreviewUrl(final boolean isShare){
        // Without a network connection the request is never sent; only a toast is shown, and no
        // share or preview follows.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("fileId", fileId);
        params.put("previewFormat", "preview_pad_high");
        app.getClient().get(IflytekOnlineDiskDetailActivity.this, UrlConfig.CLOUD_GET_PREVIEW_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                // In share mode a failed request does not stop sharing. It goes on without a
                // previewUrl, fetching the download URL first if none is cached. In preview mode
                // it only shows a request error.
                if(isShare){
                    if(StringUtils.isEmpty(bean.getDownLoadUrl())){
                        getDownloadUrl(bean, false, true);
                    }else{
                        doShare();
                    }
                }else{
                    FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                try {
                    // Non-JSON bodies, non-zero codes and parse errors are handled like a failed
                    // request.
                    if(StringUtils.isJson(responseString)){
                        Gson gson = new Gson();
                        CloudGetDownUrlModel resultModel = gson.fromJson(responseString, new TypeToken<CloudGetDownUrlModel>() {
                        }.getType());
                        // Code 0 caches the preview URL both on the activity and on the bean. An
                        // empty URL in preview mode opens a dialog saying the preview is still
                        // being generated instead of showing a player. Extensions other than
                        // video, audio and document are ignored.
                        if (resultModel.getCode() == 0) {
                            previewUrl = resultModel.getData();
                            bean.setPreviewUrl(previewUrl);
                            if(isShare){
                                // 文档、音频、视频分享
                                if(StringUtils.isEmpty(bean.getDownLoadUrl())){
                                    getDownloadUrl(bean, false, true);
                                }else{
                                    doShare();
                                }
                            }else{
                                if(!StringUtils.isEmpty(previewUrl)){
                                    extension = bean.getExtension();
                                    if (FileUtils.isVideo(extension)) {
                                        llPreview.setVisibility(View.GONE);
                                        normalBox.setVisibility(View.GONE);
                                        videoBox.setVisibility(View.VISIBLE);
                                        videoView.setUp(previewUrl, bean.getFileName());
                                        ImageLoader.getInstance().displayImage(bean.getThumbPath(), videoView.thumbImageView);
                                    } else if(FileUtils.isAudio(extension)){
                                        llPreview.setVisibility(View.GONE);
                                        normalBox.setVisibility(View.GONE);
                                        videoBox.setVisibility(View.VISIBLE);
                                        videoView.setUp(previewUrl, bean.getFileName());
                                        ImageLoader.getInstance().displayImage(bean.getThumbPath(), videoView.thumbImageView);
                                    }else if (FileUtils.isDocument(extension)) {
                                        llPreview.setVisibility(View.GONE);
                                        normalBox.setVisibility(View.GONE);
                                        webviewBox.setVisibility(View.VISIBLE);
                                        initWebView();
                                    }
                                }else{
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
                            // Returning here skips the onFailure call below, which is meant only
                            // for bad responses.
                            return;
                        }
                    }
                }catch (Exception e){}
                // Calling onFailure directly means a malformed or rejected response takes the same
                // path as a network failure; in share mode it still continues toward doShare.
                onFailure(statusCode, null);
            }
        });
    }

    /**
     * 从云微课删除
     */
    private void doDeleteWeike(){
        // Deletes one of the user's own files with isDirectly set to true. The screen closes with
        // RESULT_HAD_DELETE only when the response is JSON, its code is 0 and its data is true.
        // Every other outcome, including a parse exception, shows a request error and leaves the
        // screen open.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("fileId", fileId);
        params.put("isDirectly", true);
        app.getClient().get(IflytekOnlineDiskDetailActivity.this, UrlConfig.CLOUD_BEIKE_DELETE_FILES, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                try {
                    if(StringUtils.isJson(responseString)){
                        Gson gson = new Gson();
                        CloudBeikeDeleteModel resultModel = gson.fromJson(responseString, new TypeToken<CloudBeikeDeleteModel>() {
                        }.getType());
                        if (resultModel.getCode() == 0) {
                            if(resultModel.isData()){
                                Intent data = new Intent();
                                setResult(RESULT_HAD_DELETE, data);
                                finish();
                                return;
                            }
                        }
                    }
                }catch (Exception e){}
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 删除收到的文件
     */
    private void doDeleteMyReceiveFile(final String receiveIds){
        // Deletes a received file by its receive id and closes the screen under the same rules as
        // doDeleteWeike: code 0 with data true closes it, and anything else shows a request error.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("receiveIds", receiveIds);
        app.getClient().get(IflytekOnlineDiskDetailActivity.this, UrlConfig.CLOUD_DELETE_RECEIVE_FILES, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                try {
                    if(StringUtils.isJson(responseString)){
                        Gson gson = new Gson();
                        CloudBeikeDeleteModel resultModel = gson.fromJson(responseString, new TypeToken<CloudBeikeDeleteModel>() {
                        }.getType());
                        if (resultModel.getCode() == 0) {
                            if(resultModel.isData()){
                                Intent data = new Intent();
                                setResult(RESULT_HAD_DELETE, data);
                                finish();
                                return;
                            }
                        }
                    }
                }catch (Exception e){}
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 删除确认弹框
     *
     * @param thisActivity 该对话框活动对象
     */
    private void showDeleteDialog(final Context thisActivity) {
        // On confirm, pageType decides the request: 1 deletes the received record by receive id,
        // and any other value deletes the user's own file by fileId. The negative button has no
        // listener of its own.
        final FoxConfirmDialog dialog = new FoxConfirmDialog(thisActivity, R.string.sys_exit_title, R.string.cloud_beike_delete);
        dialog.setPositiveButtonText(R.string.confirm)
                .setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(pageType == 1){
                            doDeleteMyReceiveFile(bean.getReceiveId());
                        }else{
                            doDeleteWeike();
                        }
                    }
                });
        dialog.setNegativeButtonText(R.string.cancel)
                .setOnNegativeButtonClickListener(null);
        dialog.show();
    }

    /**
     * The loading window is created on first use and reused after that. hideLoadingDialog does
     * nothing if it was never created.
     */
    private void showLoadingDialog(){
        if(mLoading == null){
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    private void hideLoadingDialog(){
        if(mLoading != null){
            mLoading.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. The "users" list comes from the contact picker started by menu
        // position 2. requestCode is not checked, so any OK result with that extra leads to the
        // share dialog, and an empty list does nothing.
        if (resultCode == -1) {
            Bundle extras = data.getExtras();
            List<IflytekContactNodeBean> results = (ArrayList) extras.get("users");
            if(!CollectionUtils.isEmpty(results)){
                showShareDialog(bean, results);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used by initImageView. The same placeholder covers loading, an empty URL and failure, and
     * results are cached in memory and on disk. RGB_565 stores two bytes per pixel instead of the
     * four used by ARGB_8888.
     */
    private DisplayImageOptions	defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.half_rect_bg)
            .showImageForEmptyUri(R.drawable.half_rect_bg)
            .showImageOnFail(R.drawable.half_rect_bg)
            .cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();


    /**
     * 输入文件分享备注框
     */
    private void showShareDialog(final IflytekFileRecordWraper item, List<IflytekContactNodeBean> results){
        // Only contacts with a non-empty openId are counted. For example, contacts A, B and C with
        // openIds "a", "" and "c" give userSize 2, tokenIds "a,c" and the title "A,C" once the
        // trailing commas are removed. If no contact has an openId, a warning toast replaces the
        // dialog.
        StringBuilder contentTexts = new StringBuilder();
        StringBuilder tokenIds = new StringBuilder();
        int userSize = 0;
        for(IflytekContactNodeBean nodeBean : results){
            String openId = nodeBean.getAttributes().getOpenId();
            if (!StringUtils.isEmpty(openId)) {
                userSize ++;
                tokenIds.append(openId);
                tokenIds.append(",");
                String text = nodeBean.getText();
                contentTexts.append(text);
                contentTexts.append(",");
            }
        }

        if(userSize > 0){
            if(contentTexts.length() > 0){
                contentTexts.deleteCharAt(contentTexts.length() - 1);
            }
            if(tokenIds.length() > 0){
                tokenIds.deleteCharAt(tokenIds.length() - 1);
            }
            final String openIds = tokenIds.toString();
            String fname = item.getFileName();
            String negtive = res.getString(R.string.share_tv_texts);

            final ShareDialog dialog = new ShareDialog(context);
            dialog.setTitle(contentTexts.toString());
            dialog.setContent(fname);
            dialog.setPositiveButtonText(negtive);
            dialog
                    .setOnPositiveButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String content = dialog.getEditTextValue();
                            // A remark longer than 40 characters is refused and the dialog stays
                            // open. An empty remark is allowed and shared as it is.
                            if(!StringUtils.isEmpty(content) && content.length() > 40){
                                FoxToast.showWarning(getApplicationContext(), R.string.online_disk_remark_length_too_long, Toast.LENGTH_SHORT);
                            }else{
                                shareFile(item, content, openIds);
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

            String shareTips = res.getString(R.string.online_disk_remark);
            dialog.setETHint(shareTips);
            dialog.setETTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The counter reads "n/40" and turns red once the text is longer than 40,
                    // matching the limit checked on confirm.
                    dialog.setTipText(s.toString().length() + "/" + 40);
                    if (s.toString().length() > 40) {
                        dialog.setTipColor(Color.RED);
                    } else {
                        dialog.setTipColor(res.getColor(R.color.main_text));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            dialog.show();
        }else{
            FoxToast.showWarning(getApplicationContext(), R.string.online_disk_share_user_not_exist, Toast.LENGTH_SHORT);
        }

    }

    /**
     * 分享文件
     */
    private void shareFile(final IflytekFileRecordWraper item, final String remark, final String openIds) {
        // Uses the same cancel-then-start pattern as getDownloadUrl. Code 0 shows a success toast;
        // any other code shows the server's message.
        if(shareFileTask != null && shareFileTask.getStatus() == AsyncTask.Status.RUNNING){
            shareFileTask.cancel(true);
        }

        shareFileTask = new BaseTask<Void, IflytekBaseResultBean>() {

            @Override
            protected IflytekBaseResultBean doInBackground(Void... params) {
                try {
                    return api.shareFile(item.getFileId(), remark, openIds);
                } catch (HttpConnectException e) {
                    publishProgress(e);
                    return null;
                }
            }
        };

        shareFileTask.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>() {
            @Override
            public void onSuccess(IflytekBaseResultBean iflytekBaseResultBean) {
                int code = iflytekBaseResultBean.getCode();
                if(code == 0){
                    FoxToast.showToast(getApplicationContext(), R.string.share_err_ok, Toast.LENGTH_SHORT);
                }else{
                    FoxToast.showToast(getApplicationContext(), iflytekBaseResultBean.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        shareFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
