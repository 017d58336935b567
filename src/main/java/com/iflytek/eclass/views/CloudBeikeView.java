/*
 * Shows a paged list of files from a cloud service, filtered by edition, grade, subject and type
 * codes and an optional search name, and lets the user start or stop a download for each file. The
 * list's refresh and load-more callbacks call getList, which builds query parameters from the four
 * cur*Code fields, searchName, limit and pageNum, then merges the parsed page into datas. Tapping
 * a filter tab calls getFilter, which reuses a cached option list or fetches one; showFilterWindow
 * then applies the picked option, resets the filters that depend on it and restarts the list.
 * Downloads go from getDownloadUrl to startDownload and into the shared RemoteManager, whose
 * status callbacks reach MHandler, which rewrites status and progress in datas. The remote
 * observer is registered in onCreate, the MsgObservable observer in onResume, and both are removed
 * in onDestroy.
 */
package com.iflytek.eclass.views;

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
import android.widget.ImageView;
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
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.homework.HomeworkFilterPopupListWindow;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.CloudBeikeItemAdapter;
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
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 云备课
 */
public class CloudBeikeView extends InsideActivity implements Observer {
    /**
     * Set to this activity in onCreate and used as the context for intents, toasts, HTTP requests
     * and the filter popup.
     */
    private Activity ctx;
    private Resources res;
    private EClassApplication app;
    private AppContext appContext;
    //标题栏布局
    View header;
    //返回键
    RotateImageView ivBack;
    //标题
    TextView tvTitle;
    //搜索
    ImageView search;
    FleafSearchView searchView;
    /**
     * True while the search bar replaces the header and filter row; onKeyDown checks it so that
     * back closes the search before it finishes the activity.
     */
    private boolean isSearchViewShow = false;
    //空白提示布局
    View emptyView;
    //加载弹窗
    LoadingDialog dialogLoading;
    //筛选区布局
    LinearLayout ll_filter;
    //筛选教材区
    TextView tv_filter_edition;
    //筛选年级区
    TextView tv_filter_grade;
    //筛选学科区
    TextView tv_filter_subject;
    //筛选类型区
    TextView tv_filter_type;
    //列表
    XListView list;   //列表
    /**
     * Rows the adapter shows. getList clears it on refresh and appends on load-more. MHandler and
     * the download listener change status and progress on these same objects in place, and
     * onActivityResult removes an entry by CurrentPos.
     */
    private List<CloudBeikeListModel.DataBean.FileListBean> datas = new ArrayList<>();
    CloudBeikeItemAdapter adapter;

    /**
     * One option list per filter tab. When filled from a response, index 0 is the "all" entry. An
     * empty list means getFilter must fetch. showFilterWindow clears the lists of tabs that depend
     * on a changed choice, so they are fetched again with the new codes.
     */
    private List<CloudBeikeFilterItemModel> cacheEditionFilterList = new ArrayList<>();
    private List<CloudBeikeFilterItemModel> cacheGradeFilterList = new ArrayList<>();
    private List<CloudBeikeFilterItemModel> cacheSubjectFilterList = new ArrayList<>();
    private List<CloudBeikeFilterItemModel> cacheTypeFilterList = new ArrayList<>();

    /**
     * An empty string means no filter. getList and getFilter send a code only when it is
     * non-empty, and the "all" entry carries code "", so picking it removes the filter.
     */
    private String curEditionCode = "";  //教材code
    private String curGradeCode = ""; //年级code
    private String curSubjectCode = ""; //学科code
    private String curTypeCode = ""; //类型code

    /**
     * Page size. A response with fewer rows than this is taken as the last page and turns
     * load-more off.
     */
    private int limit = 15;
    /**
     * One-based page index. Load-more raises it before the request, and a failed or offline
     * load-more lowers it again, so a retry asks for the same page. Example: on page 2, load-more
     * sets 3; if that fails it returns to 2.
     */
    private int pageNum = 1;

    //搜索关键词
    String searchName;

    /**
     * Index into datas of the row tapped last. onActivityResult and update both act on the row at
     * this index.
     */
    private int CurrentPos; //当前点击item下标

