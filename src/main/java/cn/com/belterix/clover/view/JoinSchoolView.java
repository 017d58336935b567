/*
 * Lets the user search schools by name in pages of LIMIT and pick one. A submitted query resets
 * page and runs refreshTaskListener, and reaching the list end calls onLoadMore, which asks for
 * the next page of the same query through loadMoreTaskListener. Both requests go through
 * createTask, and both listeners share mList. A picked school is returned at once for the
 * "join_school" action and after confirmation for "bind_school"; for any other action it is sent
 * as a join request whose result is stored in settings and preferences before the app stack is
 * reset.
 */
package cn.com.belterix.clover.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.SchoolAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.JoinSchoolTask;
import cn.com.belterix.clover.album.task.SearchSchoolTask;
import cn.com.belterix.clover.album.tools.TaskFactory;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Configs;
import cn.com.belterix.clover.entity.JoinSchoolResult;
import cn.com.belterix.clover.entity.SchoolBean;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;

import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请加入学校
 */
public class JoinSchoolView extends BaseStackActivity implements IXListViewLoadMore {

    /**
     * A page shorter than this is taken as the last one and turns off load-more.
     */
    private static final int LIMIT = 16;
    @Bind(R.id.join_school_remark) TextView mRemark;
    @Bind(R.id.list_view) IXListView mListview;
    @Bind(R.id.search_view) FleafSearchView mSearchView;
    private SchoolAdapter mAdapter;
    private LoadingWindow mLoading;
    private String action;
    private String schoolId;
    private String query;
    private String schoolName;

    /**
     * Number of the last page requested; createTask increments it before sending, so a fresh
     * search asks for page 1.
     */
    private int page = 0;
    private List<SchoolBean> mList = new ArrayList<>();

    private BaseTask.TaskListener<List<SchoolBean>> loadMoreTaskListener = new BaseTask.TaskListener<List<SchoolBean>>() {

        public void onSuccess(List<SchoolBean> result) {
            mListview.stopLoadMore();
            // Example: after a full first page of 16, a second page of 5 is appended to make 21
            // rows, and load-more is switched off.
            if (result.size() < LIMIT) {
                mListview.disablePullLoad();
            }
            mList.addAll(result);
            mAdapter.setList(mList);
        }

        public void onFailed(HttpConnectException e) {
            mListview.stopLoadMore();
            // Undoes the increment from createTask so the next load-more asks for the same page
            // again.
            page--;
            FoxToast.showWarning(JoinSchoolView.this, e.getMessage(), Toast.LENGTH_SHORT);
        }
    };

