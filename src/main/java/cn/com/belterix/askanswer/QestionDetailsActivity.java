/*
 * Shows one question's detail page: the question text passed by the previous screen appears in the
 * title, with a paged, pull-to-refresh list below it. Paging goes through QuestionListPresenter
 * with page and limit, as in the question center. The presenter's callbacks rewrite list in place,
 * so the adapter built on it only needs notifying. Each request carries an empty first argument
 * and the host id, not the question text.
 */
package cn.com.belterix.askanswer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.askanswer.adapter.QuetionDetailsAdapter;
import cn.com.belterix.askanswer.bean.QuestionBean;
import cn.com.belterix.askanswer.mvp.presenter.QuestionListPresenter;
import cn.com.belterix.askanswer.mvp.view.AskAnswerCenterView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;

/**
 * 问题详情页
 */
public class QestionDetailsActivity extends BaseActivity implements View.OnClickListener, IXListViewRefreshListener, IXListViewLoadMore,AskAnswerCenterView {

    private AppContext appContext;
    @Bind(R.id.questionList)
    IXListView questionList;
    @Bind(android.support.design.R.id.title)
    TextView title;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    private QuetionDetailsAdapter adapter;
    private ArrayList<QuestionBean> list;




    private int page = 1;
    private int limit = 10;
    private QuestionListPresenter presenter = new QuestionListPresenter(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qestiopn);
        ButterKnife.bind(this);
        // The title is set only when the intent carries non-empty text under the key QuestionBean;
        // otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("QuestionBean"))){
            title.setText(getIntent().getStringExtra("QuestionBean"));
        }
        // initView sets appContext, which initAdater passes to the adapter, so this order matters.
        initView();
        initAdater();

    }

    private void initAdater() {
        list = new ArrayList<>();
        // Forty placeholder rows, cleared when the first refresh result arrives.
        for(int i =0; i<40; i++){
            list.add(new QuestionBean("test  data"));
        }
        adapter = new QuetionDetailsAdapter(list,appContext);
        questionList.setAdapter(adapter);
        //下拉刷新上拉加载更多
        questionList.setPullRefreshEnable(this);
        questionList.setPullLoadEnable(this);
        questionList.startRefresh();
    }

    private void initView() {
        appContext = AppContext.getInstance();
        ButterKnife.bind(this);
        headerTitle.setText("详情");
        headerBack.setOnClickListener( this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
        }
    }
    /**
     * Only the list's visibility changes here; this screen has no separate empty view.
     */
    private void updateEmptyStatus(boolean getEmpty) {
        if(getEmpty) {
            questionList.setVisibility(View.GONE);

        } else {
            questionList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadMore() {
        // page moves up first; onLoadError moves it back by one, never below 1.
        page++;
        presenter.loadQuestionList("", page, limit, appContext.getHost().getId());
    }
    @Override
    public void onRefresh() {
        page = 1;
        updateEmptyStatus(false);
        presenter.loadQuestionList("", page, limit, appContext.getHost().getId());
    }
    @Override
    public void onRefresh(ArrayList<QuestionBean> lists) {
        if (lists.size() == 0) {
            updateEmptyStatus(true);
        } else {
            updateEmptyStatus(false);
        }
        questionList.stopRefresh();
        questionList.stopLoadMore();
        // Fewer than limit rows, for example 4 of 10, marks the last page and turns load-more off.
        if (lists.size() < limit) {
            questionList.disablePullLoad();
        } else {
            questionList.setPullLoadEnable(this);
        }
        list.clear();
        list.addAll(lists);
        // list is the adapter's own list, so clearing and refilling it in place is enough before
        // notifying.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onLoadMore(ArrayList<QuestionBean> lists) {
        questionList.stopRefresh();
        questionList.stopLoadMore();

        if (lists.size() < limit) {
            questionList.disablePullLoad();
        } else {
            questionList.setPullLoadEnable(this);
        }
        list.addAll(lists);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError(String msg) {
        // The list is hidden only if no rows were held before the failure.
        if (list.size() == 0) {
            updateEmptyStatus(true);
        }
        if (page > 1) {
            page--;
        }
        questionList.setLoadFailed();
        questionList.stopRefresh();
        FoxToast.showWarning(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }
}
