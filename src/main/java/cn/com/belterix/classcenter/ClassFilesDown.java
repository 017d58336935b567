/*
 * Shows two tabs of remote jobs for the modeId given in the starting intent: queued jobs in one
 * list and completed jobs in the other. The header radio group sets upDateType and calls
 * updateListView. That method refills one shared jobs list, gives it to the matching adapter and
 * switches which ListView is visible. While the activity is resumed, a remote observer posts the
 * same refresh to the handler on each status change, and a connectivity receiver listens for
 * network changes. The header's operate text deletes completed records after a confirmation
 * dialog.
 */
package cn.com.belterix.classcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.LoadCompleteFileAdapter;
import cn.com.belterix.clover.adapter.LoadFileAdapter;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassFilesDown extends BaseActivity{

    @Bind(R.id.files_loading_listview)
    ListView loadingListview;
    @Bind(R.id.files_completed_listview)
    ListView completedListview;
    @Bind(R.id.widget_header_back)
    ImageView back;
    @Bind(R.id.widget_header_plus)
    RotateImageView clearButton;


    /**
     * Created in onCreate, so its posted tasks run on the thread that ran onCreate, the UI thread.
     */
    private Handler mHandler;

    private LoadFileAdapter mLoadingAdapter;
    private LoadCompleteFileAdapter mCompletedAdapter;

    private HeaderView headerView;

    private AppContext app;
    private RemoteManager remoteManager;
    /**
     * One list serves both tabs. updateListView clears and refills it, then passes this same
     * instance to the adapter being shown.
     */
    private List<RemoteJob> jobs = new ArrayList<RemoteJob>();

    /**
     * Starts at 0, so the first refresh in onCreate shows the queued tab.
     */
    private int upDateType = 0;// 0 下载中 1 下载完成

    /**
     * Read from the "modeId" intent extra, or 0 when that extra is absent. It is passed to every
     * job query and to LoadFileAdapter.
     */
    int modeId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.class_files_down);
        mHandler = new Handler();

        app = AppContext.getInstance();

        initHeaderView(savedInstanceState);
        modeId = getIntent().getIntExtra("modeId",0);
        remoteManager = app.getRemoteManager();
        mLoadingAdapter = new LoadFileAdapter(this, modeId);
        mCompletedAdapter = new LoadCompleteFileAdapter(this);

        loadingListview.setAdapter(mLoadingAdapter);
        completedListview.setAdapter(mCompletedAdapter);

        // Fills the queued tab once at start. Later refreshes come from the radio group and the
        // observer.
        updateListView();

    }

    private void initHeaderView(Bundle savedInstanceState) {
        headerView = new HeaderView(this, ViewType.TWEET_PUBLIC_WEIKE);
        headerView.onCreate(savedInstanceState);

        headerView.getOperateTextView().setText(R.string.classfile_clear);
        // clickListener is a field initializer, so it is already assigned by the time onCreate
        // reaches this line.
        headerView.getOperateTextView().setOnClickListener(clickListener);

        RadioGroup radioGroup = headerView.getStudyRadioGroup();
        radioGroup.setVisibility(View.VISIBLE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_homework selects the queued tab (0) and hides the clear action. rb_course
                // selects the completed tab (1) and shows it, so clearing is offered only beside
                // completed jobs. Any other id changes nothing.
                switch (checkedId) {
                    case R.id.rb_homework: {
                        headerView.getOperateTextView().setVisibility(View.GONE);
                        upDateType = 0;
                        updateListView();
                        break;
                    }
                    case R.id.rb_course: {
                        headerView.getOperateTextView().setVisibility(View.VISIBLE);
                        upDateType = 1;
                        updateListView();
                        break;
                    }
                }
            }
        });

        // The buttons keep their ids but get labels for the two tabs here.
        RadioButton ongoing = (RadioButton) radioGroup.findViewById(R.id.rb_homework);
        RadioButton over = (RadioButton) radioGroup.findViewById(R.id.rb_course);
        ongoing.setText(getString(R.string.classfile_ongoing));
        over.setText(getString(R.string.classfile_over));
    }

    /**
     * The positive button deletes completed records. The negative button only dismisses the
     * dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FoxConfirmDialog confirmDialog = new FoxConfirmDialog(ClassFilesDown.this,"提示","确定要删除完成记录吗?");
            confirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Fetches completed jobs again at confirm time instead of reusing the shown
                    // list, so it removes whatever the remote manager holds for modeId at that
                    // moment. This local jobs hides the field of the same name.
                    List<RemoteJob> jobs = AppContext.getInstance().getRemoteManager().getCompletedRemotes(modeId);
                    // When there is nothing to remove, the provider is not called and the dialog
                    // just closes.
                    if (!CollectionUtils.isEmpty(jobs)) {
                        // 移除下载完成的记录
                        remoteManager.getRemoteProvider().removeRemotes(
                                jobs.toArray(new RemoteJob[jobs.size()]));
                    }
                    dialog.dismiss();
                }
            });
            confirmDialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    };



    /**
     * Unlike case 1, case 0 takes its jobs from the loading adapter rather than the remote
     * manager. Any upDateType other than 0 or 1 leaves both lists and their visibility unchanged.
     */
    protected void updateListView() {
        switch (upDateType) {
            case 0:
                completedListview.setVisibility(View.GONE);
                loadingListview.setVisibility(View.VISIBLE);
                jobs.clear();
              jobs.addAll( mLoadingAdapter.getQueuedJobs(modeId));
                mLoadingAdapter.setList(jobs);
                break;

            case 1:
                completedListview.setVisibility(View.VISIBLE);
                loadingListview.setVisibility(View.GONE);
                jobs.clear();
                jobs.addAll(remoteManager.getCompletedRemotes(modeId));
                // Shows completed jobs in the reverse of the manager's order. For example, [A, B,
                // C] becomes [C, B, A].
                Collections.reverse(jobs);
                mCompletedAdapter.setList(jobs);
                break;
        }
    }


    /**
     * Kept as one instance so that removeCallbacks can find and cancel a pending post of it.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            updateListView();
        }
    };

    /**
     * Removing before posting leaves at most one refresh waiting in the queue. A burst of status
     * changes therefore leads to a single updateListView.
     */
    private RemotoObserver observer = new RemotoObserver() {

        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus operatingStatus) {

            if (operatingStatus != null) {
                // A null status leaves the adapter's type as it was but still triggers a refresh.
                mLoadingAdapter.setType(operatingStatus);
            }
            mHandler.removeCallbacks(updateTimeTask);
            mHandler.post(updateTimeTask);
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, hence the check
            // before isConnected.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                reDownLoad();
            }
        }
    };

    // 网络恢复时不做任何处理
    private void reDownLoad() {
    }

    /**
     * Pairs with onPause, so the observer and receiver are active only while resumed. The pairing
     * matters because unregisterReceiver throws for a receiver that is not registered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppContext.getInstance().getRemoteManager().registerRemoteObserver(observer);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiver, intentFilter);
    }


    /**
     * Deregisters the same observer instance that onResume registered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppContext.getInstance().getRemoteManager().deregisterRemoteObserver(observer);
        unregisterReceiver(broadcastReceiver);
    }



}
