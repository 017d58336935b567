/*
 * Shows the progress of one queued upload held by the app-wide RemoteManager and lets the user
 * cancel it. While the screen is resumed it observes the manager. Each status change re-posts one
 * refresh to a Handler, and the refresh reads the first queued job of type WEIKE_ID. A preview
 * bitmap and an upload-state flag are shared through AppContext. The state is set to 0 in onCreate
 * and to -1 on completion or cancel, and the bitmap is recycled at that point.
 */
package cn.com.belterix.weike;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.HeaderView;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;

import java.util.List;

public class WeikeUploadProgressActivity extends BaseActivity implements RemotoObserver {

    private AppContext app;
    @Bind(R.id.upload_weike_image) ImageView image;
    @Bind(R.id.cancel_btn) Button btn;
    @Bind(R.id.name) TextView nameText;
    @Bind(R.id.complete_percent) TextView percentText;
    @Bind(R.id.progressbar) ProgressBar progress;
    @Bind(R.id.complete_count)TextView countText;
    private HeaderView headerView;
    private Bitmap bm;
    @Bind(R.id.loadingView) View loadingView;
    @Bind(R.id.loadedView) View loadedView;
    /**
     * Created when the activity is constructed, so posted refreshes run on that thread's looper
     * rather than on the caller of onRemoteStatusChanged.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the last job seen by updateView. It stays null until a queued job is found, which is
     * why cancel checks it before deleteRemote.
     */
    private RemoteJob job;
    private RemoteManager manager;
    private HeaderView.OnButtonClickListener 	backClickListener=new HeaderView.OnButtonClickListener() {
        @Override
        public boolean onClick(View v) {
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = AppContext.getInstance();
        manager=app.getRemoteManager();
        setContentView(R.layout.upload_weike);
        headerView = new HeaderView(this);
        headerView.setOnButtonClickListener(backClickListener);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.publish_weike_title);
        btn.setOnClickListener(cancelListener);
        // The bitmap from the intent is copied into AppContext so that a later onCreate without
        // the extra can fall back to the stored one.
        bm = (Bitmap) getIntent().getParcelableExtra("bitmap");
        if (bm != null) {
            app.setTempBm(bm);
            image.setImageBitmap(bm);
        } else {
            bm = app.getTempBm();
            if(bm != null){
                image.setImageBitmap(bm);
            }
        }
        app.setUploadWeikeState(0);//开始上传
        // Built once here, and cancelListener only shows it. The button listener is attached above
        // but cannot fire before onCreate finishes.
        dialog = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.upload_weike_cancel_warning);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Stops observing before the job is deleted and the bitmap is recycled, so no
                // further status callbacks reach this closing screen.
                manager.deregisterRemoteObserver(WeikeUploadProgressActivity.this);
                if(job != null){
                    manager.deleteRemote(job);
                }
                resertUploadStatus();
                finish();
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
    /**重置上传状态：进度完成or取消*/
    private void resertUploadStatus(){
        // Detaches the bitmap from the ImageView before recycling it, because drawing a recycled
        // bitmap throws. The shared reference is then cleared so no one reuses it.
        app.setUploadWeikeState(-1);//没有上传任务
        bm = app.getTempBm();
        if(bm != null){
            image.setImageBitmap(null);
            bm.recycle();
            app.setTempBm(null);
        }
    }
    private FoxConfirmDialog dialog;
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.show();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Observation is limited to onResume through onPause. The immediate updateView picks up
        // progress made while the screen was paused.
        manager.registerRemoteObserver(this);
        updateView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.deregisterRemoteObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any refresh still pending so updateView never runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus status) {
        // Removing before posting collapses a burst of status changes into a single pending
        // refresh. The status argument is ignored, and the view rereads the manager instead.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.post(mUpdateTimeTask);
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            updateView();
        }
    };
    private void updateView(){
        // An empty queue returns at once and leaves the last shown values in place. Only the first
        // queued job is displayed.
        List<RemoteJob> jobList=manager.getQueuedRemotes(RemoteJob.WEIKE_ID);
        if(jobList.size()==0){
            return;
        }
        job=jobList.get(0);
        // Shows the bytes sent over the total file size, each formatted by FileUtils.
        countText.setText(FileUtils.formatFileSize(job.getLoadedSize())+"/"+FileUtils.formatFileSize(job.getClassFile().getSize()));
        percentText.setText(job.getProgress()+"%");
        progress.setProgress(job.getProgress());
        nameText.setText(job.getClassFile().getResName()+"."+job.getClassFile().getSuffix());
        // Only an exact 100 switches to the finished view. That branch stops observing and resets
        // state, so later statuses are ignored.
        if(job.getProgress()==100){
            loadedView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            manager.deregisterRemoteObserver(this);
            resertUploadStatus();//重置status status.COMPLETED
        }
    }
}
