/*
 * Shows a paged list of ClassCourse items loaded through WeikeCourseListPresenter, and returns the
 * tapped one to the caller as the "course" extra with RESULT_OK. Pull-to-refresh sets page to 1
 * and replaces the list, and load-more increments page and appends. The presenter answers through
 * refreshResult, loadmoreResult or showError. These callbacks share the courses list, which is
 * also handed to the adapter. The empty and error placeholders replace the list only when no
 * courses are loaded.
 */
package cn.com.belterix.weike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.weike.adapter.ClassCourseAdapter;
import cn.com.belterix.weike.bean.ClassCourse;
import cn.com.belterix.weike.mvp.presenter.WeikeCourseListPresenter;
import cn.com.belterix.weike.mvp.view.IWeikeCourseListView;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WeikeSelectCourseActivity extends BaseActivity implements IXListViewRefreshListener, IXListViewLoadMore, IWeikeCourseListView {

    /**
     * Page size sent to the presenter. A returned page shorter than this is treated as the last
     * one: 16 items keep load-more on, while 15 turn it off.
     */
    private final static int LIMIT = 16;

    @Bind(R.id.view_load_fail)  View nodataView;
    @Bind(R.id.view_http_err)  View erroView;
    @Bind(R.id.refresh_page)  View errFreshView;
    @Bind(R.id.listView)  IXListView mListView;

    private HeaderView headerView;



    private List<ClassCourse> courses = new ArrayList<>();

    private ClassCourseAdapter mAdapter;

    /**
     * Number of the last requested page. Refresh sets it to 1, load-more raises it, and showError
     * lowers it again.
     */
    private int page;

    /**
     * Created with this activity as its view, so results come back through the
     * IWeikeCourseListView callbacks below.
     */
    private WeikeCourseListPresenter mPresenter = new WeikeCourseListPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_course);
        headerView = new HeaderView(this);
         headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.view_tweet_publish_course_select);
        mAdapter = new ClassCourseAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(listItemClickListener);
        mListView.setPullLoadEnable(this);
        mListView.setPullRefreshEnable(this);
        // The first load is started as a list refresh, and the retry view on the error screen does
        // the same.
        mListView.startRefresh();
        errFreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.startRefresh();
            }
        });
    }



    private void loadData() {
        // Before a refresh request, shows the list again and hides both placeholders, undoing what
        // refreshResult or showError may have shown.
        mListView.setVisibility(View.VISIBLE);
        nodataView.setVisibility(View.GONE);
        erroView.setVisibility(View.GONE);
        createTask();
    }

    private void createTask() {
        mPresenter.loadcourseList(page, LIMIT);
    }

    @Override
    public void onLoadMore() {
        // Advances before the request. If the request fails, showError steps back, so page 3
        // failing returns to 2.
        page++;
        createTask();
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at the first page, and refreshResult then replaces courses
        // instead of appending.
        page = 1;
        loadData();
    }

    @Override
    public void refreshResult(List<ClassCourse> list) {
        // Both indicators are stopped, whichever request produced this result.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // The no-data view appears only when nothing was loaded before and the new page is empty.
        // Otherwise the list below is replaced, even by an empty page.
        if(CollectionUtils.isEmpty(courses) && CollectionUtils.isEmpty(list)){
            mListView.setVisibility(View.GONE);
            nodataView.setVisibility(View.VISIBLE);
            return;
        }
        if(list.size() < LIMIT){
            mListView.disablePullLoad();
        } else {
            mListView.setPullLoadEnable(this);
        }
        // Refills the same list instance that the adapter holds instead of assigning a new one.
        this.courses.clear();
        this.courses.addAll(list);
        mAdapter.setList(this.courses);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadmoreResult(List<ClassCourse> list) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if(list.size() < LIMIT){
            mListView.disablePullLoad();
        } else {
            mListView.setPullLoadEnable(this);
        }
        this.courses.addAll(list);
        mAdapter.setList(this.courses);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Undoes the increment from onLoadMore so the next load-more asks for the same page again.
        // A failed first page stays at 1.
        if(page > 1){
            page--;
        }
        // The error view replaces the list only when nothing is loaded. With items already shown,
        // the toast alone reports the failure.
        if(CollectionUtils.isEmpty(courses)){
            mListView.setVisibility(View.GONE);
            erroView.setVisibility(View.VISIBLE);
        }
        FoxToast.showWarning(this,message,1000);
    }

    /* ***********************监听器************************/
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Takes the item from the parent's adapter at the clicked position and puts it in the
            // starting intent. WeikeUploadActivity reads it back as the "course" extra.
            ClassCourse course = (ClassCourse) parent.getAdapter().getItem(position);
            Intent i = getIntent();
            i.putExtra("course",course);
            setResult(RESULT_OK,i);
            finish();
        }
    };

}
