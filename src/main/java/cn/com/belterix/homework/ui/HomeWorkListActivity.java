/*
 * Shows the signed-in host's homework as a paged pull-to-refresh list, filtered by selected
 * teachers and by an all or starred mode. List gestures call onRefresh or onLoadMore, which set
 * the page and ask the presenter to load; the presenter answers through onRefresh(list),
 * onLoadMore(list) or onLoadError. The page counter, the datas list shared with the adapter, and
 * the teacherId and homeworkType filters are the shared state. The filter screen returns a new
 * selection through onActivityResult, which updates the filters, restarts the refresh and redraws
 * the teacher chip row.
 */
package cn.com.belterix.homework.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.homework.adapter.HomeWorkListAdapter;
import cn.com.belterix.homework.api.HomeWorkService;
import cn.com.belterix.homework.bean.HWTeacherSiftDTO;
import cn.com.belterix.homework.bean.HomeWorkDTO;
import cn.com.belterix.homework.presenter.HomeworkListPresenter;
import cn.com.belterix.homework.ui.view.IHomeworkListView;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeWorkListActivity extends BaseActivity implements
        IXListViewRefreshListener, IXListViewLoadMore, IHomeworkListView {

    /**
     * Matched against resultCode, not requestCode, in onActivityResult; the filter screen and the
     * content screen report with these values.
     */
    private static final int RESULT_HW_SIFT_VIEW = 0x3ED;
    private static final int RESULT_HW_HAD_DELETE = 0x3F0;
    public static final int LOAD_MORE = 0x110;
    public static final int LOAD_REFREASH = 0x111;

    private HeaderView headerView;
    private RotateImageView headerBack, headerRivPlus;
    private TextView headerSift;

    @Bind(R.id.listview)
    IXListView mListView;

    @Bind(R.id.sift_scroll)
    HorizontalScrollView sift_scroll;

    @Bind(R.id.sift_layout)
    LinearLayout sift_layout;
    @Bind(R.id.emptyView)
    View emptyView;

    private AppContext app;
    private HomeWorkListAdapter adapter;
    private HomeWorkService homeWorkService;


    /**
     * One-based page index: reset to 1 on refresh, advanced on load more, and stepped back when a
     * load fails.
     */
    private int page = 1;
    /**
     * Page size sent with each request; a response shorter than this is treated as the last page.
     */
    private static final int limit = 15;
    /**
     * Comma-joined teacher uids from the filter screen, or null to request homework from every
     * teacher.
     */
    private String teacherId = null;
    private int HOMEWORK_TYPE_ALL = 0;
    // 0-全部作业
    // 3-收藏作业
    private int HOMEWORK_TYPE_STAR = 3;
    /**
     * Sent to the presenter and to the filter and content screens; only the all (0) and starred
     * (3) values are ever assigned.
     */
    private int homeworkType = HOMEWORK_TYPE_ALL;

    private HomeworkListPresenter mPresenter = new HomeworkListPresenter(this);
    /**
     * Backing list the adapter was built with, so it is changed in place and never reassigned.
     */
    private ArrayList<HomeWorkDTO> datas = new ArrayList<>();
    /**
     * Teachers picked on the filter screen; it feeds teacherId and the chip row, and is handed
     * back when the filter reopens.
     */
    private ArrayList<HWTeacherSiftDTO> teachers = new ArrayList<>();
    private MyHandler mHandler = new MyHandler(this);
    private String selectId;
    private Resources res;

    /**
     * Static and weakly referenced so queued messages do not pin a destroyed activity; a message
     * arriving after collection is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<HomeWorkListActivity> reference;

        public MyHandler(HomeWorkListActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeWorkListActivity homeWorkListActivity = reference.get();
            if (homeWorkListActivity == null) {
                return;
            }
            if (msg.what == R.id.VIEW_TWEETS_REFRESH_TOP) {
                homeWorkListActivity.mListView.setSelection(0);
            }
        }
    }

    /**
     * Keeps exactly one of the list and the empty view visible.
     */
    private void updateEmptyStatus(boolean isEmpty) {
        if (isEmpty) {
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_list_layout);
        app = (AppContext) getApplication();
        homeWorkService = (HomeWorkService) BeanFactoryProxy.getBean("homeWorkService");
        res = app.getResources();

        initHeader(savedInstanceState);
        adapter = new HomeWorkListAdapter(app, datas);
        mListView.setAdapter(adapter);
        mListView.setPullRefreshEnable(this);
        mListView.setPullLoadEnable(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(mListView, view, position, id);
            }
        });
        // Starting the refresh drives onRefresh, which performs the first page load.
        mListView.startRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The scroll to the top is queued on the handler instead of being done inline.
        mHandler.sendEmptyMessage(R.id.VIEW_TWEETS_REFRESH_TOP);
        // The list is shown again while reloading, even if the previous result was empty.
        updateEmptyStatus(false);
        mPresenter.loadHomework(app.getHost().getId(), teacherId, homeworkType, page, limit);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; onLoadError steps it back if this load fails.
        page += 1;
        mPresenter.loadHomework(app.getHost().getId(), teacherId, homeworkType, page, limit);
    }

    private void initHeader(Bundle savedInstanceState) {

        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.hw_homework_title);

        headerBack = headerView.getRivBack();
        headerRivPlus = headerView.getRivPlus();
        headerRivPlus.setVisibility(View.GONE);
        headerSift = headerView.getOperateTextView();
        headerSift.setText(R.string.tv_sort);
        headerSift.setVisibility(View.VISIBLE);

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeWorkListActivity.this.finish();
            }
        });

        headerSift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHomeWorkSift();
            }
        });
    }

    /**
     * Handles a page-one result. With limit 15, a list of 15 keeps pull-to-load enabled, while 14
     * disables it because no further page is expected.
     */
    @Override
    public void onRefresh(ArrayList<HomeWorkDTO> list) {

        if (list.size() == 0) {
            updateEmptyStatus(true);
        } else {
            updateEmptyStatus(false);
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (list.size() < limit) {
            mListView.disablePullLoad();
        } else {
            mListView.setPullLoadEnable(this);
        }
        // Replaces rather than appends, so rows from an earlier filter do not survive a refresh.
        datas.clear();
        datas.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the next page under the same last-page rule as a refresh; the empty view is left as
     * it is.
     */
    @Override
    public void onLoadMore(ArrayList<HomeWorkDTO> list) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (list.size() < limit) {
            mListView.disablePullLoad();
        } else {
            mListView.setPullLoadEnable(this);
        }
        datas.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: a failed load of page 3 sets page back to 2, so the next load more asks for page 3
     * again; a failed refresh leaves page at 1. The empty view appears only when nothing has been
     * loaded at all.
     */
    @Override
    public void onLoadError(String msg) {
        if (datas.size() == 0) {
            updateEmptyStatus(true);
        }
        if (page > 1) {
            page -= 1;
        }
        mListView.setLoadFailed();
        mListView.stopRefresh();
        FoxToast.showWarning(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }


    @Override
    public void onGetTeacherListSuccess(List<HWTeacherSiftDTO> hwTeacherSiftDTOList) {

    }

    @Override
    public void onMarkStarSuccess(HomeWorkDTO dto, int homeworkStarStatus) {

    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions count header rows, so they are subtracted: with one header, position 1 is
        // datas index 0.
        int i = position - mListView.getHeaderViewsCount();

        // A position just past the last item maps to no homework and is ignored.
        if (i == datas.size()) {
            return;
        }
        HomeWorkDTO item = datas.get(i);
        // The item is marked read locally and redrawn at once, before the content screen opens.
        item.setReaded(1);
        adapter.notifyDataSetChanged();
        Intent it = new Intent();
        it.setClass(app, HomeWorkContentActivity.class);
        Bundle b = new Bundle();
        selectId = item.getId();
        b.putString("HomeWorkId", selectId);
        b.putInt("Star", item.getStar());
        b.putString("StdCount", item.getStdCount());
        b.putInt("submitCount", item.getSubmitCount());
        // The current list mode, 0 or 3, is passed along under the key SubmitFlag.
        b.putInt("SubmitFlag", homeworkType);
        b.putInt("HasCorrected", item.getHasCorrected());
        it.putExtras(b);
        // Request code 0 is also used for the filter screen; results are told apart by resultCode
        // instead.
        startActivityForResult(it, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A result without an Intent is ignored, whatever its result code.
        if (data != null) {
            Bundle b = data.getExtras();
            switch (resultCode) {
                case RESULT_HW_HAD_DELETE:
                    // A deletion on the content screen reloads the list from page one.
                    mListView.startRefresh();
                    break;
                case HomeWorkContentActivity.RESULT_HW_CONTENT_VIEW:
                    // The content screen decides whether a reload is needed through the
                    // NeedToRefreshPage flag.
                    if (b.getBoolean("NeedToRefreshPage")) {
                        mListView.startRefresh();
                    }
                    break;
                case RESULT_HW_SIFT_VIEW:
                    if (b != null) {
                        // The previous selection is replaced wholesale; an empty or absent list
                        // clears the teacher filter.
                        teachers.clear();
                        ArrayList<HWTeacherSiftDTO> temp = b.getParcelableArrayList("HWTeachers");
                        if ((temp != null) && (temp.size() > 0)) {
                            teachers.addAll(temp);
                            teacherId = listToString(teachers);
                        } else {
                            // 为null时查询所有教师作业
                            teacherId = null;
                        }
                        // A missing StarSelected flag counts as false, so the list falls back to
                        // all homework.
                        if (b.getBoolean("StarSelected", false)) {
                            homeworkType = HOMEWORK_TYPE_STAR;
                        } else {
                            homeworkType = HOMEWORK_TYPE_ALL;
                        }
                        // The reload runs with the new teacherId and homeworkType set just above,
                        // so both must be assigned before this call.
                        mListView.startRefresh();
                        showSiftView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the chip row: one TextView per selected teacher, with small margins, medium
     * horizontal padding and a pixel text size from font_h4; with no teachers the row is hidden.
     * Tapping the row reopens the filter screen.
     */
    private void showSiftView() {
        float padding_h4 = res.getDimensionPixelSize(R.dimen.font_h4);
        int padding_large = res.getDimensionPixelSize(R.dimen.padding_medium);
        int padding_small = res.getDimensionPixelSize(R.dimen.padding_small);
        if ((teachers != null) && (teachers.size() > 0)) {
            // Old chips are removed first so repeated filter results do not stack up.
            sift_layout.removeAllViews();
            sift_scroll.setVisibility(View.VISIBLE);
            for (HWTeacherSiftDTO teacher : teachers) {
                TextView tv = new TextView(app);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.setMargins(padding_small, padding_small, padding_small, padding_small);
                tv.setPadding(padding_large, padding_small, padding_large, padding_small);
                tv.setBackgroundResource(R.drawable.tv_sift_bg);
                // Concatenating with "" yields a String for any name value, with null shown as the
                // text null.
                tv.setText("" + teacher.getName());
                tv.setTextColor(res.getColor(R.color.main_text));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding_h4);
                tv.setLayoutParams(linearParams);
                sift_layout.addView(tv);
            }
            sift_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoHomeWorkSift();
                }
            });
        } else {
            sift_scroll.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the teachers' uids with commas, returning null for a null or empty list. Example: uids
     * 7 and 9 build "7,9,", length 4, and the substring up to index 3 gives "7,9".
     */
    private String listToString(ArrayList<HWTeacherSiftDTO> teacherList) {
        if ((teacherList == null)
                || ((teacherList != null) && (teacherList.size() == 0))) {
            return null;
        }
        int size = teacherList.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            sb.append(teacherList.get(i).getUid());
            sb.append(",");
        }
        // Cuts off the comma appended after the final uid.
        return sb.toString().substring(0, sb.length() - 1);
    }

    private void gotoHomeWorkSift() {
        Intent intent = new Intent();
        intent.setClass(app, HomeWorkSiftActivity.class);
        Bundle data = new Bundle();
        // The current selection is sent only when non-empty; the list mode is always sent.
        if ((teachers != null) && (teachers.size() > 0)) {
            data.putParcelableArrayList("TempTeachers", teachers);
        }
        data.putInt("homeworkType", homeworkType);
        intent.putExtras(data);
        startActivityForResult(intent, 0);
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's tasks are cleared after the base class has run its own teardown.
        mPresenter.clearTasks();
    }
}
