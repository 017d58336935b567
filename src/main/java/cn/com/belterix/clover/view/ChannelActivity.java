/*
 * Shows a paged list of channels for the teacher or the parent audience, chosen by the
 * channel_type extra, and opens a tapped channel in a web view. The refresh and load-more
 * listeners set currentPage and call loadChannels, which keeps one background fetch running and
 * passes its result to a GetDataTaskListener tagged with the kind of load. That listener replaces
 * or extends the shared channelDTOs list, switches between the list, empty and error views, and
 * turns load-more off once a page comes back short. The item click handler reads the same list to
 * build the URL and title.
 */
package cn.com.belterix.clover.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ChannelAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.ChannelDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.api.TweetApiImpl;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道页面
 */
public class ChannelActivity extends BaseActivity {

    @Bind(R.id.listView) IXListView mListView;
    @Bind(R.id.view_load_fail) View nodataView;
    @Bind(R.id.view_http_err)  View erroView;
    @Bind(R.id.refresh_page)   View errFreshView; //刷新页面


    /**
     * Tags that tell GetDataTaskListener whether a result came from load-more or from refresh;
     * only their equality is tested.
     */
    private static final int LOAD_MORE = 272;
    private static final int LOAD_REFREASH = 273;
    public static final String CHANNEL_TYPE = "channel_type";
    //成员变量
    private AppContext appContext;
    private HttpUtils httpUtils;
    private TweetApi tweetService;


    /**
     * Audience string sent as the page type: "teacher" picks the teacher titles and anything else
     * picks the parent ones. onCreate replaces it with the intent extra.
     */
    String type = "parent";

    private BaseTask<Void, ArrayList<ChannelDTO>> loadChannelsTask;
    /**
     * Page size sent with each request, and also the load-more threshold: a page shorter than this
     * ends paging.
     */
    private int pageLimit = 15;
    /**
     * Page numbers start at 1. A refresh resets this to 1, and a load-more raises it before its
     * request is sent.
     */
    private int currentPage = 1;

    /**
     * Every channel loaded so far, in page order. The adapter is given this list and item clicks
     * index into it, so the two must stay in step.
     */
    private List<ChannelDTO> channelDTOs = new ArrayList<>();

    private ChannelAdapter adapter;

