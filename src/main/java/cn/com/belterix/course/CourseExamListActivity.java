/*
 * Lists a course's exams page by page in a pull-to-refresh list, and opens either an exam or its
 * class statistics. onCreate takes the CourseDTO from the "item" extra, wires the adapter, refresh
 * and load-more listeners, and starts a refresh. Refresh resets pageNum to 1 and load-more raises
 * it; both then call getListData. getListData runs a BaseTask that asks CourseApi for that page of
 * "course_quiz" materials. GetDataTaskListener merges the result into items, rolls pageNum back
 * when a load-more fails, and switches the empty view and further loading. Results returned from
 * the exam screen update the tapped exam in place.
 */
package cn.com.belterix.course;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.exam.ExamClassList;
import cn.com.belterix.exam.ExamQuestionView;
import cn.com.belterix.exam.bean.ExamDTO;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CourseExamListActivity extends BaseActivity {

    /**
     * These tags tell GetDataTaskListener whether a response replaces the list (refresh) or is
     * appended to it (load more).
     */
    private static final int LOAD_MORE = 0x0110;
    private static final int LOAD_REFREASH = 0x0111;
    private CourseApi api;
    private BaseTask<Void, CourseMaterialResult> getDataTask;
    /**
     * Page size. A response with fewer exams than this disables further loading.
     */
    private int limit = 10;
    /**
     * Page numbers start at 1. The listeners change this before each request and the task listener
     * undoes the change on a failed load-more.
     */
    private int pageNum = 1;
    private Context ctx;
    private IXListView listview;
    private CourseExamListAdapter adapter;
    private View emptyView;
    private FoxConfirmDialog dialogInfo;
    /**
     * Exams gathered across all loaded pages. The adapter is handed this same list.
     */
    private List<ExamDTO> items = new ArrayList<>();
    private CourseDTO item;
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreLister;
    private ImageView header_back;
    private TextView header_title;
    private AppContext appContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_weike_list_layout);
        ctx = this;
        appContext = AppContext.getInstance();
        api = new CourseApiImpl();
        emptyView = findViewById(R.id.empty_view);
        initHeaderView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            item = (CourseDTO) bundle.get("item");
        }

        listview = (IXListView) findViewById(R.id.listview);
        adapter = new CourseExamListAdapter(ctx);
        adapter.setListener(new CourseExamListAdapter.OnBtnClickListener() {
            @Override
            public void onImageStatisticsClick(View view, ExamDTO exam) {
                // Statistics open only for an exam with at least one completion. A null exam or a
                // count of 0 shows the info dialog instead.
                boolean isResumed = exam != null && exam.getComplete() > 0;
                if (isResumed ) {
                    Intent intent = new Intent();
                    Bundle postion = new Bundle();
                    postion.putParcelable("ExamDTO", exam);
                    intent.putExtras(postion);
                    intent.setClass(ctx, ExamClassList.class);
                    startActivity(intent);
                } else {
                    showDialog();
                }
            }

            @Override
            public void onBtnStatisticsClick(View view, ExamDTO exam) {
                // Same rule as the image click, so both controls behave alike.
                boolean isResumed = exam != null && exam.getComplete() > 0;
                if (isResumed) {
                    Intent intent = new Intent();
                    Bundle postion = new Bundle();
                    postion.putParcelable("ExamDTO", exam);
                    intent.putExtras(postion);
                    intent.setClass(ctx, ExamClassList.class);
                    startActivity(intent);
                } else {
                    showDialog();
                }
            }
        });
        listview.setAdapter(adapter);
        refreshListener = new RefreshListener();
        listview.setPullRefreshEnable(refreshListener);
        loadMoreLister = new LoadMoreListener();

        listview.setPullLoadEnable(loadMoreLister);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Header views shift list positions, so their count is subtracted to get the
                // adapter index. For example, position 1 with one header is item 0. That index is
                // sent as POSITION and comes back in onActivityResult.
                int position1 = position - listview.getHeaderViewsCount();
                ExamDTO mDataList =(ExamDTO) adapter.getItem(position1);
                if(mDataList !=null){
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("POSITION", position1);
                    mBundle.putParcelable("ExamDTO", mDataList);
                    mBundle.putLong("UID", Long.valueOf(appContext.getHost().getId()));
                    mBundle.putString("ViewFlag", "exam_view");
                    intent.putExtras(mBundle);
                    intent.setClass(getApplicationContext(), ExamQuestionView.class);
                    // Started for a result so that onActivityResult can update this row. The
                    // request code 0 is not checked there.
                    startActivityForResult(intent,0);
                }

            }
        });
        listview.startRefresh();
    }

    private void initHeaderView() {
        header_back = (ImageView) findViewById(R.id.header_back);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(getResources().getString(R.string.titile_exam_header));
    }

    /**
     * Only one request runs at a time. A running task is cancelled before a new one is made, so a
     * refresh started during a load-more supersedes it. pageNum is read inside doInBackground, so
     * callers set it before calling.
     */
    private void getListData(final int type) {

        if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDataTask.cancel(true);
        }
        getDataTask = new BaseTask<Void, CourseMaterialResult>() {
            @Override
            protected CourseMaterialResult doInBackground(Void... params) {
                CourseMaterialResult result = null;
                try {
                    // An exception leaves the result null and is published as an
                    // HttpConnectException through publishProgress instead of being thrown.
                    result = api.getCourseMaterialList(item.getCourseId(), "course_quiz",
                            pageNum, limit);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }
        };
        getDataTask.setTaskListener(new GetDataTaskListener(type));
        getDataTask.execute();
    }

    /**
     * Carries the request type so the response handler knows whether to replace the list or append
     * to it.
     */
    class GetDataTaskListener implements BaseTask.TaskListener<CourseMaterialResult> {
        int type;

        public GetDataTaskListener(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(CourseMaterialResult result) {
            // Both indicators are stopped, whichever kind of load this was.
            listview.stopRefresh();
            listview.stopLoadMore();

            // A server-side failure keeps the current rows. For load-more, the page increment is
            // undone: a failed page 3 puts pageNum back to 2, so the next load-more asks for 3
            // again.
            if (!result.isSuccess()) {
                FoxToast.showException(ctx, result.getMessage(), Toast.LENGTH_SHORT);
                if (type == LOAD_MORE) {
                    pageNum = pageNum - 1;
                }
                if (items.size() == 0) {
                    updateEmptyStatus(true);
                }
                return;
            }
            List<ExamDTO> itemList = result.getExamList();
            // An empty page shows the empty view only on refresh. An empty load-more leaves the
            // existing rows visible.
            if (itemList.size() == 0) {
                if (type == LOAD_REFREASH) {
                    updateEmptyStatus(true);
                }
            } else {
                updateEmptyStatus(false);
            }

            // A short page ends paging. With limit 10, a response of 7 disables load-more, while
            // exactly 10 keeps it on, so a final full page is followed by one more request.
            if (result.getExamList().size() < limit) {
                listview.disablePullLoad();
            } else {
                listview.setPullLoadEnable(loadMoreLister);
            }
            // Refresh clears the old rows before adding, so pages from an earlier load do not
            // remain.
            if (type == LOAD_REFREASH) {
                items.clear();
            }

            // Each exam is given the course creator's name before it is shown.
            for (ExamDTO exam : itemList) {
                exam.setName(item.getCreateCourseUName());
            }

            items.addAll(itemList);
            adapter.setList(items);
        }

        @Override
        public void onFailed(HttpConnectException exception) {
            FoxToast.showException(ctx, exception.getMessage(), Toast.LENGTH_SHORT);
            if (type == LOAD_REFREASH) {
                listview.stopRefresh();
            } else {
                pageNum = pageNum - 1;
                listview.setLoadFailed();
            }
        }

    }

    class LoadMoreListener implements IXListViewLoadMore {

        @Override
        public void onLoadMore() {
            // The increment happens before the request and is rolled back by the listener on
            // failure.
            pageNum = pageNum + 1;
            getListData(LOAD_MORE);
        }
    }

    class RefreshListener implements IXListViewRefreshListener {

        @Override
        public void onRefresh() {
            // Refresh always restarts from page 1, and its response replaces the list.
            pageNum = 1;
            getListData(LOAD_REFREASH);
        }

    }

    /**
     * Exactly one of the list and the empty view is visible after each call.
     */
    private void updateEmptyStatus(boolean isEmpty) {
        if (isEmpty) {
            listview.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry data are handled. POSITION is the adapter index sent from
        // onItemClick.
        if (data != null) {
            Bundle bundle = data.getExtras();

            switch (resultCode) {
                // Result code 1 adds one completion and sets status 1. Code 2 only sets status 2.
                // Other codes are ignored. Rows are changed in place and redrawn without
                // reloading.
                case 1:
                    LogUtils.e("【EXAMQUESTIONVIEW CLASS VIEW】");
                    int position = bundle.getInt("POSITION");
                    ExamDTO exam = (ExamDTO)adapter.getItem(position);

                    exam.setComplete(exam.getComplete()+1);
                    exam.setStatus(1);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    int pos = bundle.getInt("POSITION");
                    ExamDTO exa = (ExamDTO)adapter.getItem(pos);
                    exa.setStatus(2);
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    /**
     * A new dialog is built on each call. Cancelling it clears the field's reference.
     */
    private void showDialog() {
        dialogInfo = new FoxConfirmDialog(this, R.string.sys_exit_title,
                R.string.dialog_exam_statistics_content);
        dialogInfo.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButtonText(R.string.btn_dialog_confirm);
        dialogInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogInfo != null) {
                    dialogInfo = null;
                }
            }
        });
        dialogInfo.show();
    }

}
