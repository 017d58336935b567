/*
 * Shows a paged, pull-to-refresh list of micro-lesson files from the cloud disk, filtered by a
 * type picked from a popup and by a search query, and lets each row be opened in a player or
 * downloaded. getList sends page, limit, type and query to the server, then replaces or appends to
 * weikelists depending on whether the request was a refresh or a load-more. A download first
 * fetches a URL in getDownloadUrl, then startDownload queues a job with the shared RemoteManager.
 * The RemotoObserver turns queued jobs into progress snapshots and posts them to MHandler, which
 * updates matching rows by fid. MsgObservable messages, observed from onResume until onDestroy,
 * adjust view counts and cancel state of rows.
 */
package com.iflytek.clouddisk.activity;

import static cn.com.belterix.clover.utils.upload.OperatingStatus.ERRED;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow.OnDismissListener;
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
import cn.com.belterix.clover.widget.FleafSearchView.OnQueryTextListener;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.homework.HomeworkFilterPopupListWindow;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.clouddisk.adapter.CloudDiskWeikeAdapter;
import com.iflytek.clouddisk.util.CloudFileHelper;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CloudGetDownUrlModel;
import com.iflytek.eclass.models.CloudWeikeModel;
import com.iflytek.eclass.models.CloudWeikeModel.DataBean.WeikeListBean;
import com.iflytek.eclass.models.CloudWeikeTypeModel;
import com.iflytek.eclass.models.CloudWeikeTypeModel.DataBean;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.CloudWeikePlayView;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.iflytek.utilities.xListView.XListView.IXListViewListener;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer to receive MsgObservable messages in update, and OnClickListener so views
 * with id search_weike can open the search bar through onClick.
 */
public class CloudDiskWeikeActivity extends InsideActivity implements Observer, OnClickListener {

    /**
     * Result code the player activity can return; with non-null data it makes onActivityResult
     * drop the row at CurrentPos.
     */
    public static final int RESULT_HW_HAD_DELETE = 1001;
    /**
     * Index into weikelists of the last tapped row, with header rows already subtracted, so it can
     * be passed straight to weikelists.get.
     */
    private int CurrentPos;
    /**
     * Handler message whose obj is a list of progress snapshots built by the remote observer.
     */
    public static final int MSG_NOTIFY_PROGRESSBAR = 5;

    private Context context;
    private EClassApplication app;
    private AppContext appContext;
    private HeaderView headerView;
    private boolean isSearchViewShow = false;
    private FleafSearchView searchView;
    private TextView title;
    private XListView listview;
    private CloudDiskWeikeAdapter mAdapter;
    private View emptyView;
    /**
     * Rows shown by the adapter, handed to it through setList; a refresh clears it, a load-more
     * appends one page.
     */
    private List<WeikeListBean> weikelists = new ArrayList<WeikeListBean>();
    /**
     * Types from the server, in the order they were returned; typeList index i matches sorts index
     * i + 1, because sorts starts with the "all" entry.
     */
    private List<DataBean> typeList = new ArrayList<CloudWeikeTypeModel.DataBean>();
    /**
     * Type id, as a string, to type name; passed to the adapter and used for the typeName extra
     * sent to the player.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * Labels for the type popup; an empty list means the type list has not loaded, so a title tap
     * retries the request instead of opening the popup.
     */
    private List<String> sorts = new ArrayList<String>();

