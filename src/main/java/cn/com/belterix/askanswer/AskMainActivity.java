/*
 * Shows the question-and-answer center: a pull-to-refresh, paged list of questions with a search
 * box that filters it locally. Page requests go through QuestionListPresenter, which reports back
 * through the AskAnswerCenterView callbacks onRefresh(list), onLoadMore(list) and onLoadError.
 * Those callbacks rewrite questionBeanList in place. shownList always points either at
 * questionBeanList itself or at a filtered copy built by the search listener, and the callbacks
 * use that identity to choose between notifying the adapter and rerunning the filter. Item clicks
 * open QestionDetailsActivity with the text of the clicked question.
 */
package cn.com.belterix.askanswer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.askanswer.adapter.QuetionListAdapter;
import cn.com.belterix.askanswer.api.QuestionApi;
import cn.com.belterix.askanswer.bean.QuestionBean;
import cn.com.belterix.askanswer.mvp.presenter.QuestionListPresenter;
import cn.com.belterix.askanswer.mvp.view.AskAnswerCenterView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 问答中心页面
 */
public class AskMainActivity extends BaseActivity implements View.OnClickListener, IXListViewRefreshListener, IXListViewLoadMore,AskAnswerCenterView {

    @Bind(R.id.myList)
    IXListView mListView;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.imgCircle)
    ImageView imgCircle;
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.emptyView)
    View emptyView;

    private AppContext appContext;
    private QuetionListAdapter quetionListAdapter;
    @Bind(R.id.header)
    View headerViewLayout;
    @Bind(R.id.header_plus)
    RotateImageView headerPlus;
    @Bind(R.id.search)
    FleafSearchView search;
    /**
     * Every question loaded so far; a refresh replaces its contents and load-more appends to it,
     * but the object itself is never replaced.
     */
    private ArrayList<QuestionBean> questionBeanList;
    /**
     * The list the adapter currently shows and item clicks index into: the same object as
     * questionBeanList when no filter applies, otherwise a filtered copy.
     */
    private ArrayList<QuestionBean> shownList;
    /**
     * Last text from the search box; it stays null until the user types, and the listener treats
     * null like an empty query.
     */
    private String searchText;
    /**
     * Kept so the load callbacks can rerun the filter with searchText after new data arrives.
     */
    private FleafSearchView.OnQueryTextListener queryTextListener;


    /**
     * page is the 1-based page last requested and limit is the page size; a result with fewer than
     * limit rows counts as the last page.
     */
    private int page = 1;
    private int limit = 10;
    private QuestionApi beanFactory;
    private QuestionListPresenter presenter = new QuestionListPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_main);
        // Binding has to follow setContentView so the views exist; initView must run before
        // initAdater because it creates questionBeanList.
        ButterKnife.bind(this);
        appContext = AppContext.getInstance();
        initView();
        initAdater();
    }

    private void initView() {
        headerTitle.setText("问答中心");
        imgCircle.setOnClickListener(this);
        headerBack.setOnClickListener(this);
        headerPlus.setVisibility(View.VISIBLE);
        headerPlus.setOnClickListener(this);
        //mockData
        questionBeanList = new ArrayList<>();
        // These 20 placeholder rows go away when a refresh result arrives, since onRefresh clears
        // the list first.
        for (int i = 0; i < 20; i++){
            questionBeanList.add(new QuestionBean("2018年5月11日"+i));
        }
        //搜索框
        search.setHasOper(false);
        search.setHintText(R.string.search_question);
        search.setOnQueryTextListener(queryTextListener = new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchText = newText;
                // An empty query goes back to the full list, so shownList is the same object again
                // and later loads only need notifyDataSetChanged.
                if(TextUtils.isEmpty(newText)){
                    updateEmptyStatus(questionBeanList.isEmpty());
                    shownList = questionBeanList;
                    quetionListAdapter = new QuetionListAdapter(questionBeanList,appContext);
                    mListView.setAdapter(quetionListAdapter);
                }else{
                    ArrayList<QuestionBean> newList = new ArrayList<>();
                    for(int i= 0; i<questionBeanList.size(); i++){
                        if(filter(questionBeanList.get(i),newText)){
                            newList.add(questionBeanList.get(i));
                        }
                    }
                    // With no match only the empty view is shown; the adapter and shownList keep
                    // their previous contents.
                    if(newList.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        shownList = newList;
                        quetionListAdapter = new QuetionListAdapter(newList,appContext);
                        mListView.setAdapter(quetionListAdapter);
                    }
                }
                return false;
            }

            /**
             * 过滤搜索数据
             */
            private boolean filter(QuestionBean item, String text) {
                // Matching is a case-insensitive substring test on the question text: the query
                // "MAY" matches "meet in may" because both sides are lowercased.
                String query = !StringUtils.isEmpty(text) ? text.toLowerCase(Locale.ENGLISH) : text;
                return item.getQuestion().toLowerCase().contains(query);
            }

        });

    }

    private void initAdater() {
        //mockData
        shownList = questionBeanList;
        quetionListAdapter = new QuetionListAdapter(questionBeanList,appContext);
        mListView.setAdapter(quetionListAdapter);
        //下拉刷新
        mListView.setPullRefreshEnable(this);
        mListView.setPullLoadEnable(this);
        mListView.startRefresh();
        //监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the pull-refresh header, so it is shifted onto the list currently shown.
                AskMainActivity.this.onListItemClick(mListView,view,position,id);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
        } else if(v.getId() == R.id.imgCircle){
            startActivity(new Intent(this,AskAndAnswerCenterActivity.class));
        } else if(v.getId() == R.id.header_plus){
            Intent intent = new Intent(appContext,AnswerActivity.class);
            // Sends the same fromFlag value as the plus button in SearchQestiopnActivity.
            intent.putExtra("fromFlag","SearchQestiopnActivity");
            startActivity(intent);
        }
    }
    /**
     * Shows exactly one of the list and the empty view.
     */
    private void updateEmptyStatus(boolean getEmpty) {
        if(getEmpty) {
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * With one header view, a click at position 3 opens shownList.get(2); only the question text
     * is passed, under the key QuestionBean.
     */
    private void onListItemClick(IXListView listView, View v, int index, long l) {
        Intent intent = new Intent(appContext,QestionDetailsActivity.class);
        //传到一个详情列表页面中
        intent.putExtra("QuestionBean",shownList.get(index - listView.getHeaderViewsCount()).getQuestion());
        startActivity(intent);

    }
    @Override
    public void onLoadMore() {
        // The page is advanced before the request and onLoadError steps it back, so after a failed
        // load of page 3 the next attempt asks for page 3 again.
        page++;
        presenter.loadQuestionList("", page, limit, appContext.getHost().getId());
    }
    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 and shows the list again, even if the last result
        // was empty.
        page = 1;
        updateEmptyStatus(false);
        presenter.loadQuestionList("", page, limit, appContext.getHost().getId());
    }
    @Override
    public void onRefresh(ArrayList<QuestionBean> lists) {
        // Whether rows or the empty view are shown depends only on the size of this result.
        if (lists.size() == 0) {
            updateEmptyStatus(true);
        } else {
            updateEmptyStatus(false);
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // A full page of 10 keeps load-more on; 7 rows means there are no more pages, so pulling
        // up is turned off.
        if (lists.size() < limit) {
            mListView.disablePullLoad();
        } else {
            mListView.setPullLoadEnable(this);
        }
        // The list is cleared and refilled in place so the adapter built on questionBeanList sees
        // the new rows; a filtered view is built again from the current query.
        questionBeanList.clear();
        questionBeanList.addAll(lists);
        if (shownList == questionBeanList) {
            quetionListAdapter.notifyDataSetChanged();
        } else {
            queryTextListener.onQueryTextChange(searchText);
        }
    }
    @Override
    public void onLoadMore(ArrayList<QuestionBean> lists) {
        mListView.stopRefresh();
        mListView.stopLoadMore();

        if (lists.size() < limit) {
            mListView.disablePullLoad();
        } else {
            mListView.setPullLoadEnable(this);
        }
        // Appends the new page; with a filter active, the listener rebuilds the filtered copy from
        // the whole list so new matches appear.
        questionBeanList.addAll(lists);
        if (shownList == questionBeanList) {
            quetionListAdapter.notifyDataSetChanged();
        } else {
            queryTextListener.onQueryTextChange(searchText);
        }
    }

    @Override
    public void onLoadError(String msg) {
        // The empty view appears only when nothing was loaded before; earlier rows stay visible
        // after a failed request.
        if (questionBeanList.size() == 0) {
            updateEmptyStatus(true);
        }
        // Only load-more raises page, so only its failure is undone; a failed refresh leaves page
        // at 1.
        if (page > 1) {
            page--;
        }
        mListView.setLoadFailed();
        mListView.stopRefresh();
        FoxToast.showWarning(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }
}
