/*
 * Shows the progress of downloading one online-disk file and opens the file once it is complete.
 * onCreate reads the file bean and a cloud flag from the intent extras, builds a local save
 * directory from the host id and a folder id picked by that flag, and queues a download job with
 * the shared RemoteManager under the single-download mode id. The registered observer turns each
 * status change into a Handler message. The handler updates the progress bar and text, finishes
 * the activity on error or cancel, and at 100 percent posts a second message that opens the saved
 * file. The back key, the header back button and the cancel button each delete the first queued
 * job of that mode.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 下载界面
 */
public class OnlinediskDetailDownloadActivity extends BaseActivity  {

    /**
     * Message codes sent from the observer to mHandler, and handleMessage switches on them.
     */
    public static final int VIEW_STATE_ERROR = 3;
    public static final int VIEW_STATE_CANCEL = 4;
    public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 5;
    /**
     * Follow-up code that the handler posts to itself after a finished download; its obj carries
     * the saved file path.
     */
    private static final int  DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.tv_progress)
    TextView tvProgress;
    @Bind(R.id.progressbar)
    ProgressBar progressbar;
    @Bind(R.id.btn_cancel_download)
    ImageView btnCancelDownload;
    @Bind(R.id.ll_progress_box)
    LinearLayout llProgressBox;

    private Context context;
    /**
     * Directory prefix for the downloaded file, set in onCreate and joined with the bare file name
     * in showDownloadDialog.
     */
    private String savePath = "";
    private AppContext appContext;
    private OnlineDiskApiImpl api;//网络接口操作类
    private OnlineDiskFileBean bean;//传递过来的数据
    /**
     * Read from the "isCloud" extra and used only to choose which fixed folder id goes into
     * savePath.
     */
    private boolean isCloud = false;//判断是文档还是云播盘

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinedisk_detail_download);
        ButterKnife.bind(this);
        appContext = AppContext.getInstance();
        this.context=this;
        // The observer never touches views itself; it only fills a Message and sends it to
        // mHandler, which was created with the activity on the main thread and so applies the
        // updates there.
        observer  = new RemotoObserver() {
            @Override
            public void onRemoteStatusChanged(RemoteManager manager,
                                              OperatingStatus staus) {
                Message msg = mHandler.obtainMessage();
                if (staus==OperatingStatus.CANCELED) {
                    msg.what = VIEW_STATE_CANCEL;
                    LogUtils.d("下载取消**********************");
                }else if (staus==OperatingStatus.ERRED){
                    msg.what = VIEW_STATE_ERROR;
                    LogUtils.d("下载失败-----------------------");
                }else {
                    LogUtils.d("下载进行中");
                    msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
                    // For progress updates the jobs queued under the single-download mode are
                    // copied into a new list, so the handler reads that snapshot rather than the
                    // manager's own list.
                    ArrayList<RemoteJob> queuedRemotes =new ArrayList<>();
                    queuedRemotes.addAll(manager.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE));
                    msg.obj = queuedRemotes;
                }
                mHandler.sendMessage(msg);
            }
        };
        // Registered here and deregistered in onDestroy, so the observer is attached only while
        // the activity is alive.
        appContext.getRemoteManager().registerRemoteObserver(observer);
        Bundle extras = getIntent().getExtras();
        // With no extras, bean stays null and isCloud stays false, yet initViews and
        // showDownloadDialog dereference bean, so callers must pass "file_bean".
        if(extras !=null){
            isCloud = extras.getBoolean("isCloud",false);
            bean = (OnlineDiskFileBean) extras.getSerializable("file_bean");
        }
        api=new OnlineDiskApiImpl();
        String folderId = "";
        // Both ids are fixed strings, and isCloud only decides which one is used.
        if(isCloud){
            folderId = "40c3ff9bbf8a4099a8d91c8fe5ba3787";
        }
        else{
            folderId = "00dd286646df4307977e728fb61cbe4f";
        }
        savePath= Constants.buildOnlineDiskFilePath(
                AppContext.getInstance().getHost().getId(), folderId);
        // Order matters: initViews reads bean for the title and icon, and showDownloadDialog needs
        // api and savePath, both set above.
        initViews();
        showDownloadDialog(bean);
    }

    private void initViews() {
        //返回监听
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<RemoteJob> queuedRemotes = AppContext.getInstance().getRemoteManager().getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE);
                // Only the first queued single-download job is deleted; with an empty or null list
                // nothing is deleted and the activity still finishes.
                if (!CollectionUtils.isEmpty(queuedRemotes)) {
                    AppContext.getInstance().getRemoteManager().deleteRemote(queuedRemotes.get(0));
                }
                finish();
            }
        });
        //设置文件名
        headerTitle.setText(bean.getFileName());
        //设置图标
        ivIcon.setImageBitmap(UIhelper.getFileBm(context,bean.getFileType()));
        //取消下载
        btnCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the header back button: delete the first queued job of this mode,
                // then close.
                ArrayList<RemoteJob> queuedRemotes = AppContext.getInstance().getRemoteManager().getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE);
                if (!CollectionUtils.isEmpty(queuedRemotes)) {
                    AppContext.getInstance().getRemoteManager().deleteRemote(queuedRemotes.get(0));
                }
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the first queued job is deleted before the superclass handles the key,
        // and every other key goes straight to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            ArrayList<RemoteJob> queuedRemotes = AppContext.getInstance().getRemoteManager().getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE);
            if (!CollectionUtils.isEmpty(queuedRemotes)) {
                AppContext.getInstance().getRemoteManager().deleteRemote(queuedRemotes.get(0));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a fresh ClassFileDTO and branches on the status it reports: status 0 fills it as a
     * download job and queues it, status 1 opens a local file at its save path, and anything else
     * does nothing.
     */
    private void showDownloadDialog(final OnlineDiskFileBean bean) {
        ClassFileDTO claFile = new ClassFileDTO();
        switch (claFile.getNotityStatus()) {
            case 0:
                claFile.setId(bean.getId());
                claFile.setName(bean.getFileName());
                String localName = localFileName(bean.getFileName());
                // The full local path is savePath followed directly by the bare file name, for
                // example savePath plus "a.txt".
                claFile.setFilePath(savePath + localName);
                claFile.setNotityStatus(2);
                claFile.setUrl(api.getDownloadURL(claFile.getId()));
                claFile.setSavePath(savePath);
                claFile.setSaveName(localName);
                claFile.setAction("download");
                // This model id is what every getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE) call uses to find this job
                // again.
                claFile.setModelId(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE);

                String fileName = bean.getFileName();
                String suffix = FileUtils.getExt(fileName);
                claFile.setSuffix(suffix);
                claFile.setResName(bean.getFileName());
                claFile.setSize(bean.getFileSize());
                // Queues the job with the shared manager, and progress then comes back only
                // through the observer registered in onCreate.
                appContext.getRemoteManager().remoteLoad(claFile);
                break;
            case 1:
                FileUtils.openLocalFile(claFile.getSavePath(), appContext);
                break;
            default:
                break;
        }
    }

    /**
     * Reduces a server file name to its last path segment, so "docs\a.txt" becomes "docs/a.txt"
     * and then "a.txt"; a null name gives null.
     */
    private static String localFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name.replace('\\', '/')).getName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the observer is removed once the activity is
        // destroyed.
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
    }

    private RemotoObserver observer ;

    /**
     * Created during field initialisation, before onCreate runs, so it already exists when the
     * observer first uses it.
     */
    private Handler mHandler = new MHandler(OnlinediskDetailDownloadActivity.this);
    /**
     * Holds the activity only through a WeakReference so a queued message does not keep a
     * destroyed activity alive, and handleMessage drops any message once the activity has been
     * collected.
     */
    private static class MHandler extends Handler {

        WeakReference<OnlinediskDetailDownloadActivity> ref;
        public MHandler(OnlinediskDetailDownloadActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final OnlinediskDetailDownloadActivity activity = ref.get();
            if(activity == null ) return;
            Message msg2 = null;
            switch (msg.what) {
                case VIEW_STATE_NOTIFY_PROGRESSBAR:
                    @SuppressWarnings("unchecked")
                    ArrayList<RemoteJob> results = (ArrayList<RemoteJob>) msg.obj;
                    // An empty or null snapshot means no job is queued, so nothing is updated.
                    if (CollectionUtils.isEmpty(results))
                        break;
                    // Only the first queued job drives the view.
                    RemoteJob rj = results.get(0);
                    // Jobs whose action is "upload" leave the views unchanged.
                    if (rj.getAction().equals("upload")) {
                        rj.getProgress();
                    }else if((rj.getProgress() != 100)){
                        activity.progressbar.setProgress(rj.getProgress());
                        String progressFormat = "下载中(%s/%s)";
                        String progressStr = String.format(progressFormat,
                                FileUtils.formatFileSize(rj.getLoadedSize()),
                                FileUtils.formatFileSize(rj.getTotalSize()));
                        activity.tvProgress.setText(progressStr);
                    }else{
                        activity.llProgressBox.setVisibility(View.INVISIBLE);
                        String progressFormat = "下载完成(%s)";
                        String progressStr = String.format(progressFormat,
                                FileUtils.formatFileSize(rj.getTotalSize()));
                        activity.tvProgress.setText(progressStr);
                        FoxToast.showToast(activity,rj.getClassFile().getResName() + "下载成功",Toast.LENGTH_SHORT);
                        // Opening the file is posted as its own message rather than done inline,
                        // so it runs after this progress message has been handled.
                        msg2 = activity.mHandler.obtainMessage();
                        msg2.obj=rj.getClassFile().getFilePath();
                        msg2.what = DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
                        activity.mHandler.sendMessage(msg2);
                    }
                    break;
                // Error and cancel both just close the activity.
                case VIEW_STATE_ERROR:
                    activity.finish();
                    break;
                case VIEW_STATE_CANCEL:
                    activity.finish();
                    break;
                case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:
                    // msg.obj is the saved file path put on msg2 in the completion branch above.
                    String doc = (String) msg.obj;
                    FileUtils.openLocalFile(doc,activity);
                    break;
                default:
                    break;
            }
        }
    }

}
