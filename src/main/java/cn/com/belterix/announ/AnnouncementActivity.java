package cn.com.belterix.announ;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.announ.adapter.AnnouncementColumnAdapter;
import cn.com.belterix.announ.adapter.AnnouncementNewestAdapter;
import cn.com.belterix.announ.api.AnnouncementApi;
import cn.com.belterix.announ.api.AnnouncementApiImpl;
import cn.com.belterix.announ.bean.AnnouncementClassify;
import cn.com.belterix.announ.bean.AnnouncementOneClassify;
import cn.com.belterix.announ.bean.ClassifyWithNoread;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.bean.SchoolAnnouncement;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Two-tab announcement screen: a paged "newest" list and a column tree fetched in one request.
 * FLAG_TYPE records the visible tab, and refresh, load-more and the retry button all act on that
 * tab.
 */
public class AnnouncementActivity extends BaseActivity implements IXListViewRefreshListener,IXListViewLoadMore, Observer {

    /**
     * Passed to GetNewestDataTaskListener to tell a page append apart from a full reload.
     */
    private static final int LOAD_MORE=0x110;
    private static final int LOAD_REFREASH=0x111;
    private AnnouncementApi api = new AnnouncementApiImpl();
    @Bind(R.id.widget_header_back) RotateImageView rivBack;
    @Bind(R.id.lv_newest) IXListView lvNewest;
    @Bind(R.id.lv_column) IXListView lvColumn;
    @Bind(R.id.view_load_fail) View nodataView;
    @Bind(R.id.view_http_err) View erroView;
    @Bind(R.id.refresh_page)
    View errFreshView;

