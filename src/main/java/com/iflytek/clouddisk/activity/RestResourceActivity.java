/*
 * Shows a paged, folder-by-folder browser over remote resource files, with a breadcrumb row that
 * records the path from the root. Each pull-to-refresh or load-more calls DataProvider with the
 * current parentId and pageNum. The response handler remembers which of the two started it, so
 * loadSucess knows whether to replace items or append to them. Tapping a folder pushes a
 * breadcrumb and reloads the list. Back, or tapping an earlier crumb, pops crumbs and reloads.
 * Tapping a file opens the detail screen. parentId, pageNum and the crumb views are shared state
 * that every path reads and changes.
 */
package com.iflytek.clouddisk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.clouddisk.adapter.CloudDiskOtherAdapter;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.views.BaseActivity;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekFileRecordWraper;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileBaseBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileListData;
import com.iflytek.network.DataProvider;

import java.util.ArrayList;
import java.util.List;

public class RestResourceActivity extends BaseActivity {

    @Bind(us.zoom.videomeetings.R.id.file_list)
    IXListView listview;
    @Bind(R.id.empty_view)
    View emptyView;

    private Context context;
    private Resources res;

    /**
     * Request kinds passed into each response handler: LOAD_MORE appends a page to items,
     * LOAD_REFREASH replaces them.
     */
    private static final int LOAD_MORE = 0x110;
    private static final int LOAD_REFREASH = 0x111;

    /**
     * One-based page index, reset to 1 on refresh; limit is the page size and also the cut-off for
     * deciding whether more pages exist.
     */
    private int pageNum = 1;
    private int limit = 15;
    private int type = 12;

    private CloudDiskOtherAdapter adapter;
    private List<IflytekFileRecordWraper> items = new ArrayList<IflytekFileRecordWraper>();
    /**
     * "0" stands for the root folder; parentId starts there and always holds the folder whose
     * contents are being listed.
     */
    private String defaultFolderId = "0";
    private String defaultFolderName = "";
    private String parentId = defaultFolderId;
    private LoadMoreListener loadMoreListener;

