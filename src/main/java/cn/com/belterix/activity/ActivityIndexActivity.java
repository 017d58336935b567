/*
 * Shows a paged, filterable list of activities loaded in the background through ActivityApiImpl,
 * and lets the user open, create, edit or delete entries. onCreate calls initView to wire the
 * header, then initData, which builds the delete/edit dialog, installs the adapter through
 * changeUI and requests the first page. Pull-to-refresh, a return from the sift screen and a
 * publish flag checked in onStart all restart at page one, while load-more asks for the next page.
 * requestActivityList advances the shared currentPager before requestData starts the task, and the
 * task listener reads that counter to decide whether to replace or extend mList. A long press on
 * an entry whose uid matches the host user's id stores its position and id, and the dialog's
 * delete and edit actions later read both.
 */
package cn.com.belterix.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.adapter.ActivityListAdapter;
import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.activity.bean.ActivityListBean;
import cn.com.belterix.activity.bean.ActivityListItemBean;
import cn.com.belterix.activity.bean.CheckSucceedBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.manager.dto.SiftDTO;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.utils.ActivityConstant;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.clover.widget.ViewType;

import com.torrevio.view.BaseActivity;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表主界面
 */
public class ActivityIndexActivity extends BaseActivity {

    @Bind(R.id.rlv_activity_main)
    RefreshListView rlv_activity_main;//活动列表

    @Bind(R.id.tv_aboutMe)
    TextView tvAboutMe;
    @Bind(R.id.tv_aboutRanking)
    TextView tvAboutRanking;
    @Bind(R.id.tv_aboutStatus)
    TextView tvAboutStatus;
    @Bind(R.id.tv_aboutTime)
    TextView tvAboutTime;

    private HeaderView mHeaderView;

    /**
     * Backing list shown by the adapter. A first-page response replaces this reference with the
     * returned list, which is why changeUI must hand it to the adapter again.
     */
    private List<ActivityListItemBean> mList;
    /**
     * Id of the long-pressed entry, sent by deleteActivity.
     */
    private long mActivityId;

    private ActivityListAdapter mListAdapter;

    private String mUid;
    private AppContext mApplication;

    /**
     * Current filter choices from the sift screen. A filter stays null until the sift screen
     * returns one, and requestData then sends null for it.
     */
    private SiftDTO aboutMe, aboutRanking, aboutStatus, aboutTime;
    /**
     * Matches the sift screen's result in onActivityResult.
     */
    private final int REQUEST_CODE_FOR_SIFT = 0x00;

    /**
     * One-based page number of the latest request. It is reset to 0 on a restart and incremented
     * before each request, so a refresh sends 1 and a load-more after two pages sends 3.
     */
    private int currentPager = 0;// 当前请求的页面的页数
    /**
     * Kept so a request that is still running can be cancelled before a new one starts.
     */
    private BaseTask<Void, ActivityListBean> requestDataTask;
    private BaseTask<Void, CheckSucceedBean> deleteActivityTask;

    private ActivityApiImpl api = new ActivityApiImpl();//活动api
    /**
     * Page size. A response shorter than this marks the end of the list.
     */
    private final int NUM_LIMIT_EVERYPAGER = 10;// 每次请求的活动列表数量
    /**
     * Index into mList of the long-pressed entry, with the list's two leading rows already
     * subtracted. It is set to -1 after a successful delete.
     */
    private int mCurrentPosition;
    private HttpUtils httpUtils;

