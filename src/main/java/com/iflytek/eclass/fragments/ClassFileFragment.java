/*
 * Shows a class's files in a pull-to-refresh list, fetching them page by page in a background task
 * and merging every page into one sorted list, temps, which is what the adapter always receives.
 * Pull-down refresh and upload-success messages call freshData for the newest page, while pull-up
 * calls onLoadMore to ask for items older than the last one held. Download progress reaches the
 * fragment through a RemoteManager observer registered between onResume and onPause, and is posted
 * to MyHanlder, which updates the progress views. A broadcast receiver registered in onCreateView
 * and removed in onDestroyView sets a file's download status back to 0 when a broadcast names its
 * id.
 */
package com.iflytek.eclass.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.ClassFileAdapter;
import cn.com.belterix.classcenter.ClassFileFiles;
import cn.com.belterix.classcenter.ClassFilePictures;
import cn.com.belterix.classcenter.ClassFileVideo;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.service.ClassFileTaskService;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.ClassFilePopupWindow;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.tweet.api.TweetApiImpl;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.iflytek.eclass.mvc.EClassApplication;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Lists the files of a class with pull-to-refresh, paging, search and download progress.
 */
public class ClassFileFragment extends BaseFragment
        implements View.OnClickListener, IXListViewLoadMore ,IXListViewRefreshListener,Observer{
    
    /**
     * Action the receiver is registered for; the sender puts the file id under the ID extra.
     */
    public static final String CLASS_FILE_BROADCAST_ACTION = "class_file_broadcast_action";
    public static final String ID = "file_id";
    private ViewGroup root;
    /**
     * Class whose files are listed; while it is null getDataFromNet does nothing, so no request is
     * sent.
     */
    private String classId = null;

    /**
     * For every entry in temps whose id equals the broadcast's file id, resets its download status
     * to 0 so its button queues a download again, then hands the whole list to the adapter; an
     * empty or missing id changes nothing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String id = intent.getStringExtra(ID);
            if (!StringUtils.isEmpty(id)) {
                for (int i = 0; i < temps.size(); i++) {
                    if (id.equals(temps.get(i).getId())) {
                        temps.get(i).setNotityStatus(0);
                        LogUtils.e(id);
                        LogUtils.e(temps.get(i).getId());
                    }
                    LogUtils.e(temps.get(i).getStatus()+"");
                    LogUtils.e(temps.get(i).getId());

                }
                adapter.setAdapterData(temps);
            }

        }
    };
    /**
     * The latest load request, kept so a still-running one can be cancelled before the next one
     * starts.
     */
    private BaseTask<Void, List<ClassFileDTO>> loadFilesTask;
    /**
     * All files loaded so far for the current query, without repeats and sorted newest first; its
     * last element supplies the paging bound for load-more.
     */
    List<ClassFileDTO> temps = new ArrayList<ClassFileDTO>();
    private MyHanlder mHanlder = new MyHanlder(this);
    /**
     * Current search text; null means no filter. It is sent with every refresh and load-more until
     * it changes.
     */
    private String searchName = null;
    /**
     * Set true by freshData and false once a load-more page comes back short or empty; a refresh
     * only re-enables pull-up loading while it is true.
     */
    public boolean hasMore = true;
    /**
     * All handler codes share one switch, so this value must differ from
     * VIEW_STATE_NOTIFY_PROGRESSBAR, CLASS_FILE_UPLOAD_SUCCESS and R.id.VIEW_TWEETS_REFRESH_TOP.
     */
    private final static int DELAY_RESET_LIST = 1;
    @Bind(R.id.listView)
    IXListView mListView;
    @Bind(R.id.layout_loadlist)
    View layoutLoadlist;
    InputMethodManager imm;
    @Bind(R.id.progressbar)
    ProgressBar progressBar;
    @Bind(us.zoom.videomeetings.R.id.name)
    TextView nameTextView;
    @Bind(R.id.tv_percent)
    TextView percentTextView;
    @Bind(R.id.searchView)
    FleafSearchView searchView;
    @Bind(R.id.view_load_fail)
    View nodataView;
    @Bind(R.id.view_http_err)
    View erroView;
    @Bind(R.id.refresh_page)
    View errFreshView;
    private ClassFileAdapter adapter;
    private AppContext appContext;
    /**
     * Page size sent with each request; a page holding exactly this many items is taken to mean
     * more may follow.
     */
    private int limitCount = 15;
    private ClassFilePopupWindow window;
    private TweetApiImpl tweetService;
    private HttpUtils httpUtils;
    private EClassApplication application = EClassApplication.getApplication();
    private boolean searchAble;
    /**
     * Set by startRefresh; the next onResume posts DELAY_RESET_LIST after 300 ms and clears the
     * flag.
     */
    private boolean needRefresh;
    public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 0x05;


    /**
     * Orders newest first: a larger dateline comes before a smaller one, ties go to the larger id,
     * and both are parsed with Long.valueOf, which throws on text that is not a number. Example:
     * an item with dateline 100 against one with 200 returns 1, so the 200 item is placed first.
     */
    private Comparator<ClassFileDTO> comparator = new Comparator<ClassFileDTO>() {
        @Override
        public int compare(ClassFileDTO lhs, ClassFileDTO rhs) {

            if (Long.valueOf(lhs.getDateline()) < Long.valueOf(rhs.getDateline()))
                return 1;
            if (Long.valueOf(lhs.getDateline()) > Long.valueOf(rhs.getDateline()))
                return -1;
            if (Long.valueOf(lhs.getId()) < Long.valueOf(rhs.getId()))
                return 1;
            if (Long.valueOf(lhs.getId()) > Long.valueOf(rhs.getId()))
                return -1;
            return 0;
        }
    };
    /**
     * May be called from whichever thread RemoteManager reports on, so it only posts the manager
     * to MyHanlder, which does the view work.
     */
    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager remoteManager,
                                          OperatingStatus status) {
            Message msg = mHanlder.obtainMessage();
            msg.obj = remoteManager;
            msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
            mHanlder.sendMessage(msg);
        }
    };

    @Override
    public void update(Observable observable, Object object) {
        // Only messages whose what is CLASS_FILE_UPLOAD_SUCCESS are forwarded. The handler answers them by reloading
        // the first page without a search filter.
        if (object instanceof Message) {
            Message msg = (Message) object;
            if (msg.what == MsgObservable.CLASS_FILE_UPLOAD_SUCCESS) {
                // Message.obtain(msg) enqueues a copy, so the observable's own message object is
                // never placed in the queue.
                mHanlder.sendMessage(Message.obtain(msg));
            }
        }
    }

    @Override
    public View onCreateView(com.torrevio.view.BaseFragment.BaseLayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.class_file_layout, null);
        // The first child of the inflated layout is always dropped; when searching is off, the
        // child that has moved into index 0 is dropped too, so what remains depends on the order
        // of children in class_file_layout.
        root.removeViewAt(0);
        if(!searchAble){
            root.removeViewAt(0);
        }else{
            initSearcher();
        }
        // initEvent dereferences mListView, errFreshView and layoutLoadlist, so those fields must
        // already be bound when it runs.
        initEvent(savedInstanceState);
        mListView.startRefresh();
        // The receiver and observer added here are removed in onDestroyView; onCreate adds the
        // same observer, and java.util.Observable ignores a second add of an observer it already
        // holds.
        mRegistBoradCast();
        MsgObservable.getInstance().addObserver(this);
        return root;
    }

    private void initSearcher() {
        searchView.setHintText(R.string.classfile_et_search_hint);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Stores the query and asks the list to refresh, so the first page is fetched
                // again with the filter.
                searchName = query;
                mListView.startRefresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the text drops the filter and reloads; any other edit waits for a
                // submit.
                if ("".equals(newText)) {
                    searchName = null;
                    mListView.startRefresh();
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        appContext = AppContext.getInstance();
        httpUtils = (HttpUtils)BeanFactoryProxy.getBean("httpUtils");
        tweetService = (TweetApiImpl) BeanFactoryProxy.getBean("tweetService");
        // getArguments() must be non-null here or this throws; a missing searchAble key reads as
        // false, which removes the search view in onCreateView.
        classId = getArguments().getString("key_class_id");
        searchAble = getArguments().getBoolean("searchAble");
        MsgObservable.getInstance().addObserver(this);
    }


    private void initEvent(Bundle savedInstanceState) {
        adapter = new ClassFileAdapter(getActivity());
        adapter.setButtonImtemClickListener(buttonImtemClickListener);
        mListView.setAdapter(adapter);
        mListView.setPullLoadEnable(this);
        mListView.setPullRefreshEnable(this);

        errFreshView.setOnClickListener(this);
        layoutLoadlist.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_loadlist:
                UIhelper.gotoClassFilesDown(getActivity(), 0);
                break;
            case R.id.refresh_page://有数据的列表中点刷新视图,应该重新获取数据
                mListView.startRefresh();
                break;
            case R.id.btn_load:
                // The button's tag must hold its list position as decimal text, or Integer.valueOf
                // throws. The service receives the file name joined to its suffix, so notes and
                // pdf give notes.pdf.
                int position = Integer.valueOf(v.getTag().toString());
                ClassFileDTO fileDTO = (ClassFileDTO) adapter.getItem(position);

                String resName = (fileDTO.getResName() + "." + fileDTO.getSuffix());
                Intent intent = new Intent(getActivity(), ClassFileTaskService.class);
                intent.putExtra("resName", resName);
                getActivity().startService(intent);
                FoxToast.showToast(appContext,((ClassFileDTO) adapter.getItem(position)).getResName() + (getString(R.string.classfile_download)), Toast.LENGTH_SHORT);
                break;


            case R.id.respondFile:
                if (window != null)
                    window.dismiss();
                gotoMediaFile();
                break;
            case R.id.respondVideo:
                if (window != null)
                    window.dismiss();
                gotoMediaVideo();
                break;
            case R.id.respondPic:
                if (window != null)
                    window.dismiss();
                gotoMediaImage();
                break;
            default:
                break;
        }

    }

    private void gotoMediaImage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClassFilePictures.class);
        startActivity(intent);
    }

    private void gotoMediaVideo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClassFileVideo.class);
        startActivity(intent);
    }

    private void gotoMediaFile() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClassFileFiles.class);
        startActivity(intent);
    }

    /**
     * The context argument becomes the minimum id bound and num the maximum id bound of
     * loadFileList.
     */
    private void getDataFromNet(String searchNameList, String context, String num) {
        if (classId != null) loadFileList(classId, searchNameList, context, num);
    }

    /**
     * 上拉加载数据
     */
    private void loadMoreDatas(String searchNameList, String maxIdNotIncludeSelf) {
        // The minimum bound is null and the last held id is the maximum, which makes onSuccess
        // treat the reply as an extra page.
        getDataFromNet(searchNameList, null, maxIdNotIncludeSelf);
    }

    /**
     * 刷新加载数据
     */
    private void freshData(String fileName, String context) {
        // Hides the error and no-data views before the request so the new result, or a new
        // failure, decides what is shown; hasMore is reset so a full first page can re-enable
        // pull-up loading.
        erroView.setVisibility(View.GONE);
        nodataView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        hasMore = true;
        getDataFromNet(fileName, context, null);
    }

    /**
     * Returns the id of the last item in temps, which after sortList is the oldest, as the
     * exclusive bound for the next page; an empty list gives null, and a load-more with a null
     * bound is handled as a first-page refresh.
     */
    private String getMaxIdNotIncludeSelf() {
        if (!CollectionUtils.isEmpty(temps)) {
            for (int i = 0; i < temps.size(); i++) {
                LogUtils.d("getMaxIdNotIncludeSelf" + temps.get(i).getDateline());
            }
            return temps.get(temps.size() - 1).getId();
        } else return null;
    }

    /**
     * Always null, so a refresh always asks for the newest page rather than for items above a
     * bound.
     */
    private String getMinIdNotIncludeSelf() {
        return null;
    }


    /**
     * Does nothing before the view exists. Otherwise it switches to the given class, drops the
     * search filter, asks the list to refresh and flags needRefresh for the next onResume.
     */
    public void startRefresh(String classId) {
        if (mListView == null)
            return;
        this.classId = classId;
        searchName = null;
        mListView.startRefresh();
        needRefresh = true;
    }

    /**
     * 静态内部类,使用弱引用避免内存泄露
     */
    private static class MyHanlder extends Handler {
        WeakReference<ClassFileFragment> reference;

        public MyHanlder(ClassFileFragment mfragment) {
            reference = new WeakReference<ClassFileFragment>(mfragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message handled after the fragment has been collected is dropped here.
            ClassFileFragment fragment = reference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case R.id.VIEW_TWEETS_REFRESH_TOP:
                    fragment.mListView.setSelection(0);
                    break;
                case DELAY_RESET_LIST:
                    fragment.mListView.resetHeaderHeight();
                    break;
                case VIEW_STATE_NOTIFY_PROGRESSBAR:
                    // Shows only the first queued class-file job, with its progress on a 0 to 100
                    // scale, its name and its percent; at 100 the adapter is redrawn so the
                    // finished file's row can change. With no queued job the bar and percent are
                    // hidden and the default label returns.
                    RemoteManager remoteManager = (RemoteManager) msg.obj;
                    if (!CollectionUtils.isEmpty(remoteManager.getQueuedRemotes(RemoteJob.CLASS_FILE_MODE))) {
                        RemoteJob mRemoteJob = remoteManager.getQueuedRemotes(RemoteJob.CLASS_FILE_MODE).get(0);
                        fragment.progressBar.setVisibility(View.VISIBLE);
                        fragment.percentTextView.setVisibility(View.VISIBLE);
                        fragment.progressBar.setMax(100);
                        fragment.progressBar.setProgress(mRemoteJob.getProgress());
                        fragment.nameTextView.setText(mRemoteJob.getClassFile().getResName()
                                + "." + mRemoteJob.getClassFile().getSuffix());
                        fragment.percentTextView.setText(mRemoteJob.getProgress() + "%");
                        if (mRemoteJob.getProgress() == 100) {
                            fragment.adapter.notifyDataSetChanged();
                        }
                    } else {
                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.percentTextView.setVisibility(View.GONE);
                        fragment.nameTextView.setText(AppContext.getInstance().getResources().getString(R.string.classfile_tv_loadlist));
                    }
                    break;
                case MsgObservable.CLASS_FILE_UPLOAD_SUCCESS:
                    // Passes null as the filter but leaves searchName as it is, so a later
                    // pull-down refresh uses the old filter again.
                    fragment.freshData(null, null);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onRefresh() {

        // Scrolling to the top is posted to the handler instead of done inline; the refresh keeps
        // the current search filter.
        mHanlder.sendEmptyMessage(R.id.VIEW_TWEETS_REFRESH_TOP);
        freshData(searchName, getMinIdNotIncludeSelf());
    }

    @Override
    public void onLoadMore() {
        loadMoreDatas( searchName,getMaxIdNotIncludeSelf());
    }

    /**
     * Adds each item not already in temps, as judged by ClassFileDTO.equals, so a page that
     * overlaps earlier ones adds no repeats, then sorts; an empty list only re-sorts.
     */
    private void setData(List<ClassFileDTO> tempList) {
        if (!CollectionUtils.isEmpty(tempList)) {
            for (ClassFileDTO tempDTO : tempList) {
                if (!temps.contains(tempDTO))
                    temps.add(tempDTO);
            }
            LogUtils.d("setData" + temps.size());
        }
        sortList();
    }

    private void sortList() {
        Collections.sort(temps, comparator);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Progress events arrive only between here and onPause, so the bar is synced from the
        // queue now to cover jobs that moved while the fragment was paused.
        appContext.getRemoteManager().registerRemoteObserver(observer);

        List<RemoteJob> mId = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.CLASS_FILE_MODE);
        if (!CollectionUtils.isEmpty(mId)) {
            progressBar.setVisibility(View.VISIBLE);
            percentTextView.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(mId.get(0).getProgress());
            nameTextView.setText(mId.get(0).getClassFile().getResName() + "." + mId.get(0).getClassFile().getSuffix());
            percentTextView.setText(mId.get(0).getProgress() + "%");
        } else {
            progressBar.setVisibility(View.GONE);
            percentTextView.setVisibility(View.GONE);
            nameTextView.setText(this.getResources().getString(R.string.classfile_tv_loadlist));
        }
        // After a class switch made by startRefresh, the list header is reset 300 ms later.
        if (needRefresh) {
            mHanlder.sendEmptyMessageDelayed(DELAY_RESET_LIST, 300);
            needRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with mRegistBoradCast and the observer added in onCreateView.
        getActivity().unregisterReceiver(broadcastReceiver);
        MsgObservable.getInstance().deleteObserver(this);
    }

    private void mRegistBoradCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CLASS_FILE_BROADCAST_ACTION);
        getActivity().registerReceiver(broadcastReceiver, filter);
    }


    private void loadFileList(final String classId, final String searchNameList, final String minIdNotIncludeSelf, final String maxIdNotIncludeSelf) {
        // Only a task in RUNNING state is cancelled, with interruption; a pending one is simply
        // replaced by the new task.
        if (loadFilesTask != null && loadFilesTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadFilesTask.cancel(true);
        }
        loadFilesTask = new BaseTask<Void, List<ClassFileDTO>>() {
            @Override
            protected List<ClassFileDTO> doInBackground(Void... params) {
                List<ClassFileDTO> tempList = new ArrayList<ClassFileDTO>();
                try {
                    // Sends page size limitCount with the two exclusive id bounds; any exception
                    // is published as an HttpConnectException and the empty list is still
                    // returned.
                    tempList = tweetService.loadClassFiles(classId,
                            appContext.getHost().getId(), searchNameList,
                            limitCount, minIdNotIncludeSelf, maxIdNotIncludeSelf, getActivity(), false);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return tempList;
            }

        };
        loadFilesTask.setTaskListener(new BaseTask.TaskListener<List<ClassFileDTO>>() {
            /**
             *成功调回数据,填充首页视图
             */
            @Override
            public void onSuccess(List<ClassFileDTO> result) {
                if (!CollectionUtils.isEmpty(result)) {
                    if (maxIdNotIncludeSelf == null) {//下拉刷新,当maxIdNotIncludeSelf为null,可确定为首页刷新
                        // A first page replaces everything held. Pull-up stays on only while
                        // hasMore is true and the page is full: with limitCount 15, a page of 15
                        // enables it and a page of 9 disables it.
                        temps.clear();
                        /*设置能否上拉刷新*/

                        if (!hasMore || !(result.size() == limitCount)) {
                            mListView.disablePullLoad();
                        } else {
                            mListView.setPullLoadEnable(ClassFileFragment.this);
                        }

                        /*设置下载状态*/
                        List<RemoteJob> list =
                                AppContext.getInstance()
                                        .getRemoteManager()
                                        .getRemoteProvider().getQueuedRemotes();
                        // Items the remote queue is already downloading get status 2, so their
                        // button shows the waiting message instead of queueing again; jobs with
                        // any other action are skipped.
                        Iterator<RemoteJob> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            RemoteJob remoteJob = iterator.next();
                            ClassFileDTO remoteJobClassFile = remoteJob.getClassFile();
                            if (remoteJobClassFile.getAction().equals("download")) {
                                for (ClassFileDTO classFile : result) {
                                    if (classFile.getId().equals(remoteJobClassFile.getId())) {
                                        classFile.setNotityStatus(2);
                                    }
                                }
                            }
                        }

                        /*设置数据源给其,设置视图刷新状态*/
                        setData(result);
                        mListView.stopRefresh();
                        adapter.setAdapterData(temps);

                    } else {
                        /*上拉加载更多，当maxIdNotIncludeSelf不为null,可确定为上拉刷新*/
                        mListView.stopLoadMore();

                        // Same marking of queued downloads as on the refresh path, applied to the
                        // extra page.
                        List<RemoteJob> list =
                                AppContext.getInstance()
                                        .getRemoteManager()
                                        .getRemoteProvider().getQueuedRemotes();
                        Iterator<RemoteJob> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            RemoteJob remoteJob = iterator.next();
                            ClassFileDTO remoteJobClassFile = remoteJob.getClassFile();
                            if (remoteJobClassFile.getAction().equals("download")) {
                                for (ClassFileDTO classFile : result) {
                                    if (classFile.getId().equals(remoteJobClassFile.getId())) {
                                        classFile.setNotityStatus(2);
                                    }
                                }
                            }
                        }
                        setData(result);
                        adapter.setAdapterData(temps);
                        // A short page ends paging: with limitCount 15, a page of 7 disables
                        // pull-up and clears hasMore, while a page of 15 leaves it on.
                        if (result.size() < limitCount) {
                            mListView.disablePullLoad();
                            hasMore = false;
                        }
                    }

                } else {
                    // An empty first page clears the list and shows the no-data view; an empty
                    // extra page only ends paging.
                    if (maxIdNotIncludeSelf == null) {
                        temps.clear();
                        nodataView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        adapter.clearAdapter();
                        mListView.stopRefresh();
                        mListView.disablePullLoad();
                    } else {
                        mListView.disablePullLoad();
                        mListView.stopLoadMore();
                        hasMore = false;
                    }
                }
            }

            /**
             * 失败时,弹出错误信息toast;
             * 根据maxIdNotIncludeSelf是否等于空,判断视图刷新状态;
             * 若是首页刷新[maxIdNotIncludeSelf == null]列表内无数据情况下,则错误视图;
             * @param e HttpConnectException 错误信息
             */
            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
                // A failed refresh also turns off pull-up loading; a failed load-more leaves temps
                // and hasMore unchanged.
                if (maxIdNotIncludeSelf == null) {
                    mListView.stopRefresh();
                    mListView.disablePullLoad();
                    if (temps.size() == 0) {
                        erroView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    mListView.setLoadFailed();
                }
            }
        });
        loadFilesTask.execute();
    }

    /**
     * Acts on the item's download status; 0, 1 and 2 are the same values the broadcast receiver
     * and onSuccess set.
     */
    private ClassFileAdapter.ButtonImtemClickListener buttonImtemClickListener = new ClassFileAdapter.ButtonImtemClickListener() {
        @Override
        public void onclick(View v, ClassFileDTO fileDTO) {
            switch (fileDTO.getNotityStatus()) {
                case 0://not downloaded yet: queue the download
                    ((Button) v).setText(R.string.classfile_downloading);
                    // Status 2 is set before queueing so a second tap shows the waiting message
                    // rather than queueing the file again. The URL is built from the current host
                    // and the file id, and the file is saved as rid plus suffix, so rid 42 with
                    // suffix doc gives 42.doc.
                    fileDTO.setNotityStatus(2);
                    LogUtils.v(fileDTO.getId());
                    fileDTO.setUrl(Constants.buildFileUrl(httpUtils.getHost(), fileDTO.getId()));
                    fileDTO.setSavePath(Constants.buildFilePath());
                    fileDTO.setSaveName(fileDTO.getRid() + "." + fileDTO.getSuffix());
                    fileDTO.setAction("download");
                    appContext.getRemoteManager().remoteLoad(fileDTO);
                    break;
                case 1://already downloaded: open the local file
                    FileUtils.openLocalFile(fileDTO.getSavePath(), getActivity());
                    break;
                case 2://already queued: ask the user to wait
                    FoxToast.showToast(appContext, R.string.classfile_down_waiting, Toast.LENGTH_SHORT);
                    break;
                default:
                    break;

            }
        }
    };


}