    private HeaderView headerView;
    private AnnouncementOneClassify data;
    private AnnouncementNewestAdapter newestAdapter;
    private AnnouncementColumnAdapter columnAdapter;
    private final int FLAG_TYPE_NEWEST=1;
    private final int FLAG_TYPE_COLUMN=2;
    private int FLAG_TYPE = FLAG_TYPE_NEWEST;
    /**
     * A page shorter than this is taken as the last one and turns off load-more.
     */
    private final int PAGESIZE = 15;
    private List<SchoolAnnouncement> listNewest = new ArrayList<>();
    /**
     * Last requested page. requestNewestData pre-increments it, so after a refresh the first
     * request asks for page 1.
     */
    private int newestPage = 0;
    private List<AnnouncementClassify> listColumn = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);

        Bundle extras= getIntent().getExtras();
        // The "data" extra (an AnnouncementOneClassify) is required. Without it the screen closes
        // before binding views or registering with MsgObservable.
        if(extras!=null && extras.getSerializable("data")!=null){
            data= (AnnouncementOneClassify) extras.getSerializable("data");
            initView(savedInstanceState);
            setListener();
            MsgObservable.getInstance().addObserver(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering is needed because the MsgObservable singleton keeps a reference to every
        // observer. Without it, this activity would keep receiving updates after it is destroyed.
        MsgObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    private void initView(Bundle savedInstanceState) {
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        RadioGroup studyRadioGroup = headerView.getStudyRadioGroup();
        studyRadioGroup.setVisibility(View.VISIBLE);

        studyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_homework://最新公告
                        FLAG_TYPE = FLAG_TYPE_NEWEST;
                        lvColumn.setVisibility(View.GONE);

                        erroView.setVisibility(View.GONE);
                        nodataView.setVisibility(View.GONE);
                        // Switching back reuses the loaded newest pages and reloads only when
                        // nothing is cached. The column tab reloads on every switch.
                        if(listNewest!=null && listNewest.size()>0){
                            lvNewest.setVisibility(View.VISIBLE);
                        }
                        else {
                            lvNewest.startRefresh();
                        }
                        break;

                    case R.id.rb_course://栏目公告
                        FLAG_TYPE = FLAG_TYPE_COLUMN;
                        lvColumn.startRefresh();
                        break;
                }
            }
        });

        RadioButton rbLeft = (RadioButton) studyRadioGroup.findViewById(R.id.rb_homework);
        RadioButton rbRight = (RadioButton) studyRadioGroup.findViewById(R.id.rb_course);
        rbLeft.setText(getString(R.string.newest_announcement_title));
        rbRight.setText(getString(R.string.column_announcement_title));

        newestAdapter = new AnnouncementNewestAdapter(this);
        // The adapters hold listNewest and listColumn themselves, so later loads change these
        // lists in place rather than replacing them.
        newestAdapter.setList(listNewest);
        lvNewest.setAdapter(newestAdapter);
        lvNewest.setPullLoadEnable(this);
        lvNewest.setPullRefreshEnable(this);
        lvNewest.startRefresh();

        columnAdapter = new AnnouncementColumnAdapter(this);
        columnAdapter.setList(listColumn);
        lvColumn.setAdapter(columnAdapter);
        // The column list has no load-more; it is fetched whole.
        lvColumn.setPullRefreshEnable(this);
    }

    private void setListener() {
        rivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        errFreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FLAG_TYPE==FLAG_TYPE_NEWEST) {
                    lvNewest.startRefresh();
                } else {
                    lvColumn.startRefresh();
                }
            }
        });

        lvNewest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so they are shifted to index into the backing
                // list.
                position = position - lvNewest.getHeaderViewsCount();
                if(listNewest!=null && listNewest.size()>position){
                    SchoolAnnouncement schoolAnnouncement = listNewest.get(position);
                    Intent intent = new Intent();
                    intent.setClass(AnnouncementActivity.this,AnnouncementDetailActivity.class);
                    intent.putExtra("data",schoolAnnouncement);
                    startActivity(intent);
                }
            }
        });
        lvColumn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - lvColumn.getHeaderViewsCount();
                if(listColumn!=null && listColumn.size()>position){
                    AnnouncementClassify item = listColumn.get(position);
                    Intent intent = new Intent();
                    intent.setClass(AnnouncementActivity.this,AnnouncementListActivity.class);
                    intent.putExtra("data",(Serializable) item);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 最新公告
     */
    private void requestNewestData(final int refreshType){
        lvNewest.setVisibility(View.VISIBLE);
        lvColumn.setVisibility(View.GONE);

        nodataView.setVisibility(View.GONE);
        erroView.setVisibility(View.GONE);

        BaseTask<String,List<SchoolAnnouncement>> task = new BaseTask<String, List<SchoolAnnouncement>>(){
            @Override
            protected List<SchoolAnnouncement> doInBackground(String... params) {
                List<SchoolAnnouncement> schoolAnnouncementList;
                try {
                    final String code=params[0];
                    final String page = params[1];
                    final String pageSize = params[2];
                    schoolAnnouncementList = api.getSchoolAnnouncement(code,"",page,pageSize);
                } catch (Exception e) {
                    // Errors are reported through publishProgress as HttpConnectException, and
                    // null is returned instead of throwing.
                    publishProgress(new HttpConnectException(e));
                    return null;
                }
                return schoolAnnouncementList;
            }
        };
        task.setTaskListener(new GetNewestDataTaskListener(refreshType));
        // The argument order (code, page, page size) must match the reads in doInBackground. For
        // example, the first load after a refresh sends "1" and "15", and each load-more sends the
        // next page.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                data.getCode(),
                                ++newestPage+"",
                                PAGESIZE+"");
    }

    /**
     * 栏目列表
     */
    private void requestColumnData() {
        lvColumn.setVisibility(View.VISIBLE);
        lvNewest.setVisibility(View.GONE);

        nodataView.setVisibility(View.GONE);
        erroView.setVisibility(View.GONE);
        BaseTask<String,ClassifyWithNoread> task = new BaseTask<String,ClassifyWithNoread>(){

            @Override
            protected ClassifyWithNoread doInBackground(String... params) {
                ClassifyWithNoread cwnr;
                try {
                    final String code=params[0];
                    cwnr = api.getAnnouncementColumn(code);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e));
                    return null;
                }
                return cwnr;
            }


        };
        task.setTaskListener(new BaseTask.TaskListener<ClassifyWithNoread>() {
            @Override
            public void onSuccess(ClassifyWithNoread cwnr) {
                lvColumn.stopRefresh();
                // A null reply or an empty tree shows the no-data view and leaves listColumn
                // unchanged.
                if(cwnr == null || cwnr.getTreeNode()==null || cwnr.getTreeNode().size()==0){
                    lvColumn.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                    return;
                }

                // Unread counts arrive keyed by column id and are copied only onto top-level
                // nodes; child columns keep their own values.
                Map<String, String> notReadMap = cwnr.getNotReadMap();

                if(notReadMap!=null){
                    for (AnnouncementClassify classify : cwnr.getTreeNode()) {
                        if(notReadMap.containsKey(classify.getId())){
                            classify.setNotreadcount(notReadMap.get(classify.getId()));
                        }
                    }
                }

                // The list is cleared and refilled rather than reassigned, because the adapter
                // holds this list instance.
                listColumn.clear();
                listColumn.addAll(cwnr.getTreeNode());
                columnAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(HttpConnectException e) {
                lvColumn.stopRefresh();
                // The error view replaces the list only when nothing was loaded before. Otherwise
                // the old data stays visible and a warning is shown.
                if(CollectionUtils.isEmpty(listColumn)){
                    lvColumn.setVisibility(View.GONE);
                    erroView.setVisibility(View.VISIBLE);
                }
                FoxToast.showWarning(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,data.getCode());
    }

    @Override
    public void onLoadMore() {
        // Only the newest tab pages, so load-more is ignored on the column tab.
        if(FLAG_TYPE==FLAG_TYPE_NEWEST){
            requestNewestData(LOAD_MORE);
        }
    }

    @Override
    public void onRefresh() {
        if(FLAG_TYPE==FLAG_TYPE_NEWEST){
            // Reset so the pre-increment in requestNewestData asks for page 1 again.
            newestPage = 0;
            requestNewestData(LOAD_REFREASH);
        }else {
            requestColumnData();
        }
    }

    private void refreshReadAnnouncement(String guid) {

        if(TextUtils.isEmpty(guid))
            return;

        // Marks the first announcement with this id as read by setting ydbj to "1".
        for (SchoolAnnouncement another : listNewest) {
            if (guid.equals(another.getId())) {
                another.setYdbj("1");
                break;
            }
        }

        if (newestAdapter != null) {
            newestAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks the column tree depth first and lowers the unread count of the column with this id by
     * one.
     */
    private void refreshReadColumn(List<AnnouncementClassify> data, String columnId) {

        if(TextUtils.isEmpty(columnId) || CollectionUtils.isEmpty(data))
            return;

        for(AnnouncementClassify another : data) {

            if (columnId.equals(another.getId())) {
                // notreadcount must hold an integer string, since parseInt throws otherwise; e.g.
                // "3" becomes "2".
                String noReadCount = another.getNotreadcount();
                noReadCount = String.valueOf(Integer.parseInt(noReadCount) - 1);
                another.setNotreadcount(noReadCount);
                // This break ends only the scan of the current level; an enclosing level keeps
                // scanning its later siblings.
                break;
            }
            if(another.getChildren() != null)
                refreshReadColumn(another.getChildren(), columnId);
        }

        if (columnAdapter != null) {
            columnAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Message) {
            Message msg = (Message) data;
            switch (msg.what) {
                // Both tabs are updated: the announcement is marked read, and its column's unread
                // count drops.
                case MsgObservable.TYPE_READ_ANNOUNCEMENT: // an announcement was read
                    SchoolAnnouncement schoolAnnouncement = (SchoolAnnouncement) msg.obj;
                    if (schoolAnnouncement != null) {
                        refreshReadAnnouncement(schoolAnnouncement.getId());
                        refreshReadColumn(listColumn, schoolAnnouncement.getColumnId());
                    }
                    break;
            }
        }
    }

    private class GetNewestDataTaskListener implements BaseTask.TaskListener<List<SchoolAnnouncement>>{
        int type;
        public GetNewestDataTaskListener(int type) {
            this.type = type;
        }
        @Override
        public void onSuccess(List<SchoolAnnouncement> schoolAnnouncements) {
            lvNewest.stopRefresh();
            lvNewest.stopLoadMore();
            // An empty reply shows the no-data view only on a refresh. On load-more it just ends
            // paging below.
            if(CollectionUtils.isEmpty(schoolAnnouncements) && type == LOAD_REFREASH){
                lvNewest.setVisibility(View.GONE);
                nodataView.setVisibility(View.VISIBLE);
                return;
            }

            // Fewer than PAGESIZE items, e.g. 9 of 15, marks the last page and disables load-more.
            // A full page enables it again.
            if(schoolAnnouncements.size()<PAGESIZE){
                lvNewest.disablePullLoad();
            }else{
                lvNewest.setPullLoadEnable(AnnouncementActivity.this);
            }
            // A refresh clears the old pages first so they are not shown twice.
            if(type==LOAD_REFREASH)
                listNewest.clear();
            listNewest.addAll(schoolAnnouncements);
            newestAdapter.setList(listNewest);
        }

        @Override
        public void onFailed(HttpConnectException e) {
            FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            lvNewest.stopRefresh();
            lvNewest.stopLoadMore();
            // Loaded pages stay visible after a failure. The error view appears only when the list
            // is empty.
            if(CollectionUtils.isEmpty(listNewest)){
                lvNewest.setVisibility(View.GONE);
                erroView.setVisibility(View.VISIBLE);
            }
        }
    }

}
