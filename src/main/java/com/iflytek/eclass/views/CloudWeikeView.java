/*
 * Shows a paged list of cloud micro-lessons that can be filtered by type and searched, and manages
 * downloading them. Pull-to-refresh, load-more, the type popup and search all end in getList,
 * which requests one page and adds its rows to weikelists for CloudWeikeAdapter to show. A
 * download tap first fetches a download URL, then queues a job with the RemoteManager. The remote
 * observer turns job changes into messages for MHandler, which matches jobs to rows by fid and
 * updates their status and progress. Through MsgObservable, other screens can cancel a download or
 * bump a row's view count.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import cn.com.belterix.homework.HomeworkFilterPopupListWindow;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.CloudWeikeAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CloudGetDownUrlModel;
import com.iflytek.eclass.models.CloudWeikeModel;
import com.iflytek.eclass.models.CloudWeikeTypeModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 云微课
 */
public class CloudWeikeView extends InsideActivity implements Observer {

    /**
     * Holds the activity only through a weak reference, so queued messages don't keep a finished
     * activity alive. A message that arrives after the activity has been collected is dropped.
     */
    private static class MHandler extends Handler {
        WeakReference<CloudWeikeView> ref;

        public MHandler(CloudWeikeView cloudWeikeView) {
            ref = new WeakReference<CloudWeikeView>(cloudWeikeView);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudWeikeView cloudWeikeView = ref.get();
            if (null == cloudWeikeView) {
                return;
            }

            switch (msg.what) {
                case MSG_LIST_ITEM_REFRESH_TO_TOP:
                    cloudWeikeView.listview.setSelection(0);
                    break;
                case MSG_NOTIFY_PROGRESSBAR:
                    // The list is the snapshot built by the remote observer. Each bean carries
                    // only a fid and a progress value.
                    ArrayList<CloudWeikeModel.DataBean.WeikeListBean> beanList = (ArrayList<CloudWeikeModel.DataBean.WeikeListBean>) msg.obj;

                    // Every row whose fid matches a reported job takes that job's progress.
                    // Progress 100 marks the row complete (status 2), and anything lower marks it
                    // as downloading (status 1). For example, job fid "a" at 40 sets row "a" to
                    // status 1 with progress 40. Rows with no matching job keep their values.
                    for (CloudWeikeModel.DataBean.WeikeListBean weikeListBean : beanList) {
                        for (int i = 0; i < cloudWeikeView.weikelists.size(); i++) {
                            CloudWeikeModel.DataBean.WeikeListBean bean = cloudWeikeView.weikelists.get(i);
                            // Rows without a fid can't match a job and would make the equals call
                            // fail on null, so they are skipped.
                            if (TextUtils.isEmpty(bean.getFid())) {
                                continue;
                            }
                            if (bean.getFid().equals(weikeListBean.getFid())) {
                                int progress = weikeListBean.getProgress();
                                if (progress == 100) {
                                    bean.setStatus(2);
                                } else {
                                    bean.setStatus(1);
                                }
                                bean.setProgress(progress);
                            }
                        }
                    }

                    cloudWeikeView.mAdapter.notifyDataSetChanged();
                    break;
                // The observer has already deleted every queued cloud-lesson job, so every row is
                // reset to idle rather than only the failing one.
                case MSG_NOTIFY_NET_ERROR:
                    for (int i = 0; i < cloudWeikeView.weikelists.size(); i++) {
                        CloudWeikeModel.DataBean.WeikeListBean bean = cloudWeikeView.weikelists.get(i);
                        bean.setStatus(0);
                        bean.setProgress(0);
                    }

                    cloudWeikeView.mAdapter.notifyDataSetChanged();

                    // The error is rebroadcast through MsgObservable so other observers, such as
                    // an open player screen, learn that the download failed.
                    Message msg2 = new Message();
                    msg2.what = MsgObservable.TYPE_CLOUD_DOWNLOAD_ERROR;
                    MsgObservable.getInstance().notifyMsgObservers(msg2);
                    FoxToast.showWarning(cloudWeikeView, R.string.ex_network_error, Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    /**
     * Message codes for MHandler. MSG_LIST_ITEM_REFRESH_TO_TOP is private because only onRefresh
     * sends it.
     */
    public static final int MSG_NOTIFY_PROGRESSBAR = 5;
    public static final int MSG_NOTIFY_CANCEL = 9;
    private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;
    public static final int MSG_NOTIFY_NET_ERROR = 8;

    private ImageView searchWeike;
    private View emptyView;
    private XListView listview;
    /**
     * Rows accumulated across loaded pages. A refresh clears it and a load-more appends to it, and
     * the adapter is handed this list after each change.
     */
    private List<CloudWeikeModel.DataBean.WeikeListBean> weikelists = new ArrayList<>();
    private RotateImageView back;
    private TextView title;
    private CloudWeikeAdapter mAdapter;
    private EClassApplication app;
    private AppContext appContext;
    private Context context;
    /**
     * Lesson types from the server. Together with sorts this keeps an index rule: sorts holds
     * "all" at index 0 followed by the type names in typeList order, so popup position i (i ≥ 1)
     * is typeList entry i - 1.
     */
    private List<CloudWeikeTypeModel.DataBean> typeList = new ArrayList<>();
    private List<String> sorts = new ArrayList<>();
    /**
     * Maps a type id, as a string, to its type name. It is used for the player's typeName extra
     * and is handed to the adapter.
     */
    private Map<String, String> map = new HashMap<>();
    private RelativeLayout topLayout;
    /**
     * True while the search bar replaces the header. The back key reads it to close the search bar
     * instead of leaving the screen.
     */
    private boolean isSearchViewShow = false;

    /**
     * Load modes passed to getList. Page size is limit, and pageNum is 1-based.
     */
    private static final int LOAD_MORE = 272;
    private static final int LOAD_REFREASH = 273;
    private int limit = 10;
    private int pageNum = 1;
    private Handler mHandler = new MHandler(this);
    private FleafSearchView searchView;
    /**
     * Index of the row last opened. onActivityResult and the download-cancel message both act on
     * this row.
     */
    private int CurrentPos;
    /**
     * Result code that, together with a non-null intent, makes this screen remove the row it
     * opened.
     */
    public static final int RESULT_HW_HAD_DELETE = 1001;
    private String searchName;
    /**
     * -1 selects all types. The type popup sets it and getList sends it.
     */
    private int weikeTypeId = -1;

    /**
     * Views are looked up before initEvents, which sets listeners on them, and the adapter is
     * created before its listener is set. The first page and the type list are then requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_weike_view);

        this.context = this;
        app = (EClassApplication) getApplication();
        appContext = AppContext.getInstance();
        //注册下载观察者管理类
        appContext.getRemoteManager().registerRemoteObserver(observer);
        initViews();
        initEvents();
        //设置适配器
        mAdapter = new CloudWeikeAdapter(context);
        listview.setAdapter(mAdapter);
        listview.setXListViewListener(refreshListViewListener);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                // Positions from the list include header rows, so they are shifted first. With one
                // header, position 1 becomes row 0. The bounds check ignores taps on headers and
                // footers.
                final int realPosition = position - listview.getHeaderViewsCount();
                CurrentPos = realPosition;
                if (realPosition >= 0 && realPosition < weikelists.size()) {
                    Intent intent = new Intent(context, CloudWeikePlayView.class);
                    intent.putExtra("weikeId", weikelists.get(realPosition).getFid());
                    // The type name comes from the map that initWeikeTypeList fills, so it is null
                    // until the types have loaded.
                    intent.putExtra("typeName", map.get(weikelists.get(realPosition).getWeikeTypeId()));
                    intent.putExtra("realPosition", realPosition);
                    intent.putExtra("extension",weikelists.get(realPosition).getExtension());
                    mAdapter.setStop(false, weikelists.get(realPosition));
                    startActivityForResult(intent, 0);
                }
            }
        });
        mAdapter.setListener(new CloudWeikeAdapter.ItemClickListener() {
            @Override
            public void onDownloadClick(View view, CloudWeikeModel.DataBean.WeikeListBean weikeListBean) {
                if (weikeListBean.getStatus() == 0) {
                    weikeListBean.setStatus(1);
                    mAdapter.notifyDataSetChanged();
                    getDownloadUrl(weikeListBean);
                } else if (weikeListBean.getStatus() == 1) {
                    // The queued job for this row is found by comparing its class-file id with the
                    // row's fid, which startDownload used as that id.
                    ArrayList<RemoteJob> jobs = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.CLOUD_WEIKE_MODE);
                    if (jobs.size() > 0) {
                        RemoteJob job = null;
                        if (TextUtils.isEmpty(weikeListBean.getFid())) {
                            return;
                        }
                        for (RemoteJob remoteJob : jobs) {
                            if (weikeListBean.getFid().equals(remoteJob.getClassFile().getId())) {
                                job = remoteJob;
                                break;
                            }
                        }
                        if (null != job) {
                            appContext.getRemoteManager().deleteRemote(job);
                        }
                        if (null != weikeListBean) {
                            weikeListBean.setStatus(0);
                            weikeListBean.setProgress(0);
                        }
                    }
                    // The reset happens even when nothing is queued yet, for example while the URL
                    // is still being fetched, so the row always returns to idle.
                    weikeListBean.setStatus(0);
                    weikeListBean.setProgress(0);
                    mAdapter.setStop(true, weikeListBean);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // The type list and the first page are requested independently. weikeTypeId is set to -1
        // so the first page is unfiltered.
        initWeikeTypeList();
        weikeTypeId = -1;

        listview.startRefresh();
        initSearcher();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the deletion result changes the list. It removes the row recorded as CurrentPos
        // when the row was opened.
        if (data != null && resultCode == RESULT_HW_HAD_DELETE) {
            weikelists.remove(CurrentPos);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the lesson's fid as fileId. A reply with code 0 passes its data to startDownload as
     * the URL. Having no network, a request failure, any other code or a parse exception each
     * return the row to status 0.
     */
    private void getDownloadUrl(final CloudWeikeModel.DataBean.WeikeListBean item) {
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            item.setStatus(0);
            mAdapter.notifyDataSetChanged();
            return;
        }
        String fid = item.getFid();
        RequestParams params = new RequestParams();
        params.put("fileId", fid);
        app.getClient().get(this, UrlConfig.CLOUD_GET_DOWNLOAD_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                backToIdle();
            }

            // A request failure or a refused reply returns the row to idle.
            private void backToIdle() {
                item.setStatus(0);
                mAdapter.notifyDataSetChanged();
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    if (StringUtils.isJson(content)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<CloudGetDownUrlModel>() {
                        }.getType();
                        CloudGetDownUrlModel cloudGetDownUrlModel = gson.fromJson(content, type);
                        if (cloudGetDownUrlModel.getCode() == 0) {
                            String url = cloudGetDownUrlModel.getData();
                            startDownload(item, url);
                        } else {
                            backToIdle();
                        }
                    }
                } catch (Exception e) {
                    backToIdle();
                }
            }
        });

    }

