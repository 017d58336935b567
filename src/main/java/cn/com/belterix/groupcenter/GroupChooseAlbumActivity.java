/*
 * Shows the group's albums so the user can pick one. A header row opens album creation, and
 * tapping an album returns it to the caller with result code 24. loadData runs GetGroupAlbumTask
 * with the forum's ids, and pull-to-refresh repeats it. Load-more only ends the spinner, since no
 * paging is done. The task listener keeps a non-empty result in albumModels and hands it to the
 * adapter.
 */
package cn.com.belterix.groupcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.groupcenter.bean.GroupAlbumModel;
import cn.com.belterix.groupcenter.task.GetGroupAlbumTask;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择专辑列表
 */
public class GroupChooseAlbumActivity extends BaseActivity{

    @Bind(R.id.listView)
    RefreshListView mListView;

    private HeaderView headerView;
    private List<GroupAlbumListModel> albumModels = new ArrayList<>();
    private GroupChooseAlbumAdapter mAdapter;
    ForumDTO forumDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_choose_album);
        // Read from the "forumDTO" extra; loadData needs its ids and the header row passes it on
        // to the create screen.
        forumDTO = getIntent().getParcelableExtra("forumDTO");
        initHeaderView(savedInstanceState);
        initListView();
    }

    private void initHeaderView(Bundle savedInstanceState) {
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.getTitleTv().setText(getString(R.string.class_album_choose));
        headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        View firstView = View.inflate(this, R.layout.choose_class_album_first, null);
        mListView.addHeaderView(firstView);
        mListView.noMoreDataToBeLoaded();
        mAdapter = new GroupChooseAlbumAdapter(this);

        mListView.setAdapter(mAdapter);
        mListView.showHeaderView();
        mListView.startLoadingAnimation();
        mListView.noMoreDataToBeLoaded();

        // 点击列表项制定操作
        mListView.setOnItemClickListener(itemClickListener);

        firstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creation is opened with the JXT flag set, so a new album goes straight to
                // picture publishing, and this chooser finishes rather than waiting for a result.
                Intent intent = new Intent(GroupChooseAlbumActivity.this, GroupAlbumCreateAcitivity.class);
                intent.putExtra("isFromJXTgroup", true);
                intent.putExtra("forumDTO",forumDTO);
                startActivity(intent);
                finish();
            }
        });

        mListView.setOnTaskDoingListener(new RefreshListView.OnTaskDoingListener() {
            @Override
            public void refreshingData(RefreshListView pullRefreshListView) {
                loadData();
            }

            @Override
            public void loadMoreData(RefreshListView pullRefreshListView) {
                // No extra pages exist, so load-more just stops the loading state.
                mListView.refreshingDataComplete();
            }
        });
        loadData();
    }

    /**
     * 点击列列表项的操作
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count header rows too, so they are subtracted: with two headers,
            // position 2 maps to albumModels index 0.
            int index = position - mListView.getHeaderViewsCount();
            GroupAlbumListModel model = albumModels.get(index);
            // Entries with id -1 are not selectable; the adapter draws them as class rows with an
            // arrow.
            if (model != null && model.getId() != -1) {
                Intent intent = new Intent();
                intent.putExtra("model", model);
                setResult(24, intent);
                finish();
            }
        }
    };

    private BaseTask.TaskListener<GroupAlbumModel> albumTaskListener = new BaseTask.TaskListener<GroupAlbumModel>() {

        @Override
        public void onSuccess(GroupAlbumModel data) {
            // A server refusal shows its message and keeps the list already displayed.
            if (!data.isSuccess()) {
                FoxToast.showWarning(GroupChooseAlbumActivity.this,data.getMsg(),1000);
                mListView.refreshingDataComplete();
                return;
            }
            // An empty result keeps the previous albums; a non-empty one replaces the reference,
            // so the activity and adapter share the same list.
            if (!CollectionUtils.isEmpty(data.getList())) {
                albumModels =  data.getList();
            }
            if (mAdapter != null) {
                mAdapter.setList(albumModels);
            }
            mListView.refreshingDataComplete();
        }

        @Override
        public void onFailed(HttpConnectException ex) {
            FoxToast.showWarning(GroupChooseAlbumActivity.this, getString(R.string.request_has_failed), 1000);
            mListView.refreshingDataComplete();
        }
    };


    /**
     * 向服务器发出请求数据
     */
    private void loadData() {
        GetGroupAlbumTask albumConfigTask = new GetGroupAlbumTask(this);
        albumConfigTask.setTaskListener(albumTaskListener);
        // Sends the forum id, the field id and two -1 values.
        albumConfigTask.execute(new Long[]{forumDTO.getId(), forumDTO.getFieldId(), Long.parseLong("-1"),
                Long.parseLong("-1")});
    }
}
