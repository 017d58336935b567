/*
 * Shows one weike: it loads the weike's description, plays it from a local copy or a preview URL,
 * and lets the user download, open, share or delete it. onCreate reads the intent, starts the
 * preview and description requests, and wires the click handlers. The description reply fills
 * bean, which the later actions read. Downloads run through the app's RemoteManager: the
 * registered RemotoObserver turns status changes into Messages for MHandler, which updates the
 * progress views, and MsgObservable broadcasts carry download errors and cancels. The
 * accelerometer listener for auto-fullscreen is registered in onResume and removed in onPause.
 */
package com.iflytek.eclass.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.videoplayer.FleafBuriedPointStandard;
import cn.com.belterix.clover.widget.videoplayer.FleafVideoPlayer;
import cn.com.belterix.clover.widget.videoplayer.FleafVideoPlayerStandard;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.clouddisk.util.CloudFileHelper;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CloudBeikeDeleteModel;
import com.iflytek.eclass.models.CloudGetDownUrlModel;
import com.iflytek.eclass.models.CloudWeikeDesc;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.utilities.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so that update receives MsgObservable broadcasts once onResume has added
 * this activity.
 */
public class CloudWeikePlayView extends InsideActivity implements Observer {

    private Context context;

    private EClassApplication app;

    /**
     * Taken from the intent's weikeId extra. It is sent as weikeId for the description request and
     * as fileId for the preview and delete requests.
     */
    private String weikeId;

    private String typeName;

    /**
     * The caller's list position, or -1 when the extra is missing. When it is set, a successful
     * description reply broadcasts it with TYPE_WATCH_THIS_WEIKE.
     */
    private int realPosition;

    /**
     * Null until a preview request succeeds. The share action fetches it first while it is empty,
     * and the description reply passes it to the player as it stands.
     */
    private String previewUrl;

    /**
     * The intent's extension only decides whether onCreate asks for a preview URL. The download
     * and local-file checks use bean's extension instead.
     */
    private String extension;

    /**
     * Formatted total size, shown in the size label and as the right half of the progress text.
     */
    private String fileSize;

    /**
     * Raw length from the description's file entity. It is used to turn a download percent back
     * into bytes.
     */
    private long fileSizeL;

    private LoadingWindow mLoading;

    // 表明已经删除
    private final int RESULT_HAD_DELETE = 1001;

    /**
     * Null until a description reply with code 0 arrives. The code here sets its status to 1 when
     * a download starts, to 2 when progress reaches 100, and back to 0 on error or cancel.
     */
    private CloudWeikeDesc.DataBean bean;

    /**
     * Built on the first tap of the more button and reused after that.
     */
    private BottomPopuWindow operateWindow;

    /**
     * Supplies the accelerometer that listener follows for auto-fullscreen.
     */
    SensorManager sensorManager;

    @Bind(R.id.weike_title)
    TextView weikeTitle;

    @Bind(R.id.back)
    ImageView back;

    @Bind(R.id.back1)
    TextView back1;

    @Bind(R.id.videoView)
    FleafVideoPlayerStandard videoView;

    @Bind(R.id.ll_progress_box)
    LinearLayout ll_progress_box;

    @Bind(R.id.btn_cancel_download)
    ImageView btn_cancel_download;

    @Bind(R.id.ll_download)
    LinearLayout llDownload;

    @Bind(R.id.progressbar)
    ProgressBar progressBar;

    @Bind(R.id.tv_weike_desc)
    TextView tvWeikeDesc;

    @Bind(R.id.tv_weike_create_time)
    TextView tvWeikeCreateTime;

    @Bind(R.id.tv_weike_duration)
    TextView tvWeikeDuration;

    @Bind(R.id.tv_weike_type)
    TextView tvWeikeType;

    @Bind(R.id.tv_download)
    TextView tvDownload;

    @Bind(R.id.tv_video_size)
    TextView tvVideoSize;

    @Bind(R.id.iv_weike_type)
    ImageView ivWeikeType;

    @Bind(R.id.more)
    ImageView ivMore;

    FleafVideoPlayer.JCAutoFullscreenListener listener;