    /**
     * Builds the download job. The save name is the fid plus its extension, so fid "abc" with
     * extension "mp4" is saved as "abc.mp4" under Constants.buildFilePath(). CLOUD_WEIKE_MODE is
     * the mode this screen queries with getQueuedRemotes. The fid becomes the job id that MHandler
     * and the cancel path match on.
     */
    private void startDownload(CloudWeikeModel.DataBean.WeikeListBean item, String url) {

        ClassFileDTO classFileDTO = new ClassFileDTO();
        item.setStatus(1);
        classFileDTO.setId(item.getFid());
        classFileDTO.setSuffix(item.getExtension());
        classFileDTO.setNotityStatus(2);
        classFileDTO.setUrl(url);
        classFileDTO.setSavePath(Constants.buildFilePath());
        classFileDTO.setSaveName(classFileDTO.getId() + "." + classFileDTO.getSuffix());
        classFileDTO.setAction("download");
        classFileDTO.setModelId(RemoteJob.CLOUD_WEIKE_MODE);
        appContext.getRemoteManager().remoteLoad(classFileDTO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is removed only in onDestroy, so messages still arrive while the player
        // screen covers this one.
        MsgObservable.getInstance().addObserver(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the RemoteManager from calling into a destroyed activity.
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
        MsgObservable.getInstance().deleteObserver(this);
    }

    private void initViews() {
        listview = (XListView) findViewById(R.id.cloud_weike_list);
        back = (RotateImageView) this.findViewById(R.id.back);
        title = (TextView) this.findViewById(R.id.weike_sort_name);
        emptyView = this.findViewById(R.id.null_background);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
    }
    private void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudWeikeView.this.finish();
            }
        });
        title.setText(R.string.app_name_cloud_weike);
        // If the types have loaded, the popup opens. Otherwise the tap retries the type request.
        // The popup's dismiss listener clears the selected state set here.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                if (sorts.size() > 0) {
                    showTypeListPopup();
                } else {
                    initWeikeTypeList();
                }
            }
        });
        searchWeike = (ImageView) findViewById(R.id.search_weike);
        searchWeike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search bar takes the header's place until its cancel button or the back key
                // restores the header.
                isSearchViewShow = true;
                resizeSearchPage(true);
            }
        });

    }

    /**
     * If there is no network, it only shows a toast. A reply with code 0 adds "all" and then each
     * type name to sorts, fills map with id-to-name pairs, and gives the map to the adapter.
     */
    private void initWeikeTypeList() {
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        RequestParams params = new RequestParams();

        app.getClient().get(this, UrlConfig.CLOUD_WEIKE_GET_TYPE_LIST, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    if (StringUtils.isJson(content)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<CloudWeikeTypeModel>() {
                        }.getType();
                        CloudWeikeTypeModel cloudWeikeTypeModel = gson.fromJson(content, type);
                        if (cloudWeikeTypeModel.getCode() == 0) {
                            // The server list replaces typeList, and its order sets the popup
                            // positions through sorts.
                            typeList = cloudWeikeTypeModel.getData();
                            sorts.add(getResources().getString(R.string.weike_list_all));
                            if (CollectionUtils.isEmpty(cloudWeikeTypeModel.getData())) {
                                //没有数据
                            } else {
                                for (int i = 0; i < typeList.size(); i++) {
                                    sorts.add(typeList.get(i).getTypeName());
                                    map.put(String.valueOf(typeList.get(i).getTypeId()), typeList.get(i).getTypeName());
                                }
                            }
                            mAdapter.setMap(map);
                            title.setClickable(true);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
                // The title stays clickable after a failed load so that tapping it retries.
                title.setClickable(true);
            }
        });
    }

    /**
     * Submitting a query stores it and reloads from page 1. Clearing the text to empty drops the
     * query and reloads without it. Cancel only hides the bar, so a submitted query still filters
     * later loads.
     */
    private void initSearcher() {
        searchView = (FleafSearchView) findViewById(R.id.searchView);
        searchView.setHintText(R.string.cloud_weike_search_tips);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchName = query;
                listview.startRefresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if ("".equals(newText)) {
                    searchName = null;
                    listview.startRefresh();
                }
                return false;
            }
        });
        searchView.supportCancel(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resizeSearchPage(false);
                isSearchViewShow = false;
            }
        });
    }

    /**
     * true hides the header, shows the search bar and gives it focus; false reverses this.
     */
    private void resizeSearchPage(boolean isDoSearch) {
        if (isDoSearch) {
            topLayout.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.getEditFocus();
        } else {
            topLayout.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }
    }

    /**
     * onRefresh goes back to page 1. onLoadMore moves the page number forward before loading, and
     * getList moves it back if the load fails. For example, a failed load of page 3 returns
     * pageNum to 2, so the next load-more asks for page 3 again.
     */
    private XListView.IXListViewListener refreshListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            pageNum = 1;
            getList(LOAD_REFREASH);
            // The scroll to the top is queued on the handler, so it runs after the current call
            // returns.
            mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
        }

        @Override
        public void onLoadMore() {
            pageNum++;
            getList(LOAD_MORE);
        }

    };

    /**
     * Position in sorts of the current filter, where 0 means all types. The popup uses it to
     * highlight a row.
     */
    private int typeSelectedPosition = 0;
    private HomeworkFilterPopupListWindow filterWindow;

    /**
     * The popup is built once and reused. Its adapter is built over sorts, and the selected row is
     * drawn green with its check image shown.
     */
    private void showTypeListPopup() {
        if (null == filterWindow) {
            filterWindow = new HomeworkFilterPopupListWindow(context);
            QuickAdapter<String> adapter = new QuickAdapter<String>(
                    app, R.layout.item_list_popup, sorts) {
                @Override
                protected void convert(BaseAdapterHelper helper,
                                       String item) {
                    helper.setText(R.id.text, item);
                    boolean checked = typeSelectedPosition == helper
                            .getPosition();
                    if (checked) {
                        helper.setTextColor(R.id.text, getResources()
                                .getColor(R.color.green));
                        helper.setVisible(R.id.img, true);
                    } else {
                        helper.setTextColor(R.id.text, getResources()
                                .getColor(R.color.black));
                        helper.setVisible(R.id.img, false);
                    }
                }

            };
            filterWindow.setAdapter(adapter);

            // The popup fills the screen below the header. A 1920-pixel screen with a 72-pixel bar
            // and a 96-pixel header gives 1752 pixels.
            int maxHeight = UIhelper.getScreenHeight()
                    - UIhelper.getNativeBarHeight()
                    - getResources().getDimensionPixelSize(
                    R.dimen.widget_header_height_dimen);
            filterWindow.setHeight(maxHeight);
            filterWindow.setWidth(UIhelper.getScreenWidth());
            filterWindow.setSelector(R.color.transparent);
            filterWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            title.setSelected(false);
                            filterWindow.setWindowAlpha(1.0f);
                        }
                    });

            filterWindow
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Picking the current entry again only closes the popup. A new pick
                            // changes the filter: position 0 means all types and restores the
                            // default title. Position i uses typeList entry i - 1 and shows sorts
                            // entry i as the title, then reloads from page 1.
                            if (typeSelectedPosition != position) {
                                typeSelectedPosition = position;
                                if (position == 0) {
                                    weikeTypeId = -1;
                                } else {
                                    weikeTypeId = typeList.get(position - 1).getTypeId();
                                }

                                if (position == 0) {
                                    title.setText(R.string.app_name_cloud_weike);
                                } else {
                                    title.setText(sorts.get(position));
                                }
                                listview.startRefresh();
                                filterWindow.dismiss();
                            } else {
                                filterWindow.dismiss();
                            }
                        }
                    });
        }

        int[] loc = new int[2];
        title.getLocationOnScreen(loc);
        filterWindow.showAtLocation(title, Gravity.BOTTOM, 0, 0);

    }

    /**
     * If there is no network, both indicators stop, the empty view shows on a refresh, and a
     * load-more's page increment is undone. The type, query, limit and page parameters are each
     * added only when StringUtils.isEmpty rejects them.
     */
    public void getList(final int loadType) {
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            if (loadType == LOAD_REFREASH) {
                emptyView.setVisibility(View.VISIBLE);
            }
            listview.stopRefresh();
            listview.stopLoadMore();
            if (loadType == LOAD_MORE) {
                pageNum--;
            }
            return;
        }

        RequestParams params = new RequestParams();
        if (!(StringUtils.isEmpty(weikeTypeId))) {
            params.put("weikeTypeId", weikeTypeId);
        }
        if (!(StringUtils.isEmpty(searchName))) {
            params.put("q", searchName);
        }
        if (!(StringUtils.isEmpty(limit))) {
            params.put("limit", limit);
        }
        if (!(StringUtils.isEmpty(pageNum))) {
            params.put("page", pageNum);
        }

        app.getClient().get(this, UrlConfig.CLOUD_WEIKE_GET_WEIKE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                // Failure mirrors the offline path: the indicators stop, the empty view shows on a
                // refresh, and the page number steps back on a load-more.
                listview.stopLoadMore();
                listview.stopRefresh();
                if (loadType == LOAD_REFREASH) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (loadType == LOAD_MORE) {
                    pageNum--;
                }
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                listview.stopLoadMore();
                listview.stopRefresh();
                try {
                    if (StringUtils.isJson(content)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<CloudWeikeModel>() {
                        }.getType();
                        CloudWeikeModel cloudWeikeModel = gson.fromJson(content, type);
                        // A reply without a data object throws inside the try and is dropped, so
                        // the list stays as it was.
                        data = cloudWeikeModel.getData().getWeikeList();
                        showEmptyView(false);

                        // A full page (at least limit rows) means more may exist, so load-more is
                        // enabled. With limit 10, 10 rows are added and load-more stays on; 4 rows
                        // are added and load-more turns off. An empty page on a refresh shows the
                        // empty view, and on a load-more it leaves the list unchanged. A refresh
                        // clears the old rows first, so a new filter replaces them.
                        if (data != null && data.size() >= limit) {
                            listview.setPullLoadEnable(true);
                            if (loadType == LOAD_REFREASH) {
                                weikelists.clear();
                            }
                            weikelists.addAll(data);
                            mAdapter.setList(weikelists);
                        } else {
                            listview.setPullLoadEnable(false);
                            if (data == null || data.size() == 0) {
                                //没有更多
                                if (loadType == LOAD_REFREASH) {
                                    showEmptyView(true);
                                }
                            } else {
                                if (loadType == LOAD_REFREASH) {
                                    weikelists.clear();
                                }
                                weikelists.addAll(data);
                                mAdapter.setList(weikelists);
                            }

                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows one of the empty view and the list and hides the other.
     */
    private void showEmptyView(boolean isEmptyViewShow) {
        if (isEmptyViewShow) {
            emptyView.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The most recent page received, kept between requests.
     */
    List<CloudWeikeModel.DataBean.WeikeListBean> data = new ArrayList<>();


    /**
     * Runs whenever a RemoteManager job changes. It returns early when no cloud-lesson job is
     * queued. The row changes are passed to mHandler, whose thread is the one that updates the
     * adapter.
     */
    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager remoteManager, OperatingStatus status) {

            ArrayList<RemoteJob> jobs = remoteManager.getQueuedRemotes(RemoteJob.CLOUD_WEIKE_MODE);

            if (jobs.size() == 0) {
                return;
            }

            Message msg = mHandler.obtainMessage();
            // On an error every queued cloud-lesson job is deleted. The loop walks a copy, so
            // deleteRemote can change the queue without disturbing it.
            if (OperatingStatus.ERRED == status) {
                List<RemoteJob> tempList = new ArrayList<>();
                for (RemoteJob job : jobs) {
                    tempList.add(job);
                }

                for (RemoteJob remoteJob : tempList) {
                    remoteManager.deleteRemote(remoteJob);
                }
                msg.what = MSG_NOTIFY_NET_ERROR;
            } else {
                // Otherwise a snapshot holding only each job's id and progress is sent, and
                // MHandler matches it to rows by fid.
                ArrayList<CloudWeikeModel.DataBean.WeikeListBean> beanList = new ArrayList<>();
                for (RemoteJob job : jobs) {
                    CloudWeikeModel.DataBean.WeikeListBean bean = new CloudWeikeModel.DataBean.WeikeListBean();
                    bean.setProgress(job.getProgress());
                    bean.setFid(job.getClassFile().getId());
                    beanList.add(bean);
                }

                msg.obj = beanList;
                msg.what = MSG_NOTIFY_PROGRESSBAR;
            }
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Handles messages from MsgObservable. A cancel resets the row at CurrentPos to idle and stops
     * it. TYPE_WATCH_THIS_WEIKE adds one view to the row whose index arrives as msg.obj. Other
     * message types, including the download error this screen sends, are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {

        if (data instanceof Message) {
            Message msg = (Message) data;
            switch (msg.what) {
                case MsgObservable.TYPE_CLOUD_DOWNLOAD_CANCEL:
                    weikelists.get(CurrentPos).setStatus(0);
                    mAdapter.setStop(true, weikelists.get(CurrentPos));
                    mAdapter.notifyDataSetChanged();
                    break;
                case MsgObservable.TYPE_WATCH_THIS_WEIKE:
                    int index = (int) msg.obj;
                    weikelists.get(index).setViewCount(weikelists.get(index).getViewCount() + 1);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    /**
     * With the search bar open, back closes it, clears its text and consumes the key. Otherwise
     * the activity finishes and the key still goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击的是返回键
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
}
