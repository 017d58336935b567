/*
 * Shows the attachments of one routed document in a list and lets the user open, view or download
 * each one. The arguments pick the request: pageType 1 runs the Nw fetch, and pageType 3 runs the
 * Lw fetch, whose reply holds getThisFilesList and getLastFilesList, with type and flag choosing
 * between them. A tap opens a downloaded file locally, shows an image path in the gallery, or
 * queues a download with the app's RemoteManager. The registered observer turns download status
 * changes into messages for MHandler, which updates progress and the downloaded mark on the beans
 * in mList and refreshes the adapter.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.adapter.DocumentRoutingFilesAdapter;
import cn.com.belterix.documentrouting.model.DocumentRoutingAttachmentBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingLwAttachmentBean;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingLwAttachmentList;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingNwAttachmentList;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingFilesListFragment extends BaseFragment {
    @Bind(R.id.listview)
    ListView listView;
    @Bind(R.id.view_empty)
    View view_empty;

    /**
     * Host activity, taken in onCreate; it is the context for the adapter, the toasts and the
     * gallery, and its decor view anchors the loading window.
     */
    private Activity ctx;


    private DocumentRoutingFilesAdapter adapter;
    /**
     * At most one loading window is referenced at a time, because showLoading dismisses the old
     * one before replacing it.
     */
    private LoadingWindow loadingWindow;


    public static final int VIEW_STATE_ERROR = 3;
    public static final int VIEW_STATE_CANCEL = 4;
    public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 5;
    /**
     * Code that MHandler posts to itself once a job reports progress 100; it is kept apart from
     * the view-state codes 3 to 5.
     */
    private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;

    /**
     * Beans currently shown; the list is replaced whole on each successful fetch and searched by
     * id when download progress arrives, so progress that comes before the first result finds
     * nothing.
     */
    private List<DocumentRoutingAttachmentBean> mList = new ArrayList<>();

    /**
     * Read from the fragment arguments in onCreateView; pageType defaults to 1 and flag to 0 when
     * absent.
     */
    private int pageType;
    private String type;
    private String id;
    private String gwId;
    private int flag;

    GetDocumentRoutingNwAttachmentList getDocumentRoutingNwAttachmentList;
    GetDocumentRoutingLwAttachmentList getDocumentRoutingLwAttachmentList;


    private AppContext appContext;


    /**
     * Directory prefix for downloads; ids and extensions are appended to it directly, with no
     * separator added.
     */
    private String savePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        appContext = AppContext.getInstance();
        savePath = Constants.buildFilePath();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_document_routing_files_list, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("pageType", 1);
            type = bundle.getString("type", "");
            id = bundle.getString("id", "");
            gwId = bundle.getString("gwId", "");
            flag = bundle.getInt("flag");
        }

        // Registered here and removed in onDestroy; while registered, download status changes
        // reach mHandler through observer.
        appContext.getRemoteManager().registerRemoteObserver(observer);


        adapter = new DocumentRoutingFilesAdapter(ctx);
        listView.setAdapter(adapter);

        adapter.setListener(new DocumentRoutingFilesAdapter.ClickListener() {

            @Override
            public void onItemShortClick(DocumentRoutingAttachmentBean bean, int position, View view) {
                // For a downloaded file with no recorded path, the path is rebuilt as savePath +
                // id + "." + fileType, the same name showDownloadDialog saves under; for example,
                // id 42 and type pdf give savePath + "42.pdf".
                if (bean.isDown()) {
                    if (StringUtils.isEmpty(bean.getFilepath())) {
                        bean.setFilepath(savePath + bean.getId() + "." + bean.getFileType());
                    }
                    // If opening fails, the exception is only printed and the user sees no
                    // message.
                    try {
                        FileUtils.openLocalFile(bean.getFilepath(), null, AppContext.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // An image that is not downloaded is shown straight from its getFilePath value
                    // in the gallery at index 0 instead of being downloaded.
                    if (FileUtils.isImage(bean.getFileType())) {
                        GalleryParam param = new GalleryParam();
                        param.setUrl(bean.getFilePath());
                        UIhelper.showPicInGallery(ctx, GalleryType.tweetImages.getType(), 0, param);
                    } else {
                        showOrDownload(bean);
                    }

                }

            }

        });
        // The loading window stays up until a fetch listener calls hideLoading.
        showLoading();
        if (pageType == 1) {
            getNwAttachmentList(gwId);
        } else if (pageType == 3) {
            getLwAttachmentList(gwId);
        }
        return v;
    }

    /**
     * 获取附件列表（pageType 为 1）
     *
     * @param Id 公文id
     */
    private void getNwAttachmentList(String Id) {
        // A fetch still running from an earlier call is cancelled first, so the field only tracks
        // the newest request.
        if (getDocumentRoutingNwAttachmentList != null && getDocumentRoutingNwAttachmentList.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingNwAttachmentList.cancel(true);
        }
        getDocumentRoutingNwAttachmentList = new GetDocumentRoutingNwAttachmentList(Id);
        getDocumentRoutingNwAttachmentList.setTaskListener(new BaseTask.TaskListener<List<DocumentRoutingAttachmentBean>>() {
            @Override
            public void onSuccess(List<DocumentRoutingAttachmentBean> list) {
                hideLoading();
                if (list != null && list.size() > 0) {
                    showEmptyView(false);
                    // mList and the adapter get the same list object, so the beans that MHandler
                    // later updates in place are the ones on screen.
                    mList = list;
                    adapter.setList(list);
                } else {
                    showEmptyView(true);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // On failure the current list is left as it was, the empty view is shown and the
                // exception's message is toasted.
                hideLoading();
                showEmptyView(true);
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);

            }
        });
        getDocumentRoutingNwAttachmentList.asyncExecute();
    }

    /**
     * 获取附件列表（pageType 为 3），按 type 和 flag 选择本次或上次的附件
     *
     * @param id 公文id
     */
    private void getLwAttachmentList(String id) {
        if (getDocumentRoutingLwAttachmentList != null && getDocumentRoutingLwAttachmentList.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingLwAttachmentList.cancel(true);
        }
        getDocumentRoutingLwAttachmentList = new GetDocumentRoutingLwAttachmentList(id);
        getDocumentRoutingLwAttachmentList.setTaskListener(new BaseTask.TaskListener<DocumentRoutingLwAttachmentBean>() {
            @Override
            public void onSuccess(DocumentRoutingLwAttachmentBean bean) {
                hideLoading();
                // Type add with flag 4 or 6 takes getLastFilesList, and other flags take
                // getThisFilesList; type lw reverses this. For example, type lw with flag 2 falls
                // through to getLastFilesList. Any other type only closes the loading window and
                // leaves the list and the empty view as they were.
                if (type.equals("add")) {
                    if (flag == 6 || flag == 4) {
                        if (bean.getLastFilesList() != null && bean.getLastFilesList().size() > 0) {
                            mList = bean.getLastFilesList();
                            showEmptyView(false);
                            adapter.setList(mList);
                        } else {
                            showEmptyView(true);
                        }
                    } else {
                        if (bean.getThisFilesList() != null && bean.getThisFilesList().size() > 0) {
                            mList = bean.getThisFilesList();
                            showEmptyView(false);
                            adapter.setList(mList);
                        } else {
                            showEmptyView(true);
                        }
                    }
                } else if (type.equals("lw")) {
                    if (flag == 6 || flag == 4) {
                        if (bean.getThisFilesList() != null && bean.getThisFilesList().size() > 0) {
                            mList = bean.getThisFilesList();
                            showEmptyView(false);
                            adapter.setList(mList);
                        } else {
                            showEmptyView(true);
                        }
                    } else {
                        if (bean.getLastFilesList() != null && bean.getLastFilesList().size() > 0) {
                            showEmptyView(false);
                            mList = bean.getLastFilesList();
                            adapter.setList(mList);
                        } else {
                            showEmptyView(true);
                        }
                    }
                }


            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoading();
                showEmptyView(true);
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);

            }
        });
        getDocumentRoutingLwAttachmentList.asyncExecute();
    }


    /**
     * true shows the empty view; false hides it with GONE, so it takes no layout space.
     */
    private void showEmptyView(boolean boo) {
        if (boo) {
            view_empty.setVisibility(View.VISIBLE);
        } else {
            view_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Any earlier window is dismissed before the new one is made, so two loading windows never
     * stay on screen together.
     */
    private void showLoading() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
        loadingWindow = new LoadingWindow(ctx, ctx.getWindow().getDecorView());
        loadingWindow.show();

    }

    /**
     * Does nothing if showLoading has never run.
     */
    private void hideLoading() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the manager no longer holds this
        // fragment's observer.
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
        // Fetches that are still running are cancelled here, as is done before each new fetch.
        if (getDocumentRoutingNwAttachmentList != null && getDocumentRoutingNwAttachmentList.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingNwAttachmentList.cancel(true);
        }
        if (getDocumentRoutingLwAttachmentList != null && getDocumentRoutingLwAttachmentList.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingLwAttachmentList.cancel(true);
        }
        hideLoading();
    }

