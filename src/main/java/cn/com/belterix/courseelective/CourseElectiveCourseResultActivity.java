/*
 * Shows the courses that the elective-result API returns for one term, whose id comes in the
 * launching intent as termId. onCreate binds views, sets up a list adapter with its operation
 * buttons hidden, and starts a background fetch. Tapping an item opens a detail screen for the
 * same term. A successful fetch flattens every group's courses into one shared list and then shows
 * either that list or an empty view; API errors and connection failures dismiss the loading
 * overlay and show a toast instead. Leaving the screen cancels any pending fetch and dismisses the
 * overlay.
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.courseelective.adapter.CourseListAdapter;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseListBean;
import cn.com.belterix.courseelective.bean.CourseListResult;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class CourseElectiveCourseResultActivity extends BaseActivity {

    /**
     * The adapter receives this list. It is cleared and refilled on each successful non-empty
     * response, so it is the list the view shows.
     */
    private List<CourseBean> courseList = new ArrayList<>();
    private Activity ctx;
    private AppContext appContext;
    private CourseElectiveApiImpl api = new CourseElectiveApiImpl();
    private LoadingWindow mLoading;
    private Resources res;
    private TextView tvEmptyList;
    private BaseTask<Void, CourseListResult> getCourseListTask;
    private CourseListAdapter courseAdapter;
    private String termId;

    @Bind(R.id.widget_header_back) RotateImageView headerBack;
    @Bind(R.id.widget_header_title) TextView tvTitle;
    @Bind(R.id.lv_course) ListView lvCourse;
    @Bind(R.id.empty_view) View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_elective_course_result_layout);
        ButterKnife.bind(this);

        // Without a term there is nothing to query, so the screen closes before any other view
        // setup or fetch.
        termId = getIntent().getStringExtra("termId");
        if (termId == null) {
            finish();
            return;
        }

        ctx = this;
        appContext = AppContext.getInstance();
        res = getResources();

        // The empty view's text is replaced with the empty-result tip, so an empty result reads as
        // such.
        tvEmptyList = (TextView) emptyView.findViewById(R.id.txt_neterr);
        tvEmptyList.setText(R.string.course_result_empty_tip);

        initHeader(savedInstanceState);

        courseAdapter = new CourseListAdapter(ctx);
        courseAdapter.showOpBtn(false);
        courseAdapter.setListener(new CourseListAdapter.Listener() {
            @Override
            public void onItemClick(CourseBean data) {
                // The detail screen opens with its operation button hidden and the same term id,
                // matching the hidden buttons in this list.
                Intent intent = new Intent(ctx, CourseElectiveCourseDetailActivity.class);
                intent.putExtra("CourseBean", data);
                intent.putExtra("ShowOpBtn", false);
                intent.putExtra("termId", termId);
                startActivity(intent);
            }

            @Override
            public void onOpBtnClick(CourseBean data) {

            }
        });
        lvCourse.setAdapter(courseAdapter);

        getCourseList();
    }

    private void showLoadingDialog(){
        // The overlay is created once, the first time it is needed, and later fetches reuse it.
        if (mLoading == null)
            mLoading = new LoadingWindow(this, this.getWindow().getDecorView());
        mLoading.show();
    }

    private void hideLoadingDialog(){
        if (mLoading != null)
            mLoading.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending fetch, interrupting it if it is running, before the overlay is
        // dismissed.
        if (getCourseListTask != null)
            getCourseListTask.cancel(true);
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity here, and the event is still passed on to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initHeader(Bundle savedInstanceState){
        tvTitle.setText(res.getString(R.string.course_elective_result));

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showEmptyView(boolean show){
        if (show){
            lvCourse.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            lvCourse.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void getCourseList(){
        showLoadingDialog();
        // A fetch that is still running is cancelled before a new task replaces the field, so the
        // field only ever refers to the newest task.
        if (getCourseListTask != null && getCourseListTask.getStatus() == AsyncTask.Status.RUNNING)
            getCourseListTask.cancel(true);

        getCourseListTask = new BaseTask<Void, CourseListResult>(){
            @Override
            protected CourseListResult doInBackground(Void... params) {
                // Any exception is wrapped in HttpConnectException and published as progress, and
                // null is returned in place of a result.
                CourseListResult res = null;
                try {
                    res = api.getElectiveResult(termId);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return res;
            }
        };

        getCourseListTask.setTaskListener(new BaseTask.TaskListener<CourseListResult>() {
            @Override
            public void onSuccess(CourseListResult result) {
                hideLoadingDialog();
                // A result that is not a success only shows its message, and the list and empty
                // view stay as they were.
                if (result.isSuccess()){
                    List<CourseListBean> data = result.getData();
                    if (!CollectionUtils.isEmpty(data)){
                        courseList.clear();
                        // Each group's courses are appended in order, e.g. groups of 2 and 3
                        // courses give one list of 5. Groups that all have no courses still lead
                        // to the empty view.
                        for (CourseListBean bean : data){
                            courseList.addAll(bean.getCourseInfo());
                        }

                        if (courseList.size() > 0){
                            showEmptyView(false);
                            // A switch number of 1 hides student counts. Any other value leaves
                            // the adapter's student-count setting as it was.
                            if (result.getSwitchNumber() == 1)
                                courseAdapter.showStuNum(false);
                            courseAdapter.setList(courseList, null);
                        }else
                            showEmptyView(true);
                    }else
                        showEmptyView(true);
                }else
                    FoxToast.showException(appContext, result.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // The task runs on the shared thread pool, so this fetch does not wait behind other tasks
        // on AsyncTask's default serial executor.
        getCourseListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
