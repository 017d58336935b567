/*
 * Shows the cloud disk's upload and download records in two tab-switched lists, each split into an
 * in-progress section and a completed section. onCreateView picks a job mode from
 * EduDiskConstants.cyStorage, creates one adapter per list and calls updateData. updateData
 * selects the upload tab when any queued upload exists, and updateListView then builds the typed
 * header and item rows into the shared jobs list for the visible adapter. While the fragment is
 * resumed, a remote observer posts a list rebuild through the Handler on each status change, and a
 * connectivity receiver calls reDownLoad when a network is connected.
 */
package cn.com.belterix.educlouddisk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.educlouddisk.adapter.EduDiskTransAdapter;
import cn.com.belterix.educlouddisk.api.EduDiskConstants;
import cn.com.belterix.educlouddisk.bean.EdudiskTransListResult;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输列表
 */
public class EduTransmitRecordFragment extends BaseFragment {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;

    @Bind(R.id.tv_upload_list)
    TextView tvUpload;
    @Bind(R.id.tv_download_list)
    TextView tvDownload;
    @Bind(R.id.lv_upload)
    ListView lvUpload;
    @Bind(R.id.lv_download)
    ListView lvDownload;
    /**
     * Both adapters are built with the same modeId, and only the upload adapter receives transfer
     * status from the observer.
     */
    private EduDiskTransAdapter mUploadAdapter, mDownloadAdapter;

    /**
     * These are scratch lists reused by every updateListView call, which clears them, fills the
     * in-progress and completed rows, and concatenates them into jobs.
     */
    private List<EdudiskTransListResult> transDoingJobs = new ArrayList<EdudiskTransListResult>();
    private List<EdudiskTransListResult> transDoneJobs = new ArrayList<EdudiskTransListResult>();
    /**
     * The same jobs instance is handed to whichever adapter's setList matches the tab being
     * rebuilt.
     */
    private List<EdudiskTransListResult> jobs = new ArrayList<EdudiskTransListResult>();

    @Bind(R.id.empty_view)
    RelativeLayout empty_view;


    private Handler mHandler;
    private AppContext app;
    private RemoteManager remoteManager;
    /**
     * This is the job mode used for queued jobs and completed records. onCreateView sets it to 17
     * or 16 depending on EduDiskConstants.cyStorage.
     */
    int modeId;