//region showOrDownload
    private void showOrDownload(DocumentRoutingAttachmentBean bean) {
        if (!bean.isDown()) {
            // Looks in the queue of the mode that showDownloadDialog sets. A queued job with this
            // bean's id means the download is already under way, so a toast is shown instead of
            // queueing it again.
            ArrayList<RemoteJob> queuedRemotes = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE);
            if (CollectionUtils.isEmpty(queuedRemotes)) {
                showDownloadDialog(bean);
            } else {
                boolean dflag = true;
                // The loop does not stop at the first match; any match clears dflag.
                for (RemoteJob job : queuedRemotes) {
                    if (job.getClassFile().getId().equals(bean.getId())) {
                        dflag = false;
                    }
                }
                if (dflag) {
                    showDownloadDialog(bean);
                } else {
                    FoxToast.showToast(ctx, "正在下载", Toast.LENGTH_SHORT);
                }
            }
        } else {
            // For an already downloaded file, the local file is opened, falling back to savePath +
            // id, with no extension, when no path is stored.
            if (StringUtils.isEmpty(bean.getFilepath())) {
                bean.setFilepath(savePath + bean.getId());
            }
            try {
                FileUtils.openFile(bean.getFilepath(), AppContext.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建下载任务并提交给下载管理
     */
    private void showDownloadDialog(final DocumentRoutingAttachmentBean bean) {
        // The DTO is new here, so the switch runs on whatever notify status its constructor
        // leaves.
        ClassFileDTO classFile = new ClassFileDTO();

        switch (classFile.getNotityStatus()) {
            case 0:
                // Case 0 describes the download: it saves under savePath with the name id.fileType
                // (id 42 and type pdf give "42.pdf"), the same name the click handler rebuilds,
                // and the bean's getFilePath is the source URL.
                classFile.setId(bean.getId());
                classFile.setName(bean.getId());
                classFile.setFilePath(savePath + bean.getId() + "." + bean.getFileType());
                classFile.setNotityStatus(2);
                classFile.setUrl(bean.getFilePath());
                classFile.setSavePath(savePath);
                classFile.setSaveName(bean.getId() + "." + bean.getFileType());
                classFile.setAction("download");
                // Model id 15 is the one the observer queries with getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE), so
                // progress for these jobs reaches MHandler.
                classFile.setModelId(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE);
                classFile.setSuffix(bean.getFileType());
                classFile.setResName(bean.getId());
                classFile.setSize(1024L);
                // Hands the job to RemoteManager; progress comes back through observer and
                // MHandler.
                appContext.getRemoteManager().remoteLoad(classFile);
                break;
            case 1:
                FileUtils.openLocalFile(classFile.getSavePath(), ctx);
                break;
            case 2:
                FoxToast.showToast(ctx, R.string.classfile_down_waiting, Toast.LENGTH_SHORT);
                break;

        }
    }
    //endregion


    private static class MHandler extends Handler {
        /**
         * The fragment is held weakly, so queued messages do not keep a destroyed fragment alive;
         * handleMessage returns once it has been collected.
         */
        WeakReference<DocumentRoutingFilesListFragment> ref;

        public MHandler(DocumentRoutingFilesListFragment fragment) {
            ref = new WeakReference<DocumentRoutingFilesListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DocumentRoutingFilesListFragment fragment = ref.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // Marks every bean with the finished id as downloaded and no longer downloading,
                // and refreshes the adapter for each match.
                case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:
                    String infoId = (String) msg.obj;
                    for (DocumentRoutingAttachmentBean item : fragment.mList) {
                        if (item.getId().equals(infoId)) {
                            item.setDown(true);
                            item.setDownloading(false);
                            fragment.adapter.notifyDataSetChanged();
                        }
                    }

                    break;

                case VIEW_STATE_NOTIFY_PROGRESSBAR:
                    // Only the first queued job is read. Below 100 its progress goes to the
                    // matching beans; at 100 it becomes a DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST
                    // message carrying its id, handled in a later pass.
                    ArrayList<RemoteJob> jobList = (ArrayList<RemoteJob>) msg.obj;
                    if (!CollectionUtils.isEmpty(jobList)) {
                        RemoteJob job = jobList.get(0);
                        // Only jobs with the action download, the action showDownloadDialog sets,
                        // are tracked.
                        if (job.getAction().equals("download")) {
                            if (job.getProgress() == 100) {
                                Message message = fragment.mHandler.obtainMessage();
                                message.obj = job.getClassFile().getId();
                                message.what = DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
                                fragment.mHandler.sendMessage(message);
                            } else {
                                for (DocumentRoutingAttachmentBean item : fragment.mList) {
                                    if (item.getId().equals(job.getClassFile().getId())) {
                                        item.setDownloading(true);
                                        item.setCurProgress(job.getProgress());
                                        fragment.adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        break;
                    }

            }
        }
    }

    /**
     * Created with the fragment, so its messages run on the looper of the thread that builds the
     * fragment; the observer sends through it instead of touching the list itself.
     */
    private Handler mHandler = new MHandler(this);

    /**
     * CANCELED maps to VIEW_STATE_CANCEL; every status other than CANCELED and ERRED sends
     * VIEW_STATE_NOTIFY_PROGRESSBAR with the current queue.
     */
    private RemotoObserver observer = new RemotoObserver() {

        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus oprStatus) {
            Message msg = mHandler.obtainMessage();
            if (oprStatus == OperatingStatus.CANCELED) {
                msg.what = VIEW_STATE_CANCEL;
            } else if (oprStatus != OperatingStatus.ERRED) {
                msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;

                // The queue is sent as a new list, so later additions or removals by the manager
                // do not change what the handler reads.
                ArrayList<RemoteJob> jobs = new ArrayList<>(manager.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE));
                msg.obj = jobs;
            }
            mHandler.sendMessage(msg);

        }
    };

}
