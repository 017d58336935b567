/*
 * Shows a paged list of the user's attendance-exception maintenance records and lets them filter
 * the list and open a record's detail. Pull-to-refresh sets page back to 1 and replaces the rows,
 * while load-more advances page and appends the next batch. Both go through getMyException, which
 * sends the current filter fields, page and page size. The filter popup writes those fields, marks
 * the list as filtered and starts a refresh. isFromFilter then decides which empty-state picture
 * and text appear. Only one fetch is tracked at a time, and a running one is cancelled before a
 * new one starts or when the screen is destroyed.
 */
package cn.com.belterix.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.attendance.adapter.MaintenanceListAdapter;
import cn.com.belterix.attendance.bean.MaintenanceListBean;
import cn.com.belterix.attendance.task.GetMyExceptionTask;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考勤异常维护列表
 */

public class MaintenanceListActivity extends BaseActivity {

    @Bind(R.id.header_back)RotateImageView headerBack;
    @Bind(R.id.header_title)TextView headerTitle;
    @Bind(R.id.header_operate)TextView operateTv;

    @Bind(R.id.emptyView)View emptyView;
    @Bind(R.id.tv_no_data) TextView tvNoData;
    @Bind(R.id.iv_no_data)ImageView ivNoData;
    @Bind(R.id.list_view) IXListView mListView;

    private Activity activity;

    /**
     * Created in init; the header's filter button only shows it, so it is expected to exist before
     * any tap.
     */
    private MaintenanceListFilter filterPopup;

    private MaintenanceListAdapter mAdapter;

    /**
     * Rows currently shown. A refresh clears and refills this list and hands it to the adapter,
     * and a load-more appends to it and only notifies the adapter.
     */
    private List<MaintenanceListBean.DataBean> datas = new ArrayList<>();

    /**
     * Passed to getMyException to choose between replacing the rows and appending to them.
     */
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOADMORE = 2;

    private GetMyExceptionTask getMyExceptionTask;
    /**
     * One-based page number sent with each request. Refresh sets it to 1, load-more increments it,
     * and a failed load-more may decrement it again.
     */
    private int page;
    /**
     * A response with fewer rows than this counts as the last page. With 20 rows, load-more stays
     * enabled; with 13, it is disabled.
     */
    private int per_page = 20;

    /**
     * Filter values sent with every request. They stay empty strings until the user confirms the
     * filter.
     */
    private String typeId = "";
    private String defendType = "";
    private String state = "";
    private String dateStart = "";
    private String dateEnd = "";

    private boolean isFromFilter = false; //是否是通过筛选进入列表页