    /**
     * This holds the selected tab: 0 builds the upload list and 1 builds the download list, while
     * any other value makes updateListView do nothing.
     */
    private int upDateType = 0;


    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edu_trans_record, null);

        mHandler = new Handler();
        app = AppContext.getInstance();
        // initViews runs before the adapters exist; its click handlers call updateListView only
        // later, once onCreateView has assigned the adapters.
        initViews();
        // A cyStorage value of 1 selects mode 17, and any other value selects mode 16.
        if (EduDiskConstants.cyStorage == 1) {
            modeId = 17;
        } else {
            modeId = 16;
        }
        remoteManager = app.getRemoteManager();
        mUploadAdapter = new EduDiskTransAdapter(getActivity(), modeId);
        mDownloadAdapter = new EduDiskTransAdapter(getActivity(), modeId);
        lvUpload.setAdapter(mUploadAdapter);
        lvDownload.setAdapter(mDownloadAdapter);
        // updateData must run after the adapters and remoteManager are set, because it reads
        // queued jobs and completed remotes through them.
        updateData();
        // This removes only completed jobs of modeId whose action is "upload", and removeRemotes
        // is skipped when none match. For example, completed actions [upload, download, upload]
        // collect the first and third jobs.
        mUploadAdapter.setListener(new EduDiskTransAdapter.ClearListener() {
            @Override
            public void onClear(View view) {
                List<RemoteJob> uploadList = new ArrayList<RemoteJob>();
                for (int i = 0; i < remoteManager.getCompletedRemotes(modeId).size(); i++) {
                    if (remoteManager.getCompletedRemotes(modeId).get(i).getAction().equals("upload")) {
                        uploadList.add(remoteManager.getCompletedRemotes(modeId).get(i));
                    }
                }
                if (!CollectionUtils.isEmpty(uploadList)) {
                    remoteManager.getRemoteProvider().removeRemotes(uploadList.toArray(new RemoteJob[uploadList.size()]));
                }
            }
        });
        // The download list merges completed jobs from two modes (see case 1 of updateListView),
        // so this handler clears completed downloads from modeId first and then from the
        // single-download mode.
        mDownloadAdapter.setListener(new EduDiskTransAdapter.ClearListener() {
            @Override
            public void onClear(View view) {
                List<RemoteJob> downloadList = new ArrayList<RemoteJob>();
                for (int i = 0; i < remoteManager.getCompletedRemotes(modeId).size(); i++) {
                    if (remoteManager.getCompletedRemotes(modeId).get(i).getAction().equals("download")) {
                        downloadList.add(remoteManager.getCompletedRemotes(modeId).get(i));
                    }
                }
                if (!CollectionUtils.isEmpty(downloadList)) {
                    remoteManager.getRemoteProvider().removeRemotes(downloadList.toArray(new RemoteJob[downloadList.size()]));
                }
                // 同时清除模式15下已完成的下载
                List<RemoteJob> completedDownloadList = new ArrayList<RemoteJob>();
                for (int i = 0; i < remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).size(); i++) {
                    if (remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).get(i).getAction().equals("download")) {
                        completedDownloadList.add(remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).get(i));
                    }
                }
                if (!CollectionUtils.isEmpty(completedDownloadList)) {
                    remoteManager.getRemoteProvider().removeRemotes(completedDownloadList.toArray(new RemoteJob[completedDownloadList.size()]));
                }
            }
        });
        return view;
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // This counts queued jobs of modeId whose action is "upload". For example, queued actions
        // [download, upload] give one match, so the upload tab opens. With no queued uploads, the
        // download tab opens even when it is empty too.
        List<RemoteJob> jobList = new ArrayList<RemoteJob>();
        for (int i = 0; i < mUploadAdapter.getQueuedJobs(modeId).size(); i++) {
            if (mUploadAdapter.getQueuedJobs(modeId).get(i).getAction().equals("upload"))
                jobList.add(mUploadAdapter.getQueuedJobs(modeId).get(i));
        }
        // 有上传项，则显示上传
        if (jobList.size() > 0) {
            upDateType = 0;
            tvUpload.setSelected(true);
            tvDownload.setSelected(false);
        } else {
            upDateType = 1;
            tvDownload.setSelected(true);
            tvUpload.setSelected(false);
        }
        updateListView();
    }

    /**
     * 初始化头
     */
    private void initViews() {
        headerTitle.setText("传输列表");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });

        tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click rebuilds its list before updating the selected state, and both
                // tabs share one empty_view.
                upDateType = 0;
                updateListView();
                tvUpload.setSelected(true);
                tvDownload.setSelected(false);

            }
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDateType = 1;
                updateListView();
                tvUpload.setSelected(false);
                tvDownload.setSelected(true);
            }
        });
    }

    /**
     * 更新列表
     */
    protected void updateListView() {
        // Each call rebuilds the visible tab from scratch. It hides the other list and the empty
        // view, refills the scratch lists, and shows empty_view only when both the in-progress
        // count and the completed count are zero.
        switch (upDateType) {
            case 0://上传
                lvDownload.setVisibility(View.GONE);
                lvUpload.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);

                transDoingJobs.clear();
                transDoneJobs.clear();
                jobs.clear();

                List<RemoteJob> jobList = new ArrayList<RemoteJob>();
                for (int i = 0; i < mUploadAdapter.getQueuedJobs(modeId).size(); i++) {
                    if (mUploadAdapter.getQueuedJobs(modeId).get(i).getAction().equals("upload")) {
                        EdudiskTransListResult doingTransResult = new EdudiskTransListResult();
                        // 1: 传输中条目
                        doingTransResult.setType(1);
                        doingTransResult.setFileBean(mUploadAdapter.getQueuedJobs(modeId).get(i));
                        jobList.add(mUploadAdapter.getQueuedJobs(modeId).get(i));
                        transDoingJobs.add(doingTransResult);
                    }
                }
                // A header row is inserted at index 0 only when at least one item exists, so an
                // empty section shows no header. For example, two queued uploads and one completed
                // upload give row types [0, 1, 1, 2, 3].
                if (jobList.size() > 0) {
                    EdudiskTransListResult doingTransView = new EdudiskTransListResult();
                    // 0: 传输中标题
                    doingTransView.setType(0);
                    transDoingJobs.add(0, doingTransView);
                }
                jobs.addAll(transDoingJobs);

                List<RemoteJob> remoteJobs = new ArrayList<RemoteJob>();
                for (int i = 0; i < remoteManager.getCompletedRemotes(modeId).size(); i++) {
                    if (remoteManager.getCompletedRemotes(modeId).get(i).getAction().equals("upload")) {
                        EdudiskTransListResult doingTransResult = new EdudiskTransListResult();
                        // 3: 已完成条目
                        doingTransResult.setType(3);
                        doingTransResult.setFileBean(remoteManager.getCompletedRemotes(modeId).get(i));
                        remoteJobs.add(remoteManager.getCompletedRemotes(modeId).get(i));
                        transDoneJobs.add(doingTransResult);
                    }
                }
                if (remoteJobs.size() > 0) {
                    EdudiskTransListResult doneTransHead = new EdudiskTransListResult();
                    // 2: 已完成标题
                    doneTransHead.setType(2);
                    transDoneJobs.add(0, doneTransHead);
                }
                jobs.addAll(transDoneJobs);
                mUploadAdapter.setList(jobs);
                // setCount receives item counts rather than row counts, because headers are
                // excluded; the example above passes (2, 1).
                mUploadAdapter.setCount(jobList.size(), remoteJobs.size());
                if (jobList.size() == 0 && remoteJobs.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                }
                break;
            case 1://下载
                lvDownload.setVisibility(View.VISIBLE);
                lvUpload.setVisibility(View.GONE);
                empty_view.setVisibility(View.GONE);

                transDoingJobs.clear();
                transDoneJobs.clear();
                jobs.clear();

                // This case mirrors the upload case, but it filters on "download" and reads from
                // mDownloadAdapter.
                List<RemoteJob> jobDownLoadList = new ArrayList<RemoteJob>();
                for (int i = 0; i < mDownloadAdapter.getQueuedJobs(modeId).size(); i++) {
                    if (mDownloadAdapter.getQueuedJobs(modeId).get(i).getAction().equals("download")) {
                        EdudiskTransListResult doingTransResult = new EdudiskTransListResult();
                        doingTransResult.setType(1);
                        doingTransResult.setFileBean(mDownloadAdapter.getQueuedJobs(modeId).get(i));
                        jobDownLoadList.add(mDownloadAdapter.getQueuedJobs(modeId).get(i));
                        transDoingJobs.add(doingTransResult);
                    }
                }
                if (jobDownLoadList.size() > 0) {
                    EdudiskTransListResult doingTransView = new EdudiskTransListResult();
                    doingTransView.setType(0);
                    transDoingJobs.add(0, doingTransView);
                }
                jobs.addAll(transDoingJobs);
                List<RemoteJob> remoteDownLoadJobs = new ArrayList<RemoteJob>();
                // Completed downloads come first from ONLINE_DISK_MODE_DOWN_SINGLE and then from
                // modeId, all under one completed header. The completed count passed to setCount
                // is the total from both modes.
                for (int i = 0; i < remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).size(); i++) {
                    if (remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).get(i).getAction().equals("download")) {
                        EdudiskTransListResult doingTransResult = new EdudiskTransListResult();
                        doingTransResult.setType(3);
                        doingTransResult.setFileBean(remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).get(i));
                        remoteDownLoadJobs.add(remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).get(i));
                        transDoneJobs.add(doingTransResult);
                    }
                }
                for (int i = 0; i < remoteManager.getCompletedRemotes(modeId).size(); i++) {
                    if (remoteManager.getCompletedRemotes(modeId).get(i).getAction().equals("download")) {
                        EdudiskTransListResult doingTransResult = new EdudiskTransListResult();
                        doingTransResult.setType(3);
                        doingTransResult.setFileBean(remoteManager.getCompletedRemotes(modeId).get(i));
                        remoteDownLoadJobs.add(remoteManager.getCompletedRemotes(modeId).get(i));
                        transDoneJobs.add(doingTransResult);
                    }
                }
                if (remoteDownLoadJobs.size() > 0) {
                    EdudiskTransListResult doneTransHead = new EdudiskTransListResult();
                    doneTransHead.setType(2);
                    transDoneJobs.add(0, doneTransHead);
                }
                jobs.addAll(transDoneJobs);
                mDownloadAdapter.setList(jobs);

                mDownloadAdapter.setCount(jobDownLoadList.size(), remoteDownLoadJobs.size());
                if (jobDownLoadList.size() == 0 && remoteDownLoadJobs.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                }
                break;

        }
    }


    /**
     * The observer posts this task, so the rebuild runs through the Handler created in
     * onCreateView rather than directly inside the status callback.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            updateListView();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with deregistration in onPause, so status updates and
        // connectivity broadcasts are handled only while the fragment is resumed.
        AppContext.getInstance().getRemoteManager().registerRemoteObserver(observer);
        IntentFilter itFilter = new IntentFilter();
        // The receiver listens for the connectivity-change broadcast and checks for itself whether
        // a network is now connected.
        itFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(broadcastReceiver, itFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again re-runs updateData, which can switch the selected tab back to
        // uploads when queued uploads exist.
        if (!hidden) {
            updateData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppContext.getInstance().getRemoteManager().deregisterRemoteObserver(observer);
        // This must match the registerReceiver call in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = conn.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so both checks guard
            // the call.
            if (net != null && net.isConnected()) {
                reDownLoad();
            }
        }
    };

    private void reDownLoad() {
    }

    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus status) {
            // A null status still triggers a rebuild; only the adapter's status update is skipped.
            if (status != null) {
                mUploadAdapter.setType(status);
            }
            // Removing any pending post before posting merges a burst of status changes into at
            // most one queued rebuild.
            mHandler.removeCallbacks(updateTimeTask);
            mHandler.post(updateTimeTask);
        }
    };

}