    //删除活动相关
    private FoxListViewDialog mOperateDialog;
    /**
     * Dialog entries in display order, delete first and edit second. onItemClick maps the clicked
     * position back through this list.
     */
    private List<TagItem> mOperationsList;
    private TagItem deleteTag;
    private TagItem editTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_main);
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        initView(savedInstanceState);
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Static flag in ActivityConstant. It is cleared before reloading so that one setting
        // causes only one reload from page one.
        if (ActivityConstant.publishActivitySucceed) {
            ActivityConstant.publishActivitySucceed = false;
            currentPager = 0;
            requestActivityList(true);
        }
    }

    private void initView(Bundle savedInstanceState) {
        mHeaderView = new HeaderView(this, ViewType.ACTIVITY_LIST);
        mHeaderView.onCreate(savedInstanceState);
        mHeaderView.setTitle(getString(R.string.view_action_title));
        mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
            @Override
            public boolean onClick(View viewById) {
                return false;
            }
        });

        // Opens the creation screen. initData decides whether this button is visible.
        mHeaderView.getRivPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityIndexActivity.this, ActivityCreateActivity.class);
                startActivity(intent);
            }
        });

        //筛选
        mHeaderView.getRivSift().setVisibility(View.VISIBLE);
        // The header icon and all four filter labels share one listener, so tapping any of them
        // opens the sift screen with the current filters.
        mHeaderView.getRivSift().setOnClickListener(onSiftClick);
        tvAboutMe.setOnClickListener(onSiftClick);
        tvAboutRanking.setOnClickListener(onSiftClick);
        tvAboutStatus.setOnClickListener(onSiftClick);
        tvAboutTime.setOnClickListener(onSiftClick);
    }

    private View.OnClickListener onSiftClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(ActivityIndexActivity.this, ActivitySiftActivity.class);
            // The current filter objects are passed as they are, including nulls, so the sift
            // screen can start from the present selection.
            intent.putExtra("curAboutMe", aboutMe);
            intent.putExtra("curAboutRanking", aboutRanking);
            intent.putExtra("curAboutTime", aboutTime);
            intent.putExtra("curAboutStatus", aboutStatus);
            startActivityForResult(intent, REQUEST_CODE_FOR_SIFT);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return that carries non-null extras applies the
        // filters.
        if (requestCode == REQUEST_CODE_FOR_SIFT) {
            //筛选
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    aboutMe = (SiftDTO) bundle.getSerializable("curAboutMe");
                    // The label is shown only when the filter is present and its id is not the
                    // empty string.
                    if (aboutMe != null && !"".equals(aboutMe.getId())) {
                        tvAboutMe.setVisibility(View.VISIBLE);
                        tvAboutMe.setText(aboutMe.getName());
                    } else {
                        tvAboutMe.setVisibility(View.GONE);
                    }

                    aboutRanking = (SiftDTO) bundle.getSerializable("curAboutRanking");
                    // Ranking uses "default" rather than the empty string as its hidden value.
                    if (aboutRanking != null && !"default".equals(aboutRanking.getId())) {
                        tvAboutRanking.setVisibility(View.VISIBLE);
                        tvAboutRanking.setText(aboutRanking.getName());
                    } else {
                        tvAboutRanking.setVisibility(View.GONE);
                    }

                    aboutTime = (SiftDTO) bundle.getSerializable("curAboutTime");
                    if (aboutTime != null && !"".equals(aboutTime.getId())) {
                        tvAboutTime.setVisibility(View.VISIBLE);
                        tvAboutTime.setText(aboutTime.getName());
                    } else {
                        tvAboutTime.setVisibility(View.GONE);
                    }

                    aboutStatus = (SiftDTO) bundle.getSerializable("curAboutStatus");
                    if (aboutStatus != null && !"".equals(aboutStatus.getId())) {
                        tvAboutStatus.setVisibility(View.VISIBLE);
                        tvAboutStatus.setText(aboutStatus.getName());
                    } else {
                        tvAboutStatus.setVisibility(View.GONE);
                    }

                    // Reloads from page one with the new filters. If data or its extras are null,
                    // nothing changes and no reload happens.
                    requestActivityList(true);
                }
            }
        }
    }

    private MyHandler mHandler = new MyHandler(this);

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep the
     * activity itself reachable.
     */
    private static class MyHandler extends Handler {
        WeakReference<ActivityIndexActivity> reference;

        public MyHandler(ActivityIndexActivity mActivity) {
            this.reference = new WeakReference<ActivityIndexActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityIndexActivity thisActivity = reference.get();
            switch (msg.what) {
                // Posted by requestActivityList on a restart to scroll the list back to its first
                // row.
                case R.id.VIEW_TWEETS_REFRESH_TOP:
                    thisActivity.rlv_activity_main.setSelection(0);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private void initData() {
        mApplication = (AppContext) getApplication();
        mList = new ArrayList<ActivityListItemBean>();
        mUid = mApplication.getHost().getId();

        // The plus button is shown only when all three hold: the host role is "teacher", the host
        // id is not "10", and the host is not an admin.
        if ("teacher".equals(mApplication.getHostRole()) && !("10").equals(mUid) && !mApplication.getHost().isAdmin()) {
            mHeaderView.getRivPlus().setVisibility(View.VISIBLE);
        } else {
            mHeaderView.getRivPlus().setVisibility(View.GONE);
        }

        // The dialog must exist before changeUI installs the long-press listener that shows it.
        // changeUI must run before the first request so that the adapter is non-null when results
        // arrive.
        initDeleteDialog();
        changeUI();
        requestActivityList(true);
    }

    private void initDeleteDialog() {
        mOperationsList = new ArrayList<TagItem>();
        deleteTag = new TagItem(getString(R.string.delete));
        editTag = new TagItem(getString(R.string.edit_hint));
        mOperationsList.add(deleteTag);
        mOperationsList.add(editTag);

        ListDialogAdapter adapter = new ListDialogAdapter(mOperationsList, false, this, false);
        mOperateDialog = new FoxListViewDialog(this, R.string.operation, adapter);
        mOperateDialog.setOnDialogDisplayListener(new FoxListViewDialog.OnDialogDisplayListener() {
            @Override
            public void onDialogShow() {
                // Flushes the dialog each time it is shown.
                mOperateDialog.flush();
            }

            @Override
            public void onDialogHide() {

            }
        }).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The dialog adapter was built from mOperationsList, so the clicked position
                // indexes that list directly.
                TagItem tagItem = mOperationsList.get(position);
                mOperateDialog.dismiss();

                // Matches against the stored tag objects to pick the action.
                if (deleteTag.equals(tagItem)) {
                    deleteActivity();
                } else if (editTag.equals(tagItem)) {
                    editActivity();
                }
            }
        });
    }

    // 请求活动列表
    private void requestActivityList(boolean oldData) {
        // Shows the loading header for every request, whether it restarts the list or loads more.
        rlv_activity_main.showHeaderView();
        rlv_activity_main.startLoadingAnimation();

        // When true, paging restarts: currentPager goes back to 0 and becomes 1 below. When false,
        // the next page is requested.
        if (oldData) {
            currentPager = 0;
            mHandler.sendEmptyMessage(R.id.VIEW_TWEETS_REFRESH_TOP);
            // Re-enables load-more, since an earlier short page may have switched it off.
            rlv_activity_main.setExistMoreData(true);
        }

        currentPager++;
        requestData(aboutMe, aboutStatus, aboutTime, aboutRanking);
    }

    private void requestData(SiftDTO aboutMe, SiftDTO aboutStatus, SiftDTO aboutTime, SiftDTO aboutRanking) {
        // A filter that is absent becomes a null parameter in the API call.
        final String range = aboutMe == null ? null : aboutMe.getId();
        final String status = aboutStatus == null ? null : aboutStatus.getId();
        final String date = aboutTime == null ? null : aboutTime.getId();
        final String rankingId = aboutRanking == null ? null : aboutRanking.getId();

        // Asks a still-running earlier request to stop before the new one is created.
        if (requestDataTask != null && requestDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            requestDataTask.cancel(true);
        }

        requestDataTask = new BaseTask<Void, ActivityListBean>() {
            @Override
            protected ActivityListBean doInBackground(Void... params) {
                ActivityListBean bean = null;
                try {
                    // currentPager is read when the background thread runs, not when the task is
                    // built.
                    bean = api.requestActivityList(range, status, date, rankingId, currentPager, NUM_LIMIT_EVERYPAGER);
                } catch (Exception e) {
                    // A failure is published as an HttpConnectException and the method returns
                    // null.
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return bean;
            }
        };
        requestDataTask.setTaskListener(new BaseTask.TaskListener<ActivityListBean>() {
            @Override
            public void onSuccess(ActivityListBean bean) {
                // The refresh indicator is stopped whatever the outcome.
                rlv_activity_main.refreshingDataComplete();
                // A null or unsuccessful response ends paging and leaves mList untouched.
                if (bean == null || !bean.isSuccess()) {
                    rlv_activity_main.loadMoreDataComplete();
                    rlv_activity_main.noMoreDataToBeLoaded();
                    return;
                }

                List<ActivityListItemBean> list = bean.getList();
                // An empty first page clears the list, so a filter with no matches shows an empty
                // screen. An empty later page keeps the items already loaded.
                if (list == null || list.isEmpty()) {
                    rlv_activity_main.loadMoreDataComplete();
                    rlv_activity_main.noMoreDataToBeLoaded();
                    if (currentPager == 1) {
                        mList.clear();
                        changeUI();
                    }
                    return;
                }

                // Page one replaces mList with the returned list object, and later pages append to
                // it.
                if (currentPager == 1) {
                    mList = list;
                } else {
                    mList.addAll(list);
                }
                changeUI();

                rlv_activity_main.loadMoreDataComplete();
                // A page of 7 stops paging. A full page of 10 keeps load-more enabled, so a total
                // that is an exact multiple of 10 costs one extra, empty request.
                if (list.size() < NUM_LIMIT_EVERYPAGER) {
                    rlv_activity_main.noMoreDataToBeLoaded();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // A failure leaves mList as it was and only ends both indicators.
                rlv_activity_main.refreshingDataComplete();
                rlv_activity_main.loadMoreDataComplete();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // The thread-pool executor lets the list and delete tasks run in parallel instead of
        // queuing on AsyncTask's serial executor.
        requestDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 删除活动
    private void deleteActivity() {
        if (deleteActivityTask != null && deleteActivityTask.getStatus() == AsyncTask.Status.RUNNING) {
            deleteActivityTask.cancel(true);
        }
        deleteActivityTask = new BaseTask<Void, CheckSucceedBean>() {
            @Override
            protected CheckSucceedBean doInBackground(Void... params) {
                CheckSucceedBean res = null;
                try {
                    // Sends the id captured at the long press.
                    res = api.deleteActivity(mActivityId);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
                }
                return res;
            }
        };
        deleteActivityTask.setTaskListener(new BaseTask.TaskListener<CheckSucceedBean>() {
            @Override
            public void onSuccess(CheckSucceedBean res) {
                if (res.isSuccess()) {
                    // Removes by the index captured at the long press, but only while that index
                    // is still within the list.
                    if (mList != null && mCurrentPosition < mList.size()) {
                        mList.remove(mCurrentPosition);
                    }
                    mCurrentPosition = -1;
                    // Pushes the shortened list to the adapter.
                    changeUI();
                    FoxToast.showToast(getApplicationContext(), R.string.delete_activity_success, Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(getApplicationContext(), R.string.delete_activity_fail, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        deleteActivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 编辑活动
     */

    private void editActivity() {
        // Opens the creation screen in edit mode with the long-pressed entry.
        Intent intent = new Intent(this, ActivityCreateActivity.class);
        intent.putExtra("isEdit", true);
        // Reads the mCurrentPosition that the long press set.
        intent.putExtra("activity_bean", mList.get(mCurrentPosition));
        startActivity(intent);
    }

    /**
     * A click inside a row's pager opens the details of the entry at that position.
     */
    private ActivityListAdapter.ActivityListAdapterCallBack mListBack = new ActivityListAdapter.ActivityListAdapterCallBack() {
        @Override
        public void viewPagerClick(int position) {
            startNextActivity(position);
        }
    };

    // 显示活动列表
    private void changeUI() {
        // The first call builds the adapter and wires every list listener. Later calls only pass
        // the current mList, because requestData may have replaced that reference.
        if (mListAdapter == null) {
            mListAdapter = new ActivityListAdapter(this, mList, httpUtils.getHost());
            rlv_activity_main.setAdapter(mListAdapter);
            mListAdapter.setAdapterCallBackListener(mListBack);
            rlv_activity_main.setOnItemClickListener(new MyListItemClickListener());
            rlv_activity_main.setOnItemLongClickListener(new MyListItemLongClickListener());
            rlv_activity_main.showHeaderView();
            rlv_activity_main.startLoadingAnimation();
            rlv_activity_main.removeFooterView();
            // Routes pull-to-refresh and load-more gestures to MyRefreshListViewListenner.
            rlv_activity_main.setOnTaskDoingListener(new MyRefreshListViewListenner());

        } else {
            mListAdapter.setList(mList);
            mListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListAdapter.setRunning(false);
    }

    private void startNextActivity(int position) {
        // Skips positions that hold no bean.
        ActivityListItemBean bean = mList.get(position);
        if (bean == null) {
            return;
        }

        Intent intent = new Intent(ActivityIndexActivity.this, ActivityDetailsActivity.class);
        intent.putExtra("activity_bean", mList.get(position));
        startActivity(intent);
    }

    // 除开头两个标签外的item跳到各自的详情
    class MyListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
            // List positions 0 and 1 are the two leading rows, so row p maps to mList index p - 2.
            // For example, p = 5 opens index 3.
            if (p == 0 || p == 1) {
                return;
            }
            int position = p - 2;
            // Ignores clicks on rows past the data.
            if (position >= mList.size()) {
                return;
            }
            startNextActivity(position);
        }
    }

    // 长按自己发布的活动时显示操作对话框
    class MyListItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press even when it is ignored, so it does not also
            // count as a click.
            if (position == 0 || position == 1) {
                return true;
            }
            final int currentPosition = position - 2;
            if (currentPosition >= mList.size()) {
                return true;
            }

            ActivityListItemBean item = mList.get(currentPosition);
            // Only entries whose uid equals the host user's id, parsed from mUid, open the dialog.
            if (item.getUid() == Long.parseLong(mUid)) {
                // Stored for the dialog's delete and edit actions.
                mCurrentPosition = currentPosition;
                mActivityId = item.getId();
                mOperateDialog.show();
            }

            return true;
        }
    }

    class MyRefreshListViewListenner implements RefreshListView.OnTaskDoingListener {

        @Override
        public void refreshingData(RefreshListView refreshListViewIns) {
            // Restarts from page one and re-enables load-more.
            rlv_activity_main.setExistMoreData(true);
            requestActivityList(true);
        }

        @Override
        public void loadMoreData(RefreshListView refreshListViewIns) {
            // Requests the page after currentPager, and the listener appends it to mList.
            requestActivityList(false);
        }
    }
}
