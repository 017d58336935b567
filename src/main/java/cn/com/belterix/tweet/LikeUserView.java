/*
 * Shows, page by page, the users who liked one item, named by the module and moduleId intent
 * extras. Each request goes through createTask, which advances page and runs a FindUserListTask
 * for LIMIT rows. mTaskListener then either replaces users on a refresh or appends to it, and
 * shows the load-more footer only after a full page. Pull-to-refresh resets page to 0, while
 * load-more, from the list callback or the footer, continues from the current page.
 */
package cn.com.belterix.tweet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.TaskFactory;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.tweet.adapter.LikeUserAdapter;
import cn.com.belterix.tweet.entity.LikeUser;

import com.torrevio.view.BaseActivity;
import com.tools.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class LikeUserView extends BaseActivity implements RefreshListView.OnTaskDoingListener{

    private HeaderView header;

    private RefreshListView mListView;
    private LikeUserAdapter mAdapter;
    private View footerView;
    /**
     * Count passed in by the caller, shown in the title only until an appended page makes
     * users.size() the title number.
     */
    private int likeCount;
    private String module, moduleId;
    private boolean refresh;
    private static final int LIMIT = 15;//每页里面的数据
    /**
     * Last page requested; 0 means none yet, so the next request asks for page 1.
     */
    private int page = 0;
    private HttpUtils httpUtils;

    private List<LikeUser> users = new ArrayList<>();

    private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Rows for which the adapter returns null are ignored; others go to
            // UIhelper.toSinature with the user's uid and role.
            LikeUser user = (LikeUser) parent.getAdapter().getItem(position);
            if(user != null){
                UIhelper.toSinature(LikeUserView.this, user.getUid(), user.getRole(), null);
            }
        }
    };

    private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike loadMoreData, the footer tap skips the header view and loading animation and
            // requests the next page directly.
            refresh = false;
            createTask(mTaskListener);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_layout);
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        header = new HeaderView(LikeUserView.this);
        header.onCreate(savedInstanceState);
        likeCount = getIntent().getIntExtra("likeCount", 0);
        module = getIntent().getStringExtra("module");
        moduleId = getIntent().getStringExtra("moduleId");
        header.setTitle(likeCount + this.getString(R.string.view_comment_praise_count));
        mListView = (RefreshListView) findViewById(R.id.listView);
        footerView = getLayoutInflater().inflate(R.layout.list_footerview_layout, null);
        footerView.setOnClickListener(loadMoreClickListener);
        // Hidden until a response fills a whole page.
        footerView.setVisibility(View.GONE);
        mListView.removeFooterView();
        mListView.addFooterView(footerView);
        mAdapter = new LikeUserAdapter(this,httpUtils);
        mListView.setOnTaskDoingListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemListener);
        loadData();
    }

    private void loadData(){
        mListView.showHeaderView();
        mListView.startLoadingAnimation();
        createTask(mTaskListener);
    }

    private void createTask(BaseTask.TaskListener<List<LikeUser>> taskListener){
        // Arguments go in the order module, moduleId, page, limit, all as strings; after two
        // successful loads the next call sends page "3" and limit "15".
        FindUserListTask task = (FindUserListTask) TaskFactory.getTaskInstance(this, 1);
        task.setTaskListener(taskListener);
        // Advances before the request; onFailed steps it back so a retry asks for the same page
        // again.
        page++;
        task.execute(module, moduleId, page + "", LIMIT + "");
    }

    @Override
    public void refreshingData(RefreshListView refreshListView) {
        // Resetting to 0 makes createTask request page 1, and refresh = true makes the response
        // replace the list.
        page = 0;
        refresh = true;
        loadData();
    }

    @Override
    public void loadMoreData(RefreshListView refreshListView) {
        refresh = false;
        loadData();
    }

    private BaseTask.TaskListener<List<LikeUser>> mTaskListener = new BaseTask.TaskListener<List<LikeUser>>() {

        @Override
        public void onSuccess(List<LikeUser> obj) {
            mListView.refreshingDataComplete();
            // A full page of 15 means more may follow, so the footer shows; a reply of 9 rows, for
            // example, hides it.
            if (obj.size() == LIMIT) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
            // Appends skip users already present by equals. A refresh shows only the new page and
            // makes it the new contents of users.
            if (!refresh) {
                for(LikeUser user : obj){
                    if (!users.contains(user)) {
                        users.add(user);
                    }
                    // setList and the title update run once per returned row, inside the loop; an
                    // empty page changes neither.
                    mAdapter.setList(users);
                    header.setTitle(users.size() + LikeUserView.this.getString(R.string.view_comment_praise_count));
                }
            } else {
                users.clear();
                users.addAll(obj);
                // On refresh the adapter gets the returned list itself, and the title keeps its
                // previous number.
                mAdapter.setList(obj);
            }
        }

        @Override
        public void onFailed(HttpConnectException e) {
            page--;
            mListView.refreshingDataComplete();
            // The toast text is the message of the exception's cause, shown for 1000 ms.
            FoxToast.showWarning(LikeUserView.this, e.getCause().getMessage(),
                    1000);
        }
    };
}