    private Map<String,String> filterMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_list);
        this.activity = this;
        initHeader();
        init();
    }

    private void initHeader(){
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();}
        });
        headerTitle.setText("考勤异常维护列表");
        operateTv.setVisibility(View.VISIBLE);
        operateTv.setText("筛选");
        operateTv.setTextColor(getResources().getColor(R.color.theme_color));
        operateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.show();
            }
        });
    }

    private void init(){
        filterPopup = new MaintenanceListFilter(activity, getWindow().getDecorView());
        filterPopup.setPageFrom("page_from_maintenance");
        filterPopup.setListener(new MaintenanceListFilter.Listener() {
            @Override
            public void onBtnSureClick(Map<String, String> map) {
                // Marks the list as filtered so an empty result shows the "no matching results"
                // state instead of "never submitted".
                isFromFilter = true;
                filterMap = map;
                // The popup's "typeId" key feeds defendType, and "maintenanceToId" feeds typeId.
                // Any key the map lacks makes that field null.
                defendType = map.get("typeId");
                typeId = map.get("maintenanceToId");
                state = map.get("approveId");
                dateStart = map.get("beginTime");
                dateEnd = map.get("endTime");

                // Goes through the list's refresh listener, so the filtered query starts again
                // from page 1.
                mListView.startRefresh();
            }
        });

        mAdapter = new MaintenanceListAdapter(activity,MaintenanceListAdapter.getPageFromMaintenance());
        mAdapter.setListener(new MaintenanceListAdapter.ClickListener() {
            @Override
            public void onItemClick(MaintenanceListBean.DataBean item, int position) {
                Intent intent = new Intent(activity,MaintenanceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from",MaintenanceDetailActivity.getPageFromMaintenance());
                // The tapped row travels as a Serializable extra, with "from" telling the detail
                // screen which list opened it.
                bundle.putSerializable(Intent.EXTRA_STREAM,item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mListView.setAdapter(mAdapter);

        mListView.setPullRefreshEnable(new RefreshListener());
        mListView.setPullLoadEnable(new LoadMoreListener());

        // Triggers the first load through the same refresh path a pull uses.
        mListView.startRefresh();
    }

    private void getMyException(final int type){

        // Stops any running request before a new one is created for the current filters and page.
        if (getMyExceptionTask != null && getMyExceptionTask.getStatus() == AsyncTask.Status.RUNNING){
            getMyExceptionTask.cancel(true);
        }
        // Snapshot of the page this request asks for. onFailed rolls page back only if nothing has
        // moved it since.
        final int requestPage = page;
        getMyExceptionTask = new GetMyExceptionTask(typeId,defendType,state,dateStart,dateEnd,String.valueOf(page),String.valueOf(per_page));
        getMyExceptionTask.setTaskListener(new BaseTask.TaskListener<MaintenanceListBean>() {
            @Override
            public void onSuccess(MaintenanceListBean result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                // Refresh branch: the empty state follows only the size of this response, and all
                // old rows are replaced.
                if (type == TYPE_REFRESH){
                    if (result.getData().size()==0){
                        updateEmptyStatus(true);
                    } else {
                        updateEmptyStatus(false);
                    }

                    mListView.stopRefresh();
                    mListView.stopLoadMore();

                    if (result.getData().size() < per_page){//是否最后一页
                        mListView.disablePullLoad();
                    } else {
                        // A fresh listener is set here because disablePullLoad may have switched
                        // loading off after an earlier short page.
                        mListView.setPullLoadEnable(new LoadMoreListener());
                    }

                    datas.clear();
                    datas.addAll(result.getData());

                    mAdapter.setList(datas);

                } else {//加载更多
                    if (result.getData().size() < per_page){//是否最后一页
                        mListView.disablePullLoad();
                    } else {
                        mListView.setPullLoadEnable(new LoadMoreListener());
                    }

                    // Load-more branch: new rows go after the existing ones, and the empty state
                    // is left as it was.
                    datas.addAll(result.getData());

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // After a failure, the empty state depends on rows already shown. A failed refresh
                // therefore keeps the previous rows visible.
                if (datas.size() == 0){
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                }

                mListView.stopRefresh();
                mListView.stopLoadMore();

                // A failed load-more gives its page back so the next attempt asks for it again.
                if (type == TYPE_LOADMORE && page == requestPage){
                    // For example, if load-more moves page from 2 to 3 and that request fails,
                    // page returns to 2. The next load-more then asks for page 3 again.
                    page--;
                }

                FoxToast.showException(activity, e.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        // Runs on the shared thread pool instead of AsyncTask's default serial executor.
        getMyExceptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Shows or hides the empty view. The picture and message depend on whether the current list
     * came from a filter.
     */
    private void updateEmptyStatus(boolean isEmpty){
        if (isEmpty){
            if (isFromFilter){
                ivNoData.setImageDrawable(getResources().getDrawable(R.drawable.icon_attendance_no_search));
                tvNoData.setText("没有符合条件的筛选结果");
            } else {
                ivNoData.setImageDrawable(getResources().getDrawable(R.drawable.icon_attendance_no_maintenance));
                tvNoData.setText("还没有发起过异常维护");
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running fetch so its callbacks do not target a destroyed screen.
        if (getMyExceptionTask != null && getMyExceptionTask.getStatus() == AsyncTask.Status.RUNNING){
            getMyExceptionTask.cancel(true);
        }
    }

    private class RefreshListener implements IXListViewRefreshListener {

        @Override
        public void onRefresh() {
            // Starts over from the first page before fetching, so the refresh branch replaces
            // every row.
            page = 1;
            getMyException(TYPE_REFRESH);
        }
    }

    private class LoadMoreListener implements IXListViewLoadMore {

        @Override
        public void onLoadMore() {
            // Advances the page before fetching. onFailed undoes this if the request fails.
            page++;
            getMyException(TYPE_LOADMORE);
        }
    }

}
