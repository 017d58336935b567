/*
 * Shows the online-disk transfer screen, with one list for uploads and one for downloads, switched
 * by two tabs. onCreateView builds one adapter per list, picks the starting tab and fills it
 * through updateListView. updateListView rebuilds a flat row list from queued jobs, read from the
 * adapter, and completed jobs, read from RemoteManager. upDateType is the shared switch that every
 * refresh reads: 0 selects the upload list and 1 the download list. While the fragment is resumed,
 * a RemoteManager observer posts refreshes to a Handler, and a connectivity receiver reacts when a
 * network is connected.
 */
package cn.com.belterix.onlinedisk.ui.activity.fragment;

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
import cn.com.belterix.onlinedisk.bean.OnlinediskTransListResult;
import cn.com.belterix.onlinedisk.ui.adapter.OnlineDiskTransAdapter;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传列表和下载列表
 *
 */
@SuppressWarnings("rawtypes")
public class OnlinediskTransFragment extends BaseFragment {
    /**
     * These fields are filled by the generated view binder and nulled on unbind, so they can only
     * be used between those two calls.
     */
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_operate)
    TextView headerOperate;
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
    @Bind(R.id.empty_view)
    RelativeLayout empty_view;
    
    /**
     * Both adapters are built with the same modeId, and updateListView replaces each adapter's row
     * list as a whole.
     */
    private OnlineDiskTransAdapter mDownloadAdapter;
    private OnlineDiskTransAdapter mUploadAdapter;
    private Handler mHandler;
    private AppContext app;
    /**
     * The mode passed to the adapters and to RemoteManager to choose which jobs are read; it is
     * set in onCreateView before the adapters are created.
     */
    int modeId;
    private RemoteManager remoteManager;
    /**
     * Scratch lists reused by updateListView, which clears and refills them on each call; jobs
     * joins the other two and is the same object passed to setList every time.
     */
    private List<OnlinediskTransListResult> transDoingJobs = new ArrayList<OnlinediskTransListResult>();
    private List<OnlinediskTransListResult> transDoneJobs = new ArrayList<OnlinediskTransListResult>();
    private List<OnlinediskTransListResult> jobs = new ArrayList<OnlinediskTransListResult>();
    /**
     * Selects the tab: 0 is upload and 1 is download; with any other value, updateListView changes
     * nothing.
     */
    private int upDateType = 0;

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onlinedisk_trans_list, null);
        mHandler = new Handler();
        app = AppContext.getInstance();
        // initViews only sets the title and listeners and touches no adapter, so it can run before
        // the adapters exist, unlike updateListView below.
        initViews();
        modeId = 14;
        remoteManager = app.getRemoteManager();
        mUploadAdapter = new OnlineDiskTransAdapter(getActivity(), modeId);
        mDownloadAdapter = new OnlineDiskTransAdapter(getActivity(), modeId);
        lvUpload.setAdapter(mUploadAdapter);
        lvDownload.setAdapter(mDownloadAdapter);
        // Picks the starting tab: if any queued job for modeId is an upload, the upload tab opens,
        // otherwise the download tab does. Example: a queue of two downloads and one upload gives
        // info a size of 1, so upDateType is 0.
        List<RemoteJob> info=new ArrayList<RemoteJob>();
        for(int i=0;i<mUploadAdapter.getQueuedJobs(modeId).size();i++){
                if(mUploadAdapter.getQueuedJobs(modeId).get(i).getAction().equals("upload")){
                    info.add(mUploadAdapter.getQueuedJobs(modeId).get(i));
                }
        }
        if(info.size()>0){
            upDateType = 0;
            tvUpload.setSelected(true);
        }else{
            upDateType = 1;
            tvDownload.setSelected(true);
        }
        // Must come after both setAdapter calls, because updateListView calls methods on whichever
        // adapter matches upDateType.
        updateListView();
        // Clearing the upload list removes only the completed jobs under modeId whose action is
        // upload; completed downloads in the same mode are kept.
        mUploadAdapter.setListener(new OnlineDiskTransAdapter.ClearListener() {
            
            @Override
            public void onClear(View view) {
                List<RemoteJob> clearInfo=new ArrayList<RemoteJob>();
                for(int i=0;i<remoteManager.getCompletedRemotes(modeId).size();i++){
                        if(remoteManager.getCompletedRemotes(modeId).get(i).getAction().equals("upload")){
                            clearInfo.add(remoteManager.getCompletedRemotes(modeId).get(i));
                        }
                }
                // Skips the provider call when nothing matched.
                if(!CollectionUtils.isEmpty(clearInfo)){
                    remoteManager.getRemoteProvider().removeRemotes(clearInfo.toArray(new RemoteJob[clearInfo.size()]));
                }
            }
        });
        // Clears both sources the download list reads from: completed downloads under modeId and
        // under ONLINE_DISK_MODE_DOWN_SINGLE, each removed in its own batch.
        mDownloadAdapter.setListener(new OnlineDiskTransAdapter.ClearListener() {
            
            @Override
            public void onClear(View view) {
                List<RemoteJob> clearInfo=new ArrayList<RemoteJob>();
                for(int i=0;i<remoteManager.getCompletedRemotes(modeId).size();i++){
                        if(remoteManager.getCompletedRemotes(modeId).get(i).getAction().equals("download")){
                            clearInfo.add(remoteManager.getCompletedRemotes(modeId).get(i));
                        }
                }
                if(!CollectionUtils.isEmpty(clearInfo)){
                    remoteManager.getRemoteProvider().removeRemotes(clearInfo.toArray(new RemoteJob[clearInfo.size()]));
                }
                List<RemoteJob> clearInfo2=new ArrayList<RemoteJob>();
                for(int i=0;i<remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).size();i++){
                    if(remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).get(i).getAction().equals("download")){
                        clearInfo2.add(remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).get(i));
                    }
                }
                if(!CollectionUtils.isEmpty(clearInfo2)){
                    remoteManager.getRemoteProvider().removeRemotes(clearInfo2.toArray(new RemoteJob[clearInfo2.size()]));
                }
            }
        });
        return view;
    }

    private void initViews() {
        headerTitle.setText("传输列表");
        headerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The tab handlers set upDateType before refreshing, because updateListView chooses the
        // list from that value.
        tvUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
     * Wraps the refresh as a Runnable so the observer can post it to mHandler and cancel a copy
     * that is still pending.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            updateListView();
        }
    };
    
    /**
     * Handles connectivity broadcasts; reDownLoad runs only when an active network exists and
     * reports that it is connected, so disconnects and null network info are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conn = (ConnectivityManager) 
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                reDownLoad();
            }
        }
    };

    private void reDownLoad() {
    }

    /**
     * Rebuilds the rows for the current tab. Type 1 rows are in-progress jobs and type 3 rows are
     * finished jobs; a type 0 or type 2 row with no job is put first in its section, only when
     * that section has jobs. Example: two queued uploads and one completed upload give the types
     * [0, 1, 1, 2, 3] and setCount(2, 1).
     */
    protected void updateListView() {
        switch (upDateType) {
        case 0:
            lvDownload.setVisibility(View.GONE);
            lvUpload.setVisibility(View.VISIBLE);
            // The empty view is hidden first and shown again at the end only when both counts are
            // zero.
            empty_view.setVisibility(View.GONE);
            transDoingJobs.clear();
            transDoneJobs.clear();
            jobs.clear();
            List<RemoteJob> doingJobs = new ArrayList<RemoteJob>();
            // Queued jobs come from the adapter and are filtered by action, so queued downloads
            // under the same mode never appear in this list.
            for(int i=0;i<mUploadAdapter.getQueuedJobs(modeId).size();i++){
                    if(mUploadAdapter.getQueuedJobs(modeId).get(i).getAction().equals("upload")){
                        OnlinediskTransListResult bean = new OnlinediskTransListResult();
                        bean.setType(1);
                        bean.setFileBean(mUploadAdapter.getQueuedJobs(modeId).get(i));
                        doingJobs.add(mUploadAdapter.getQueuedJobs(modeId).get(i));
                        transDoingJobs.add(bean);
                    }
            }
            if(doingJobs.size()>0){
                OnlinediskTransListResult t1=new OnlinediskTransListResult();
                t1.setType(0);
                transDoingJobs.add(0, t1);
            }
            jobs.addAll(transDoingJobs);
            List<RemoteJob> doneJobs = new ArrayList<RemoteJob>();
            // Finished rows come from RemoteManager, not from the adapter.
            for(int j=0;j<remoteManager.getCompletedRemotes(modeId).size();j++){
                    if(remoteManager.getCompletedRemotes(modeId).get(j).getAction().equals("upload")){
                        OnlinediskTransListResult bean = new OnlinediskTransListResult();
                        bean.setType(3);
                        bean.setFileBean(remoteManager.getCompletedRemotes(modeId).get(j));
                        doneJobs.add(remoteManager.getCompletedRemotes(modeId).get(j));
                        transDoneJobs.add(bean);
                    }
            }
            if(doneJobs.size()>0){
                OnlinediskTransListResult t2=new OnlinediskTransListResult();
                t2.setType(2);
                transDoneJobs.add(0, t2);
            }
            jobs.addAll(transDoneJobs);
            mUploadAdapter.setList(jobs);
            // The counts leave out the rows with no job, so they can be up to two less than the
            // list size.
            mUploadAdapter.setCount(doingJobs.size(), doneJobs.size());
            if(doingJobs.size()==0&&doneJobs.size()==0){
                empty_view.setVisibility(View.VISIBLE);
            }
            break;
        case 1:
            lvDownload.setVisibility(View.VISIBLE);
            lvUpload.setVisibility(View.GONE);
            empty_view.setVisibility(View.GONE);
            transDoingJobs.clear();
            transDoneJobs.clear();
            jobs.clear();
            List<RemoteJob> doingJobs2 = new ArrayList<RemoteJob>();
            for(int i=0;i<mDownloadAdapter.getQueuedJobs(modeId).size();i++){
                    if(mDownloadAdapter.getQueuedJobs(modeId).get(i).getAction().equals("download")){
                        OnlinediskTransListResult bean = new OnlinediskTransListResult();
                        bean.setType(1);
                        bean.setFileBean(mDownloadAdapter.getQueuedJobs(modeId).get(i));
                        doingJobs2.add(mDownloadAdapter.getQueuedJobs(modeId).get(i));
                        transDoingJobs.add(bean);
                    }
            }
            if(doingJobs2.size()>0){
                OnlinediskTransListResult t1=new OnlinediskTransListResult();
                t1.setType(0);
                transDoingJobs.add(0, t1);
            }
            jobs.addAll(transDoingJobs);
            List<RemoteJob> doneJobs2 = new ArrayList<RemoteJob>();
            
            // Finished downloads are gathered from ONLINE_DISK_MODE_DOWN_SINGLE first and then
            // from modeId, so single-mode jobs come first in the finished section; doneJobs2
            // counts both.
            for(int j=0;j<remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).size();j++){
                    if(remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).get(j).getAction().equals("download")){
                        OnlinediskTransListResult bean = new OnlinediskTransListResult();
                        bean.setType(3);
                        bean.setFileBean(remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).get(j));
                        doneJobs2.add(remoteManager.getCompletedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE).get(j));
                        transDoneJobs.add(bean);
                    }
            }
            for(int j=0;j<remoteManager.getCompletedRemotes(modeId).size();j++){
                if(remoteManager.getCompletedRemotes(modeId).get(j).getAction().equals("download")){
                    OnlinediskTransListResult bean = new OnlinediskTransListResult();
                    bean.setType(3);
                    bean.setFileBean(remoteManager.getCompletedRemotes(modeId).get(j));
                    doneJobs2.add(remoteManager.getCompletedRemotes(modeId).get(j));
                    transDoneJobs.add(bean);
                }
        }
            if(doneJobs2.size()>0){
                OnlinediskTransListResult t2=new OnlinediskTransListResult();
                t2.setType(2);
                transDoneJobs.add(0, t2);
            }
            jobs.addAll(transDoneJobs);
            mDownloadAdapter.setList(jobs);
            mDownloadAdapter.setCount(doingJobs2.size(), doneJobs2.size());
            if(doingJobs2.size()==0&&doneJobs2.size()==0){
                empty_view.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Called by RemoteManager while registered. A non-null status goes only to the upload adapter,
     * and then a refresh is posted to mHandler. Removing the pending task first means a burst of
     * status changes leaves a single queued refresh instead of many.
     */
    private RemotoObserver observer = new RemotoObserver() {

        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus status) {
            if (status != null) {
                for (int i = 0; i < 1; i++) {
                    mUploadAdapter.setType(status);
                }
            } 
            mHandler.removeCallbacks(updateTimeTask);
            mHandler.post(updateTimeTask);
        };
    };

    /**
     * The observer and the receiver are registered here and removed in onPause, so updates arrive
     * only while the fragment is resumed. The two methods must stay paired, because
     * unregisterReceiver throws when the receiver is not registered.
     */
    public void onResume() {
        super.onResume();
        AppContext.getInstance().getRemoteManager().registerRemoteObserver(observer);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    };

    public void onPause() {
        super.onPause();
        AppContext.getInstance().getRemoteManager().deregisterRemoteObserver(observer);
        getActivity().unregisterReceiver(broadcastReceiver);
    };
}
