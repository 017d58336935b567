/*
 * Lists cloud lesson-preparation files page by page from a server, narrows them with four
 * cascading filter tabs and a name search, and starts or cancels per-file downloads. The query
 * state is the four filter codes, searchName and pageNum; getList reads all of it. A choice in
 * showFilterWindow resets the codes and cached option lists of the filters that depend on it, then
 * reloads. Downloads run getDownloadUrl, then startDownload, then RemoteManager. The
 * RemotoObserver turns job progress or failure into MHandler messages, which update rows in datas
 * by fid. A MsgObservable cancel message and the detail screen's result both act on the row
 * remembered in CurrentPos.
 */
package com.iflytek.clouddisk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.homework.HomeworkFilterPopupListWindow;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.clouddisk.adapter.CloudDiskBeikeAdapter;
import com.iflytek.clouddisk.util.CloudFileHelper;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CloudBeikeFilterBookItemModel;
import com.iflytek.eclass.models.CloudBeikeFilterItemModel;
import com.iflytek.eclass.models.CloudBeikeFilterListModel;
import com.iflytek.eclass.models.CloudBeikeFilterTypeItemModel;
import com.iflytek.eclass.models.CloudBeikeListModel;
import com.iflytek.eclass.models.CloudGetDownUrlModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 云盘--云端备课
 */
public class CloudDiskBeikeActivity extends InsideActivity implements Observer {
    /**
     * Result code the detail screen can send back; onActivityResult treats it, when an Intent is
     * also present, as a deletion and removes the row at CurrentPos from datas.
     */
    public static final int RESULT_HW_HAD_DELETE = 1001;
    private Activity ctx;
    XListView list;
    LinearLayout ll_filter;
    private HeaderView headerView;
    FleafSearchView searchView;
    /**
     * True while the search bar replaces the header and filter bar; the back key checks it to
     * close search mode instead of finishing the activity.
     */
    private boolean isSearchViewShow = false;
    /**
     * LOAD_REFREASH and LOAD_MORE are the two modes passed to getList. A refresh replaces datas
     * and may show the empty view. A load-more appends to datas and gives its page number back
     * whenever that page cannot be loaded.
     */
    private static final int LOAD_REFREASH = 0x111;
    private static final int LOAD_MORE = 0x110;
    private EClassApplication app;
    private AppContext appContext;
    View emptyView;
    CloudDiskBeikeAdapter adapter;
    LoadingDialog dialogLoading;
    /**
     * Rows shown by the adapter, in server order, page after page. MHandler and the download
     * callbacks change its items in place, and CurrentPos is an index into it.
     */
    private List<CloudBeikeListModel.DataBean.FileListBean> datas = new ArrayList<>();
    /**
     * Cached option list for one filter tab, with the "all" entry (empty code) at index 0. A
     * non-empty cache is shown without a request, and clearing it makes the next tap fetch again
     * with the current dependent codes.
     */
    private List<CloudBeikeFilterItemModel> cacheEditionFilterList = new ArrayList<>();
    private List<CloudBeikeFilterItemModel> cacheGradeFilterList = new ArrayList<>();
    private List<CloudBeikeFilterItemModel> cacheSubjectFilterList = new ArrayList<>();
    private List<CloudBeikeFilterItemModel> cacheTypeFilterList = new ArrayList<>();
    TextView tv_filter_edition;
    TextView tv_filter_grade;
    TextView tv_filter_subject;
    TextView tv_filter_type;
    //课程编号，课程年级、科目、年级的选择条件
    private String curEditionCode = "";
    private String curGradeCode = "";
    private String curSubjectCode = "";
    private String curTypeCode = "";
    // 用于输入法搜索，模糊搜索
    String searchName;
    private Resources res;
    /**
     * Page size sent as "limit". A reply with at least this many rows keeps load-more enabled, and
     * a shorter one disables it.
     */
    private int limit = 15;
    /**
     * 1-based page sent as "page". onRefresh resets it to 1 and onLoadMore increments it before
     * requesting. Every failing load-more decrements it again, so the same page is requested next
     * time.
     */
    private int pageNum = 1;
    /**
     * Posted by onRefresh after the reload request is sent, so the list jumps back to its first
     * row.
     */
    private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;
    /**
     * Created in a field initializer, so it binds to the thread that constructs the activity.
     * Observer callbacks post here so that row changes and notifyDataSetChanged run on that
     * thread.
     */
    private Handler mHandler = new MHandler(this);