    /**
     * Posted after a refresh starts so the list scrolls to its first row. LOAD_MORE and
     * LOAD_REFREASH tell getList whether to append or to replace.
     */
    private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086; //item置顶
    private static final int LOAD_MORE = 0x110;
    private static final int LOAD_REFREASH = 0x111;

    // Download progress
    public static final int MSG_NOTIFY_PROGRESSBAR = 5;
    // Network error
    public static final int MSG_NOTIFY_NET_ERROR = 8;
    // Loading cancel
    public static final int MSG_NOTIFY_CANCEL = 9;

    //从详情页面返回code
    public static final int RESULT_HW_HAD_DELETE = 0x3E9; //删除处理记录后返回

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, so remote status updates posted here are handled on that thread rather than in the
     * observer callback.
     */
    private Handler mHandler = new MHandler(this);

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed screen alive.
     * Every message is dropped once the activity has been collected.
     */
    private static class MHandler extends Handler {
        WeakReference<CloudBeikeView> ref;

        public MHandler(CloudBeikeView act) {
            ref = new WeakReference<CloudBeikeView>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudBeikeView act = ref.get();
            if (act == null) return;
            switch (msg.what) {
                case MSG_NOTIFY_PROGRESSBAR:
                    // msg.obj is the list of light beans built in the observer, each carrying only
                    // a fid and a progress. Each is matched to every row with the same non-empty
                    // fid. Progress 100 sets status 2; any other value sets status 1. Example: fid
                    // "a" at 40 gives that row status 1 and progress 40; at 100 it gives status 2.
                    ArrayList<CloudBeikeListModel.DataBean.FileListBean> tempList = (ArrayList<CloudBeikeListModel.DataBean.FileListBean>) msg.obj;
                    for (CloudBeikeListModel.DataBean.FileListBean temp : tempList) {
                        for (int i = 0; i < act.datas.size(); i++) {
                            CloudBeikeListModel.DataBean.FileListBean dto = act.datas.get(i);
                            if (!TextUtils.isEmpty(dto.getFid()) && dto.getFid().equals(temp.getFid())) {
                                int progress = temp.getProgress();
                                if (progress == 100) {
                                    dto.setStatus(2);
                                } else {
                                    dto.setStatus(1);
                                }
                                dto.setProgress(progress);
                            }
                        }
                    }
                    // One adapter refresh after all progress values are applied, rather than one
                    // per job.
                    act.adapter.notifyDataSetChanged();
                    break;

                case MSG_NOTIFY_NET_ERROR:  //没网
                    // Resets every row, not just rows that were downloading. The observer has
                    // already deleted the queued jobs before it sends this message.
                    for (int i = 0; i < act.datas.size(); i++) {
                        CloudBeikeListModel.DataBean.FileListBean dto = act.datas.get(i);
                        dto.setStatus(0);
                        dto.setProgress(0);
                    }
                    act.adapter.notifyDataSetChanged();
                    // 通知当前的正在下载的把下载中的恢复初始状态
                    Message messgeCancel = new Message();
                    messgeCancel.what = MsgObservable.TYPE_CLOUD_DOWNLOAD_ERROR;
                    MsgObservable.getInstance().notifyMsgObservers(messgeCancel);
                    // The warning is shown after the rows are reset and the error is broadcast.
                    FoxToast.showWarning(act, R.string.ex_network_error, Toast.LENGTH_SHORT);
                    break;

                case MSG_LIST_ITEM_REFRESH_TO_TOP:
                    // Position 0 is the first list row, so the list jumps to the top after a
                    // pull-to-refresh.
                    act.list.setSelection(0);
                    break;
            }
        }
    }
    ;