    private HeaderView headerView;

    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreLister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_layout);
        appContext = (AppContext) getApplication();
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        tweetService = new TweetApiImpl();
        type = getIntent().getStringExtra(CHANNEL_TYPE);
        if(type == null) {
            finish();
        }
        initHeaderView(savedInstanceState);
        // The retry view shows the list again and restarts from a refresh, not from the load-more
        // that may have failed.
        errFreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setVisibility(View.VISIBLE);
                mListView.startRefresh();
            }
        });

        adapter = new ChannelAdapter(this);
        mListView.setAdapter(adapter);
        refreshListener = new RefreshListener();
        mListView.setPullRefreshEnable(refreshListener);
        loadMoreLister = new LoadMoreListener();
        mListView.setPullLoadEnable(loadMoreLister);
        mListView.setOnItemClickListener(itemClickListener);
        // This is called last, once the adapter and both listeners are attached to the list view.
        mListView.startRefresh();
    }

    private void initHeaderView(Bundle savedInstanceState){
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        if("teacher".equals(type)){
            headerView.setTitle(R.string.channel_teacher_title);
        }else{
            headerView.setTitle(R.string.channel_parent_title);
        }
    }

    private void loadChannels(final String pageType, int loadType) {

        // A fetch that is still running is cancelled with interruption, so only the newest request
        // is left running.
        if (loadChannelsTask != null && loadChannelsTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadChannelsTask.cancel(true);
        }
        loadChannelsTask = new BaseTask<Void, ArrayList<ChannelDTO>>() {
            @Override
            protected ArrayList<ChannelDTO> doInBackground(Void... params) {
                ArrayList<ChannelDTO> data = new ArrayList<ChannelDTO>();
                try {
                    // currentPage and pageLimit are read on the worker thread when the request is
                    // made.
                    data = tweetService.loadChannelItem(pageType, appContext.getHost().getId(), currentPage, pageLimit, ChannelActivity.this);
                } catch (Exception e) {
                    // On any exception, the error is wrapped as an HttpConnectException and passed
                    // to publishProgress, and the still-empty list is returned.
                    publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
                }
                return data;
            }
        };
        loadChannelsTask.setTaskListener(new GetDataTaskListener(loadType));
        loadChannelsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * page selects one of three views (0 empty, 1 list, 2 error) and hides the other two. Any
     * other value changes nothing.
     */
    private void showDataPage(int page) {
        switch (page) {
            case 0://显示没有内容页面
                mListView.setVisibility(View.GONE);
                nodataView.setVisibility(View.VISIBLE);
                erroView.setVisibility(View.GONE);
                break;
            case 1://显示列表内容
                mListView.setVisibility(View.VISIBLE);
                nodataView.setVisibility(View.GONE);
                erroView.setVisibility(View.GONE);
                break;
            case 2://显示加载失败页面
                mListView.setVisibility(View.GONE);
                nodataView.setVisibility(View.GONE);
                erroView.setVisibility(View.VISIBLE);
                break;
        }
    }

    class GetDataTaskListener implements BaseTask.TaskListener<ArrayList<ChannelDTO>> {
        /**
         * Holds LOAD_MORE or LOAD_REFREASH. Inside this class it hides the activity's String type
         * field.
         */
        int type;

        public GetDataTaskListener(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(ArrayList<ChannelDTO> channelDTOList) {
            mListView.stopRefresh();
            mListView.stopLoadMore();

            // The empty view appears only when a refresh returns nothing. An empty load-more keeps
            // the list that is already shown.
            if (channelDTOList.size() == 0 && type == LOAD_REFREASH) {
                showDataPage(0);
            } else {
                showDataPage(1);
            }

            // With pageLimit 15, a page of 15 keeps load-more on. A page of 10, or of 0, turns it
            // off because no further page is expected.
            if (channelDTOList.size() < pageLimit) {
                mListView.disablePullLoad();
            } else {
                mListView.setPullLoadEnable(loadMoreLister);
            }

            // A refresh replaces the list and a load-more appends to it. Each time, the whole list
            // is handed to the adapter.
            if(type == LOAD_REFREASH) {
                channelDTOs.clear();
            }
            channelDTOs.addAll(channelDTOList);
            adapter.setData(channelDTOs);
        }

        @Override
        public void onFailed(HttpConnectException exception) {
            FoxToast.showWarning(exception.getMessage(), Toast.LENGTH_SHORT);
            // A failed refresh switches to the error view, whose retry view starts the refresh
            // again.
            if (type == LOAD_REFREASH) {
                mListView.stopRefresh();
                showDataPage(2);
            } else {
                // The page that failed is requested again on the next load-more.
                currentPage = currentPage - 1;
                mListView.setLoadFailed();
            }
        }

    }

    private int TITLE_MAX_LENGTH = 9;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions include header rows, so with one header a click at position 3 reads
            // channelDTOs index 2.
            int headerOffset = mListView.getHeaderViewsCount();
            int clickPosition = position - headerOffset;
            ChannelDTO dto = channelDTOs.get(clickPosition);
            if(dto == null) {
                return;
            }
            String url =
                    Constants.buildLoadChannelWebUrl(httpUtils.getHost(), dto.getTid());
            String title = null;
            // Here type is the activity's String field, so an empty subject falls back to the
            // audience title.
            if(StringUtils.isEmpty(dto.getSubject())) {
                title = "teacher".equals(type) ?
                        getString(R.string.channel_teacher_title):
                        getString(R.string.channel_parent_title);
            } else {
                title = dto.getSubject();
                // For example, a 12-character subject becomes its first 9 characters plus "...";
                // a 9-character subject stays whole.
                if(title.length() > TITLE_MAX_LENGTH) {
                    title = title.substring(0,TITLE_MAX_LENGTH) + "...";
                }
            }
            UIhelper.goToWebView(ChannelActivity.this, url, title);
        }
    };

    private class RefreshListener implements IXListViewRefreshListener {

        @Override
        public void onRefresh() {
            // A pull-down refresh always starts again from the first page.
            currentPage = 1;
            loadChannels(type, LOAD_REFREASH);
        }

    }

    private class LoadMoreListener implements IXListViewLoadMore {

        @Override
        public void onLoadMore() {
            // The page number is raised before the request; onFailed steps it back if the fetch
            // fails.
            currentPage = currentPage + 1;
            loadChannels(type, LOAD_MORE);
        }
    }
}
