/*
 * Shows one paged list of approval requests, pending or done, chosen by the "from" argument, which
 * also sets the first approveState code. init builds the filter popup, the adapter and the pull
 * listeners, then starts a refresh. Pull-to-refresh sets page to 1 and load-more raises it by one;
 * both call getMyApproveList. That method cancels a running task, sends the filter fields with
 * page and per_page, and on success replaces or appends to datas. The filter popup overwrites the
 * query fields and refreshes; tapping an item opens MaintenanceDetailActivity with that item's
 * bean.
 */
package cn.com.belterix.attendance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.attendance.MaintenanceDetailActivity;
import cn.com.belterix.attendance.MaintenanceListFilter;
import cn.com.belterix.attendance.adapter.MaintenanceListAdapter;
import cn.com.belterix.attendance.bean.ApproveCode;
import cn.com.belterix.attendance.bean.MaintenanceListBean;
import cn.com.belterix.attendance.task.GetMyApprovalListTask;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApproveListFragment extends BaseFragment {

    public static final String PAGE_FROM_DONE_APPROVE = "page_from_done_Approve";
    public static final String PAGE_FROM_NOT_APPROVE = "page_from_not_Approve";

    /**
     * Passed as type to getMyApproveList: a refresh replaces the list and a load-more appends to
     * it.
     */
    public static final int      TYPE_LOADMORE       = 2;
    public static final int      TYPE_REFRESH        = 1;

    private Activity activity;

    @Bind(R.id.emptyView)           View emptyView;
    @Bind(R.id.tv_no_data)          TextView tvNoData;
    @Bind(R.id.iv_no_data)          ImageView ivNoData;
    @Bind(R.id.list_view)           IXListView mListView;

    private MaintenanceListAdapter mAdapter;
    private MaintenanceListFilter filterPopup;

    /**
     * Page number sent to the server. RefreshListener sets it to 1, LoadMoreListener raises it
     * before each request, and a failed load-more lowers it again.
     */
    private int page;
    private String pageFrom = "";
    /**
     * Set once a filter is applied and never cleared here, so every later empty result shows the
     * no-match message.
     */
    private boolean isFromFilter = false;

    /**
     * The list handed to the adapter through setList. Load-more appends to this same list in place
     * and then notifies the adapter.
     */
    private List<MaintenanceListBean.DataBean> datas = new ArrayList<>();
    private GetMyApprovalListTask getMyApprovalListTask;

    //参数
    private Map<String,String> filterMap;

    private int per_page = 20;
    private String typeId       = "";
    private String defendType   = "";
    private String dateStart    = "";
    private String dateEnd      = "";
    private String maintenanceToId = "";
    /**
     * Sent as the approval-state filter. onCreateView sets it from the page type, and a filter
     * choice replaces it with the popup's approveId.
     */
    String approveState = "";//未审批的状态码为0->提交申请后审批开始

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maintenance_approve_list, null);
        activity = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString returns null when the key is absent, and the next check handles that like
            // a missing bundle.
            pageFrom = bundle.getString("from");
        }else {
            activity.finish();
        }

        // The pending constant yields the start code "0"; any other non-null value, including the
        // done constant, yields the ended code "3".
        if (pageFrom != null) {
            if (pageFrom.equals(ApproveListFragment.PAGE_FROM_NOT_APPROVE)) {
                approveState = ApproveCode.getApprovalStart();
            }else
                approveState = ApproveCode.getApprovalEnd();
        } else {
            activity.finish();
        }

        init();
        return view;
    }

    public void refreshList() {
        mListView.startRefresh();
    }

    public void showFilter() {
        filterPopup.show();
    }






    private void init() {

        // The popup is anchored to the activity's decor view and gets a page-type string that
        // matches this list's type.
        filterPopup = new MaintenanceListFilter(activity, activity.getWindow().getDecorView() );

        if (pageFrom.equals(ApproveListFragment.PAGE_FROM_NOT_APPROVE)) {
            filterPopup.setPageFrom("page_from_not_approve");
        } else if(pageFrom.equals(ApproveListFragment.PAGE_FROM_DONE_APPROVE)){
            filterPopup.setPageFrom("page_from_done_approve");
        }

        filterPopup.setListener(new MaintenanceListFilter.Listener() {
            @Override
            public void onBtnSureClick(Map<String, String> map) {
                // The popup's typeId feeds defendType and its approveId feeds approveState. A key
                // absent from the map leaves that field null, and the null goes straight to the
                // next task.
                isFromFilter = true;
                filterMap = map;
                defendType = filterMap.get("typeId");
                maintenanceToId = filterMap.get("maintenanceToId");
                approveState = filterMap.get("approveId");
                dateStart = filterMap.get("beginTime");
                dateEnd = filterMap.get("endTime");

                mListView.startRefresh();
            }
        });

        // Any pageFrom other than the pending constant makes the adapter use the done-page code.
        mAdapter = new MaintenanceListAdapter(activity, pageFrom.equals(ApproveListFragment.PAGE_FROM_NOT_APPROVE)
                ? MaintenanceListAdapter.getPageFromNotApprove()
                : MaintenanceListAdapter.getPageFromDoneApprove());

        mAdapter.setListener(new MaintenanceListAdapter.ClickListener() {
            @Override
            public void onItemClick(MaintenanceListBean.DataBean dataBean, int position) {
                Intent intent = new Intent(activity, MaintenanceDetailActivity.class);
                Bundle bundle = new Bundle();
                if (pageFrom.equals(ApproveListFragment.PAGE_FROM_NOT_APPROVE)) {
                    bundle.putString("from",MaintenanceDetailActivity.getPageFromNotApprove());
                } else {
                    bundle.putString("from",MaintenanceDetailActivity.getPageFromDoneApprove());
                }
                // The tapped bean goes under Intent.EXTRA_STREAM as a Serializable, next to a from
                // code matching this list's type.
                bundle.putSerializable(Intent.EXTRA_STREAM, dataBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(new RefreshListener());
        mListView.setPullLoadEnable(new LoadMoreListener());
        mListView.startRefresh();
    }

    private void getMyApproveList(final int type, String pageFrom) {
        // A task still in RUNNING state is cancelled before the new one replaces it in the same
        // field.
        if (getMyApprovalListTask != null
                && getMyApprovalListTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
            getMyApprovalListTask.cancel(true);
        }
        // Records which page this request asked for, so a failure only rolls page back if no later
        // request has moved it.
        final int requestPage = page;
        // All filter and paging values go as strings; page 3 with per_page 20 sends "3" and "20".
        getMyApprovalListTask = new GetMyApprovalListTask(maintenanceToId, defendType, dateStart, dateEnd, approveState, String.valueOf(page),String.valueOf(per_page));
        getMyApprovalListTask.setTaskListener(new BaseTask.TaskListener<MaintenanceListBean>() {
            @Override
            public void onSuccess(MaintenanceListBean data) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A refresh replaces datas and shows the empty view when the reply is empty; a
                // load-more only appends.
                if (type == TYPE_REFRESH) {
                    if (data.getData().size() == 0) {
                        updateEmptyStatus(true);
                    } else {
                        updateEmptyStatus(false);
                    }

                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // A short page means there is no more data. With per_page 20, a reply of 12
                    // items turns load-more off, while exactly 20 keeps it on, so the next pull
                    // may bring 0.
                    if (data.getData().size() < per_page) {
                        mListView.disablePullLoad();
                    } else {
                        mListView.setPullLoadEnable(new LoadMoreListener());
                    }
                    // Clears and refills the same list object, so the list given to setList is the
                    // one later load-mores append to.
                    datas.clear();
                    datas.addAll(data.getData());
                    mAdapter.setList(datas);
                } else {
                    if (data.getData().size() < per_page) {
                        mListView.disablePullLoad();
                    } else {
                        mListView.setPullLoadEnable(new LoadMoreListener());
                    }
                    datas.addAll(data.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // On failure the empty view reflects the rows already loaded, not the failed
                // request.
                if (datas.size() == 0) {
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                }

                mListView.stopRefresh();
                mListView.stopLoadMore();

                // A failed load-more gives its page back so the next attempt asks for it again.
                if (type == TYPE_LOADMORE && page == requestPage) {
                    // If a refresh has since set page to 1, page no longer equals requestPage and
                    // is left alone; for example requestPage 3 with page now 1 changes nothing.
                    page--;
                }

                FoxToast.showException(activity, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getMyApprovalListTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * With isEmpty true, it shows the no-match image and text after any filter; otherwise it shows
     * the pending or done message for pageFrom. With isEmpty false it only hides the view.
     */
    private void updateEmptyStatus(boolean isEmpty) {
        if (isEmpty) {
            if (isFromFilter) {
                ivNoData.setImageDrawable(getResources().getDrawable(R.drawable.icon_attendance_no_search));
                tvNoData.setText("没有符合条件的筛选结果");
            } else {
                ivNoData.setImageDrawable(getResources().getDrawable(R.drawable.icon_attendance_no_maintenance));
                if (pageFrom.equals(ApproveListFragment.PAGE_FROM_NOT_APPROVE)) {
                    tvNoData.setText("没有待审批的申请");
                } else if (pageFrom.equals(ApproveListFragment.PAGE_FROM_DONE_APPROVE)) {
                    tvNoData.setText("没有已审批的申请");
                }
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same check as in getMyApproveList: only a task still in RUNNING state is cancelled when
        // the fragment is destroyed.
        if (getMyApprovalListTask != null
                && getMyApprovalListTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
            getMyApprovalListTask.cancel(true);
        }
    }




















    private class LoadMoreListener implements IXListViewLoadMore {

        @Override
        public void onLoadMore() {
            // page is raised before the request is sent; onFailed lowers it back if nothing else
            // has changed page since.
            page++;
            getMyApproveList(TYPE_LOADMORE, pageFrom);
        }
    }

    private class RefreshListener implements IXListViewRefreshListener {

        @Override
        public void onRefresh() {
            // Starts again from the first page; a successful reply replaces the whole list.
            page = 1;
            getMyApproveList(TYPE_REFRESH, pageFrom);
        }
    }
}
