/*
 * Hosts a screen with four tabs in a bottom bar, each backed by a fragment that is created once
 * and then kept, with the visible one shown and the others hidden. On creation it picks the first
 * tab from the receive_file extra, keeps the bar hidden with a loading window up, and starts a
 * background profile request. On success the profile values go into static EduDiskConstants
 * fields, the first fragment is committed and the bar appears; on failure the screen closes. A
 * remote-queue observer feeds a badge count through a handler, and onDestroy releases both the
 * task and the observer.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.educlouddisk.api.EduDiskConstants;
import cn.com.belterix.educlouddisk.bean.EduDiskWhoResult;
import cn.com.belterix.educlouddisk.fragment.EduPersonDiskFragment;
import cn.com.belterix.educlouddisk.fragment.EduSchoolShareDiskFragment;
import cn.com.belterix.educlouddisk.fragment.EduShareRecordFragment;
import cn.com.belterix.educlouddisk.fragment.EduTransmitRecordFragment;
import cn.com.belterix.educlouddisk.task.GetEduDiskWhoTask;
import cn.com.belterix.util.LogUtils;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.lang.ref.WeakReference;

public class EduCloudDiskMainActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ll_school_share)
    LinearLayout llSchoolShare;
    @Bind(R.id.ll_person_disk)
    LinearLayout llPersonDisk;
    @Bind(R.id.ll_share_record)
    LinearLayout llShareRecord;
    /**
     * Unlike the other three tabs this is a RelativeLayout, and the view binder casts to the
     * field's type, so the layout view with this id must be a RelativeLayout.
     */
    @Bind(R.id.ll_transmit_record)
    RelativeLayout llTransmitRecord;

    private Activity activity;

    /**
     * Stays null until the profile request succeeds and the first fragment is committed.
     */
    private BaseFragment mContent;            // 当前显示的fragment
    private FragmentManager fragmentManager;
    /**
     * Begun in onCreate but committed only in the profile-success callback, where it puts the
     * first tab into the container.
     */
    private FragmentTransaction transaction;
    private BaseFragment schoolShareDiskFragment;
    private BaseFragment personDiskFragment;
    private BaseFragment shareRecordFragment;
    private BaseFragment tansmitRecordFragment;

    /**
     * When true the screen opens on the share record tab instead of the personal disk tab.
     */
    private boolean receive_file = false; // 是否从接收文件跳转
    private LoadingWindow mLoading;

    @Bind(R.id.mainBottonView)
    View mainBottonView;
    @Bind(R.id.tv_updown_size)
    TextView tv_updown_size;
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_cloud_disk_main);
        appContext = AppContext.getInstance();
        activity = this;
        // Registered before any other setup and deregistered in onDestroy, so status callbacks
        // stop once the activity is gone.
        AppContext.getInstance().getRemoteManager().registerRemoteObserver(observer);
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // Comes from the 'receive_file' extra and defaults to false; with no extras at all it
            // also stays false.
            receive_file = extras.getBoolean("receive_file", false);
        }

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        initViews();
        // Only the starting tab's fragment is created here, with an empty bundle, whereas
        // fragments created from tab clicks receive the intent's extras.
        if (receive_file) {
            shareRecordFragment = new EduShareRecordFragment();
            Bundle bundle = new Bundle();
            shareRecordFragment.setArguments(bundle);
            llShareRecord.setSelected(true);
        } else {
            personDiskFragment = new EduPersonDiskFragment();
            Bundle bundle = new Bundle();
            personDiskFragment.setArguments(bundle);
            llPersonDisk.setSelected(true);
        }
        // Passing true hides the bottom bar, so no tab can be clicked, and switchContent reached,
        // while mContent is still null.
        hideBottomView(true);
        showLoadingDialog();
        getUserWho();
    }

    private void initViews() {
        llSchoolShare.setOnClickListener(this);
        llPersonDisk.setOnClickListener(this);
        llShareRecord.setOnClickListener(this);
        llTransmitRecord.setOnClickListener(this);
    }

    /**
     * onClick calls this before marking the chosen tab, so only one tab shows as selected at a
     * time.
     */
    private void resetFragment() {
        llSchoolShare.setSelected(false);
        llPersonDisk.setSelected(false);
        llShareRecord.setSelected(false);
        llTransmitRecord.setSelected(false);
    }

    /**
     * Hides the current fragment, then adds the target to view_container on first use or shows it
     * if already added, so each tab keeps its fragment state across switches. Choosing the
     * fragment already shown does nothing, and mContent must be non-null.
     */
    public void switchContent(BaseFragment fragment) {
        if (mContent != fragment) {
            FragmentTransaction transaction = this.getSupportFragmentManager()
                    .beginTransaction();
            if (!fragment.isAdded()) {
                transaction.hide(mContent).add(R.id.view_container, fragment)
                        .commit();
            } else {
                transaction.hide(mContent).show(fragment).commit();
            }
            mContent = fragment;
        }
    }

    @Override
    public void onClick(View v) {
        // Every case follows the same steps: clear the tab selection, build the tab's fragment
        // once and cache it in its field, switch to it, then mark its tab selected.
        int id = v.getId();
        switch (id) {
            case R.id.ll_school_share:
                resetFragment();
                if (schoolShareDiskFragment == null) {
                    schoolShareDiskFragment = new EduSchoolShareDiskFragment();
                    schoolShareDiskFragment.setArguments(getIntent().getExtras());
                }
                switchContent(schoolShareDiskFragment);
                llSchoolShare.setSelected(true);
                break;
            case R.id.ll_person_disk:
                resetFragment();
                if (personDiskFragment == null) {
                    personDiskFragment = new EduPersonDiskFragment();
                    personDiskFragment.setArguments(getIntent().getExtras());
                }
                switchContent(personDiskFragment);
                llPersonDisk.setSelected(true);
                break;
            case R.id.ll_share_record:
                resetFragment();
                if (shareRecordFragment == null) {
                    shareRecordFragment = new EduShareRecordFragment();
                    shareRecordFragment.setArguments(getIntent().getExtras());
                }
                switchContent(shareRecordFragment);
                llShareRecord.setSelected(true);
                break;
            case R.id.ll_transmit_record:
                resetFragment();
                if(tansmitRecordFragment == null) {
                    tansmitRecordFragment = new EduTransmitRecordFragment();
                    tansmitRecordFragment.setArguments(getIntent().getExtras());
                }
                switchContent(tansmitRecordFragment);
                llTransmitRecord.setSelected(true);
                break;
        }
    }

    private GetEduDiskWhoTask getEduDiskWhoTask;

    private void getUserWho() {
        LogUtils.d("开始加载个人信息");
        // An earlier request that is still running is cancelled first, so two profile requests are
        // not left running at once.
        if(getEduDiskWhoTask != null && getEduDiskWhoTask.getStatus() == AsyncTask.Status.RUNNING) {
            LogUtils.d("取消加载个人信息");
            getEduDiskWhoTask.cancel(true);
        }
        getEduDiskWhoTask = new GetEduDiskWhoTask();
        getEduDiskWhoTask.setTaskListener(new BaseTask.TaskListener<EduDiskWhoResult>() {
            @Override
            public void onSuccess(EduDiskWhoResult result) {
                LogUtils.d("加载个人信息成功");
                hideLoadingDialog();
                // These static values are read elsewhere; cyStorage in particular decides which
                // queue the observer counts.
                EduDiskConstants.personShare = result.getPerson_share();
                EduDiskConstants.roleType = result.getType();
                EduDiskConstants.currentId = result.getId();
                EduDiskConstants.cyStorage = result.getCyStorage();
                if (receive_file) {                     // 从接收文件打开
                    // Commits the transaction begun in onCreate; commitAllowingStateLoss lets the
                    // commit go through even if the callback arrives after the activity's state
                    // has been saved.
                    transaction.replace(R.id.view_container, shareRecordFragment);
                    mContent = shareRecordFragment;
                    transaction.commitAllowingStateLoss();
                } else {
                    transaction.replace(R.id.view_container, personDiskFragment);
                    mContent = personDiskFragment;
                    transaction.commitAllowingStateLoss();
                }
                hideBottomView(false);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                LogUtils.d("加载个人信息失败");
                hideLoadingDialog();
                FoxToast.showToast(activity,"获取个人信息失败",Toast.LENGTH_SHORT);
                hideBottomView(true);
                // The screen closes after the toast, so the bottom bar never appears on this path.
                finish();
            }
        });
        // The thread pool executor keeps this request from waiting behind other AsyncTasks queued
        // on the default serial executor.
        getEduDiskWhoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Passing true sets the bar GONE, and false sets it VISIBLE.
     */
    public void hideBottomView(boolean show) {
        if(show) {
            mainBottonView.setVisibility(View.GONE);
        } else {
            mainBottonView.setVisibility(View.VISIBLE);
        }
    }
    public void hidePersonHeaderChoose() {
        // Acts only while the personal disk tab is showing; the cast holds because
        // personDiskFragment is only ever assigned an EduPersonDiskFragment.
        if(mContent == personDiskFragment) {
            ((EduPersonDiskFragment)mContent).cancelChooseAll();
        }
    }

    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager remoteManager, OperatingStatus operatingStatus) {
            // Views are not touched here; the change is posted to mHandler with the queued-remote
            // count, which uses queue 17 when cyStorage is 1 and 16 otherwise.
            Message msg = mHandler.obtainMessage();
            msg.what = UP_DOWN_FILE_TIPS;
            msg.obj = remoteManager.getQueuedRemotes(EduDiskConstants.cyStorage == 1 ? 17 : 16).size();
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Shows the count as a badge only when it is positive: size 3 sets the text to 3 and shows it,
     * while size 0 hides it.
     */
    private void updateSize(int size) {
        tv_updown_size.setText(String.valueOf(size));
        if(size > 0) {
            tv_updown_size.setVisibility(View.VISIBLE);
        } else {
            tv_updown_size.setVisibility(View.GONE);
        }
    }

    private static final int UP_DOWN_FILE_TIPS = 1101;

    private Handler mHandler = new MHandler(this);
    /**
     * Built during field initialization, so it uses the looper of the thread constructing the
     * activity. It holds the activity weakly, so pending messages do not keep it alive, and
     * messages arriving after it is collected are dropped.
     */
    private static class MHandler extends Handler {
        WeakReference<EduCloudDiskMainActivity> ref;
        public MHandler(EduCloudDiskMainActivity ref) {
            this.ref = new WeakReference<>(ref);
        }
        @Override
        public void handleMessage(Message msg) {
            EduCloudDiskMainActivity activity = this.ref.get();
            if(activity == null) return;
            if(msg.what == UP_DOWN_FILE_TIPS) {
                // msg.obj was boxed from the int returned by size(), so this cast unboxes it.
                activity.updateSize((int) msg.obj);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible fragment gets the key first; the activity's default handling runs only if
        // the fragment returns false.
        if (mContent != null){
            return mContent.onKeyDown(keyCode, event)
                    || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showLoadingDialog() {
        // Created once, anchored at the window's decor view, and reused by later calls.
        if(mLoading == null) {
            mLoading = new LoadingWindow(activity, activity.getWindow().getDecorView());
        }
        mLoading.show();
    }

    public void hideLoadingDialog() {
        if(mLoading != null) {
            mLoading.dismiss();
        }
    }

    private void clearTasks() {
        // Only a task still RUNNING is cancelled; a finished or never-started task is left alone.
        if(getEduDiskWhoTask != null && getEduDiskWhoTask.getStatus() == AsyncTask.Status.RUNNING) {
            getEduDiskWhoTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTasks();
        // The observer is an anonymous inner class holding this activity, so it must be removed
        // here. Otherwise the remote manager keeps both it and the activity reachable.
        AppContext.getInstance().getRemoteManager().deregisterRemoteObserver(observer);
    }
}