    /**
     * Page size sent as "limit"; a reply with fewer rows than this is treated as the last page.
     */
    private int limit = 10;
    /**
     * One-based page number sent as "page"; getList rolls it back by one when a load-more fails,
     * so a retry asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Created during field initialization together with the activity, so its handleMessage is
     * where the list rows change after remote progress reports.
     */
    private Handler mHandler = new MHandler(this);
    private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;
    /**
     * -1 while the "all" entry is selected, otherwise the typeId of the chosen type.
     */
    private int weikeTypeId = -1;
    /**
     * Current query; null after the search text is cleared.
     */
    private String searchName;
    private HomeworkFilterPopupListWindow filterWindow;
    /**
     * LOAD_MORE and LOAD_REFREASH tell getList whether to append or to replace rows, and how to
     * recover when the request fails.
     */
    private static final int LOAD_MORE = 0x110;
    private static final int LOAD_REFREASH = 0x111;
    /**
     * Listener that connects the list's pull-to-refresh and load-more gestures to getList.
     */
    private IXListViewListener refreshListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            // A refresh always restarts from page 1; the scroll-to-top message is queued after the
            // request starts, so it runs before the response arrives.
            pageNum = 1;
            getList(LOAD_REFREASH);
            mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the request; getList decrements it again if there is no
            // network or the request fails.
            pageNum++;
            getList(LOAD_MORE);
        }

    };
    /**
     * Position in sorts that the popup highlights; 0 is the "all" entry.
     */
    private int typeSelectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_disk_weike);
        context = this;
        app = (EClassApplication) getApplication();
        appContext = AppContext.getInstance();
        // The remote observer is registered for the whole lifetime of the activity and removed
        // only in onDestroy, so progress keeps arriving while the activity is paused.
        appContext.getRemoteManager().registerRemoteObserver(observer);
        initHeader(savedInstanceState);
        initViews();
        mAdapter = new CloudDiskWeikeAdapter(context);
        listview.setAdapter(mAdapter);
        listview.setXListViewListener(refreshListViewListener);
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewsCount = listview.getHeaderViewsCount();
                // The adapter position counts header views, so with one header a tap at position 3
                // maps to weikelists index 2.
                int realPosition = position - headerViewsCount;
                CurrentPos = realPosition;
                // Taps outside the data rows, such as a footer whose index equals
                // weikelists.size(), are ignored.
                if (realPosition < 0 || realPosition >= weikelists.size()){
                    return ;
                }
                Intent it = new Intent(context, CloudWeikePlayView.class);
                it.putExtra("weikeId", weikelists.get(realPosition).getFid());
                it.putExtra("typeName", map.get(weikelists.get(realPosition).getWeikeTypeId()));
                // The opened index is remembered in CurrentPos. onActivityResult and the TYPE_CLOUD_DOWNLOAD_CANCEL
                // message act on the item at that index.
                it.putExtra("realPosition", realPosition);
                it.putExtra("extension", weikelists.get(realPosition).getExtension());
                // Passes false to the adapter's setStop for the tapped row, the reverse of the
                // true passed when a download is stopped or cancelled.
                mAdapter.setStop(false, weikelists.get(realPosition));
                // Request code 0; onActivityResult does not check it and acts only on the result
                // code.
                startActivityForResult(it, 0);
            }
        });
        // Download button handler: status 0 starts a download, status 1 stops it, and any other
        // status, such as 2 after completion, does nothing.
        mAdapter.setListener(new com.iflytek.clouddisk.adapter.CloudDiskWeikeAdapter.ItemClickListener() {

            @Override
            public void onDownloadClick(View view, WeikeListBean item) {
                // 点击下载
                if (item.getStatus() == 0) {
                    // Status 1 is set at once so the row shows as downloading while the URL
                    // request is still running; getDownloadUrl puts it back to 0 if that request
                    // fails.
                    item.setStatus(1);
                    mAdapter.notifyDataSetChanged();
                    getDownloadUrl(item);
                    // 正在下载，点击停止下载
                } else if (item.getStatus() == 1) {
                    // Searches the queued weike jobs for the one whose class file id equals the
                    // row's fid.
                    ArrayList<RemoteJob> queuedRemotes = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.CLOUD_WEIKE_MODE);
                    RemoteJob job = null;
                    if (queuedRemotes.size() > 0) {
                        if (TextUtils.isEmpty(item.getFid())) {
                            return;
                        }
                        for (RemoteJob remoteJob : queuedRemotes) {
                            if (item.getFid().equals(remoteJob.getClassFile().getId())) {
                                job = remoteJob;
                                break;
                            }
                        }
                        // No job may match, for example while the URL request is still running,
                        // because the job is queued only after the URL arrives.
                        if (job != null) {
                            appContext.getRemoteManager().deleteRemote(job);
                        }
                        if (item != null) {
                            item.setStatus(0);
                            item.setProgress(0);
                        }
                    }
                    // The row is reset to idle whether or not a queued job was found and removed.
                    item.setStatus(0);
                    item.setProgress(0);
                    mAdapter.setStop(true, item);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // Loads the type list; on success the title becomes clickable and the popup labels are
        // filled.
        initWeikeTypeList();
        // The first load is unfiltered.
        weikeTypeId = -1;
        // Starts the list's refresh, the same call that search and type changes use to reload the
        // list.
        listview.startRefresh();

        initSearcher();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == RESULT_HW_HAD_DELETE) {
            weikelists.remove(CurrentPos);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server for the download URL of the row's fid and passes it to startDownload; every
     * failure path sets the row back to status 0 and redraws it.
     */
    private void getDownloadUrl(final WeikeListBean item) {
        // Without a network no request is sent, and the status 1 set by the click is reverted.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            item.setStatus(0);
            mAdapter.notifyDataSetChanged();
            return;
        }
        String fid = item.getFid();
        RequestParams params = new RequestParams();
        params.put("fileId", fid);
        // The request runs asynchronously; the row keeps status 1 until one of the callbacks below
        // runs.
        app.getClient().get(CloudDiskWeikeActivity.this, UrlConfig.CLOUD_GET_DOWNLOAD_URL, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        item.setStatus(0);
                        mAdapter.notifyDataSetChanged();
                        FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            // A reply that is not JSON, has a nonzero code, or throws while
                            // parsing falls through to the reset and the warning below.
                            if (StringUtils.isJson(response)) {
                                CloudGetDownUrlModel entity = new Gson().fromJson(response,
                                        new TypeToken<CloudGetDownUrlModel>() {
                                        }.getType());
                                if (entity.getCode() == 0) {
                                    String url = entity.getData();
                                    // The return skips the reset that follows, so the row stays at
                                    // status 1 while the job runs.
                                    startDownload(item, url);
                                    return;
                                }
                            }
                        } catch (Exception ex) {
                        }
                        item.setStatus(0);
                        mAdapter.notifyDataSetChanged();
                        FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Builds the job description for the RemoteManager; the save name is the id plus the suffix,
     * so fid "abc" with extension "mp4" is saved as "abc.mp4".
     */
    private void startDownload(WeikeListBean item, String url) {
        ClassFileDTO dto = new ClassFileDTO();
        item.setStatus(1);
        dto.setId(item.getFid());
        dto.setSuffix(item.getExtension());
        dto.setNotityStatus(2);
        dto.setUrl(url);
        dto.setSavePath(Constants.buildFilePath());
        dto.setSaveName(dto.getId() + "." + dto.getSuffix());
        dto.setAction("download");
        // Tagging the job with CLOUD_WEIKE_MODE is what lets getQueuedRemotes(CLOUD_WEIKE_MODE)
        // find it in the observer and in the stop handler.
        dto.setModelId(RemoteJob.CLOUD_WEIKE_MODE);
        appContext.getRemoteManager().remoteLoad(dto);
    }

    /**
     * Changes no views itself; it packages the state of the queued weike jobs into a Message for
     * mHandler.
     */
    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager remoteM, OperatingStatus status) {
            List<RemoteJob> queuedRemotes = remoteM.getQueuedRemotes(RemoteJob.CLOUD_WEIKE_MODE);
            // With no queued weike jobs, no message is sent.
            if (queuedRemotes.size() == 0) {
                return;
            }
            Message msg = mHandler.obtainMessage();
            // An error removes every queued weike job, not only the one that failed, and the
            // handler then resets every row.
            if (ERRED == status) {
                // The jobs are copied first, so the delete loop does not iterate over the list
                // returned by getQueuedRemotes.
                List<RemoteJob> jobs = new ArrayList<RemoteJob>();
                for (RemoteJob r : queuedRemotes) {
                    jobs.add(r);
                }
                for (RemoteJob remote : jobs) {
                    remoteM.deleteRemote(remote);
                }
                msg.what = MSG_NOTIFY_NET_ERROR;
            } else {
                // Each snapshot is a new bean holding only fid and progress; the handler matches
                // it to the real rows by fid.
                ArrayList<WeikeListBean> levelSParentModels = new ArrayList<WeikeListBean>();
                for (RemoteJob r : queuedRemotes) {
                    WeikeListBean c = new WeikeListBean();
                    c.setProgress(r.getProgress());
                    c.setFid(r.getClassFile().getId());
                    levelSParentModels.add(c);
                }
                msg.obj = levelSParentModels;
                msg.what = MSG_NOTIFY_PROGRESSBAR;
            }
            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // java.util.Observable.addObserver does not add an observer that is already registered, so
        // repeated resumes do not cause duplicate updates.
        MsgObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
        MsgObservable.getInstance().deleteObserver(this);
    }

    public static final int MSG_NOTIFY_NET_ERROR = 8;
    public static final int MSG_NOTIFY_CANCEL = 9;

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive; messages that arrive after it is collected are dropped.
     */
    private static class MHandler extends Handler {
        WeakReference<CloudDiskWeikeActivity> ref;

        public MHandler(CloudDiskWeikeActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudDiskWeikeActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
            case MSG_NOTIFY_PROGRESSBAR:
                // Each snapshot is compared with every row, so the cost is the number of snapshots
                // times the number of rows.
                ArrayList<WeikeListBean> items = (ArrayList<WeikeListBean>) msg.obj;
                for (WeikeListBean item : items) {
                    for (int j = 0; j < activity.weikelists.size(); j++) {
                        WeikeListBean c = activity.weikelists.get(j);
                        if (!TextUtils.isEmpty(c.getFid()) && c.getFid().equals(item.getFid())) {
                            int progress = item.getProgress();
                            // Progress 100 marks the row as downloaded (status 2) and saves its
                            // id-to-name link; any other value, such as 45, leaves it at status 1
                            // with progress 45.
                            if (progress == 100) {
                                c.setStatus(2);
                                CloudFileHelper.saveIdNameLink(c.getFid(), c.getFileName());
                            } else {
                                c.setStatus(1);
                            }
                            c.setProgress(progress);
                        }
                    }
                }
                activity.mAdapter.notifyDataSetChanged();
                break;
            case MSG_NOTIFY_NET_ERROR:
                // Every row goes back to idle with zero progress, including rows already at status
                // 2.
                for (int i = 0; i < activity.weikelists.size(); i++) {
                    WeikeListBean c = activity.weikelists.get(i);
                    c.setStatus(0);
                    c.setProgress(0);
                }
                activity.mAdapter.notifyDataSetChanged();
                // Other MsgObservable observers are notified with TYPE_CLOUD_DOWNLOAD_ERROR that downloads were
                // cancelled.
                Message cancel = new Message();
                cancel.what = MsgObservable.TYPE_CLOUD_DOWNLOAD_ERROR;
                MsgObservable.getInstance().notifyMsgObservers(cancel);
                FoxToast.showWarning(activity, R.string.ex_network_error, Toast.LENGTH_SHORT);
                break;
            case MSG_LIST_ITEM_REFRESH_TO_TOP:
                activity.listview.setSelection(0);
                break;
            }
        }
    }

    /**
     * Builds the header: the title opens the type popup, and the plus icon is reused as the search
     * button.
     */
    private void initHeader(Bundle savedInstanceState) {
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.getTvBack().setVisibility(View.GONE);
        headerView.getTvBack().setText(R.string.back);
        title = headerView.getTitleTv();
        title.setText(R.string.micro_class);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setSelected(true);
                // Empty sorts means the type list never loaded, so the tap requests it again
                // instead of showing an empty popup.
                if (sorts.size() > 0) {
                    showTypeListPopup();
                } else {
                    initWeikeTypeList();
                }
            }
        });
        Drawable drawable = getResources().getDrawable(R.drawable.action_expand);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // its intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        title.setCompoundDrawables(null, null, drawable, null);
        headerView.getRivPlus().setVisibility(View.VISIBLE);
        headerView.getRivPlus().setImageResource(R.drawable.ic_search);
        headerView.getRivPlus().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearchViewShow = true;
                resizeSearchPage(true);
            }
        });

    }

    private void initViews() {
        listview = (XListView) findViewById(R.id.cloud_weike_list);
        emptyView = findViewById(R.id.null_background);
    }

    /**
     * 初始化微课分类
     */
    private void initWeikeTypeList() {
        // Without a network, nothing is requested and the title's clickability is left unchanged.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        RequestParams params = new RequestParams();
        app.getClient().get(CloudDiskWeikeActivity.this, UrlConfig.CLOUD_WEIKE_GET_TYPE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
                // The title stays clickable, so a tap can retry loading the type list.
                title.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    if (StringUtils.isJson(response)) {
                        CloudWeikeTypeModel ccModel = new Gson().fromJson(response, new TypeToken<CloudWeikeTypeModel>() {
                        }.getType());
                        if (ccModel.getCode() == 0) {
                            // Fills sorts with the "all" label, then one name per type, and keys
                            // map by String.valueOf(typeId); types [{3, "Math"}] give sorts
                            // ["all", "Math"] and map {"3": "Math"}.
                            typeList = ccModel.getData();
                            sorts.add(getResources().getString(R.string.weike_list_all));

                            if (!CollectionUtils.isEmpty(ccModel.getData())) {
                                for (int i = 0; i < typeList.size(); i++) {
                                    sorts.add(typeList.get(i).getTypeName());
                                    map.put(String.valueOf(typeList.get(i).getTypeId()), typeList.get(i).getTypeName());
                                }
                            }
                            // The adapter receives the map even when the server returned no types.
                            mAdapter.setMap(map);
                            title.setClickable(true);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Every text change reloads the list from page one; submitting does the same with the final
     * query.
     */
    private void initSearcher() {
        searchView = (FleafSearchView) findViewById(R.id.searchView);
        searchView.setHintText(R.string.cloud_weike_search_tips);

        searchView.setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchName = query;
                listview.startRefresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text sets searchName to null instead of an empty string.
                if ("".equals(newText)) {
                    searchName = null;
                    listview.startRefresh();
                } else {
                    searchName = newText;
                    listview.startRefresh();
                }
                return false;
            }
        });
        // The cancel button hides the search bar but keeps searchName and the text, unlike the
        // back key, which also calls clearSearchText.
        searchView.supportCancel(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resizeSearchPage(false);
                isSearchViewShow = false;
            }
        });
    }

    /**
     * Swaps the header and the search bar, which take turns being visible; showing the bar also
     * moves input focus into its edit field.
     */
    private void resizeSearchPage(boolean show) {
        if (show) {
            headerView.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.getEditFocus();
        } else {
            headerView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is built on the first call and reused later, so its adapter, listeners and size
     * are set up only once.
     */
    private void showTypeListPopup() {
        if (filterWindow == null) {
            filterWindow = new HomeworkFilterPopupListWindow(context);
            filterWindow.setAdapter(new QuickAdapter<String>(app, R.layout.item_list_popup, sorts) {

                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    helper.setText(R.id.text, item);
                    // The selected row is drawn in green with its image shown; all other rows are
                    // black with the image hidden.
                    if (typeSelectedPosition == helper.getPosition()) {
                        helper.setTextColor(R.id.text, getResources().getColor(R.color.green));
                        helper.setVisible(R.id.img, true);
                    } else {
                        helper.setTextColor(R.id.text, getResources().getColor(R.color.black));
                        helper.setVisible(R.id.img, false);
                    }
                }
            });
            // The popup fills the screen below the header: screen height minus the native bar
            // height minus the header dimension.
            int height = UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight()
                    - getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen);
            filterWindow.setHeight(height);
            filterWindow.setWidth(UIhelper.getScreenWidth());
            filterWindow.setSelector(R.color.transparent);
            filterWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    title.setSelected(false);
                    // Restores full window opacity when the popup closes.
                    filterWindow.setWindowAlpha(1.0f);
                }
            });
            filterWindow.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the type that is already selected only closes the popup, without
                    // reloading.
                    if (typeSelectedPosition != position) {
                        typeSelectedPosition = position;
                        if (position == 0) {
                            weikeTypeId = -1;
                        } else {
                            // Subtracts one because sorts index 0 is "all"; position 2 maps to
                            // typeList.get(1).
                            weikeTypeId = typeList.get(position - 1).getTypeId();
                        }
                        if (position == 0) {
                            // The "all" entry sets the title to the app_name_cloud_weike string,
                            // not to its own label in sorts.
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
        // 获取需要在其上方显示的控件的位置信息
        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标
        title.getLocationOnScreen(location);

        // The popup is shown in the title's window with bottom gravity and no offset.
        filterWindow.showAtLocation(title, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rows of the most recent page received; replaced on each successful response.
     */
    List<WeikeListBean> data = new ArrayList<WeikeListBean>();

    /**
     * 获取列表
     *
     * @param loadType
     */
    public void getList(final int loadType) {
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            // On refresh the empty view is shown; on load-more the page advance is undone.
            if (loadType == LOAD_REFREASH) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                pageNum--;
            }
            listview.stopLoadMore();
            listview.stopRefresh();
            return;
        }

        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(weikeTypeId)) {
            params.put("weikeTypeId", weikeTypeId);
        }
        if (!StringUtils.isEmpty(searchName)) {
            params.put("q", searchName);
        }
        if (!StringUtils.isEmpty(limit)) {
            params.put("limit", limit);
        }
        if (!StringUtils.isEmpty(pageNum)) {
            params.put("page", pageNum);
        }

        // Asynchronous; both indicators are stopped in each callback, before anything else
        // happens.
        app.getClient().get(CloudDiskWeikeActivity.this, UrlConfig.CLOUD_WEIKE_GET_WEIKE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                listview.stopLoadMore();
                listview.stopRefresh();
                if (loadType == LOAD_REFREASH) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    pageNum--;
                }
                FoxToast.showWarning(context, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                listview.stopLoadMore();
                listview.stopRefresh();
                try {
                    if (StringUtils.isJson(response)) {
                        CloudWeikeModel listModel = new Gson().fromJson(response,
                                new TypeToken<CloudWeikeModel>() {
                                }.getType());
                        data = listModel.getData().getWeikeList();
                        // The list is shown first and switched back to the empty view below only
                        // when a refresh returns no rows.
                        showEmptyView(false);
                        // With limit 10, a page of 10 rows keeps load-more enabled; a page of 7 is
                        // appended and load-more is disabled, since it is taken as the last page.
                        if (data != null && data.size() >= limit) {
                            listview.setPullLoadEnable(true);
                            if (loadType == LOAD_REFREASH) {
                                weikelists.clear();
                            }
                            weikelists.addAll(data);
                            mAdapter.setList(weikelists);
                        } else {
                            listview.setPullLoadEnable(false);
                            // An empty page on load-more leaves the rows that are already shown
                            // unchanged.
                            if (data == null || data.size() == 0) {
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
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Exactly one of the empty view and the list is visible after each call.
     */
    private void showEmptyView(boolean empty) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Message) {
            Message msg = (Message) data;
            switch (msg.what) {
            case MsgObservable.TYPE_WATCH_THIS_WEIKE:
                int i = (Integer) msg.obj;
                weikelists.get(i).setViewCount(weikelists.get(i).getViewCount() + 1);
                mAdapter.notifyDataSetChanged();
                break;
            case MsgObservable.TYPE_CLOUD_DOWNLOAD_CANCEL:
                // Cancellation applies to the row at CurrentPos, the last row opened in the
                // player.
                weikelists.get(CurrentPos).setStatus(0);
                mAdapter.setStop(true, weikelists.get(CurrentPos));
                mAdapter.notifyDataSetChanged();
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.search_weike:
            isSearchViewShow = true;
            resizeSearchPage(true);
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
}