    /**
     * A static player hook that only logs each playback event. It uses the first extra argument as
     * the title, or an empty string when no argument is passed. onCreate installs it on the player
     * class.
     */
    public static FleafBuriedPointStandard fleafBuriedPointStandard = new FleafBuriedPointStandard() {
        @Override
        public void onClickStartThumb(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onClickStartThumb title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickBlank(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onClickBlank title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onClickBlankFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onClickStartIcon title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickStartError(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onClickStartError title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onClickStop title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onClickStopFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onClickResume title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onClickResumeFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickSeekbar(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onClickSeekbar title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onClickSeekbarFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onAutoComplete title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onAutoCompleteFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onEnterFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onQuitFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onTouchScreenSeekVolume title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {
            LogUtil.info("Buried_Point", "onTouchScreenSeekPosition title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }
    };

    /**
     * Applies download updates to the views. It holds the activity through a WeakReference so that
     * a finished activity can be collected; any message that arrives after that is dropped at the
     * null check.
     */
    private static class MHandler extends Handler {

        WeakReference<CloudWeikePlayView> ref;

        public MHandler(CloudWeikePlayView context) {
            ref = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudWeikePlayView context = ref.get();
            if (null == context)
                return;

            switch (msg.what) {

            case MSG_NOTIFY_PROGRESSBAR: {
                // obj is the list built by the remote observer, with one bean per queued job
                // carrying only its fid and progress.
                ArrayList<CloudWeikeDesc.DataBean> resourceIds = (ArrayList<CloudWeikeDesc.DataBean>) msg.obj;
                for (CloudWeikeDesc.DataBean file : resourceIds) {

                    // Only the entry whose fid equals the displayed bean's fid changes the views;
                    // the other queued jobs are skipped.
                    CloudWeikeDesc.DataBean current = context.bean;
                    if (!TextUtils.isEmpty(current.getFid()) && current.getFid().equals(file.getFid())) {
                        int per = file.getProgress();
                        // At 100 the status becomes 2, the progress box hides, and the button
                        // switches to opening the file with another app.
                        if (per == 100) {// 完成下载
                            current.setStatus(2);
                            context.ll_progress_box.setVisibility(View.GONE);
                            context.llDownload.setClickable(true);
                            context.llDownload.setVisibility(View.VISIBLE);
                            context.tvDownload.setText(R.string.open_with_thirdapps);
                            context.tvVideoSize.setVisibility(View.GONE);
                        }else {
                            LogUtil.debug("doDownloadVideo_ing_MSG_NOTIFY_PROGRESSBAR");
                            current.setStatus(1);
                            context.tvDownload.setText(R.string.downloading_text);
                            context.ll_progress_box.setVisibility(View.VISIBLE);
                            context.progressBar.setMax(100);
                            context.progressBar.setProgress(per);
                            // Downloaded bytes are estimated from the percent. With fileSizeL
                            // 2,000,000 and per 45, 90,000,000 / 100 gives 900,000, which is then
                            // formatted. The product is computed as a long.
                            String curSize = FileUtils.formatFileSize(Long.valueOf(context.fileSizeL * per) / 100);
                            context.tvVideoSize.setText("(" + curSize + "/" + context.fileSize + ")");
                        }
                        // The percent is stored on the bean in both branches.
                        current.setProgress(per);
                    }
                }
                break;
            }
            
            // Sent when the job errs. It resets the bean to status 0 and progress 0, hides the
            // progress box, and restores the download button and the full-size label before
            // warning.
            case MSG_NOTIFY_NET_ERROR:
                LogUtil.debug("MSG_NOTIFY_NET_ERROR");
                context.bean.setStatus(0);
                context.bean.setProgress(0);
                context.ll_progress_box.setVisibility(View.GONE);
                context.llDownload.setClickable(true);
                context.tvDownload.setText(R.string.download_text);
                context.tvVideoSize.setText(context.getString(R.string.download_file_size, context.fileSize));
                FoxToast.showWarning(context, R.string.ex_network_error, Toast.LENGTH_SHORT);
                break;

            default :
                break;
            }
        }

    }

    /**
     * Called by MsgObservable for each broadcast while this activity is registered. Only
     * download-error messages act here: they reset the bean and views like the network-error
     * message, but with no toast and no size label reset.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Message) {
            Message message = (Message) data;
            switch (message.what) {
            case MsgObservable.TYPE_CLOUD_DOWNLOAD_ERROR:
                CloudWeikeDesc.DataBean current = bean;
                current.setStatus(0);
                current.setProgress(0);
                ll_progress_box.setVisibility(View.GONE);
                llDownload.setClickable(true);
                tvDownload.setText(R.string.download_text);
                LogUtil.debug("download_error");
                break;
            }
        }
    }

    /**
     * Message codes for mHandler; its switch handles the first two.
     */
    public static final int MSG_NOTIFY_PROGRESSBAR = 0x05;
    public static final int MSG_NOTIFY_NET_ERROR   = 0x08;
    public static final int MSG_NOTIFY_CANCEL = 0x0a;

    /**
     * Created during field initialization, so it binds to the looper of the thread that constructs
     * the activity.
     */
    private Handler mHandler = new MHandler(this);

    /**
     * Registered with the RemoteManager in onCreate and removed in onDestroy. It acts only when
     * bean is loaded and jobs are queued in CLOUD_WEIKE_MODE. Every change to the views is passed
     * through mHandler rather than made here.
     */
    private RemotoObserver observer = new RemotoObserver() {
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus status) {
            if (bean == null)
                return;
            ArrayList<RemoteJob> queuedRemotes = manager.getQueuedRemotes(RemoteJob.CLOUD_WEIKE_MODE);
            if (queuedRemotes.size() == 0) {
                return;
            }

            // Only the first queued job is compared, so updates flow only while this file heads
            // the queue for this mode.
            String fileId = queuedRemotes.get(0).getClassFile().getId();
            if (bean.getFid().equals(fileId)) {
                Message msg = mHandler.obtainMessage();
                LogUtil.debug("type=" + status.toString());
                // On error every queued job of this mode is deleted, not just this file's. The
                // loop runs over a separate copy rather than queuedRemotes while jobs are removed.
                if (OperatingStatus.ERRED == status) {
                    List<RemoteJob> removeList = new ArrayList<RemoteJob>();
                    for (RemoteJob job : queuedRemotes) {
                        removeList.add(job);
                    }

                    for (RemoteJob job : removeList) {
                        manager.deleteRemote(job);
                    }
                    msg.what = MSG_NOTIFY_NET_ERROR;
                } else if (OperatingStatus.CANCELED == status) {
                    LogUtil.debug(status.toString());
                } else {
                    // Any other status sends a snapshot of each queued job's fid and progress, and
                    // MHandler picks out this file's entry.
                    ArrayList<CloudWeikeDesc.DataBean> resources = new ArrayList<CloudWeikeDesc.DataBean>();
                    for (RemoteJob job : queuedRemotes) {
                        CloudWeikeDesc.DataBean up = new CloudWeikeDesc.DataBean();
                        up.setProgress(job.getProgress());
                        up.setFid(job.getClassFile().getId());
                        resources.add(up);
                    }
                    msg.obj = resources;
                    msg.what = MSG_NOTIFY_PROGRESSBAR;
                }

                mHandler.sendMessage(msg);
            }
        }
    };

    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_weike_play_view);

        context = this;

        app = (EClassApplication) getApplication();
        appContext = AppContext.getInstance();

        // Registered here and removed only in onDestroy, so status changes still arrive while the
        // screen is paused.
        appContext.getRemoteManager().registerRemoteObserver(observer);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        listener = new FleafVideoPlayer.JCAutoFullscreenListener();
        // This is a static call, so the logging hook is set on the player class rather than on
        // videoView alone.
        FleafVideoPlayerStandard.setJcBuriedPointStandard(fleafBuriedPointStandard);


        Intent intent = getIntent();
        weikeId = intent.getStringExtra("weikeId");
        typeName = intent.getStringExtra("typeName");
        realPosition = intent.getIntExtra("realPosition", -1);
        extension = intent.getStringExtra("extension");
        // An empty type name clears the label and hides the type icon.
        if (StringUtils.isEmpty(typeName)) {
            tvWeikeType.setText("");
            ivWeikeType.setVisibility(View.GONE);
        }else {
            tvWeikeType.setText(typeName);
            ivWeikeType.setVisibility(View.VISIBLE);
        }

        // The preview request runs alongside the description request below. Both replies call
        // videoView.setUp, so whichever is handled last decides the source that plays.
        if (FileUtils.isVideoCanPlay(extension)) {
            getPreviewUrl(false);
        }
        // The loading window stays up until the description request ends. With no network,
        // initWeikeDesc hides it at once.
        showLoadingDialog();

        initWeikeDesc();

        initEvents();
    }

    /**
     * Loads the description, fills bean, and fills the detail views. The failure path and the
     * success path both hide the loading window first. A body that is not JSON, or a nonzero code,
     * leaves bean null with no further message.
     */
    private void initWeikeDesc() {
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            hideLoadingDialog();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("weikeId", weikeId);
        // The same previewFormat value is sent by getPreviewUrl.
        params.put("previewFormat", "preview_pad_high");
        app.getClient().get(this, UrlConfig.CLOUD_WEIKE_GET_WEIKE_DESC, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                hideLoadingDialog();
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                hideLoadingDialog();

                // The watched broadcast goes out for any successful HTTP reply, before the body is
                // parsed.
                if (realPosition != -1) {
                    Message message1 = new Message();
                    message1.what = MsgObservable.TYPE_WATCH_THIS_WEIKE;
                    message1.obj = realPosition;
                    MsgObservable.getInstance().notifyMsgObservers(message1);
                }

                try {
                    if (StringUtils.isJson(content)) {
                        Gson gson = new Gson();
                        CloudWeikeDesc weikeDesc = gson.fromJson(content, new TypeToken<CloudWeikeDesc>() {
                        }.getType());
                        if (weikeDesc.getCode() == 0) {
                            bean = weikeDesc.getData();
                            weikeTitle.setText(bean.getFileName());
                            tvWeikeDesc.setText(bean.getFileName());

                            Calendar c = Calendar.getInstance();
                            // createTime is read as seconds and scaled to milliseconds, so 86400
                            // becomes 86,400,000. It is then formatted as year-month-day in the
                            // default time zone.
                            c.setTimeInMillis(Long.valueOf(bean.getCreateTime())*1000);
                            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
                            String time = sfd.format(c.getTime());
                            tvWeikeCreateTime.setText(time);

                            // A zero duration hides the label, but the formatted text is still
                            // set.
                            if (bean.getDuration() == 0) {
                                tvWeikeDuration.setVisibility(View.GONE);
                            }
                            tvWeikeDuration.setText(DateUtils.formatTime(bean.getDuration()));

                            // If this conversion throws, the catch below shows the request error
                            // and the later views stay unset.
                            fileSizeL = Long.valueOf(bean.getFileEntity().getFileLength());
                            fileSize = FileUtils.formatFileSize(Long.valueOf(bean.getFileEntity().getFileLength()));
                            tvVideoSize.setText(getString(R.string.download_file_size, fileSize));
                            weikeDesc.getData().getFileEntity().getDownLoadUrl();
                            String thumbPath = weikeDesc.getData().getThumbPath();


                            // The player path and the existence check both use the file id.
                            String localPath = CloudFileHelper.getFileSavedFullName(bean.getFid(), bean.getExtension());
                            // When a local copy exists under this fid and extension, it is set up
                            // for playback if the extension is playable, and the button offers
                            // opening it elsewhere with the size hidden. Otherwise the player gets
                            // previewUrl as it stands at this moment.
                            if (CloudFileHelper.isFileExist(bean.getFid(), bean.getExtension())) {
                                Object[] objects = new Object[]{bean.getFileName(), true};
                                if (FileUtils.isVideoCanPlay(bean.getExtension()))
                                    videoView.setUp(localPath, objects);
                                ImageLoader.getInstance().displayImage(thumbPath, videoView.thumbImageView);
                                llDownload.setVisibility(View.VISIBLE);
                                tvDownload.setText(R.string.open_with_thirdapps);
                                tvVideoSize.setVisibility(View.GONE);
                            }else {
                                llDownload.setVisibility(View.VISIBLE);
                                videoView.setUp(previewUrl, bean.getFileName());

                                ImageLoader.getInstance().displayImage(thumbPath, videoView.thumbImageView);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.debug(e.toString());
                    FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both back controls release every player before goBack decides whether to
                // confirm.
                FleafVideoPlayer.releaseAllVideos();
                goBack();
            }
        });
        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FleafVideoPlayer.releaseAllVideos();
                goBack();
            }
        });

        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without bean (description not loaded) only a warning is shown. A local copy is
                // opened with another app; otherwise a download starts.
                if (bean == null) {
                    FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
                } else if(CloudFileHelper.isFileExist(bean.getFid(), bean.getExtension())){
                    FileUtils.openLocalFile(CloudFileHelper.getFileSavedFullName(bean.getFid(), bean.getExtension()), context);
                }else {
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

        // The player calls this listener to ask for a fresh preview URL. A successful reply sets
        // the URL up with an empty title.
        videoView.setListener(new FleafVideoPlayerStandard.getPreUrlListener() {
            @Override
            public void onGetPreUrl() {
                LogUtils.d("onGetPreUrl");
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
     * Requests a preview URL for weikeId and stores it in previewUrl. With isShare true, every
     * outcome, including failure and parse errors, ends in doShare. With false, a URL is loaded
     * into videoView, an empty one opens the wait dialog, and failures warn. With no network
     * nothing is requested, and a share does not proceed.
     */
    private void getPreviewUrl(final boolean isShare) {
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("fileId", weikeId);
        params.put("previewFormat", "preview_pad_high");
        app.getClient().get(this, UrlConfig.CLOUD_GET_PREVIEW_URL, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                if (isShare)
                    doShare();
                else
                    FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    if (StringUtils.isJson(content)) {
                        Gson gson = new Gson();
                        CloudGetDownUrlModel downUrlModel = gson.fromJson(content, new TypeToken<CloudGetDownUrlModel>() {}.getType());
                        if (downUrlModel.getCode() == 0) {
                            previewUrl = downUrlModel.getData();
                            if (isShare)
                                doShare();
                            else {
                                if (!StringUtils.isEmpty(previewUrl))
                                    videoView.setUp(previewUrl, "");
                                else
                                    showPreviewDialog();
                            }
                            return;
                        }

                    }
                    // A body that is not JSON, or a nonzero code, is sent through onFailure so
                    // that both modes treat it alike.
                    onFailure(statusCode, null);

                } catch (Exception e) {
                    if (isShare)
                        doShare();
                    else
                        FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * An informational dialog whose only button dismisses it.
     */
    private void showPreviewDialog() {
        FoxConfirmDialog dialog = new FoxConfirmDialog(context, "提示", "正在努力生成预览，请稍后");
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The popup and its item listener are built once and then reused. Items come from
     * operate_share_delete: position 0 deletes after a confirmation and position 1 shares. Every
     * choice dismisses the popup.
     */
    private void showBottomWindow(View view) {
        if (operateWindow == null) {
            operateWindow = new BottomPopuWindow((Activity)context, view);
            List<String> beans = Arrays.asList(getResources().getStringArray(R.array.operate_share_delete));
            operateWindow.setInitAdapter(beans);
            operateWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0 :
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
                        case 1 :
                            if (bean == null) {
                                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
                            } else if (FileUtils.isImage(bean.getExtension())) {
                                doShare();
                            }else {
                                if (StringUtils.isEmpty(previewUrl))
                                    getPreviewUrl(true);
                                else
                                    doShare();
                            }
                            break;
                    }
                    operateWindow.dismiss();
                }
            });
        }
        operateWindow.show();
    }

    /**
     * Starts the share screen with the description's thumbnail, download URL, name, extension and
     * both sizes, plus previewUrl, which may be empty. It needs bean loaded.
     */
    private void doShare() {
        Intent intent = new Intent(context, StandardShareToTrendsActivity.class);
        intent.putExtra("from_type", "cloud_weike");
        intent.putExtra("imgThumbPath", bean.getThumbPath());
        intent.putExtra("downloadUrl", bean.getFileEntity().getDownLoadUrl());
        intent.putExtra("previewUrl", previewUrl);
        intent.putExtra("filename", bean.getFileName());
        intent.putExtra("suffix", bean.getExtension());
        intent.putExtra("defaultContent", getString(R.string.cloud_weike_share_contents, bean.getFileName()));
        intent.putExtra("fileSize", fileSize);
        intent.putExtra("fileSizeL", fileSizeL);
        // The duration extra is added only when it is positive.
        if (bean.getDuration() > 0)
            intent.putExtra("duration", bean.getDuration());
        startActivity(intent);
    }

    /**
     * 删除视频
     */
    private void doDeleteWeike() {
        // Offline, the toast is the only feedback and no request is sent.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("fileId", weikeId);
        // isDirectly is sent as true with weikeId as the fileId.
        params.put("isDirectly", true);

        app.getClient().get(this, UrlConfig.CLOUD_BEIKE_DELETE_FILES, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable throwable) {

                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    if (StringUtils.isJson(content)) {
                        Gson gson = new Gson();
                        CloudBeikeDeleteModel deleteModel = gson.fromJson(content, new TypeToken<CloudBeikeDeleteModel>() {
                        }.getType());
                        // The screen closes with RESULT_HAD_DELETE only when code is 0 and data is
                        // true. Any other reply leaves it open with the request error.
                        if (deleteModel.getCode() == 0) {
                            if (deleteModel.isData()) {
                                Intent intent = new Intent();
                                setResult(RESULT_HAD_DELETE, intent);
                                finish();
                                return;
                            }
                        }
                    }

                } catch (Exception e) {

                }
                // Reached for bodies that are not JSON, for parse exceptions, for a nonzero code,
                // and for false data alike.
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * Releasing the players stops playback whenever the screen leaves the foreground. Removing the
     * listener stops auto-fullscreen while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        FleafVideoPlayerStandard.releaseAllVideos();
        sensorManager.unregisterListener(listener);
    }

    /**
     * The accelerometer listener is registered again on each resume. The observer added here is
     * removed only in onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(listener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        MsgObservable.getInstance().addObserver(this);
    }


    /**
     * Queues a download only from status 0, so taps during a download do nothing here. The button
     * stays unclickable until completion, an error or a cancel restores it. The job carries the
     * fid, the extension, the download URL and a save name derived from fid and extension.
     */
    private void doDownloadVideo(){
        LogUtil.debug("doDownloadVideo");
        if(bean.getStatus() == 0){
            bean.setStatus(1);
            tvDownload.setText(R.string.downloading_text);
            llDownload.setClickable(false);
            ll_progress_box.setVisibility(View.VISIBLE);
            bean.setProgress(0);
            LogUtil.debug("doDownloadVideo_ing");
            ClassFileDTO classFile = new ClassFileDTO();
            classFile.setId(bean.getFid());
            classFile.setSuffix(bean.getExtension());
            classFile.setNotityStatus(2);
            classFile.setUrl(bean.getFileEntity().getDownLoadUrl());
            classFile.setSavePath(CloudFileHelper.getFileSavePath());
            classFile.setSaveName(CloudFileHelper.getFileSavedShortName(bean.getFid(), bean.getExtension()));
            classFile.setAction("download");
            // This is the mode that the observer and doCancelDownload query, so the job must carry
            // it to report progress or to be cancelled.
            classFile.setModelId(RemoteJob.CLOUD_WEIKE_MODE);

            appContext.getRemoteManager().remoteLoad(classFile);
        }
    }

    /**
     * Removes this file's queued job if there is one and resets the bean and views. When jobs are
     * queued, bean must be loaded.
     */
    private void doCancelDownload(){
        LogUtil.debug("doDownloadVideo_quxiao");

        LogUtil.debug("doDownloadVideo_quxiao_MSG_NOTIFY_CANCEL_1");
        ArrayList<RemoteJob> jobs = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.CLOUD_WEIKE_MODE);
        if (jobs.size() > 0) {
            CloudWeikeDesc.DataBean up = bean;
            // An empty fid returns early, which skips both the reset and the cancel broadcast.
            if (TextUtils.isEmpty(up.getFid())) {
                return;
            }

            // Only the first job with a matching file id is removed. The reset below runs even
            // when no job matched.
            RemoteJob match = null;
            for (RemoteJob job : jobs) {
                if (up.getFid().equals(job.getClassFile().getId())) {
                    match = job;
                    break;
                }
            }
            if (match != null) {
                appContext.getRemoteManager().deleteRemote(match);
                LogUtil.debug("doDownloadVideo_quxiao_MSG_NOTIFY_CANCEL_2");
            }
            if (up != null) {
                up.setStatus(0);
                up.setProgress(0);
                ll_progress_box.setVisibility(View.GONE);
                progressBar.setProgress(0);
                tvDownload.setText(R.string.download_text);
                tvVideoSize.setText(getString(R.string.download_file_size, fileSize));
                LogUtil.debug("doDownloadVideo_quxiao_MSG_NOTIFY_CANCEL_3");
                llDownload.setClickable(true);
            }
        }
        // Broadcast whether or not a job was deleted, and also when no jobs are queued.
        Message message = new Message();
        message.what = MsgObservable.TYPE_CLOUD_DOWNLOAD_CANCEL;
        MsgObservable.getInstance().notifyMsgObservers(message);
    }

    /**
     * With no bean, or with no download running, the screen simply finishes. During a download
     * (status 1) a dialog asks first: the positive choice cancels and then finishes, while the
     * negative choice finishes and leaves the job queued.
     */
    private void goBack() {
        if (bean == null) {
            finish();
            return;
        }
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
                    finish();
                }
            });
            dialog.show();
        }else {
            finish();
        }
    }

    /**
     * The back key goes through goBack so that an active download prompts first; the event is
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Undoes the RemoteManager registration from onCreate and the MsgObservable one from onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        appContext.getRemoteManager().deregisterRemoteObserver(observer);
        MsgObservable.getInstance().deleteObserver(this);
    }

    /**
     * The window is created once over the decor view and reused after that.
     */
    private void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * Does nothing if the window was never created.
     */
    private void hideLoadingDialog() {
        if (mLoading != null)
            mLoading.dismiss();
    }

}