    @Bind(R.id.hs_file_nav)
    HorizontalScrollView hs_file_nav;
    @Bind(R.id.ll_file_nav)
    LinearLayout ll_file_nav;
    @Bind(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @Bind(R.id.tv_delete)
    TextView tv_delete;

    private AppContext appContext;
    /**
     * Stays empty until a root listing contains the special app-data folder; after that it keeps
     * that folder's id, even across later navigation.
     */
    private String myappdataFolderId = "";

    private String savePath;
    private int currentPos;

    public static final int RESULT_HW_HAD_DELETE = 1001;

    public static final int MSG_NOTIFY_PROGRESSBAR = 0x05;
    public static final int MSG_NOTIFY_NET_ERROR = 0x08;

    private static final int DOWNLOAD_FILE_SUCCESS_TO_OPEN_FILE = 1001;
    private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;

    private HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cloud_disk_other);
        context = RestResourceActivity.this;
        res = getResources();
        appContext = AppContext.getInstance();
        // savePath must be built before initListView, because the adapter is created with it.
        savePath = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), "3a388f0e");
        initHeader(savedInstanceState);
        // The breadcrumb scroller is hidden, but its row still holds the crumb views that goBack
        // and crumb clicks use as the navigation stack.
        hs_file_nav.setVisibility(View.GONE);
        defaultFolderName = res.getString(R.string.cloud_disk_rest_resource_files);
        // The root crumb is added first, so the stack never starts empty; goBack needs at least
        // two crumbs before it navigates instead of closing.
        addNavView(defaultFolderName, defaultFolderId);
        initListView();
    }

    private void initHeader(Bundle savedInstanceState){
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.getTvBack().setVisibility(View.GONE);
        headerView.getTvBack().setText(R.string.back);
        headerView.getTitleTv().setText(R.string.cloud_disk_rest_resource_files);
    }
    private void initListView() {
        adapter = new CloudDiskOtherAdapter(context,0, savePath);
        listview.setAdapter(adapter);
        listview.setPullRefreshEnable(new RefreshListener());
        loadMoreListener = new LoadMoreListener();
        listview.setPullLoadEnable(loadMoreListener);
        listview.setOnItemClickListener(new ResourceItemClickListener());
        // Starting a refresh fires RefreshListener, which loads page 1 of the root folder.
        listview.startRefresh();
    }

    /**
     * 分页获取资源列表
     */
    private void getListData(int type) {
        // The handler is made per request and carries type, so an out-of-order response still
        // applies its own append or replace rule.
        DataProvider.getRestResouceList(this, parentId, pageNum, limit, new RestResouceResponseHandler(type));
    }

    private void goBack() {
        // Each crumb's tag is {folderId, folderName}. For crumbs [root, A, B], the second-to-last
        // is A: A's name becomes the title, A's id becomes parentId, crumb B is removed, and the
        // list reloads. With only the root crumb left, the activity finishes.
        if (ll_file_nav.getChildCount()>=2) {
            Object[] last2ndItem = (Object[]) ll_file_nav.getChildAt(ll_file_nav.getChildCount()-1-1).getTag();
            String last2ndParentId = (String) last2ndItem[0];
            String last2ndParentTitle = (String) last2ndItem[1];
            headerView.getTitleTv().setText(last2ndParentTitle);
            parentId = last2ndParentId;
            ll_file_nav.removeViewAt(ll_file_nav.getChildCount()-1);
            listview.startRefresh();
        } else {
            RestResourceActivity.this.finish();
        }
    }

    /**
     * @param folderName 文件夹名称
     * @param folderId   文件夹id
     */
    private void addNavView(final String folderName, final String folderId) {
        LinearLayout.LayoutParams navLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        navLayoutParams.setMargins(10, 0, 0, 0);
        navLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        TextView tv = new TextView(context);
        tv.setLayoutParams(navLayoutParams);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(getResources().getColor(R.color.main_text));
        // This tag layout is what goBack and the click handler below cast back and read.
        tv.setTag(new Object[]{folderId, folderName});

        String folderNavStr = folderName + " > ";
        tv.setText(folderNavStr);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object[] tagObject = (Object[]) view.getTag();
                String newFolderId = (String) tagObject[0];
                parentId = newFolderId;
                int pos = ll_file_nav.indexOfChild(view);
                // Keeps the clicked crumb and drops every crumb after it. With 4 crumbs and pos 1,
                // views are removed from index 2, count 4 - 1 - 1 = 2, leaving 2.
                ll_file_nav.removeViews(pos + 1, ll_file_nav.getChildCount() - pos - 1);
                listview.startRefresh();
            }
        });
        ll_file_nav.addView(tv);
    }

    private void updateEmptyStatus(boolean isEmpty) {
        if(isEmpty){
            listview.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            listview.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops both spinners, sets the empty state and load-more availability, then filters data and
     * merges it into items before handing the list to the adapter.
     */
    private void loadSucess(List<IflytekFileRecordWraper> data, int styleType) {
        listview.stopRefresh();
        listview.stopLoadMore();
        // Only a refresh that returns nothing shows the empty view; an empty load-more page leaves
        // the existing list visible.
        if (CollectionUtils.isEmpty(data) && styleType == LOAD_REFREASH) {
            updateEmptyStatus(true);
        } else {
            updateEmptyStatus(false);
        }

        // A short page means the last page was reached. With limit 15, a page of 7 disables
        // pull-to-load, while a full 15 keeps it enabled.
        if (data.size() < limit) {
            listview.disablePullLoad();
        } else {
            listview.setPullLoadEnable(loadMoreListener);
        }

        if (styleType == LOAD_REFREASH) {
            items.clear();
        }

        List<IflytekFileRecordWraper> removeList = new ArrayList<IflytekFileRecordWraper>();
        for (IflytekFileRecordWraper wraper : data) {
            // This check runs only while listing the root, which is where the folder's id is first
            // learned.
            if (parentId.equals(defaultFolderId) && "我的应用数据".equals(wraper.getFileName())) {//应用数据文件夹，进行标记
                myappdataFolderId = wraper.getFileId();
                wraper.setSys(true);
            }
            // Inside the app-data folder, entries with one name are dropped and three other names
            // are flagged as system entries.
            if (!StringUtils.isEmpty(myappdataFolderId)) {
                if (parentId.equals(myappdataFolderId)) {//如果处于应用数据文件夹下
                    String name = wraper.getFileName();
                    if ("云作业".equals(name)) {
                        removeList.add(wraper);
                    } else if ("云备课".equals(name) || "云微课".equals(name) || "课堂实录".equals(name)) {
                        wraper.setSys(true);
                    }
                }
            }
        }
        // Entries are collected first and removed after the loop, because removing from data while
        // iterating it would throw ConcurrentModificationException.
        data.removeAll(removeList);

        items.addAll(data);
        adapter.setList(items);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and means "up one folder"; it finishes the activity only from the root.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class LoadMoreListener implements IXListViewLoadMore {

        @Override
        public void onLoadMore() {
            // The page number is advanced before the request; a failed response steps it back.
            pageNum++;
            getListData(LOAD_MORE);
        }

    }

    private class RefreshListener implements IXListViewRefreshListener {

        @Override
        public void onRefresh() {
            pageNum = 1;
            getListData(LOAD_REFREASH);
            emptyView.setVisibility(View.GONE);
        }
    }

    private class ResourceItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // ListView positions include header rows, so they are subtracted to get an index into
            // items.
            pos -= listview.getHeaderViewsCount();
            final IflytekFileRecordWraper item = items.get(pos);
            currentPos = pos;
            if (!item.isDir()) {
                Intent intent = new Intent(context, CloudDiskFileDetailActivity.class);
                intent.putExtra("item", item);
                intent.putExtra("pageType", 0);

                // Before the detail screen opens, the adapter is told about this item and its
                // status is set to 0; the detail screen receives the item and pageType 0.
                adapter.setStop(false, item);
                item.setStatus(0);
                startActivityForResult(intent, 0);
            } else {//目录
                // Opening a folder pushes its crumb and makes it the current parentId; the refresh
                // then loads page 1 of that folder.
                addNavView(item.getFileName(), item.getFileId());
                headerView.getTitleTv().setText(item.getFileName());
                parentId = item.getFileId();
                listview.startRefresh();
            }
        }
    }

    private class RestResouceResponseHandler implements TextHttpResponseHandler {
        private int type;

        public RestResouceResponseHandler(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onFailure(int arg0, Throwable e) {
            FoxToast.showException(RestResourceActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            if (type == LOAD_MORE) {
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again.
                pageNum--;
            }
            listview.setLoadFailed();
            listview.stopRefresh();
            listview.stopLoadMore();
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int arg0, String arg1) {
            List<IflytekFileRecordWraper> data = new ArrayList<>();
            // The anonymous TypeToken subclass keeps the nested generic type, so Gson can build
            // the typed data bean instead of plain maps.
            IflytekBaseResultBean<IflytekOnlineDiskFileListData> resultBean = new Gson().fromJson(arg1,
                    new TypeToken<IflytekBaseResultBean<IflytekOnlineDiskFileListData>>() {
                    }.getType());
            // Code 0 marks success. Any other code takes the same recovery path as onFailure, but
            // shows a fixed network-error message.
            if (resultBean.getCode() == 0) {
                for (IflytekOnlineDiskFileBaseBean baseBean : resultBean.getData().getFileList()) {
                    data.add(baseBean.toFileRecordWraper());
                }
                loadSucess(data, type);
            } else {
                FoxToast.showException(RestResourceActivity.this.getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
                if (type == LOAD_MORE) {
                    pageNum--;
                }
                listview.setLoadFailed();
                listview.stopRefresh();
                listview.stopLoadMore();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