    /**
     * The tapped tab is marked selected while its popup is open. onDismiss in showFilterWindow
     * clears it again, and so does a failed filter request, which opens no popup.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tab index 0 to 3 stands for edition, grade, subject and type. The same mapping is
            // used in getFilter, in its failure handler and in both switches of showFilterWindow.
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
     * Finds the views and wires the list, download and search listeners, then ends with
     * list.startRefresh() to load the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_beike_view);
        ctx = this;
        res = getResources();
        app = (EClassApplication) getApplication();
        appContext = AppContext.getInstance();
        // The observer field is initialised when the activity is constructed, so it is non-null
        // here. It is deregistered in onDestroy.
        appContext.getRemoteManager().registerRemoteObserver(observer);
        initHeader();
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
        adapter = new CloudBeikeItemAdapter(this);
        list.setAdapter(adapter);

        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Reset to page 1 before the request so the response replaces datas instead of
                // adding to it.
                pageNum = 1;
                getList(LOAD_REFREASH);
                mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request; getList lowers it again if the request cannot be
                // made or fails.
                pageNum ++;
                getList(LOAD_MORE);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // XListView positions count header rows, so the header count is subtracted to
                // index datas. A tap on a header gives a negative value and is ignored.
                int pos = position - list.getHeaderViewsCount();
                if (pos >= 0) {
                    CloudBeikeListModel.DataBean.FileListBean item = datas.get(pos);
                    CurrentPos = pos;
                    Intent intent = new Intent(ctx,
                            CloudBeikeDetailView.class);
                    adapter.setStop(false, item);  //保证对象
                    intent.putExtra("fileId",item.getFid());  //fileId
                    // Request code 0; the detail screen's result is handled in onActivityResult
                    // through CurrentPos.
                    startActivityForResult(intent, 0);
                }
            }
        });

        // Status 0 starts a download and status 1 cancels one. A row with status 2 matches neither
        // branch, so its button does nothing.
        adapter.setListener(new CloudBeikeItemAdapter.ItemClickListener() {
            @Override
            public void onDownloadClick(View view, CloudBeikeListModel.DataBean.FileListBean item) {
                //下载状态 0：未下载 1：下载中 2：已下载
                if(item.getStatus() == 0) {
                    // Marked as downloading before the URL request so the row changes at once.
                    // getDownloadUrl puts it back to 0 when offline or when the request fails.
                    item.setStatus(1);
                    adapter.notifyDataSetChanged();
                    //获取真实链接地址
                    getDownloadUrl(item);
                }else if(item.getStatus() == 1){//下载过程中停止
                    RemoteJob jobCancel = null;
                    // Jobs are matched to the row by comparing the job's class-file id with the
                    // row's fid, which is the id that startDownload gives the job. Only the first
                    // match is deleted.
                    ArrayList<RemoteJob> remoteJobs = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
                    if (remoteJobs.size() > 0) {
                        if(TextUtils.isEmpty(item.getFid())){
                            return;
                        }
                        for (RemoteJob job : remoteJobs) {
                            if(item.getFid().equals(job.getClassFile().getId())){
                                jobCancel = job;
                                break;
                            }
                        }
                        if (jobCancel != null) {
                            appContext.getRemoteManager().deleteRemote(jobCancel);
                        }
                        if (item != null) {
                            item.setStatus(0);
                            item.setProgress(0);
                        }
                    }
                    // The row is reset even when no queued job matched, for example when the
                    // download URL request is still in progress.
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
        // Removes the row tapped last when the detail screen reports that the file was deleted.
        // This assumes datas has not changed since that tap.
        if(data != null){
            if (resultCode == RESULT_HW_HAD_DELETE) {//此文件已经被删除
                datas.remove(CurrentPos);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /***
     * 获取真实可下载链接,之后开始下载
     * @param item 列表item
     */
    private void getDownloadUrl(final CloudBeikeListModel.DataBean.FileListBean item){
        // Offline: the status 1 set by the click handler is put back to 0 and no request is sent.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            item.setStatus(0);
            adapter.notifyDataSetChanged();
            return;
        }
        String fid = item.getFid();
        RequestParams params = new RequestParams();
        params.put("fileId", fid);
        // Asks the server for the real download address of this fid.
        app.getClient().get(CloudBeikeView.this, UrlConfig.CLOUD_GET_DOWNLOAD_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int code, Throwable error) {
                FoxToast.showWarning(ctx, R.string.ex_request_error, Toast.LENGTH_SHORT);
                item.setStatus(0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int code, String arg1) {
                // The download starts only when the body is JSON and its code is 0. In that case
                // data holds the URL passed to startDownload.
                try {
                    if (StringUtils.isJson(arg1)) {
                        CloudGetDownUrlModel getImagesScoreDTO = new Gson().fromJson(arg1, new TypeToken<CloudGetDownUrlModel>() {}.getType());
                        if(getImagesScoreDTO.getCode() == 0){
                            String downloadUrl = getImagesScoreDTO.getData();
                            startDownload(item, downloadUrl);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds a download job whose id is the row's fid, so the observer and the cancel handler can
     * map jobs back to rows. The file name is fid plus "." plus extension: fid "abc" with
     * extension "pdf" is saved as "abc.pdf". The mode is set so that
     * getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE) returns this job.
     */
    private void startDownload(CloudBeikeListModel.DataBean.FileListBean item, String url){
        ClassFileDTO fileDTO = new ClassFileDTO();
        item.setStatus(1);
        fileDTO.setId(item.getFid());
        fileDTO.setSuffix(item.getExtension());
        fileDTO.setNotityStatus(2);
        fileDTO.setUrl(url);
        fileDTO.setSavePath(Constants.buildFilePath());
        fileDTO.setSaveName(fileDTO.getId() + "." + fileDTO.getSuffix());
        fileDTO.setAction("download");
        fileDTO.setModelId(RemoteJob.CLOUD_BEIKE_MODE);
        appContext.getRemoteManager().remoteLoad(fileDTO);
    }

    /**
     * Back finishes the activity. The search icon sets isSearchViewShow and swaps the header for
     * the search bar.
     */
    private void initHeader() {
        header = findViewById(R.id.top_layout);
        ivBack = (RotateImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(android.support.design.R.id.title);
        tvTitle.setText(cn.com.belterix.clover.R.string.app_name_cloud_beike);
        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isSearchViewShow = true;
                resizeSearchPage(isSearchViewShow);
            }
        });
    }

    /**
     * Submitting stores the query in searchName and reloads the list. Clearing the text to "" sets
     * searchName to null and reloads, so getList then leaves out the name parameter. Cancel only
     * hides the bar.
     */
    private void initSearcher() {
        searchView = (FleafSearchView) findViewById(R.id.searchView);
        searchView.setHintText(R.string.cloud_weike_search_tips);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchName = query;
                list.startRefresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if ("".equals(newText)) {
                    searchName = null;
                    list.startRefresh();
                }
                return false;
            }
        });
        searchView.supportCancel(new View.OnClickListener() {
            public void onClick(View v) {
                resizeSearchPage(isSearchViewShow = false);
            }
        });
    }

    /**
     * Header and filter row are always hidden while the search view is shown, and the reverse.
     * Focus moves to the search field only when it opens.
     */
    private void resizeSearchPage(boolean show) {
        if (show) {
            header.setVisibility(View.GONE);
            ll_filter.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.getEditFocus();
        } else {
            header.setVisibility(View.VISIBLE);
            ll_filter.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }
    }

    /***
     * 筛选条件
     */
    private void getFilter(final int filter) {
        // Local copies of the current codes. Each tab blanks the ones that must not narrow its own
        // options. The grade tab leaves out grade and subject, so all grades are offered. The
        // subject tab leaves out only subject, so subject options are narrowed by the chosen
        // grade. Edition and type keep all of them.
        String url = "";
        String key = "";
        String grade = curGradeCode;
        String subject = curSubjectCode;
        String bookCode = curEditionCode;
        String type = curTypeCode;
        String noFilterName = "";
        // The "all" entry, placed at index 0 of a fetched list. It is marked selected with code
        // "", so a freshly fetched list shows "all" as the current choice.
        final CloudBeikeFilterItemModel filterAllModel = new CloudBeikeFilterItemModel();
        switch (filter) {
            case 0:
                // A cached list is shown without a request and keeps whatever selection flags
                // earlier picks set on its items.
                if(cacheEditionFilterList.size() > 0){
                    showFilterWindow(filter, cacheEditionFilterList);
                    return;
                }
                key = "book";
                noFilterName = getString(R.string.filter_all_edition);
                break;
            case 1:
                if(cacheGradeFilterList.size() > 0){
                    showFilterWindow(filter, cacheGradeFilterList);
                    return;
                }
                key = "grade";
                noFilterName = getString(R.string.filter_all_grade);
                grade = "";
                subject = "";
                break;
            case 2:
                if(cacheSubjectFilterList.size() > 0){
                    showFilterWindow(filter, cacheSubjectFilterList);
                    return;
                }
                key = "subject";
                noFilterName = getString(R.string.filter_all_subject);
                subject = "";
                break;
            case 3:
                if(cacheTypeFilterList.size() > 0){
                    showFilterWindow(filter, cacheTypeFilterList);
                    return;
                }
                key = "type";
                noFilterName = getString(R.string.filter_all_type);
                break;
        }

        filterAllModel.setSelect(true);
        filterAllModel.setName(noFilterName);
        filterAllModel.setCode("");
        // Hidden again in both the failure and the success callback.
        showLoadingDialog();
        RequestParams params = new RequestParams();
        if(!StringUtils.isEmpty(key)){
            params.put("key", key);
        }
        if(!StringUtils.isEmpty(grade)){
            params.put("grade", curGradeCode);
        }
        if(!StringUtils.isEmpty(subject)){
            params.put("subject", curSubjectCode);
        }
        // The type tab uses its own URL, adds the chosen edition as bookCode and sends isAll
        // false. The edition tab uses the book URL with a fixed limit. Grade and subject share the
        // general filter URL, and the chosen edition is sent as book.
        if(filter == 3){  //获取类型
            url = UrlConfig.CLOUD_BEIKE_GET_TYPE_FILETER;
            if(!StringUtils.isEmpty(bookCode)){
                params.put("bookCode", curEditionCode);
            }
            params.put("isAll", false);
        }else if(filter == 0){  //获取教材
            url = UrlConfig.CLOUD_BEIKE_GET_BOOK_FILETERS;
            params.put("limit", 2600);
            params.put("isAll", false);
        } else { //获取筛选条件  //book字段 grade subject
            url = UrlConfig.CLOUD_BEIKE_GET_FILETERS;
            if(!StringUtils.isEmpty(bookCode)) {
                params.put("book", curEditionCode);
            }
        }

        app.getClient().get(CloudBeikeView.this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int code, Throwable error) {
                list.stopLoadMore();
                list.stopRefresh();
                // No popup opens, so the loading dialog and the tapped tab's selection end here.
                hideLoadingDialog();
                (filter == 0 ? tv_filter_edition : filter == 1 ? tv_filter_grade
                        : filter == 2 ? tv_filter_subject : tv_filter_type).setSelected(false);
            }

            @Override
            public void onSuccess(int code, String arg1) {
                hideLoadingDialog();
                // The list always starts with the "all" entry, so a body that is not JSON still
                // yields a one-entry list that is cached and shown.
                List<CloudBeikeFilterItemModel> filterList = new ArrayList<CloudBeikeFilterItemModel>();
                filterList.add(0, filterAllModel); //全部
                if (StringUtils.isJson(arg1)) {
                    Gson gson = new Gson();
                    if(filter == 3){  //解析类别
                        CloudBeikeFilterTypeItemModel filterListModel = gson.fromJson(arg1, new TypeToken<CloudBeikeFilterTypeItemModel>() {}.getType());
                        // Type entries are kept only when the response code is 0, mapping id to
                        // code and typeName to name.
                        if(filterListModel.getCode() == 0){
                            List<CloudBeikeFilterTypeItemModel.DataBean> typeList = filterListModel.getData();
                            CloudBeikeFilterItemModel m = null;
                            for(int i = 0; i < typeList.size(); i++){
                                m = new CloudBeikeFilterItemModel();
                                m.setCode(typeList.get(i).getId());
                                m.setName(typeList.get(i).getTypeName());
                                filterList.add(m);
                            }
                        }
                    }else if(filter == 0){  //解析教材
                        CloudBeikeFilterBookItemModel filterListModel = gson.fromJson(arg1, new TypeToken<CloudBeikeFilterBookItemModel>() {}.getType());
                        if(filterListModel.getCode() == 0){
                            // Edition entries map bookcode to code and name to name; null books
                            // are skipped.
                            List<CloudBeikeFilterBookItemModel.DataBean.BooksBean> bookList = filterListModel.getData().getBooks();
                            CloudBeikeFilterItemModel m = null;
                            for(int i = 0; i < bookList.size(); i++){
                                if(bookList.get(i) != null){
                                    m = new CloudBeikeFilterItemModel();
                                    m.setCode(bookList.get(i).getBookcode());
                                    m.setName(bookList.get(i).getName());
                                    filterList.add(m);
                                }
                            }
                        }
                    }else { //解析年级/学科
                        // Grade and subject entries are used as they are parsed, but those with an
                        // empty name are dropped.
                        CloudBeikeFilterListModel filterListModel = gson.fromJson(arg1, new TypeToken<CloudBeikeFilterListModel>() {}.getType());
                        List<CloudBeikeFilterItemModel> tempList = filterListModel.getData();
                        List<CloudBeikeFilterItemModel> reslutList = new ArrayList<>();
                        for(int i = 0;i < tempList.size();i++){
                            if(!StringUtils.isEmpty(tempList.get(i).getName())){
                                reslutList.add(tempList.get(i));
                            }
                        }
                        filterList.addAll(reslutList);
                    }
                }
                // Fills the tab's cache so the next tap on that tab skips the request until a
                // later pick clears it.
                switch (filter) {
                    case 0:
                        cacheEditionFilterList.clear();
                        cacheEditionFilterList.addAll(filterList);
                        break;
                    case 1:
                        cacheGradeFilterList.clear();
                        cacheGradeFilterList.addAll(filterList);
                        break;
                    case 2:
                        cacheSubjectFilterList.clear();
                        cacheSubjectFilterList.addAll(filterList);
                        break;
                    case 3:
                        cacheTypeFilterList.clear();
                        cacheTypeFilterList.addAll(filterList);
                        break;
                }
                showFilterWindow(filter, filterList);
            }
        });
    }

    /**
     * 弹出筛选框
     * @param type 筛选框类型
     * @param filterList 筛选列表数据
     */
    private void showFilterWindow(final int type, final List<CloudBeikeFilterItemModel> filterList){
        // A new popup is built on every call, while its items are the caller's list objects. For a
        // cached list, the selection flags set here therefore carry over to later openings. The
        // selected item is drawn green with its image shown; the others are black with the image
        // hidden.
        final HomeworkFilterPopupListWindow filterWindow = new HomeworkFilterPopupListWindow(ctx);
        filterWindow.setAdapter(new QuickAdapter<CloudBeikeFilterItemModel>(app,R.layout.item_list_popup,filterList) {
            @Override
            protected void convert(BaseAdapterHelper helper, CloudBeikeFilterItemModel item) {
                helper.setText(android.support.design.R.id.text,item.getName());
                //设置位置和颜色
                if (item.isSelect()) {
                    helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.img,true);
                } else {
                    helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.black));
                    helper.setVisible(R.id.img,false);
                }
            }
        });
        //设置弹框高宽
        filterWindow.setHeight(UIhelper.getScreenHeight()
                - UIhelper.getNativeBarHeight()
                - MathUtils.dip2px(this, 50)
                - MathUtils.dip2px(this,40));
        // Spans the full screen width. The height set above is the screen height minus the
        // navigation bar and 50 plus 40 dp.
        filterWindow.setWidth(UIhelper.getScreenWidth());
        //设置下拉框样式
        filterWindow.setSelector(R.color.transparent);
        // Runs however the popup closes, whether by an item tap or otherwise. It puts the window
        // alpha back to 1 and unselects the tab that filterClickListener selected.
        filterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterWindow.setWindowAlpha(1.0f);
                switch (type) {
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
        //设置item选中样式
        filterWindow.setSelector(R.drawable.dialog_item_selector);
        //设置item
        filterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so the tab is unselected even when the tapped item was already
                // selected and the method returns early.
                filterWindow.dismiss();
                CloudBeikeFilterItemModel itemSelect = filterList.get(position);
                if(itemSelect.isSelect()){ //本身已经选中
                    return;
                }
                //设置item状态
                for (CloudBeikeFilterItemModel item : filterList) {
                    item.setSelect(false);
                }
                // Exactly one item in the list stays selected after a pick.
                itemSelect.setSelect(true);
                // Each pick resets the filters that depend on it: their label goes back to the
                // "all" text, their code to "" and their cache is cleared so the next opening
                // fetches with the new codes. Edition resets type; grade resets subject, edition
                // and type; subject resets edition and type; type resets nothing. Example: picking
                // grade code "g7" makes the next subject fetch send grade=g7 with no book. Every
                // case then restarts the list.
                switch (type) {
                    case 0:
                        tv_filter_edition.setText(itemSelect.getName());
                        curEditionCode = itemSelect.getCode();
                        // Type options are fetched with the chosen edition as bookCode, so a new
                        // edition makes the cached types out of date.
                        tv_filter_type.setText(R.string.filter_all_type);
                        curTypeCode = "";
                        cacheTypeFilterList.clear();
                        list.startRefresh();
                        break;
                    case 1:
                        tv_filter_grade.setText(itemSelect.getName());
                        curGradeCode = itemSelect.getCode();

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
                        tv_filter_subject.setText(itemSelect.getName());
                        curSubjectCode = itemSelect.getCode();
                        tv_filter_edition.setText(R.string.filter_all_edition);
                        curEditionCode = "";
                        cacheEditionFilterList.clear();
                        tv_filter_type.setText(R.string.filter_all_type);
                        curTypeCode = "";
                        cacheTypeFilterList.clear();
                        list.startRefresh();
                        break;
                    case 3:
                        tv_filter_type.setText(itemSelect.getName());
                        curTypeCode = itemSelect.getCode();
                        list.startRefresh();
                        break;
                }
            }
        });
        //组件显示在下拉列表
        filterWindow.showAsDropDown(ll_filter);
    }

    /***
     *  根据类型分页获取接口
     * @param loadType
     */
    public void getList(final int loadType) {
        // Offline: a refresh shows the empty hint, and a load-more lowers pageNum so the next
        // attempt asks for the same page. Both list indicators are stopped because no callback
        // will run.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            if (loadType == LOAD_REFREASH) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (loadType == LOAD_MORE) {
                pageNum--;
            }
            list.stopLoadMore();
            list.stopRefresh();
            return;
        }
        RequestParams params = new RequestParams();
        // Only non-empty filter codes and search text are sent; limit and page are always sent.
        if(!StringUtils.isEmpty(curGradeCode)){
            params.put("grade", curGradeCode);
        }
        if(!StringUtils.isEmpty(curSubjectCode)){
            params.put("subject", curSubjectCode);
        }
        if(!StringUtils.isEmpty(curEditionCode)){
            params.put("book", curEditionCode);
        }
        if(!StringUtils.isEmpty(curTypeCode)){
            params.put("type", curTypeCode);
        }
        if(!StringUtils.isEmpty(searchName)){
            params.put("name", searchName);
        }
        params.put("limit", limit);
        params.put("page", pageNum);
        app.getClient().get(ctx, UrlConfig.CLOUD_BEIKE_GET_FILES, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int code, Throwable error) {
                list.stopLoadMore();
                list.stopRefresh();
                // The same undo as the offline branch above: empty hint on refresh, page lowered
                // on load-more.
                if(loadType == LOAD_REFREASH){
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (loadType == LOAD_MORE) {
                    pageNum--;
                }
                FoxToast.showWarning(ctx, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int code, String arg1) {
                // Both indicators are stopped whichever kind of load this was.
                list.stopLoadMore();
                list.stopRefresh();
                try {
                    if (StringUtils.isJson(arg1)) {
                        CloudBeikeListModel entiry = new Gson().fromJson(arg1, new TypeToken<CloudBeikeListModel>() {}.getType());
                        if (entiry.getCode() == 0) {
                            CloudBeikeListModel.DataBean dataBean = entiry.getData();
                            if (dataBean != null) {
                                List<CloudBeikeListModel.DataBean.FileListBean> mDatas = dataBean.getFileList();
                                // The list is made visible before the page size is known; an empty
                                // refresh below turns the empty hint back on.
                                showEmptyView(false);
                                //刷新文件列表 加载
                                if (mDatas != null && mDatas.size() >= limit) {
                                    list.setPullLoadEnable(true);
                                    if(loadType == LOAD_REFREASH){
                                        // A refresh replaces the rows and a load-more appends
                                        // them; the same datas list is then handed to the adapter.
                                        datas.clear();
                                    }
                                    datas.addAll(mDatas);
                                    adapter.setList(datas);
                                } else{
                                    list.setPullLoadEnable(false);
                                    if (mDatas == null || mDatas.size() == 0) {
                                        if(loadType == LOAD_REFREASH){
                                            showEmptyView(true);
                                        }
                                    }else{
                                        if(loadType == LOAD_REFREASH){
                                            datas.clear();
                                        }
                                        datas.addAll(mDatas);
                                        adapter.setList(datas);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /***
     * 是否显示空白提示
     * @param isDisplay 是否显示空白提示
     */
    private void showEmptyView(boolean isDisplay){
        // The empty hint and the list are always shown in opposite states.
        if(isDisplay){
            emptyView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives the RemoteManager's status changes. It turns them into messages for MHandler so
     * that datas and the adapter are only changed in handleMessage.
     */
    private RemotoObserver observer = new RemotoObserver() {

        @Override
        public void onRemoteStatusChanged(RemoteManager arg0, OperatingStatus arg1) {
            // 正在下载的数据
            ArrayList<RemoteJob> remoteJobs = arg0.getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
            // With no queued jobs in this module, nothing is sent to the handler.
            if (remoteJobs.size() == 0) {
                return;
            }
            Message message = mHandler.obtainMessage();
            //错误
            if (OperatingStatus.ERRED == arg1) {
                // 没网
                List<RemoteJob> remoteNetErrors = new ArrayList<RemoteJob>();
                for (RemoteJob job : remoteJobs) {
                    remoteNetErrors.add(job);
                }
                for (RemoteJob job : remoteNetErrors) {
                    arg0.deleteRemote(job);
                }
                message.what = MSG_NOTIFY_NET_ERROR;
            }else{//回传进度
                // A snapshot of each job's progress and id in new beans, so the handler works only
                // with these copies. Example: job "abc" at 100 leads the handler to mark row "abc"
                // as downloaded.
                ArrayList<CloudBeikeListModel.DataBean.FileListBean> itemList = new ArrayList<CloudBeikeListModel.DataBean.FileListBean>();
                for (RemoteJob job : remoteJobs) {
                    CloudBeikeListModel.DataBean.FileListBean item = new CloudBeikeListModel.DataBean.FileListBean();
                    item.setProgress(job.getProgress());
                    item.setFid(job.getClassFile().getId());
                    itemList.add(item);
                }
                message.obj = itemList;
                message.what = MSG_NOTIFY_PROGRESSBAR;
            }

            // Handled in MHandler.handleMessage on the handler's thread.
            mHandler.sendMessage(message);
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        // Only Message payloads are handled. A cloud download cancel resets the row at CurrentPos
        // to status 0, tells the adapter it was stopped and sets isStop.
        if (data instanceof Message) {
            Message message = (Message) data;
            if (message.what == MsgObservable.TYPE_CLOUD_DOWNLOAD_CANCEL) {
                // 删除处理记录
                datas.get(CurrentPos).setStatus(0);
                adapter.setStop(true, datas.get(CurrentPos));
                adapter.notifyDataSetChanged();
                isStop = true;
            }
        }
    }


    private void showLoadingDialog(){
        // Null guards so a call made before onCreate builds the dialog does nothing.
        if(dialogLoading != null){
            dialogLoading.show();
        }
    }

    private void hideLoadingDialog(){
        if(dialogLoading != null){
            dialogLoading.hide();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the search bar open closes it, clears the text and consumes the key. Otherwise
        // the activity finishes and the key still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {   //返回键
            if(isSearchViewShow){  //搜索条件展开关闭搜索
                resizeSearchPage(isSearchViewShow = false);
                searchView.clearSearchText();
                return true;
            }else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isStop = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Added on every resume and removed only in onDestroy, so cancel messages are still
        // received while the activity is paused.
        MsgObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate and with the addObserver call in onResume.
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
        MsgObservable.getInstance().deleteObserver(this);
    }
}
