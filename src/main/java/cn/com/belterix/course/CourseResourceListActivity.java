/*
 * Shows a paged list of one course's resource files and lets the user view them online, queue
 * downloads or open files already saved. onCreate wires the list, adapter and listeners, registers
 * a download observer and two broadcast receivers, then starts a refresh. Refresh and load-more
 * both go through getListData. Its task listener merges each page into the shared items list and
 * pushes that list to the adapter, using pageNum as the shared page cursor. Download progress
 * reaches the views through the observer, which posts messages to MHandler; onDestroy undoes the
 * three registrations made in onCreate.
 */
package cn.com.belterix.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CourseResourceListActivity extends BaseActivity {
    private Context ctx;
    private ImageView header_back;
    private TextView header_title;
    @Bind(R.id.listView) IXListView listview;
    private View emptyView;
    public static final String ID = "file_id";
    public static final String CLASS_FILE_BROADCAST_ACTION = "class_file_broadcast_action";

    /**
     * Page size sent with every request; it is also the threshold for deciding whether another
     * page may exist.
     */
    private int limit = 10;
    /**
     * One-based page cursor. Callers change it before loading, and it is rolled back when a
     * load-more fails.
     */
    private int pageNum = 1;
    private static final int LOAD_MORE = 0x110;
    private static final int LOAD_REFREASH = 0x111;
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreLister;
    private CourseResourceListAdapter adapter;
    private CourseApi api;
    private BaseTask<Void, CourseMaterialResult> getDataTask;
    private int resModeId;
    private AppContext appContext;
    /**
     * Every row loaded so far, in page order. The adapter receives this list through setList,
     * which copies it into its own list.
     */
    private List<ClassFileDTO> items = new ArrayList<ClassFileDTO>();
    private CourseDTO item;
    public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 5;
    @Bind(R.id.progressbar) ProgressBar progressBar;
    @Bind(us.zoom.videomeetings.R.id.name) TextView nameTextView;
    @Bind(R.id.tv_percent) TextView percentTextView;
    @Bind(R.id.layout_loadlist) View layoutLoadlist;
    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_resource_list_layout);
        ctx = this;
        appContext = AppContext.getInstance();
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        api = new CourseApiImpl();
        emptyView = findViewById(R.id.view_load_fail);
        initHeaderView();

        // With no extras the course module id falls back to 4; otherwise it comes from the passed
        // course.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            item = (CourseDTO) bundle.get("item");
            resModeId = (int) item.getCourseId();
        }else {
            resModeId = 4;
        }
        // Must be balanced by the deregistration in onDestroy, or the manager keeps calling back
        // into this activity.
        appContext.getRemoteManager().registerRemoteObserver(observer);
        mRegistBoradCast();

        layoutLoadlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download list for this course module.
                UIhelper.gotoClassFilesDown(ctx, resModeId);
            }
        });

        adapter = new CourseResourceListAdapter(ctx);
        listview.setAdapter(adapter);
        refreshListener = new RefreshListener();
        listview.setPullRefreshEnable(refreshListener);
        loadMoreLister = new LoadMoreListener();
        listview.setPullLoadEnable(loadMoreLister);
        adapter.setButtonImtemClickListener(new CourseResourceListAdapter.ButtonImtemClickListener() {
            @Override
            public void onclick(View view, ClassFileDTO classFileInfo) {
                // A file that needs payment only shows the pay dialog, whatever its download
                // status.
                if(classFileInfo.isNeedPay()){
                    UIhelper.showNeedPayDialog(CourseResourceListActivity.this);
                    return;
                }
                // Status 0 is not downloaded, 1 is saved locally and 2 is downloading. The adapter
                // sets 1 itself when it finds the file on disk.
                switch (classFileInfo.getNotityStatus()) {
                    case 0:
                        // A file with no path is viewed online. For example, id 42 gives
                        // "course/42/online/view", wrapped into an SSO url on the configured host.
                        if(StringUtils.isEmpty(classFileInfo.getFilePath())){
                            String temp = "course/"+classFileInfo.getId()+"/online/view";
                            String url = Constants.buildSSO(httpUtils.getHost(),temp);
                            UIhelper.goToWebView(ctx, url, "");
                        }else {
                            ((Button)view).setText(R.string.classfile_downloading);
                            classFileInfo.setNotityStatus(2);
                            classFileInfo.setUrl(Constants.buildFileUrl(httpUtils.getHost(),classFileInfo
                                    .getId()));
                            classFileInfo.setSavePath(Constants.buildFilePath());
                            // The name is id.suffix under buildFilePath(), the same path the
                            // adapter's isExist checks. A finished download is therefore shown as
                            // saved on the next bind.
                            classFileInfo.setSaveName(classFileInfo.getId()+"."+classFileInfo.getSuffix());
                            classFileInfo.setAction("download");
                            // The model id ties the job to this course, so MHandler can find it
                            // with getQueuedRemotes(resModeId).
                            classFileInfo.setModelId(resModeId);
                            appContext.getRemoteManager().remoteLoad(classFileInfo);
                        }
                        break;
                    case 1:
                        FileUtils.openLocalFile(classFileInfo.getSavePath(), ctx);
                        break;
                    case 2:
                        FoxToast.showToast(ctx, R.string.classfile_down_waiting, Toast.LENGTH_SHORT);
                        break;
                }
            }
        });

        listview.startRefresh();
        // The pay receiver only raises a flag; the reload itself happens in onResume.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pay_success");
        registerReceiver(payReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
        // Each receiver was registered in onCreate. Unregistering one that is not registered makes
        // Android throw IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(payReceiver);
    }

    private void initHeaderView() {
        header_back = (ImageView) findViewById(R.id.header_back);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(getResources().getString(R.string.my_res));
    }

    /**
     * lashView is LOAD_MORE or LOAD_REFREASH; the listener uses it to choose between append and
     * replace, and to decide whether to roll back pageNum.
     */
    private void getListData(final int lashView){

        // A task still running is cancelled, with interruption allowed, before the new one
        // replaces it in getDataTask.
        if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDataTask.cancel(true);
        }

        getDataTask = new BaseTask<Void ,CourseMaterialResult>(){

            @Override
            protected CourseMaterialResult doInBackground(Void... params) {
                try {
                    // Runs in the background and reads the pageNum the caller has already set, so
                    // the page fetched is whatever pageNum holds when this line executes.
                    return api.getCourseMaterialList(item.getCourseId(), "course_resource", pageNum, limit);
                } catch (Exception e) {
                    // An exception is not thrown out of the task. It is wrapped in
                    // HttpConnectException and published as progress, and the task returns null.
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
        };

        getDataTask.setTaskListener(new GetDataTaskListener(lashView));
        getDataTask.execute();
    }

    /**
     * Shows either the list or the load-fail view, never both.
     */
    private void updateEmptyStatus(boolean empty){
        if(empty){
            listview.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            listview.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    class GetDataTaskListener implements BaseTask.TaskListener<CourseMaterialResult> {
        int type;
        public GetDataTaskListener(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(CourseMaterialResult result) {
            listview.stopRefresh();
            listview.stopLoadMore();
            // On a server-reported failure, a load-more steps pageNum back so the next attempt
            // asks for the same page. The empty view appears only when nothing has been loaded
            // yet.
            if(!result.isSuccess()){
                FoxToast.showException(ctx,result.getMessage(),Toast.LENGTH_SHORT);
                if(type == LOAD_MORE){
                    pageNum--;
                }
                if(items.size() == 0){
                    updateEmptyStatus(true);
                }
                return;
            }

            // The result list is used without a null check.
            List<CourseResourceDTO> datas = result.getResourceList();

            // Only an empty refresh shows the empty view; an empty load-more keeps the rows
            // already shown.
            if(datas.size() == 0 && type == LOAD_REFREASH){
                updateEmptyStatus(true);
            }else{
                updateEmptyStatus(false);
            }
            // A short page is taken as the last one. For example, with limit 10 a page of 7
            // disables load-more, while exactly 10 keeps it enabled, so the next page may come
            // back empty.
            if(result.getResourceList().size() < limit){
                listview.disablePullLoad();
            }else{
                listview.setPullLoadEnable(loadMoreLister);
            }
            // A refresh replaces every row, while a load-more appends after them.
            if(type == LOAD_REFREASH){
                items.clear();
            }
            List<ClassFileDTO> classFileList = new ArrayList<ClassFileDTO>();
            for(CourseResourceDTO resource : datas){
                classFileList.add(resource.toClassFile());
            }
            items.addAll(classFileList);
            adapter.setList(items);
        }

        @Override
        public void onFailed(HttpConnectException e) {
            FoxToast.showException(ctx, e.getMessage(), Toast.LENGTH_SHORT);
            // A failed refresh only stops the indicator and keeps the current rows. A failed
            // load-more undoes the increment and marks the footer as failed.
            if(type == LOAD_REFREASH){
                listview.stopRefresh();
            }else{
                pageNum--;
                listview.setLoadFailed();
            }
        }
    }

    class LoadMoreListener implements IXListViewLoadMore {
        @Override
        public void onLoadMore() {
            // Increments before loading, so after page 1 the request asks for page 2.
            pageNum++;
            getListData(LOAD_MORE);
        }
    }

    class RefreshListener implements IXListViewRefreshListener {
        @Override
        public void onRefresh() {
            // Resets to the first page. The scroll to top goes through the handler, and then the
            // load starts.
            pageNum = 1;
            mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
            getListData(LOAD_REFREASH);
        }
    }

    private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;

    /**
     * Holds the activity weakly so a queued message does not keep a destroyed activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class MHandler extends Handler{
        WeakReference<CourseResourceListActivity> ref;

        public MHandler(CourseResourceListActivity activity) {
            this.ref = new WeakReference<CourseResourceListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CourseResourceListActivity activity = ref.get();
            if(activity== null){
                return;
            }
            switch (msg.what) {
                case VIEW_STATE_NOTIFY_PROGRESSBAR:
                    // msg.obj is the RemoteManager the observer put into the message.
                    RemoteManager manager = (RemoteManager) msg.obj;
                    if(!CollectionUtils.isEmpty(manager.getQueuedRemotes(activity.resModeId))){
                        // Only the first queued job for this course module is shown.
                        RemoteJob job = manager.getQueuedRemotes(activity.resModeId).get(0);

                        if(activity.progressBar.getVisibility() == View.GONE){
                            activity.progressBar.setVisibility(View.GONE);
                            activity.percentTextView.setVisibility(View.GONE);
                        }

                        activity.progressBar.setVisibility(View.VISIBLE);
                        activity.percentTextView.setVisibility(View.VISIBLE);
                        // With max 100 the job's progress reads as a percent. For example,
                        // progress 45 fills the bar to 45 and shows "45%".
                        activity.progressBar.setMax(100);
                        activity.progressBar.setProgress(job.getProgress());
                        activity.nameTextView.setText(job.getClassFile().getResName()+"."+job.getClassFile()
                                .getSuffix());
                        activity.percentTextView.setText(job.getProgress()+"%");
                    }else{
                        // With nothing queued for this module, the progress views hide and the
                        // label goes back to the default load-list text.
                        activity.progressBar.setVisibility(View.GONE);
                        activity.percentTextView.setVisibility(View.GONE);
                        activity.nameTextView.setText(activity.getResources().getString(R.string
                                .classfile_tv_loadlist));
                    }
                    break;

                case MSG_LIST_ITEM_REFRESH_TO_TOP:
                    activity.listview.setSelection(0);
                    break;
            }
        }
    }

    /**
     * Forwards every status change to mHandler, so the views are touched on the handler's thread.
     * The handler ignores operatingStatus and reads the queue from the manager.
     */
    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus operatingStatus) {
            Message msg = mHandler.obtainMessage();
            msg.obj = manager;
            msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
            mHandler.sendMessage(msg);
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every item whose id matches goes back to status 0, so its button offers download or
            // view again. An empty id changes nothing.
            String file_id = intent.getStringExtra(ID);
            if(!StringUtils.isEmpty(file_id)){
                for(int j = 0;j<items.size();j++){
                    if(file_id.equals(items.get(j).getId())){
                        items.get(j).setNotityStatus(0);
                    }
                }
                adapter.setList(items);
            }
        }
    };

    /**
     * Created during construction, so it uses that thread's looper. The observer reads it only
     * when called, after initialisation has finished.
     */
    Handler mHandler = new MHandler(this);

    private void mRegistBoradCast(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CLASS_FILE_BROADCAST_ACTION);
        registerReceiver(broadcastReceiver,intentFilter);
    }

    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("action_pay_success".equals(intent.getAction())){
                refreshDataAfterPay = true;
            }
        }
    };

    private boolean refreshDataAfterPay = false;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after starting the refresh, so one payment triggers exactly one
        // reload on return.
        if(refreshDataAfterPay){
            listview.startRefresh();
            refreshDataAfterPay = false;
        }
    }
}