    /**
     * Holds the activity only through a WeakReference. Messages that arrive after the activity has
     * been collected are dropped by the null check below.
     */
    private static class MHandler extends Handler {
        WeakReference<CloudDiskBeikeActivity> ref;
        public MHandler(CloudDiskBeikeActivity activity) {
            ref = new WeakReference<CloudDiskBeikeActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final CloudDiskBeikeActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_NOTIFY_PROGRESSBAR:
                    // The observer builds these snapshots, one per queued job of this module, and
                    // each is matched against every row by fid. With 3 jobs and 20 rows this makes
                    // 60 comparisons.
                    ArrayList<CloudBeikeListModel.DataBean.FileListBean> itemDatas = (ArrayList<CloudBeikeListModel.DataBean.FileListBean>) msg.obj;
                    for (CloudBeikeListModel.DataBean.FileListBean obj : itemDatas) {
                        for (int i = 0; i < activity.datas.size(); i++) {
                            CloudBeikeListModel.DataBean.FileListBean homeworkItem = activity.datas.get(i);
                            if (!TextUtils.isEmpty(homeworkItem.getFid()) && homeworkItem.getFid().equals(obj.getFid())) {
                                int downloadProgress = obj.getProgress();
                                // A job at 100 marks the row finished (status 2) and records its
                                // fid and name via CloudFileHelper. Any lower value keeps the row
                                // at 1. Example: progress 40 gives status 1 and a 40 bar; progress
                                // 100 gives status 2.
                                if (downloadProgress == 100) {
                                    homeworkItem.setStatus(2);
                                    CloudFileHelper.saveIdNameLink(homeworkItem.getFid(), homeworkItem.getFileName());
                                } else {
                                    homeworkItem.setStatus(1);
                                }
                                homeworkItem.setProgress(downloadProgress);
                            }
                        }
                    }
                    activity.adapter.notifyDataSetChanged();
                    break;
                // A failed remote job resets every row to status 0 with progress 0, because the
                // observer has already deleted all queued jobs of this module. TYPE_CLOUD_DOWNLOAD_ERROR is
                // then broadcast to other MsgObservable observers.
                case MSG_NOTIFY_NET_ERROR:
                    for (int i = 0; i < activity.datas.size(); i++) {
                        CloudBeikeListModel.DataBean.FileListBean homeworkItem = activity.datas.get(i);
                        homeworkItem.setStatus(0);
                        homeworkItem.setProgress(0);
                    }
                    activity.adapter.notifyDataSetChanged();
                    Message msg1 = new Message();
                    msg1.what = MsgObservable.TYPE_CLOUD_DOWNLOAD_ERROR;
                    MsgObservable.getInstance().notifyMsgObservers(msg1);
                    FoxToast.showWarning(activity, R.string.ex_network_error, Toast.LENGTH_SHORT);
                    break;
                case MSG_LIST_ITEM_REFRESH_TO_TOP:
                    activity.list.setSelection(0);
                    break;
            }
        }
    }

    /**
     * Each tab highlights itself and opens its option list. Keys 0 to 3 are edition, grade,
     * subject and type, the same keys that getFilter and showFilterWindow switch on. The popup's
     * dismiss listener clears the highlight.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_filter_edition:
                    v.setSelected(true);
                    getFilter(0);
                    break;
                case R.id.tv_filter_grade:
                    v.setSelected(true);
                    getFilter(1);
                    break;
                case R.id.tv_filter_subject:
                    v.setSelected(true);
                    getFilter(2);
                    break;
                case R.id.tv_filter_type:
                    v.setSelected(true);
                    getFilter(3);
                    break;
            }
        }
    };
    /**
     * Codes for the what field of the messages the download observer sends to MHandler.
     */
    public static final int MSG_NOTIFY_PROGRESSBAR = 5;
    public static final int MSG_NOTIFY_NET_ERROR = 8;
    public static final int MSG_NOTIFY_CANCEL = 9;
    private boolean isStop = false;
    /**
     * Index in datas of the row last tapped. onActivityResult and the cancel message in update()
     * both act on this index, so it must still point at that row when they run.
     */
    private int CurrentPos;

    /**
     * Registers the download observer first, then builds the header, filter tabs, list, adapter
     * listener and search bar. It ends with list.startRefresh(), the same call the filter and
     * search handlers make when the query changes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_disk_beike);
        ctx = this;
        res = getResources();
        app = (EClassApplication) getApplication();
        appContext = AppContext.getInstance();
        // Stays registered until onDestroy deregisters it.
        appContext.getRemoteManager().registerRemoteObserver(observer);//注册远程下载观察者
        initHeader(savedInstanceState);

        emptyView = findViewById(R.id.null_background);
        dialogLoading = new LoadingDialog(this);

        tv_filter_edition = (TextView) findViewById(R.id.tv_filter_edition);
        tv_filter_grade = (TextView) findViewById(R.id.tv_filter_grade);
        tv_filter_subject = (TextView) findViewById(R.id.tv_filter_subject);
        tv_filter_type = (TextView) findViewById(R.id.tv_filter_type);
        tv_filter_edition.setOnClickListener(filterClickListener);
        tv_filter_grade.setOnClickListener(filterClickListener);
        tv_filter_subject.setOnClickListener(filterClickListener);
        tv_filter_type.setOnClickListener(filterClickListener);

        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        list = (XListView) findViewById(R.id.list);
        adapter = new CloudDiskBeikeAdapter(this);
        list.setAdapter(adapter);
        // A pull-to-refresh restarts at page 1, and a load-more asks for the next page. getList
        // undoes the increment if that page cannot be loaded.
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                getList(LOAD_REFREASH);
                mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
            }

            @Override
            public void onLoadMore() {
                pageNum++;
                getList(LOAD_MORE);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions include the XListView's header views, so these are subtracted. A
                // tap on a header gives a negative index and is ignored.
                int realPosition = position - list.getHeaderViewsCount();
                if (realPosition >= 0) {
                    CloudBeikeListModel.DataBean.FileListBean item = datas.get(realPosition);
                    CurrentPos = realPosition;
                    Intent toCloudBeikeDetailIntent = new Intent(ctx, CloudDiskBeikeDetailActivity.class);
                    // The adapter is told this row is not stopped before the detail screen opens
                    // with request code 0. The result comes back to onActivityResult.
                    adapter.setStop(false, item);
                    toCloudBeikeDetailIntent.putExtra("fileId", item.getFid());
                    startActivityForResult(toCloudBeikeDetailIntent,0);
                }
            }
        });
        // A tap at status 0 marks the row as 1 at once and requests a URL. A tap at status 1
        // cancels: the queued job with the same fid is deleted, the row returns to 0 with progress
        // 0, and the adapter marks it stopped. Any other status, such as 2 after completion, is
        // not handled here.
        adapter.setListener(new CloudDiskBeikeAdapter.ItemClickListener() {
            @Override
            public void onDownloadClick(View view, CloudBeikeListModel.DataBean.FileListBean item) {
                if (item.getStatus() == 0) {
                item.setStatus(1);
                adapter.notifyDataSetChanged();
                getDownloadUrl(item);//云端备课点击下载是获取下载链接
            } else if (item.getStatus() == 1) {
                ArrayList<RemoteJob> remotes = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
                if (remotes.size() > 0) {
                        // A row without a fid cannot be matched to a job, so the cancel returns
                        // here and the row keeps status 1.
                        if (TextUtils.isEmpty(item.getFid())){return;}
                        RemoteJob remoteJob = null;
                        // Jobs are matched on the ClassFileDTO id, which startDownload set to the
                        // row's fid.
                        for (RemoteJob remote : remotes) {
                            if (item.getFid().equals(remote.getClassFile().getId())) {
                                remoteJob = remote;
                                break;
                            }
                        }
                    if (remoteJob != null) {
                        appContext.getRemoteManager().deleteRemote(remoteJob);
                    }
                    if (item != null) {
                        item.setStatus(0);
                        item.setProgress(0);
                    }
                }
                // Reached whether or not a job matched, so the row is reset even when the queue of
                // this module is empty.
                item.setStatus(0);
                item.setProgress(0);
                adapter.setStop(true, item);
                adapter.notifyDataSetChanged();
            }
            }
        });
        initSearcher();
        list.startRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //详情页返回已删除时，从列表移除该项
        if (data != null && resultCode == RESULT_HW_HAD_DELETE) {
            // Removes by index, so CurrentPos must still be the tapped row's position in datas.
            datas.remove(CurrentPos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the file's download URL by fileId and passes it to startDownload. Every path that
     * does not reach startDownload sets the row back to status 0 and refreshes the adapter, which
     * undoes the status 1 set by the click handler.
     */
    private void getDownloadUrl(final CloudBeikeListModel.DataBean.FileListBean item) {
        // Without a network no request is made; the row is reset right away after the toast.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            item.setStatus(0);
            adapter.notifyDataSetChanged();
            return;
        }
        final String fid = item.getFid();
        RequestParams params = new RequestParams();
        params.put("fileId", fid);
        app.getClient().get(this, UrlConfig.CLOUD_GET_DOWNLOAD_URL, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int i, Throwable throwable) {
                        FoxToast.showWarning(CloudDiskBeikeActivity.this, R.string.ex_request_error, Toast.LENGTH_SHORT);
                        item.setStatus(0);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(int i, String json) {
                        try {
                            if (StringUtils.isJson(json)) {
                                Gson gson = new Gson();
                                CloudGetDownUrlModel result = gson.fromJson(json, new TypeToken<CloudGetDownUrlModel>() {
                                }.getType());
                                // A download starts only for a JSON reply with code 0, whose data
                                // field is used as the download URL. Any other reply or a parse
                                // error puts the row back to 0.
                                if (result.getCode() == 0) {
                                    String data = result.getData();
                                    startDownload(item, data);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                        }
                        item.setStatus(0);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Builds the job for RemoteManager. The id is the row's fid, which the cancel path and
     * MHandler match on, and the save name is the id plus the extension. Example: fid "a1" with
     * extension "pdf" is saved as "a1.pdf" under Constants.buildFilePath().
     */
    private void startDownload(CloudBeikeListModel.DataBean.FileListBean item, String url) {
        ClassFileDTO clsFile = new ClassFileDTO();
        item.setStatus(1);
        clsFile.setId(item.getFid());
        clsFile.setSuffix(item.getExtension());
        clsFile.setNotityStatus(2);
        clsFile.setUrl(url);
        clsFile.setSavePath(Constants.buildFilePath());
        clsFile.setSaveName(clsFile.getId() + "." + clsFile.getSuffix());
        clsFile.setAction("download");
        // Module id 121 tags the job so the observer and the cancel path can find it with
        // getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE).
        clsFile.setModelId(RemoteJob.CLOUD_BEIKE_MODE);
        // After queuing, progress reaches this screen only through the RemotoObserver registered
        // in onCreate.
        appContext.getRemoteManager().remoteLoad(clsFile);
    }

    /**
     * 初始化头
     *
     * @param savedInstanceState
     */
    private void initHeader(Bundle savedInstanceState) {
        // The back text is hidden, and the plus icon becomes a search icon that switches the
        // screen into search mode.
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.getTvBack().setVisibility(View.GONE);
        headerView.getTvBack().setText(R.string.back);
        headerView.setTitle(R.string.app_name_cloud_beike);
        headerView.getRivPlus().setVisibility(View.VISIBLE);
        headerView.getRivPlus().setImageResource(R.drawable.ic_search);
        headerView.getRivPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearchViewShow = true;
                resizeSearchPage(true);
            }
        });
    }
    /**
     * 初始化搜索框
     */
    private void initSearcher() {
        // Both submitting and every text change store the query and reload. An emptied field sets
        // searchName to null, so the name parameter is dropped.
        searchView = (FleafSearchView) findViewById(R.id.searchView);
        searchView.setHintText(R.string.cloud_weike_search_tips);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchName = query;
                list.startRefresh();
                return false;
            }

            // 输入框输入内容发生变化
            @Override
            public boolean onQueryTextChange(String newText) {
                if ("".equals(newText)) {
                    searchName = null;
                    list.startRefresh();
                } else {
                    searchName = newText;
                    list.startRefresh();
                }
                return false;
            }
        });
        // The cancel button restores the header and filter bar but keeps searchName and the typed
        // text. The back key, by contrast, also clears the text.
        searchView.supportCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resizeSearchPage(false);
                isSearchViewShow = false;
            }
        });
    }

    /**
     * 切换搜索框与标题栏、筛选栏的显示
     *
     * @param isSearch
     */
    private void resizeSearchPage(boolean isSearch) {
        // Search mode and filter mode replace each other: in search mode the header and filter bar
        // are gone and the search field takes focus.
        if (isSearch) {
            headerView.setVisibility(View.GONE);
            ll_filter.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.getEditFocus();
        } else {
            headerView.setVisibility(View.VISIBLE);
            ll_filter.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取筛选项
     *
     * @param key
     */
    private void getFilter(final int key) {
        // Synthetic first option whose empty code means this dimension is unfiltered; it starts
        // selected.
        final CloudBeikeFilterItemModel all = new CloudBeikeFilterItemModel();
        String allName = "";
        String paramsName = "";
        // The temp copies only decide whether a current code is sent; the value sent is the field
        // itself. The grade list sends neither grade nor subject, and the subject list sends only
        // grade. The edition and type lists send both when they are set. Example: with grade G and
        // subject S chosen, opening subjects sends grade=G only.
        String curEditionCodeTemp = curEditionCode;
        String curGradeCodeTemp = curGradeCode;
        String curSubjectCodeTemp = curSubjectCode;
        String curTypeCodeTemp = curTypeCode;
        switch (key) {
            case 0:
                // A cache hit opens the window at once, with no request and no loading dialog.
                if (cacheEditionFilterList.size() > 0) {
                    showFilterWindow(key, cacheEditionFilterList);
                    return;
                }
                paramsName = "book";
                allName = getString(R.string.filter_all_edition);
                break;
            case 1:
                if (cacheGradeFilterList.size() > 0) {
                    showFilterWindow(key, cacheGradeFilterList);
                    return;
                }
                paramsName = "grade";
                allName = getString(R.string.filter_all_grade);
                curGradeCodeTemp = "";
                curSubjectCodeTemp = "";
                break;
            case 2:
                if (cacheSubjectFilterList.size() > 0) {
                    showFilterWindow(key, cacheSubjectFilterList);
                    return;
                }
                paramsName = "subject";
                allName = getString(R.string.filter_all_subject);
                curSubjectCodeTemp = "";
                break;
            case 3:
                if (cacheTypeFilterList.size() > 0) {
                    showFilterWindow(key, cacheTypeFilterList);
                    return;
                }
                paramsName = "type";
                allName = getString(R.string.filter_all_type);
                break;
        }
        all.setSelect(true);
        all.setName(allName);
        all.setCode("");

        // Hidden again in both the failure and success callbacks below.
        showLoadingDialog();

        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(paramsName)) {
            params.put("key", paramsName);
        }
        if (!StringUtils.isEmpty(curGradeCodeTemp)) {
            params.put("grade", curGradeCode);
        }
        if (!StringUtils.isEmpty(curSubjectCodeTemp)) {
            params.put("subject", curSubjectCode);
        }
        String url;
        // Each list has its own endpoint. Types are filtered by "bookCode" with isAll false, and
        // editions use a fixed "limit" with isAll false. Grades and subjects share one endpoint
        // filtered by "book".
        if (key == 3) {
            if (!StringUtils.isEmpty(curEditionCode)) {
                params.put("bookCode", curEditionCode);
            }
            params.put("isAll", false);
            url = UrlConfig.CLOUD_BEIKE_GET_TYPE_FILETER;
        } else if (key == 0) {
            params.put("limit", 2600);
            params.put("isAll", false);
            url = UrlConfig.CLOUD_BEIKE_GET_BOOK_FILETERS;
        } else {
            if (!StringUtils.isEmpty(curEditionCode)) {
                params.put("book", curEditionCode);
            }
            url = UrlConfig.CLOUD_BEIKE_GET_FILETERS;
        }
        app.getClient().get(this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Throwable throwable) {
                // On failure no window opens and nothing is cached; the list's refresh and
                // load-more indicators are stopped too.
                hideLoadingDialog();
                list.stopLoadMore();
                list.stopRefresh();
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                hideLoadingDialog();
                List<CloudBeikeFilterItemModel> itemDatas = new ArrayList<>();
                // The "all" entry sits at index 0, ahead of any server entries.
                itemDatas.add(0, all);
                if (StringUtils.isJson(responseString)) {
                    Gson gson = new Gson();
                    // Each endpoint replies in its own shape, mapped to code and name. Types use
                    // id and typeName, and editions use bookcode and name, skipping null books.
                    // Grade and subject entries are kept as they are, but only when their name is
                    // non-empty.
                    if (key == 3) {
                        CloudBeikeFilterTypeItemModel result = gson.fromJson(responseString,
                                new TypeToken<CloudBeikeFilterTypeItemModel>() {
                                }.getType());
                        if (result.getCode() == 0) {
                            List<CloudBeikeFilterTypeItemModel.DataBean> datas = result.getData();
                            for (int i = 0; i < datas.size(); i++) {
                                CloudBeikeFilterItemModel item = new CloudBeikeFilterItemModel();
                                item.setCode(datas.get(i).getId());
                                item.setName(datas.get(i).getTypeName());
                                itemDatas.add(item);
                            }
                        }
                    } else if (key == 0) {
                        CloudBeikeFilterBookItemModel result = gson.fromJson(responseString, new TypeToken<CloudBeikeFilterBookItemModel>() {
                        }.getType());
                        if (result.getCode() == 0) {
                            List<CloudBeikeFilterBookItemModel.DataBean.BooksBean> datas = result.getData().getBooks();
                            for (int i = 0; i < datas.size(); i++) {
                                if (datas.get(i) == null) {
                                    continue;
                                }
                                CloudBeikeFilterItemModel item = new CloudBeikeFilterItemModel();
                                item.setCode(datas.get(i).getBookcode());
                                item.setName(datas.get(i).getName());
                                itemDatas.add(item);
                            }
                        }
                    } else {
                        List<CloudBeikeFilterItemModel> datas = ((CloudBeikeFilterListModel) gson.fromJson(responseString,
                                new TypeToken<CloudBeikeFilterListModel>() {
                                }.getType())).getData();
                        List<CloudBeikeFilterItemModel> newdatas = new ArrayList<>();
                        for (int i = 0; i < datas.size(); i++) {
                            if (!StringUtils.isEmpty(datas.get(i).getName())) {
                                newdatas.add(datas.get(i));
                            }
                        }
                        itemDatas.addAll(newdatas);
                    }
                }
                // A reply that is not JSON or has a non-zero code still caches a list holding only
                // "all". Because that cache is non-empty, later taps reuse it until a choice in
                // another tab clears it.
                switch (key) {
                    case 0:
                        cacheEditionFilterList.clear();
                        cacheEditionFilterList.addAll(itemDatas);
                        break;
                    case 1:
                        cacheGradeFilterList.clear();
                        cacheGradeFilterList.addAll(itemDatas);
                        break;
                    case 2:
                        cacheSubjectFilterList.clear();
                        cacheSubjectFilterList.addAll(itemDatas);
                        break;
                    case 3:
                        cacheTypeFilterList.clear();
                        cacheTypeFilterList.addAll(itemDatas);
                        break;
                }
                // The cache and the shown list hold the same item objects, so selection flags set
                // in the popup persist in the cache.
                showFilterWindow(key, itemDatas);
            }
        });
    }

    /**
     * 筛选弹出框
     *
     * @param key
     * @param itemDatas
     */
    private void showFilterWindow(final int key, final List<CloudBeikeFilterItemModel> itemDatas) {
        // Shows itemDatas as a drop-down under the filter bar. The selected option is drawn green
        // with its check image, and all others are black without it.
        final HomeworkFilterPopupListWindow listPopupWindow = new HomeworkFilterPopupListWindow(ctx);
        QuickAdapter<CloudBeikeFilterItemModel> itemAdapter =
                new QuickAdapter<CloudBeikeFilterItemModel>(app, R.layout.item_list_popup,
                        itemDatas) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, CloudBeikeFilterItemModel item) {
                        helper.setText(android.support.design.R.id.text, item.getName());
                        if (item.isSelect()) {
                            helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.green));
                            helper.setVisible(R.id.img, true);
                        } else {
                            helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.black));
                            helper.setVisible(R.id.img, false);
                        }
                    }
                };
        listPopupWindow.setAdapter(itemAdapter);
        // Height is the screen height minus the navigation bar height and 50 dp and 40 dp,
        // converted with MathUtils.dip2px; width is the full screen width.
        listPopupWindow.setHeight(UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight() -
                MathUtils.dip2px(this, 50) - MathUtils.dip2px(this, 40));
        listPopupWindow.setWidth(UIhelper.getScreenWidth());
        listPopupWindow.setSelector(R.color.transparent);
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the window alpha and clears the tab highlight set in
                // filterClickListener.
                listPopupWindow.setWindowAlpha(1.0f);
                switch (key) {
                    case 0:
                        tv_filter_edition.setSelected(false);
                        break;
                    case 1:
                        tv_filter_grade.setSelected(false);
                        break;
                    case 2:
                        tv_filter_subject.setSelected(false);
                        break;
                    case 3:
                        tv_filter_type.setSelected(false);
                        break;
                }
            }
        });
        // This selector replaces the transparent one set above.
        listPopupWindow.setSelector(R.drawable.dialog_item_selector);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listPopupWindow.dismiss();
                CloudBeikeFilterItemModel item = itemDatas.get(position);
                // Tapping the option that is already selected only closes the popup and does not
                // reload.
                if (item.isSelect()) {
                    return;
                }
                // One choice per dimension: every flag is cleared, then only the tapped item is
                // set.
                for (CloudBeikeFilterItemModel curItem : itemDatas) {
                    curItem.setSelect(false);
                }
                item.setSelect(true);
                // Options of later filters are fetched with the codes of earlier ones, so a change
                // resets the label, code and cache of each dependent filter. Edition resets type;
                // grade resets subject, edition and type; subject resets edition and type; type
                // resets none. Example: choosing a new grade while subject S and edition E are set
                // clears both codes, so the next getList sends only grade.
                switch (key) {
                    case 0:
                        tv_filter_edition.setText(item.getName());
                        curEditionCode = item.getCode();
                        tv_filter_type.setText(R.string.filter_all_type);
                        curTypeCode = "";
                        cacheTypeFilterList.clear();
                        list.startRefresh();
                        break;
                    case 1:
                        tv_filter_grade.setText(item.getName());
                        curGradeCode = item.getCode();
                        tv_filter_subject.setText(R.string.filter_all_subject);
                        curSubjectCode = "";
                        cacheSubjectFilterList.clear();
                        tv_filter_edition.setText(R.string.filter_all_edition);
                        curEditionCode = "";
                        cacheEditionFilterList.clear();
                        tv_filter_type.setText(R.string.filter_all_type);
                        curTypeCode = "";
                        cacheTypeFilterList.clear();
                        list.startRefresh();
                        break;
                    case 2:
                        tv_filter_subject.setText(item.getName());
                        curSubjectCode = item.getCode();
                        tv_filter_edition.setText(R.string.filter_all_edition);
                        curEditionCode = "";
                        cacheEditionFilterList.clear();
                        tv_filter_type.setText(R.string.filter_all_type);
                        curTypeCode = "";
                        cacheTypeFilterList.clear();
                        list.startRefresh();
                        break;
                    case 3:
                        tv_filter_type.setText(item.getName());
                        curTypeCode = item.getCode();
                        list.startRefresh();
                        break;
                }
            }
        });
        listPopupWindow.showAsDropDown(ll_filter);
    }

    /**
     * Builds the query from the filter codes, searchName, limit and pageNum, then merges the
     * returned page into datas according to key.
     */
    public void getList(final int key) {
        if (!Util.isNetOn()) {
                NetAlertEnum.NO_NET.showToast();
                // With no network, a refresh shows the empty view while a load-more leaves the
                // current rows and gives back its page number. Either way the indicators stop.
                if (key == LOAD_REFREASH) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (key == LOAD_MORE) {
                    pageNum--;
                }
                list.stopLoadMore();
                list.stopRefresh();
                return;
            }

        RequestParams params = new RequestParams();
        // A filter is sent only when its code is non-empty. Every "all" entry has an empty code,
        // so choosing it removes the parameter.
        if (!StringUtils.isEmpty(curGradeCode)) {
            params.put("grade", curGradeCode);
        }
        if (!StringUtils.isEmpty(curSubjectCode)) {
            params.put("subject", curSubjectCode);
        }
        if (!StringUtils.isEmpty(curEditionCode)) {
            params.put("book", curEditionCode);
        }
        if (!StringUtils.isEmpty(curTypeCode)) {
            params.put("type", curTypeCode);
        }
        if (!StringUtils.isEmpty(searchName)) {
            params.put("name", searchName);
        }
        params.put("limit", limit);
        params.put("page", pageNum);
        app.getClient().get(this, UrlConfig.CLOUD_BEIKE_GET_FILES, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Throwable throwable) {
                        // A failing load-more gives its page back. A failing refresh makes the
                        // empty view visible and leaves the list's visibility as it was.
                        if (key == LOAD_MORE) {
                            pageNum--;
                        }
                        list.stopLoadMore();
                        list.stopRefresh();
                        if (key == LOAD_REFREASH) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        FoxToast.showWarning(ctx, R.string.ex_request_error, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString) {
                        // The indicators stop first, whatever the reply contains.
                        list.stopLoadMore();
                        list.stopRefresh();
                        // Set only for a JSON reply with code 0 and non-null data; otherwise a
                        // load-more rolls its page back at the end.
                        boolean loaded = false;
                        try {
                            if (StringUtils.isJson(responseString)) {

                                Gson gson = new Gson();
                                CloudBeikeListModel result = gson.fromJson(responseString, new TypeToken<CloudBeikeListModel>() {
                                }.getType());
                                if (result.getCode() == 0) {
                                    CloudBeikeListModel.DataBean data = result.getData();
                                    if (data != null) {
                                        loaded = true;
                                        List<CloudBeikeListModel.DataBean.FileListBean> newDatas = data.getFileList();
                                        // Runs before the rows are checked; an empty refresh turns
                                        // the empty view back on below.
                                        showEmptyView(false);
                                        // With limit 15: 15 rows enable load-more and are
                                        // appended, or replace datas on a refresh. 7 rows disable
                                        // load-more and are appended. 0 rows on a refresh show the
                                        // empty view; on a load-more they only disable it, and the
                                        // page is kept because loaded is true.
                                        if (newDatas != null && newDatas.size() >= limit) {
                                            list.setPullLoadEnable(true);
                                            if (key == LOAD_REFREASH) {
                                                datas.clear();
                                            }
                                            datas.addAll(newDatas);
                                            // The adapter is handed the same datas list each time.
                                            adapter.setList(datas);
                                        } else {
                                            list.setPullLoadEnable(false);
                                            if (newDatas != null && newDatas.size() != 0) {
                                                if (key == LOAD_REFREASH) {
                                                    datas.clear();
                                                }
                                                datas.addAll(newDatas);
                                                adapter.setList(datas);
                                            } else {
                                                if (key == LOAD_REFREASH) {
                                                    showEmptyView(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        if (!loaded && key == LOAD_MORE) {
                            pageNum--;
                        }
                    }
                });
    }

    /**
     * Shows either the empty view or the list, never both.
     */
    private void showEmptyView(boolean isShow) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    //观察者管理远程下载
    private RemotoObserver observer = new RemotoObserver() {
        // Called on each RemoteManager status change. Only queued jobs of this module are
        // considered, and when there are none nothing is posted.
        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus status) {
            ArrayList<RemoteJob> remotes = manager.getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
            if (remotes.size() == 0) {
                return;
            }
            // Obtained from mHandler, so it is delivered to MHandler.handleMessage on the
            // handler's thread.
            Message msgFeedback = mHandler.obtainMessage();
            if (OperatingStatus.ERRED == status) {
                // The queued jobs are copied into a separate list, and the deletes run over that
                // copy.
                List<RemoteJob> remotesDelete = new ArrayList<RemoteJob>();
                for (RemoteJob remote : remotes) {
                    remotesDelete.add(remote);
                }
                for (RemoteJob remote : remotesDelete) {
                    manager.deleteRemote(remote);
                }
                msgFeedback.what = MSG_NOTIFY_NET_ERROR;
            } else {
                // Fresh beans carrying only fid and progress, so MHandler never touches objects
                // owned by RemoteManager.
                ArrayList<CloudBeikeListModel.DataBean.FileListBean> datas = new ArrayList<>();
                for (RemoteJob remote : remotes) {
                    CloudBeikeListModel.DataBean.FileListBean item = new CloudBeikeListModel.DataBean.FileListBean();
                    item.setProgress(remote.getProgress());
                    item.setFid(remote.getClassFile().getId());
                    datas.add(item);
                }
                msgFeedback.obj = datas;
                msgFeedback.what = MSG_NOTIFY_PROGRESSBAR;
            }
            mHandler.sendMessage(msgFeedback);
        }
    };

    /**
     * Receives MsgObservable broadcasts while registered, from onResume until onDestroy. Data that
     * is not a Message, or any other message code, is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Message) {
            Message msg = (Message) data;
            // TYPE_CLOUD_DOWNLOAD_CANCEL marks the row at CurrentPos as stopped with status 0.
            if (msg.what == MsgObservable.TYPE_CLOUD_DOWNLOAD_CANCEL){
                // The row is picked by CurrentPos, the last tapped row, not by matching a fid.
                datas.get(CurrentPos).setStatus(0);
                adapter.setStop(true, datas.get(CurrentPos));
                adapter.notifyDataSetChanged();
                isStop = true;
            }
        }
    }
    /**
     * The dialog is shown before each filter request and hidden when it finishes.
     */
    private void showLoadingDialog() {
        // Each call shows the single LoadingDialog built in onCreate; hideLoadingDialog hides that
        // same instance.
        if (dialogLoading!=null){
            dialogLoading.show();
        }
    }

    private void hideLoadingDialog() {
        if (dialogLoading!=null){
            dialogLoading.hide();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In search mode the back key closes search, clears the text and consumes the event;
        // otherwise the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearchViewShow) {
                resizeSearchPage(false);
                isSearchViewShow = false;
                searchView.clearSearchText();
            return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume and removed only in onDestroy.
        MsgObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations: the download observer from onCreate and the MsgObservable one
        // from onResume.
        appContext.getRemoteManager().deregisterRemoteObserver(observer); //注销远程下载
        MsgObservable.getInstance().deleteObserver(this);
    }
}