    private BaseTask.TaskListener<List<SchoolBean>> refreshTaskListener = new BaseTask.TaskListener<List<SchoolBean>>() {

        public void onSuccess(List<SchoolBean> result) {
            // A new search replaces the rows; for an empty result the remark shows the no-results
            // text and the list is hidden, so the adapter is updated only when rows exist.
            mList.clear();
            UpdateRemarkVisibility(result.size());
            UpdateListViewVisibility(result.size());
            if (result.size() > 0) {
                mList.addAll(result);
                mAdapter.setList(mList);
            }
            if (result.size() < LIMIT) {
                mListview.disablePullLoad();
            } else {
                // Passes this activity as the load-more callback, so reaching the end calls
                // onLoadMore.
                mListview.setPullLoadEnable(JoinSchoolView.this);
            }
        }

        public void onFailed(HttpConnectException e) {
            FoxToast.showWarning(JoinSchoolView.this, e.getMessage(), Toast.LENGTH_SHORT);
        }
    };
    private FleafSearchView.OnQueryTextListener mOnQueryChangeListener = new FleafSearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Stored for onLoadMore, which pages through the last submitted query rather than the
            // current text.
            JoinSchoolView.this.query = query;
            page = 0;
            createTask(refreshTaskListener, query);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Clearing the box brings back the intro hint but leaves the list as it was.
            if (StringUtils.isEmpty(newText)) {
                mRemark.setText(R.string.join_school_remark);
            }
            return false;
        }
    };
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final SchoolBean bean = (SchoolBean) parent.getItemAtPosition(position);
            // A school whose open_reg is "0" cannot be picked; the toast shows and nothing else
            // happens.
            if ("0".equals(bean.getOpen_reg())) {
                FoxToast.showException(JoinSchoolView.this, getString(R.string.school_join_failed), 2000);
                return;
            }
            if ("join_school".equals(action)) {
                backPerfectNewsView(bean);
            } else {
                popConfimDialog(bean);
            }
        }
    };
    private BaseTask.TaskListener<JoinSchoolResult> joinSchoolTaskListener = new BaseTask.TaskListener<JoinSchoolResult>() {

        public void onSuccess(JoinSchoolResult result) {
            mLoading.dismiss();
            if (result.isSuccess()) {
                SharedPreferenceUtils sp = AppContext.getSharedPreferenceUtils();
                // When approval is needed only the school name is recorded; otherwise the id goes
                // to the host, if there is one, and to preferences, and the returned configs are
                // saved. schoolId and schoolName were set by joinSchool for this request.
                if (result.isApprove()) {
                    // 审核
                    AppContext.getInstance().getSettingManager().recordSchoolApprove(schoolName);
                } else {
                    // 未审核直接加入
                    if (AppContext.getInstance().getHost() != null)
                        AppContext.getInstance().getHost().setSchoolId(schoolId);
                    sp.put("key_user_school_id", schoolId);
                    Configs configs = result.getConfigs();
                    AppContext.getInstance().getSettingManager().saveLoginConfig(configs);
                }
                // Both branches report RESULT_OK before the stack is reset.
                setResult(RESULT_OK, null);
                resertStack();//重置应用栈
            } else {
                FoxToast.showWarning(JoinSchoolView.this, result.getMessage(), Toast.LENGTH_SHORT);
            }
        }

        public void onFailed(HttpConnectException e) {
            mLoading.dismiss();
            FoxToast.showWarning(JoinSchoolView.this, e.getMessage(), Toast.LENGTH_SHORT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_join_school);
        action = getIntent().getAction();
        HeaderView mHeaderView = new HeaderView(this);
        mHeaderView.onCreate(savedInstanceState);
        mHeaderView.setTitle(R.string.join_school);
        mAdapter = new SchoolAdapter(this);
        // Load-more stays off until a search returns a full page, and the list stays hidden until
        // it has rows.
        mListview.disablePullLoad();
        mListview.setAdapter(mAdapter);
        mSearchView.setOnQueryTextListener(mOnQueryChangeListener);
        mListview.setOnItemClickListener(mOnItemClickListener);
        UpdateListViewVisibility(0);
    }

    private void createTask(BaseTask.TaskListener<List<SchoolBean>> taskListener, String query) {
        SearchSchoolTask task =
                (SearchSchoolTask) TaskFactory.getTaskInstance(this, 10);
        // When the factory gives no task, no request is sent and page is not incremented. Example:
        // the first submit of "abc" turns page 0 into 1 and executes with "abc", "1" and "16".
        if (task != null) {
            task.setTaskListener(taskListener);
            task.execute(query, (++page) + "", LIMIT + "");
        }
    }

    /**
     * 返回之前界面
     */
    private void backPerfectNewsView(SchoolBean mSchoolBean) {
        Intent intent = getIntent();
        // The whole SchoolBean is returned under this key in the launching intent.
        intent.putExtra("key_user_school_id", mSchoolBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 对提示框进行可视化限定
     */
    private void UpdateRemarkVisibility(int visibilityInt) {
        int visibility = View.VISIBLE;
        // Any positive count hides the remark and zero shows it; the no-results text is set in
        // both cases.
        if (visibilityInt > 0) visibility = View.GONE;
        mRemark.setVisibility(visibility);
        mRemark.setText(R.string.no_query_to_the_school);
    }

    /**
     * 对列表进行可视化限定
     */
    private void UpdateListViewVisibility(int visibilityInt) {
        int visibility = View.VISIBLE;
        if (visibilityInt == 0) visibility = View.GONE;
        mListview.setVisibility(visibility);
    }

    /**
     * 弹出确定框
     */
    private void popConfimDialog(final SchoolBean mSchoolBean) {
        String title = getString(R.string.join_school);
        String message = getString(R.string.select_join_school_dialog_title, mSchoolBean.getName());
        FoxConfirmDialog dialog = new FoxConfirmDialog(this, title, message);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "bind_school" only returns the bean under "schoolBean"; any other action sends
                // the join request and shows a loading window anchored to mRemark, which the join
                // listener dismisses on either outcome.
                if ("bind_school".equals(action)) {
                    Intent intent = getIntent();
                    intent.putExtra("schoolBean", mSchoolBean);
                    setResult(RESULT_OK, intent);
                    JoinSchoolView.this.finish();
                } else {
                    joinSchool(mSchoolBean);
                    mLoading = new LoadingWindow(JoinSchoolView.this, mRemark);
                    mLoading.show();
                }
            }
        });
        dialog.setOnNegativeButtonClickListener(null);
        dialog.show();
    }

    private void joinSchool(SchoolBean bean) {
        // Kept in fields because the join listener reads them when the result arrives.
        schoolId = String.valueOf(bean.getId());
        schoolName = bean.getName();
        JoinSchoolTask task = new JoinSchoolTask(this);
        task.setTaskListener(joinSchoolTaskListener);
        task.execute(schoolId);
    }

    @Override
    public void onLoadMore() {
        // Reuses the stored query; createTask supplies the next page number.
        createTask(loadMoreTaskListener, query);
    }
}
