/*
 * Shows the user's personal cloud-disk folders as a paged, pull-to-refresh list. From it the user
 * can open subfolders, select several files at once, and start download, recycle, delete, copy,
 * move, send-to-contact, rename, new-folder and upload actions. The openDatas stack records the
 * path from the root, and its top entry supplies directory and directoryName. The refresh listener
 * resets page and calls getPersonResource, whose reply replaces or extends datas for the adapter.
 * Selections live both in the adapter and in selects, and are re-applied after each page load.
 * Transfer progress and upload-finished events pass through MHandler. onCreateView registers the
 * observers, and onDestroyView cancels tasks, removes the observers and drops queued messages.
 */
package cn.com.belterix.educlouddisk.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxChooseButtonDialog;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.educlouddisk.EduCloudDiskMainActivity;
import cn.com.belterix.educlouddisk.EduDiskChooseFileActivity;
import cn.com.belterix.educlouddisk.EduDiskChooseImageActivity;
import cn.com.belterix.educlouddisk.EduDiskDownloadDetailActivity;
import cn.com.belterix.educlouddisk.EduDiskPersonShareUsersActivity;
import cn.com.belterix.educlouddisk.EduPersonDiskMoveActivity;
import cn.com.belterix.educlouddisk.EduSearchActivity;
import cn.com.belterix.educlouddisk.EduSearchResultActivity;
import cn.com.belterix.educlouddisk.EdudiskChooseDocumentActivity;
import cn.com.belterix.educlouddisk.adapter.EduDiskUploadWindowAdapter;
import cn.com.belterix.educlouddisk.adapter.EduFilesAdapter;
import cn.com.belterix.educlouddisk.api.EduDiskConstants;
import cn.com.belterix.educlouddisk.bean.EduDiskFileModel;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;
import cn.com.belterix.educlouddisk.bean.EduFileDownloadInfoResult;
import cn.com.belterix.educlouddisk.bean.PersonDiskResourceResult;
import cn.com.belterix.educlouddisk.bean.ResourceNewFolderResult;
import cn.com.belterix.educlouddisk.task.DeleteYunpanFileTask;
import cn.com.belterix.educlouddisk.task.GetEduFileDownloadInfoTask;
import cn.com.belterix.educlouddisk.task.GetEduPersonResourceTask;
import cn.com.belterix.educlouddisk.task.PlaceYunpanFileTask;
import cn.com.belterix.educlouddisk.task.RenameYunpanFileTask;
import cn.com.belterix.educlouddisk.task.SendResourceToPersonTask;
import cn.com.belterix.educlouddisk.task.YunpanCopyToSchoolShareTask;
import cn.com.belterix.educlouddisk.task.YunpanNewFolderTask;
import cn.com.belterix.educlouddisk.widget.EduDiskUploadWindow;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.widget.RotateImageView;
import com.widget.path.PathMenuBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements java.util.Observer so that MsgObservable can hand upload-completion Messages to
 * update(). It also holds an anonymous RemotoObserver for transfer progress. Both sources end up
 * in mHandler, so list changes and toasts happen on the handler's thread and not on whatever
 * thread raised the event.
 */
public class EduPersonDiskFragment extends BaseFragment implements Observer {

    /**
     * The paged list of the current folder. In search mode it stays hidden until setSearchText
     * shows it, and it is hidden again whenever a search returns nothing.
     */
    @Bind(R.id.listview)
    IXListView listView;

    //个人云盘header
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    /**
     * Enters multi-select mode when tapped. It is hidden while that mode is on and shown again by
     * cancelChooseAll.
     */
    @Bind(R.id.header_operate_iv)
    RotateImageView headerChooseOperate;
    /**
     * Text button whose shown label decides the select-all toggle: "全选" selects everything and
     * "撤销" clears it. The click handler compares this text, so the labels must stay exactly these
     * strings.
     */
    @Bind(R.id.header_operate)
    TextView headerTvOperate;
    /**
     * Opens the upload/new-folder menu. It is hidden in multi-select mode, when pageType is 1, and
     * on search-result pages.
     */
    @Bind(R.id.header_plus)
    RotateImageView headerOperate;
    @Bind(R.id.tv_back)
    TextView headerTvBack;
    @Bind(R.id.header_view)
    View header_view;
    @Bind(R.id.et_search_keyword)
    EditText editText;

    /**
     * Chooses between two paths. When true, the contacts picker gets isDistrict=true and needs
     * platUserInfo, and user ids come from node attributes. When false, ids come from
     * TreeNodeDTO.getUserId. It is set to false here and is not assigned anywhere else in this
     * class.
     */
    private boolean isCloud = false;
    private AppContext appContext;
    private Activity activity;

    /**
     * Filled by getPlatUserInfo, and reused by toSelectPlatContactsFragment so that later sends
     * skip the fetch.
     */
    private PlatUserInfo platUserInfo;
    /**
     * Cache keyed by the picker's own keys, and shared with every PlatContactsSelectFragment
     * opened from here. Tree nodes loaded for one send are therefore reused on the next, for as
     * long as this fragment lives.
     */
    private Map<String, TreeNodeDTO> cacheTreeNode = new HashMap<>();

    /**
     * Read from the "page_type" argument, and 0 when the argument is missing. Only the value 1
     * changes behavior: it shows ll_sure, starts the adapter in choose mode, and swaps the plus
     * button for the select-all text.
     */
    private int pageType; //1:选择文件保存到共享目录

    //下载文件保存路径
    private String savePath;

    @Bind(R.id.ll_operate_box)
    View llOperateBox;

    @Bind(R.id.ll_sure)
    View llSure;
    @Bind(R.id.view_empty)
    View viewEmpty;

    @Bind(R.id.tv_download)
    TextView tvDownload;
    @Bind(R.id.iv_download)
    ImageView ivDownload;
    @Bind(R.id.ll_download)
    View llDownload;

    @Bind(R.id.tv_delete)
    TextView tvDelete;
    @Bind(R.id.ll_delete)
    View llDelete;

    @Bind(R.id.iv_copy_to)
    ImageView ivCopyTo;
    @Bind(R.id.tv_copy_to)
    TextView tvCopyTo;
    @Bind(R.id.ll_copy_to)
    View llCopyTo;

    @Bind(R.id.iv_move_to)
    ImageView ivMoveTo;
    @Bind(R.id.tv_move_to)
    TextView tvMoveTo;
    @Bind(R.id.ll_move_to)
    View llMoveTo;

    @Bind(R.id.iv_send_to)
    ImageView ivSendTo;
    @Bind(R.id.tv_send_to)
    TextView tvSendTo;
    @Bind(R.id.ll_send_to)
    View llSendTo;

    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.tv_sure)
    TextView tvSure;

    @Bind(R.id.iv_delete)
    ImageView ivDelete;

    @Bind(R.id.search)
    View searchView;
    private EduDiskUploadWindow headerOperateDialog;

    /**
     * VIEW_STATE_* values are Message.what codes sent by the remote observer. The private codes
     * below come from update() or from the handler itself. All of them must stay distinct, because
     * MHandler switches on them in one place.
     */
    public static final int VIEW_STATE_ERROR = 3;
    public static final int VIEW_STATE_CANCEL = 4;
    public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 5;

    private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;
    private static final int UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1003;
    private static final int CY_UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1004;

    /**
     * Progress window shown only while platUserInfo is fetched, before the contacts picker opens.
     * It is dismissed on both success and failure.
     */
    private LoadingWindow loading;

    private EduFilesAdapter adapter;
    /**
     * Rows of the current folder across every loaded page. A refresh replaces it, load-more
     * appends to it, and successful deletes remove matching ids from it.
     */
    private List<EduDiskFileModel> datas = new ArrayList<>();
    /**
     * Multi-selected items, matched by getId. The list is not cleared on refresh or folder change,
     * so choices made in one folder remain when another folder is loaded. Each page load marks the
     * rows whose ids appear here.
     */
    private List<EduDiskFileModel> selects = new ArrayList<>();//多选已选择的item集合

    /**
     * Path from the root to the current folder. Index 0 is the root entry built in onCreateView,
     * and the last entry is the folder on screen. A size of 1 means "at root", which back
     * handling, the new-folder share option and the user-management entry all test.
     */
    private List<EduDiskFileModel> openDatas = new ArrayList<>();

    /**
     * 1-based page number sent with every fetch. For example, a folder with 23 files loads pages 1
     * and 2 with 10 rows each, then page 3 returns 3 rows. Because 3 is below per_page,
     * pull-to-load is then disabled.
     */
    private int page;  //页码
    private int per_page = 10; //每页最大条数

    /**
     * One field for each kind of request. Starting a new request of the same kind cancels a
     * running one, and clearTask cancels them all when the view is destroyed. The download-info
     * task has no field and is not tracked this way.
     */
    private GetEduPersonResourceTask getEduPersonResourceTask;
    private YunpanCopyToSchoolShareTask yunpanCopyToSchoolShareTask;
    private PlaceYunpanFileTask placeYunpanFileTask;
    private SendResourceToPersonTask sendResourceToPersonTask;
    private YunpanNewFolderTask yunpanNewFolderTask;
    private DeleteYunpanFileTask deleteYunpanFileTask;//删除
    private RenameYunpanFileTask renameYunpanFileTask;

    /**
     * Passed to getPersonResource. It decides whether the reply replaces or extends datas, and
     * whether a failure rolls page back.
     */
    private final static int TYPE_REFRESH = 1;
    private final static int TYPE_LOADMORE = 2;
    /**
     * Id of the folder currently listed, sent as the parent for fetches, uploads, new folders and
     * move/copy sources. It is kept equal to the top of openDatas on each navigation.
     */
    private String directory;
    private String directoryName;
    /**
     * isSearch marks the live-search list, which starts hidden and is filled through
     * setSearchText. isSearchResult marks a folder opened from a search, which starts at the
     * passed directory instead of the root.
     */
    private boolean isSearch = false;
    private boolean isSearchResult = false;
    private String searchText;

    private FoxListViewDialog fileOperateDialog;

    /**
     * Created when the fragment is constructed, so it uses that thread's looper. Its weak
     * reference lets a pending message arrive after the fragment is gone without keeping the
     * fragment alive.
     */
    private Handler mHandler = new MHandler(this);
    /**
     * Destination folder for upload() when pageType is 1. It comes from the "share_folder_id"
     * argument and may be null if that argument is absent.
     */
    private String targetShareFolderId;//共享目标文件夹id


    /**
     * Public entry point for the search screen. It stores the keyword that the next fetch sends,
     * makes the list visible, and starts a refresh, which resets page to 1 through
     * RefreshListener.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
        listView.setVisibility(View.VISIBLE);
        listView.startRefresh();
    }

    /**
     * Clears the rows and shows the empty view, for when the search box is emptied. Only the
     * display is reset; searchText keeps its last value until setSearchText is called again.
     */
    public void setEmptySearch() {
        datas.clear();
        adapter.setList(datas);
        updateEmptyStatus(true);
        listView.setVisibility(View.GONE);
    }

    /**
     * Static nested class, so it holds no implicit reference to the fragment. The fragment is
     * reached only through the WeakReference below.
     */
    private static class MHandler extends Handler {
        WeakReference<EduPersonDiskFragment> ref;

        public MHandler(EduPersonDiskFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            EduPersonDiskFragment fragment = ref.get();

            // The fragment may already have been collected when a queued message runs; in that
            // case the message is dropped.
            if (fragment == null)
                return;

            switch (msg.what) {
                // Sent by the observer. Only the first queued job is inspected, and a toast
                // appears only when its progress reads exactly 100.
                case VIEW_STATE_NOTIFY_PROGRESSBAR:
                    // This is the ArrayList the remote observer built by joining three queues.
                    // Upload jobs come first, so get(0) is an upload whenever any upload is
                    // queued.
                    List<RemoteJob> queueRemotes = (ArrayList<RemoteJob>) msg.obj;
                    if (!CollectionUtils.isEmpty(queueRemotes)) {
                        RemoteJob job = queueRemotes.get(0);
                        // The action string decides the toast. Any action other than "upload" is
                        // treated as a download.
                        if (job.getAction().equals("upload")) {
                            if (job.getProgress() == 100) {
                                FoxToast.showToast(fragment.getActivity(), job.getClassFile().getResName() + "." + job.getClassFile().getSuffix() + "上传成功", Toast
                                        .LENGTH_SHORT);
                            }
                        } else {
                            if (job.getProgress() == 100) {
                                FoxToast.showToast(fragment.getActivity(), job.getClassFile().getResName() + "下载成功", Toast
                                        .LENGTH_SHORT);
                                // The row update is posted back to this same handler instead of
                                // being done here. It is carried out by the
                                // DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST case, using the job's file
                                // id.
                                Message message = fragment.mHandler.obtainMessage();
                                message.obj = job.getClassFile().getId();
                                message.what = DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
                                fragment.mHandler.sendMessage(message);
                            }
                        }
                    }
                    break;
                case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:
                    String idString = (String) msg.obj;
                    // Marks every row with the matching id as downloaded. The operation menu then
                    // offers "查看" instead of "下载", and showOrDownload opens the local copy. Ids
                    // not on the current page change nothing.
                    for (EduDiskFileModel model : fragment.datas) {
                        if (model.getId().equals(idString)) {
                            model.setDown(true);
                            fragment.adapter.notifyDataSetChanged();
                        }
                    }

                    break;
                case CY_UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:
                    List<String> list = (List<String>) msg.obj;
                    // update() builds this message with new Message() and never sets arg1, so arg1
                    // is 0 and the refresh check runs for every such event.
                    if (msg.arg1 == 0) {
                        LogUtils.d("cyAfterUpload handler刷新UI");
                        fragment.refreshUtilAllUpload();
                    }

                    break;

                case UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:
                    RemoteJob job = (RemoteJob) msg.obj;
                    // Only jobs whose extras map has pagetype equal to "document" lead to a
                    // refresh check. Jobs with no extras, or any other pagetype, leave the list as
                    // it is.
                    if (job.getClassFile().getExtras() != null && "document".equals(job.getClassFile().getExtras().get("pagetype")))
                        fragment.refreshUtilAllUpload();
                    break;
            }
        }
    }

    /**
     * Transfer-status callback registered with the app's RemoteManager. It only builds a Message
     * and posts it to mHandler, so no views are touched from the caller's thread.
     */
    private RemotoObserver observer = new RemotoObserver() {

        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus status) {
            Message msg = mHandler.obtainMessage();
            if (OperatingStatus.CANCELED == status) {
                msg.what = VIEW_STATE_CANCEL;
                LogUtils.d("下载取消**********************");
            } else if (OperatingStatus.ERRED == status) {
                LogUtils.d("下载失败-----------------------");
            } else {
                LogUtils.d("下载进行中");
                msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
                // Takes a snapshot of the three queues in a fixed order: upload, the other upload
                // mode, then single download. The handler reads only the first element.
                ArrayList<RemoteJob> queueRemotes = new ArrayList<RemoteJob>();
                queueRemotes.addAll(manager.getQueuedRemotes(RemoteJob.EDU_DISK_MODE_UPLOAD));
                queueRemotes.addAll(manager.getQueuedRemotes(RemoteJob.EDU_DISK_CY_MODE_UPLOAD));
                queueRemotes.addAll(manager.getQueuedRemotes(RemoteJob.EDU_DISK_MODE_DOWN_SINGLE));
                msg.obj = queueRemotes;
            }
            mHandler.sendMessage(msg);
        }
    };

    @Override
    public View onCreateView(BaseLayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Reads the navigation and mode arguments, registers the observers, sets the root folder,
        // and wires the header and list listeners. It then either waits for a search keyword or
        // starts the first refresh.
        View view = inflater.inflate(R.layout.activity_edu_person_disk, null);
        appContext = AppContext.getInstance();
        activity = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing values fall back to 0/false, giving the normal browsing page. directory and
            // directoryName are taken from arguments only when isSearchResult is true.
            pageType = bundle.getInt("page_type", 0);
            targetShareFolderId = bundle.getString("share_folder_id");
            isSearch = bundle.getBoolean("is_search", false);
            isSearchResult = bundle.getBoolean("isSearchResult", false);
            if (isSearchResult) {
                directory = bundle.getString("directory");
                directoryName = bundle.getString("directoryName");
            }
        }

        // These registrations are undone in onDestroyView. Removing either call leaves the manager
        // or MsgObservable holding this fragment after its view is gone.
        appContext.getRemoteManager().registerRemoteObserver(observer);
        MsgObservable.getInstance().addObserver(this);
        savePath = Constants.buildFilePath();
        // A normal page always starts at the "document" root with the title "我的云盘". A
        // search-result page starts at the passed folder instead, and that folder becomes the
        // bottom of the openDatas stack.
        if (!isSearchResult) {
            directory = "document";
            directoryName = "我的云盘";
        }
        openDatas.add(new EduDiskFileModel(directory, "folder", directoryName));
        // Back arrow. At the root it finishes the host activity. Deeper in, it pops the current
        // folder and refreshes the parent, using the same logic as the hardware back key in
        // onKeyDown.
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openDatas != null && openDatas.size() <= 1) {
                    getActivity().finish();
                } else if (openDatas != null && openDatas.size() > 1) {
                    //修改父级目录
                    openDatas.remove(openDatas.size() - 1);
                    directory = openDatas.get(openDatas.size() - 1).getId();
                    directoryName = openDatas.get(openDatas.size() - 1).getName();
                    listView.startRefresh();
                    headerTitle.setText(directoryName);
                }
            }
        });


        headerTitle.setText(directoryName);
        headerOperate.setVisibility(View.VISIBLE);
        // The menu is rebuilt on every tap and then shown anchored to the activity's decor view.
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initHeaderOperateDialog();
                headerOperateDialog.showWindow(activity.getWindow().getDecorView());
            }
        });

        headerChooseOperate.setVisibility(View.VISIBLE);
        headerChooseOperate.setImageResource(R.drawable.muti_choise);
        // Enters multi-select mode. The adapter is told both setChooseModelNoFolder(true) and
        // setChooseModel(true), the header buttons are swapped, and the operation bar is shown.
        // The host's bottom view is hidden through a cast, so the host must be an
        // EduCloudDiskMainActivity.
        headerChooseOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setChooseModelNoFolder(true);
                adapter.setChooseModel(true);
                headerTvBack.setVisibility(View.VISIBLE);
                llOperateBox.setVisibility(View.VISIBLE);
                headerOperate.setVisibility(View.GONE);
                headerBack.setVisibility(View.GONE);
                headerChooseOperate.setVisibility(View.GONE);
                headerTvOperate.setVisibility(View.VISIBLE);
                headerTvOperate.setText("全选");
                ((EduCloudDiskMainActivity) activity).hideBottomView(true);
            }
        });
        headerTvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all adds each adapter-selected item whose id is not already in selects,
                // so repeated taps add no duplicates. Undo removes from selects only ids present
                // in the current datas. For example, with one file chosen in folder A and undo
                // pressed in folder B, the file from A stays selected.
                if (headerTvOperate.getText().equals("全选")) {
                    adapter.chooseAll(true);
                    headerTvOperate.setText("撤销");
                    for (EduDiskFileModel item : adapter.getSelectedItem()) {
                        boolean found = false;
                        for (EduDiskFileModel value : selects) {
                            if (value.getId().equals(item.getId())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                            selects.add(item);
                    }
                } else {
                    adapter.chooseAll(false);
                    headerTvOperate.setText("全选");
                    for (int i = 0; i < datas.size(); i++) {
                        for (Iterator<EduDiskFileModel> iterator = selects.iterator();
                             iterator.hasNext(); ) {
                            EduDiskFileModel value = iterator.next();
                            if (value.getId().equals(datas.get(i).getId())) {
                                iterator.remove();
                            }
                        }
                    }
                }
                // The count shown and the enabled buttons come from selects, which can include
                // items from other folders, not only from this page's adapter selection.
                updateTitleAndBottom(selects);
            }
        });


        headerTvBack.setText("取消");
        headerTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelChooseAll();
            }
        });

        // The search box only serves as a button: it cannot take focus, and taps on the search
        // view open EduSearchActivity through showSearchView.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);

        // Save-to-share picker mode: shows the confirm bar and the select-all text. The adapter is
        // put into choose mode just below, so file taps select instead of open.
        if (pageType == 1) {
            llSure.setVisibility(View.VISIBLE);
            headerOperate.setVisibility(View.GONE);
            headerTvOperate.setVisibility(View.VISIBLE);
            headerTvOperate.setText("全选");
        }

        adapter = new EduFilesAdapter(activity);
        adapter.setChooseModel(pageType == 1);
        adapter.setListener(new EduFilesAdapter.ClickListener() {
            @Override
            public void onFileClick(EduDiskFileModel file, int position, View view) {

                // Outside choose mode, tapping a folder has two outcomes. In a search list it
                // opens a new EduSearchResultActivity rooted at that folder. Otherwise it clears
                // the keyword, pushes the folder onto openDatas and reloads.
                if (file.getFolder() == 1 && !adapter.isChooseModel()) {
                    directory = file.getId();
                    directoryName = file.getName();
                    if (isSearch) {
                        Intent intent = new Intent(activity, EduSearchResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("directory", directory);
                        bundle.putString("directoryName", directoryName);
                        bundle.putBoolean("isSearchResult", true);
                        bundle.putString("from", "person_disk");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        searchText = "";
                        openDatas.add(file);
                        listView.startRefresh();
                        headerTitle.setText(directoryName);
                    }
                } else if (file.getFolder() != 1 && !adapter.isChooseModel() && EduDiskConstants.hasPermission(file.getValue()).contains(4)) {
                    Intent intent = new Intent(activity, EduDiskDownloadDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("file_bean", file);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }

            @Override
            public void onItemChooseClick(EduDiskFileModel file) {
                // Adds on select without checking for duplicates. Removes every entry with a
                // matching id on deselect.
                if (file.isSelected())
                    selects.add(file);
                else {
                    for (Iterator<EduDiskFileModel> iterator = selects.iterator();
                         iterator.hasNext(); ) {
                        EduDiskFileModel value = iterator.next();
                        if (value.getId().equals(file.getId())) {
                            iterator.remove();
                        }

                    }
                }
                //检查是否选择全部
                List<EduDiskFileModel> datasSelect = adapter.getSelectedItem();
                // Select-all counts only non-folder rows of this page. For example, 3 files and 2
                // folders give allCount 3, so choosing all 3 files switches the label to "撤销".
                int allCount = 0;
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getFolder() != 1) {
                        allCount++;
                    }
                }
                if (datasSelect.size() == allCount) {
                    headerTvOperate.setText("撤销");
                } else {
                    headerTvOperate.setText("全选");
                }
                // Unlike the select-all path, this refreshes the bottom bar from the adapter's
                // current selection, not from selects.
                updateTitleAndBottom(datasSelect);
            }

            @Override
            public void onFunctionClick(EduDiskFileModel file, int position, View view) {
                // The dialog title adds the suffix only when one exists. For example, "notes" with
                // suffix "pdf" gives "notes.pdf", while "notes" with an empty suffix stays
                // "notes".
                initFileOperateDialog(file, file.getName() + (StringUtils.isEmpty(file.getSuffix()) ? "" : "." + file.getSuffix()));
            }

            @Override
            public void onChooseMax() {

            }
        });
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(new RefreshListener());
        listView.setPullLoadEnable(new LoadMoreListener());
        if (isSearchResult) {
            headerOperate.setVisibility(View.GONE);
            headerChooseOperate.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        }

        // The live-search list has no header and does no fetch at start. It shows the empty view
        // until setSearchText supplies a keyword.
        if (isSearch) {
            header_view.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            listView.NotRefreshAtBegin();
            updateEmptyStatus(true);
            listView.setVisibility(View.GONE);
        } else {
            listView.startRefresh();
        }


        if (isCloud) {
            getPlatUserInfo(null);
        }

        // Binds the @Bind fields and @OnClick methods to this view hierarchy. ButterKnife.unbind
        // in onDestroyView releases them.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Leaves multi-select mode. It restores the header buttons and the folder title, turns off
     * adapter choose mode and shows the host's bottom view again. The selects list is left
     * unchanged.
     */
    public void cancelChooseAll() {
        headerTvBack.setVisibility(View.GONE);
        llOperateBox.setVisibility(View.GONE);
        headerOperate.setVisibility(View.VISIBLE);
        headerBack.setVisibility(View.VISIBLE);
        headerChooseOperate.setVisibility(View.VISIBLE);
        headerTvOperate.setVisibility(View.GONE);
        headerTvOperate.setText("全选");

        adapter.setChooseModel(false);
        headerTitle.setText(directoryName);
        ((EduCloudDiskMainActivity) activity).hideBottomView(false);
    }

    /**
     * 更新标题及其底部操作框状态
     */
    private void updateTitleAndBottom(List<EduDiskFileModel> selectDatas) {
        headerTitle.setText("已选" + selectDatas.size() + "个");
        int downloadCount = 0, deleteCount = 0;
        int calCount = 0, moveCount = 0;
        int shareCount = 0;
        for (int i = 0; i < selectDatas.size(); i++) {
            List<Integer> permissions = EduDiskConstants.hasPermission(selectDatas.get(i).getValue());
            if (permissions.contains(4) && selectDatas.get(i).getFolder() != 1) {
                downloadCount += 1;
            }
            if (permissions.contains(128)) {
                deleteCount += 1;
            }
            if (permissions.contains(32)) {
                calCount += 1;
            }
            if (permissions.contains(64)) {
                moveCount += 1;
            }
            if (permissions.contains(256)) {
                shareCount += 1;
            }
        }

        if (downloadCount != selectDatas.size()) {
            viewShowEnable(llDownload, false);
        } else {
            viewShowEnable(llDownload, true);
        }

        if (deleteCount != selectDatas.size()) {
            viewShowEnable(llDelete, false);
        } else {
            viewShowEnable(llDelete, true);
        }

        if (calCount != selectDatas.size()) {
            viewShowEnable(llCopyTo, false);
        } else {
            viewShowEnable(llCopyTo, true);
        }

        if (moveCount != selectDatas.size()) {
            viewShowEnable(llMoveTo, false);
        } else {
            viewShowEnable(llMoveTo, true);
        }

        if (shareCount != selectDatas.size()) {
            viewShowEnable(llSendTo, false);
        } else {
            viewShowEnable(llSendTo, true);
        }
    }

    /**
     * Enables or disables a container together with its icon and label, switching on the view's
     * id. Only the five operation containers are recognised, and any other view is ignored.
     */
    private void viewShowEnable(View view, boolean enable) {
        switch (view.getId()) {
            case R.id.ll_download:
                llDownload.setEnabled(enable);
                tvDownload.setEnabled(enable);
                ivDownload.setEnabled(enable);
                break;
            case R.id.ll_delete:
                llDelete.setEnabled(enable);
                ivDelete.setEnabled(enable);
                tvDelete.setEnabled(enable);
                break;
            case R.id.ll_copy_to:
                llCopyTo.setEnabled(enable);
                ivCopyTo.setEnabled(enable);
                tvCopyTo.setEnabled(enable);
                break;
            case R.id.ll_move_to:
                llMoveTo.setEnabled(enable);
                ivMoveTo.setEnabled(enable);
                tvMoveTo.setEnabled(enable);
                break;
            case R.id.ll_send_to:
                llSendTo.setEnabled(enable);
                ivSendTo.setEnabled(enable);
                tvSendTo.setEnabled(enable);

                break;
        }
    }

    private void getPersonResource(final int type) {
        // Only one listing request runs at a time. A running one is cancelled before the new one
        // is built from the current directory, searchText, page and per_page.
        if (getEduPersonResourceTask != null && getEduPersonResourceTask.getStatus() == AsyncTask.Status.RUNNING)
            getEduPersonResourceTask.cancel(true);
        getEduPersonResourceTask = new GetEduPersonResourceTask(directory, "", searchText, page, per_page);
        getEduPersonResourceTask.setTaskListener(new TaskListener<PersonDiskResourceResult>() {
            @Override
            public void onSuccess(PersonDiskResourceResult result) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // A null result or null data list changes nothing apart from stopping the
                // indicators, and page is not rolled back.
                if (result != null && result.getData() != null) {
                    if (type == TYPE_REFRESH) { //刷新
                        if (result.getData().size() == 0) {
                            if (isSearch)
                                listView.setVisibility(View.GONE);
                            updateEmptyStatus(true);
                        } else {
                            if (isSearch)
                                listView.setVisibility(View.VISIBLE);
                            updateEmptyStatus(false);
                        }
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        // A short page means there is no more data, so pull-to-load is disabled. A
                        // full page installs a fresh LoadMoreListener, which re-enables it after
                        // an earlier disable.
                        if (result.getData().size() < per_page) {
                            listView.disablePullLoad();
                        } else {
                            listView.setPullLoadEnable(new LoadMoreListener());
                        }

                        datas.clear();
                        datas.addAll(result.getData());
                        // Rows are rebuilt from the server each time, so selection flags for ids
                        // in selects have to be set again. The bottom bar is then recomputed from
                        // selects.
                        if (adapter.isChooseModel()) {
                            for (int i = 0; i < datas.size(); i++) {
                                for (int j = 0; j < selects.size(); j++) {
                                    if (datas.get(i).getId().equals(selects.get(j).getId())) {//已经选中的置为选中
                                        datas.get(i).setSelected(true);
                                    }
                                }
                            }
                            updateTitleAndBottom(selects);
                        }
                        adapter.setList(datas);
                    } else {
                        if (result.getData().size() < per_page) {
                            listView.disablePullLoad();
                        } else {
                            listView.setPullLoadEnable(new LoadMoreListener());
                        }

                        // Appends the new page. The re-marking loop below walks all of datas, not
                        // only the new rows.
                        datas.addAll(result.getData());
                        if (adapter.isChooseModel()) {
                            for (int i = 0; i < datas.size(); i++) {
                                for (int j = 0; j < selects.size(); j++) {
                                    if (datas.get(i).getId().equals(selects.get(j).getId())) {//已经选中的置为选中
                                        datas.get(i).setSelected(true);
                                    }
                                }
                            }
                            updateTitleAndBottom(selects);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailed(HttpConnectException e) {
                // The empty view reflects rows already loaded, so a failed refresh over existing
                // data keeps the old rows on screen.
                if (datas.size() == 0) {
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                // Undoes the increment made by LoadMoreListener so that the next pull asks for the
                // same page again. For example, page 3 fails, page returns to 2, and the next pull
                // requests 3 again.
                if (type == TYPE_LOADMORE)
                    page -= 1;
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getEduPersonResourceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void updateEmptyStatus(boolean empty) {
        if (empty) {
            viewEmpty.setVisibility(View.VISIBLE);
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新
     */
    private class RefreshListener implements IXListViewRefreshListener {

        @Override
        public void onRefresh() {
            // A refresh always restarts at page 1 and replaces the list.
            page = 1;
            getPersonResource(TYPE_REFRESH);
        }
    }


    /***
     * 加载更多
     */
    private class LoadMoreListener implements IXListViewLoadMore {

        @Override
        public void onLoadMore() {
            // page is advanced before the request. getPersonResource steps it back if the request
            // fails.
            page += 1;
            getPersonResource(TYPE_LOADMORE);
        }
    }

    @OnClick(R.id.search)
    public void showSearchView() {
        // Opens the search screen, telling it through the string "page_type" extra that the search
        // is over the personal disk.
        Intent intent = new Intent(activity, EduSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("page_type", "person_disk");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.ll_download)
    public void downloadAll() {
        // Acts on the adapter's selection, not on selects, and skips folders. In cloud-storage
        // mode each file gets its own asynchronous download-info request. Otherwise every file
        // gets the same URL, built from xbzyHost plus "/download" with "/xbzy/" replaced by
        // "/cy/": a host ending in "/xbzy" gives ".../xbzy/download", which becomes
        // ".../cy/download".
        if (adapter.getSelectedItem().size() > 0) {
            List<EduDiskFileModel> urls = new ArrayList<>();

            if (EduDiskConstants.cyStorage == 1) {
                //云存储需先获取下载地址
                for (int i = 0; i < adapter.getSelectedItem().size(); i++) {
                    if (adapter.getSelectedItem().get(i).getFolder() != 1) {
                        getDownloadInfo(adapter.getSelectedItem().get(i));
                    }
                }
            } else {
                for (int i = 0; i < adapter.getSelectedItem().size(); i++) {
                    if (adapter.getSelectedItem().get(i).getFolder() != 1) {
                        String fileUrl = (AccountConfig.INSTANCE.xbzyHost + "/download").replace("/xbzy/", "/cy/");
                        adapter.getSelectedItem().get(i).setDownloadUrl(fileUrl);
                        showOrDownload(adapter.getSelectedItem().get(i));
                    }
                }
            }
        } else {
            FoxToast.showWarning(activity, "请先选择文件", Toast.LENGTH_SHORT);
        }
    }

    @OnClick(R.id.ll_delete)
    public void deleteAll() {
        // Collects the ids of selected non-folder items into a comma list, for example "a,b,c"
        // after the trailing comma is dropped. They are sent to the recycle path, which removes
        // the matching rows locally on success.
        if (adapter.getSelectedItem().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            List<String> deleteIds = new ArrayList<>();
            for (int i = 0; i < adapter.getSelectedItem().size(); i++) {
                if (adapter.getSelectedItem().get(i).getFolder() != 1) {
                    stringBuilder.append(adapter.getSelectedItem().get(i).getId() + ",");
                    deleteIds.add(adapter.getSelectedItem().get(i).getId());
                }
            }
            if (stringBuilder.length() > 0)
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            recyclerYunpanFile(deleteIds, stringBuilder.toString(), "", null, "recycle");
        } else {
            FoxToast.showWarning(activity, "请先选择文件", Toast.LENGTH_SHORT);
        }


    }

    @OnClick(R.id.ll_copy_to)
    public void copyAll() {
        // Builds the same comma list of non-folder ids. Instead of running a task, it opens the
        // move/copy screen in "copy" mode.
        if (adapter.getSelectedItem().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < adapter.getSelectedItem().size(); i++) {
                if (adapter.getSelectedItem().get(i).getFolder() != 1) {
                    stringBuilder.append(adapter.getSelectedItem().get(i).getId() + ",");
                }
            }
            if (stringBuilder.length() > 0)
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            placeYunpanFile("copy", stringBuilder.toString(), "");
        } else {
            FoxToast.showWarning(activity, "请先选择文件", Toast.LENGTH_SHORT);
        }
    }

    @OnClick(R.id.ll_move_to)
    public void moveAll() {
        // Same as copyAll, but opens the move/copy screen in "move" mode.
        if (adapter.getSelectedItem().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < adapter.getSelectedItem().size(); i++) {
                if (adapter.getSelectedItem().get(i).getFolder() != 1) {
                    stringBuilder.append(adapter.getSelectedItem().get(i).getId() + ",");
                }
            }
            if (stringBuilder.length() > 0)
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            placeYunpanFile("move", stringBuilder.toString(), "");
        } else {
            FoxToast.showWarning(activity, "请先选择文件", Toast.LENGTH_SHORT);
        }
    }

    @OnClick(R.id.ll_send_to)
    public void sendAll() {
        // Joins the non-folder ids and opens the contacts picker. The actual send happens in the
        // picker's onSelected callback.
        if (adapter.getSelectedItem().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < adapter.getSelectedItem().size(); i++) {
                if (adapter.getSelectedItem().get(i).getFolder() != 1) {
                    stringBuilder.append(adapter.getSelectedItem().get(i).getId() + ",");
                }
            }
            if (stringBuilder.length() > 0)
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            toSelectPlatContactsFragment(stringBuilder.toString(), "", 0);
        } else {
            FoxToast.showWarning(activity, "请先选择文件", Toast.LENGTH_SHORT);
        }
    }

    @OnClick(R.id.ll_sure)
    public void upload() {

        // Unlike the other bulk actions, this includes folders and places commas only between ids.
        // For example, three items give "a,b,c". The ids are saved into targetShareFolderId under
        // the "school_root" target.
        if (adapter.getSelectedItem().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < adapter.getSelectedItem().size(); i++) {
                stringBuilder.append(adapter.getSelectedItem().get(i).getId());
                if (i < adapter.getSelectedItem().size() - 1)
                    stringBuilder.append(",");
            }
            saveFileToShare(stringBuilder.toString(), targetShareFolderId, "school_root");
        } else {
            FoxToast.showWarning(activity, "请先选择文件", Toast.LENGTH_SHORT);
        }

    }

    /**
     * 保存文件到共享目录
     */
    private void saveFileToShare(String fileIds, String folderId, String target_root) {
        // Cancels any running copy-to-share request, then reports the server's message as a plain
        // toast on success or as a warning otherwise.
        if (yunpanCopyToSchoolShareTask != null && yunpanCopyToSchoolShareTask.getStatus() == AsyncTask.Status.RUNNING)
            yunpanCopyToSchoolShareTask.cancel(true);
        yunpanCopyToSchoolShareTask = new YunpanCopyToSchoolShareTask(fileIds, folderId, target_root);
        yunpanCopyToSchoolShareTask.setTaskListener(new TaskListener<EduDiskOperateResult>() {
            @Override
            public void onSuccess(EduDiskOperateResult result) {
                if (result.isSuccess()) {
                    FoxToast.showToast(activity, result.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(activity, result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        yunpanCopyToSchoolShareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 头部操作弹窗
     */
    private void initHeaderOperateDialog() {
        // Menu rows are listed in the order that the switch below relies on. Row positions 0–3 map
        // to chooseFilePage codes 0, 3, 2 and 4, and position 4 opens the new-folder dialog.
        // Reordering the list without updating the switch changes which picker opens.
        List<PathMenuBean> menuBeans = new ArrayList<>();
        menuBeans.add(new PathMenuBean(R.drawable.icon_edudisk_upload_from_doc, R.string.edu_disk_upload_form_doc, null));
        menuBeans.add(new PathMenuBean(R.drawable.icon_edudisk_upload_from_thumb, R.string.edu_disk_upload_form_image, null));
        menuBeans.add(new PathMenuBean(R.drawable.icon_edudisk_upload_from_video, R.string.edu_disk_upload_form_video, null));
        menuBeans.add(new PathMenuBean(R.drawable.icon_edudisk_upload_from_local, R.string.edu_disk_upload_form_local, null));
        menuBeans.add(new PathMenuBean(R.drawable.icon_edudisk_upload_new_folder, R.string.edu_disk_new_folder, null));

        EduDiskUploadWindowAdapter uploadWindowAdapter = new EduDiskUploadWindowAdapter(activity);
        uploadWindowAdapter.setList(menuBeans);
        headerOperateDialog = new EduDiskUploadWindow(activity, uploadWindowAdapter);
        headerOperateDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        chooseFilePage(0);
                        break;
                    case 1:
                        chooseFilePage(3);
                        break;
                    case 2:
                        chooseFilePage(2);
                        break;
                    case 3:
                        chooseFilePage(4);
                        break;
                    case 4:
                        showNewFolderDialog();
                        break;
                }

                if (headerOperateDialog != null)
                    headerOperateDialog.dismissWindow();
            }
        });

    }


    /**
     * Picks the chooser screen by code: 3 for images, 0 and 2 for the document chooser, and 4 for
     * the general file chooser. The code plus the current folder id and name are passed along, so
     * the upload lands in the folder on screen.
     */
    private void chooseFilePage(int docType) {
        Intent intent = new Intent();
        switch (docType) {
            case 3:
                intent.setClass(activity, EduDiskChooseImageActivity.class);
                break;
            case 0:
            case 2:
                intent.setClass(activity, EdudiskChooseDocumentActivity.class);
                break;
            case 4:
                intent.setClass(activity, EduDiskChooseFileActivity.class);
                break;
        }
        intent.putExtra("chooseFileType", docType);
        intent.putExtra("folderId", directory);
        intent.putExtra("folderName", directoryName);
        startActivity(intent);
    }

    /**
     * 弹窗新建层级文件
     */
    private void showNewFolderDialog() {
        final FoxChooseButtonDialog dialogConfirm = new FoxChooseButtonDialog(activity, "新建文件夹", "请输入文件夹名称");
        // The share checkbox is offered only when personShare is "1" and the user is at the root.
        if (EduDiskConstants.personShare.equals("1") && openDatas.size() == 1) {
            dialogConfirm.setChooseLayoutVisble("设为共享文件夹");
        }
        final EditText et = dialogConfirm.setEditTextVisbile();
        et.setHint("文件夹名称");
        // Names are capped at 20 characters as typed. Empty or all-space input is rejected on
        // confirm.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et.setText("");
        dialogConfirm.setTextViewContentMinLines(2);
        dialogConfirm.setDismissDisable();
        dialogConfirm.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (StringUtils.isEmpty(et.getText().toString().trim())) {
                    FoxToast.showWarning(activity, "输入内容不能为空", Toast.LENGTH_SHORT);
                } else {
                    String str = et.getText().toString().trim();

                    // Spaces are removed before matching, and any character within the listed
                    // ranges rejects the name and keeps the dialog open. The same pattern is used
                    // in showResRenameDialog.
                    String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
                    Pattern pattern = Pattern.compile(regEx, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                    Matcher m = pattern.matcher(str.replaceAll(" ", ""));
                    if (m.find()) {
                        FoxToast.showWarning(activity, "名称中有非法字符，请重新命名！", Toast.LENGTH_SHORT);
                        return;
                    }
                    boolean isShared = false;

                    if (openDatas.size() == 1) {//根目录才能选是否设置为共享文件夹
                        isShared = dialogConfirm.isChooseBtnSelect();
                    } else {
                        isShared = openDatas.get(openDatas.size() - 1).getIs_share() == 1;//从父目录继承共享属性
                    }

                    // The new folder is created under the current directory. The dialog closes
                    // right away, and the list refreshes only when the server reports success.
                    yunpanNewFolder(isShared ? 1 : 0, str, directory, "", "");
                    dialogConfirm.hide();
                }
            }
        });
        dialogConfirm.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogConfirm.hide();
            }
        }).setNegativeButtonText(R.string.sys_delete_cancel);
        dialogConfirm.show();
    }


    /**
     * 云盘新建文件夹
     */
    private void yunpanNewFolder(int isShare, String folderName, String directory, String sourseid, String resoursetype) {
        // Only one create request runs at a time. On success the whole list is reloaded, so the
        // new folder shows up in the server's order.
        if (yunpanNewFolderTask != null && yunpanNewFolderTask.getStatus() == AsyncTask.Status.RUNNING)
            yunpanNewFolderTask.cancel(true);
        yunpanNewFolderTask = new YunpanNewFolderTask(isShare, folderName, directory, sourseid, resoursetype);
        yunpanNewFolderTask.setTaskListener(new TaskListener<ResourceNewFolderResult>() {
            @Override
            public void onSuccess(ResourceNewFolderResult result) {
                if (result.isSuccess()) {
                    listView.startRefresh();
                    FoxToast.showToast(activity, result.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(activity, result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        yunpanNewFolderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 复制/移动
     */
    private void placeYunpanFile(String type, String file_id, String folder_id) {
        // Runs no request itself. It opens EduPersonDiskMoveActivity with the operation type, one
        // of file_id or folder_id (the other left empty), and the current directory as the source.
        Intent intent = new Intent(activity, EduPersonDiskMoveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("folder_id", folder_id);
        bundle.putString("file_id", file_id);
        bundle.putString("sourse_directory", directory);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 删除
     */
    private void deleteYunpanFile(final List<String> selectDeleteIds, String file_id, String folder_id) {
        // Used for folders from showDeleteDialog, with the folder id in folder_id. On success it
        // removes the rows with the listed ids from datas without refetching.
        if (deleteYunpanFileTask != null && deleteYunpanFileTask.getStatus() == AsyncTask.Status.RUNNING)
            deleteYunpanFileTask.cancel(true);
        deleteYunpanFileTask = new DeleteYunpanFileTask(file_id, folder_id);
        deleteYunpanFileTask.setTaskListener(new TaskListener<EduDiskOperateResult>() {

            @Override
            public void onSuccess(EduDiskOperateResult result) {
                if (result.isSuccess()) {
                    for (int i = 0; i < selectDeleteIds.size(); i++) {
                        for (Iterator<EduDiskFileModel> iterator = datas.iterator();
                             iterator.hasNext(); ) {
                            EduDiskFileModel value = iterator.next();
                            if (value.getId().equals(selectDeleteIds.get(i))) {
                                iterator.remove();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    FoxToast.showToast(activity, result.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(activity, result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        deleteYunpanFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 弹窗重命名
     */
    private void showResRenameDialog(final EduDiskFileModel fileModel) {
        // Pre-filled with the current name, which carries no suffix. Validation matches
        // showNewFolderDialog: non-empty, at most 20 characters, and no character from the listed
        // ranges.
        final FoxConfirmDialog dialogConfirm = new FoxConfirmDialog(activity, "重命名", "请输入要修改的名称");
        final EditText et = dialogConfirm.setEditTextVisbile();
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et.setText(fileModel.getName());
        dialogConfirm.setTextViewContentMinLines(2);
        dialogConfirm.setDismissDisable();
        dialogConfirm.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (StringUtils.isEmpty(et.getText().toString().trim())) {
                    FoxToast.showWarning(activity, "输入内容不能为空", Toast.LENGTH_SHORT);
                } else {
                    String newName = et.getText().toString().trim();
                    String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
                    Pattern pattern = Pattern.compile(regEx, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                    Matcher m = pattern.matcher(newName.replaceAll(" ", ""));
                    if (m.find()) {
                        FoxToast.showWarning(activity, "名称中有非法字符，请重新命名！", Toast.LENGTH_SHORT);
                        return;
                    }
                    renameYunpanFile(fileModel, fileModel.getId(), newName);
                    dialogConfirm.hide();
                }
            }
        });
        dialogConfirm.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogConfirm.hide();
            }
        }).setNegativeButtonText(R.string.sys_delete_cancel);
        dialogConfirm.show();
    }

    private void renameYunpanFile(final EduDiskFileModel fileModel, final String file_id, final String file_name) {
        // On success the model's name is changed in place and the adapter redrawn, so the list
        // shows the new name without a refetch.
        if (renameYunpanFileTask != null && renameYunpanFileTask.getStatus() == AsyncTask.Status.RUNNING)
            renameYunpanFileTask.cancel(true);
        renameYunpanFileTask = new RenameYunpanFileTask(file_id, file_name);
        renameYunpanFileTask.setTaskListener(new TaskListener<EduDiskOperateResult>() {
            @Override
            public void onSuccess(EduDiskOperateResult result) {
                if (result.isSuccess()) {
                    fileModel.setName(file_name);
                    adapter.notifyDataSetChanged();
                    FoxToast.showToast(activity, result.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(activity, result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        renameYunpanFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 单个文件下载或其他操作
     */
    private void initFileOperateDialog(final EduDiskFileModel item, String title) {
        // Builds the per-item menu in a fixed order from the item's permission list. Download or
        // view needs 4 and a non-folder; delete needs 128, rename 16, copy 32, move 64, and send
        // 256. An empty menu gives a warning and no dialog.
        final List<TagItem> operationsList = new ArrayList<>();
        final List<Integer> permissions = EduDiskConstants.hasPermission(item.getValue());
        if (permissions.contains(4) && item.getFolder() != 1) {
            if (item.isDown()) {
                operationsList.add(new TagItem("查看"));
            } else {
                operationsList.add(new TagItem("下载"));
            }
        }
        // currentId is compared with the item's creator id, and the entry also needs is_share
        // equal to 1 and the user to be at the root.
        if (openDatas.size() == 1 && EduDiskConstants.currentId.equals(item.getCreator_id()) && item.getIs_share() == 1) //进入根目录且是自己创建的共享文件夹
            operationsList.add(new TagItem("用户管理"));
        if (permissions.contains(128))  //删除
            operationsList.add(new TagItem("删除"));
        if (permissions.contains(16))
            operationsList.add(new TagItem("重命名"));
        if (permissions.contains(32))
            operationsList.add(new TagItem("复制"));
        if (permissions.contains(64))
            operationsList.add(new TagItem("移动"));
        if (permissions.contains(256))
            operationsList.add(new TagItem("发送给联系人"));

        if (operationsList.size() == 0) {
            FoxToast.showWarning(activity, "没有操作权限", Toast.LENGTH_SHORT);
            return;
        }
        ListDialogAdapter mAdapter = new ListDialogAdapter(operationsList, false,
                activity, false);

        fileOperateDialog = new FoxListViewDialog(activity, title, mAdapter);
        fileOperateDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Dispatch uses the title text, so each label here must match the string used when
                // the menu was built.
                switch (operationsList.get(position).getTitle()) {
                    case "下载":
                        if (EduDiskConstants.cyStorage == 1) {
                            //云存储需先获取下载地址
                            getDownloadInfo(item);
                        } else {
                            String fileUrl = (AccountConfig.INSTANCE.xbzyHost + "/download").replace("/xbzy/", "/cy/");
                            item.setDownloadUrl(fileUrl);
                            showOrDownload(item);
                        }
                        break;
                    case "查看":
                        Intent intent = new Intent(activity, EduDiskDownloadDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("file_bean", item);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "删除":
                        showDeleteDialog(item);
                        break;
                    case "重命名":
                        showResRenameDialog(item);
                        break;
                    case "复制":
                        //文件夹或文件
                        if (item.getFolder() == 1) {
                            placeYunpanFile("copy", "", item.getId());
                        } else {
                            placeYunpanFile("copy", item.getId(), "");
                        }
                        break;
                    case "移动":
                        //文件夹或文件
                        if (item.getFolder() == 1) {
                            placeYunpanFile("move", "", item.getId());
                        } else {
                            placeYunpanFile("move", item.getId(), "");
                        }
                        break;
                    case "发送给联系人":
                        ((EduCloudDiskMainActivity) activity).hideBottomView(true);
                        if (item.getFolder() == 1) {
                            toSelectPlatContactsFragment("", item.getId(), 0);
                        } else {
                            toSelectPlatContactsFragment(item.getId(), "", 0);
                        }
                        break;
                    case "用户管理":
                        toShareUser(item.getId());
                        break;
                }
                // The dialog is hidden after any choice, even when the choice opens another dialog
                // or screen.
                if (fileOperateDialog != null)
                    fileOperateDialog.hide();
            }
        });
        fileOperateDialog.show(false);
    }

    private void toShareUser(String folderId) {
        // Opens the share-user management screen for a folder that the user created and shared.
        Intent intent = new Intent(activity, EduDiskPersonShareUsersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("folder_id", folderId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 删除弹框
     */
    private void showDeleteDialog(final EduDiskFileModel item) {
        // After confirmation, folders go through DeleteYunpanFileTask with the folder id, and
        // files go through the recycle request with resource type "recycle". Both remove the row
        // locally on success.
        FoxConfirmDialog dialog = new FoxConfirmDialog(activity, "提示", "确定要删除吗？");
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //文件夹或文件
                if (item.getFolder() == 1) {
                    List<String> deleteIds = new ArrayList<>();
                    deleteIds.add(item.getId());
                    deleteYunpanFile(deleteIds, "", item.getId());
                } else {
                    List<String> deleteIds = new ArrayList<>();
                    deleteIds.add(item.getId());
                    recyclerYunpanFile(deleteIds, item.getId(), "", null, "recycle");
                }
            }
        });
        dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void recyclerYunpanFile(final List<String> selectDeleteIds, String file_id, String folder_id, String sourse_id, String resource_type) {
        // Shares the placeYunpanFileTask field, so a new recycle cancels a running one. The source
        // id is passed as null.
        if (placeYunpanFileTask != null && placeYunpanFileTask.getStatus() == AsyncTask.Status.RUNNING)
            placeYunpanFileTask.cancel(true);
        placeYunpanFileTask = new PlaceYunpanFileTask(file_id, folder_id, sourse_id, resource_type);
        placeYunpanFileTask.setTaskListener(new TaskListener<EduDiskOperateResult>() {

            @Override
            public void onSuccess(EduDiskOperateResult result) {
                if (result.isSuccess()) {
                    for (int i = 0; i < selectDeleteIds.size(); i++) {
                        for (Iterator<EduDiskFileModel> iterator = datas.iterator();
                             iterator.hasNext(); ) {
                            EduDiskFileModel value = iterator.next();
                            if (value.getId().equals(selectDeleteIds.get(i))) {
                                iterator.remove();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    FoxToast.showToast(activity, result.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(activity, result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        placeYunpanFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取文件下载地址
     */
    private void getDownloadInfo(final EduDiskFileModel item) {
        // Not kept in a field, so downloadAll can run one request per selected file at the same
        // time. If the result is not successful, nothing is shown and the file is not queued.
        GetEduFileDownloadInfoTask getEduFileDownloadInfoTask = new
                GetEduFileDownloadInfoTask(item.getId());
        getEduFileDownloadInfoTask.setTaskListener(new
                                                       TaskListener<EduFileDownloadInfoResult>() {

                                                           @Override
                                                           public void onSuccess(EduFileDownloadInfoResult result) {

                                                               if (result.isSuccess()) {

                                                                   item.setDownloadUrl
                                                                           (result.getSrc());
                                                                   showOrDownload(item);
                                                               }


                                                           }

                                                           @Override
                                                           public void onFailed(HttpConnectException e) {
                                                               FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
                                                           }
                                                       });
        getEduFileDownloadInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 只是下载or显示
     */
    private void showOrDownload(EduDiskFileModel item) {
        // For a file not yet downloaded, it checks the queue under EDU_DISK_MODE_UPLOAD, the same
        // model id that showDownloadDialog gives new downloads. If the same id is already queued
        // it shows "正在下载"; otherwise it queues the file.
        if (!item.isDown()) {
            final ArrayList<RemoteJob> queueRemotes = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.EDU_DISK_MODE_UPLOAD);

            if (CollectionUtils.isEmpty(queueRemotes)) {
                FoxToast.showToast(getActivity(), "加入到下载列表", Toast.LENGTH_SHORT);
                showDownloadDialog(item);
            } else {
                boolean success = true;
                for (RemoteJob job : queueRemotes) {
                    if (job.getClassFile().getId().equals(item.getId()))
                        success = false;
                }
                if (success) {
                    FoxToast.showToast(getActivity(), "加入到下载列表", Toast.LENGTH_SHORT);
                    showDownloadDialog(item);
                } else {
                    FoxToast.showToast(getActivity(), "正在下载", Toast.LENGTH_SHORT);
                }
            }


        } else {
            // A downloaded file with no stored path gets savePath plus name, "." and suffix. For
            // example, "report" with "pdf" gives savePath + "report.pdf". If opening throws, a
            // warning toast replaces the crash.
            if (StringUtils.isEmpty(item.getFilepath())) {
                item.setFilepath(savePath + item.getName() + "." + item.getSuffix());
            }
            try {
                FileUtils.openFile(item.getFilepath(), AppContext.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
                FoxToast.showWarning(activity, "文件打开失败", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 弹框下载
     */
    private void showDownloadDialog(EduDiskFileModel resource) {

        // Builds a fresh transfer record and switches on its notify status. The 0 branch fills the
        // record and queues it with status 2. The 1 branch opens the saved file, and the 2 branch
        // shows the waiting message.
        ClassFileDTO classFile = new ClassFileDTO();

        //判断该文件是否已经下载过
        switch (classFile.getNotityStatus()) {
            case 0:
                classFile.setId(resource.getId());
                classFile.setName(resource.getName() + "." + resource.getSuffix());//加上后缀
                classFile.setFilePath(savePath + resource.getName() + "." + resource
                        .getSuffix());//加上后缀
                classFile.setNotityStatus(2);
                classFile.setUrl(resource.getDownloadUrl());
                classFile.setSavePath(savePath);
                classFile.setSaveName(resource.getName() + "." + resource.getSuffix());//加上后缀
                classFile.setAction("download");
                classFile.setModelId(RemoteJob.EDU_DISK_MODE_UPLOAD);
                classFile.setSuffix(resource.getSuffix());
                classFile.setResName(resource.getName() + "." + resource.getSuffix());
                // The record's size is parsed with Long.valueOf from the model's size value.
                classFile.setSize(Long.valueOf(resource.getSize()));
                // The file id is added to extras only outside cloud-storage mode, where every file
                // shares the same download URL, so the request can tell files apart.
                if (EduDiskConstants.cyStorage != 1) {
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("id", resource.getId());
                    classFile.setExtras(extras);
                }
                // Hands the record to the app-wide RemoteManager. Progress then comes back through
                // the RemotoObserver.
                appContext.getRemoteManager().remoteLoad(classFile);
                break;
            case 1:
                FileUtils.openLocalFile(classFile.getSavePath(), getActivity());
                break;
            case 2:
                FoxToast.showToast(getActivity(), R.string.classfile_down_waiting, Toast.LENGTH_SHORT);
                break;
        }
    }


    /**
     * 发送到
     */

    private void toSelectPlatContactsFragment(final String file_id, final String folder_id, final int type) {

        // Opens the contacts picker as a stacked fragment, with "isfrom" set to 4 and the
        // cacheTreeNode map shared through the cache listener. When contacts are chosen, their
        // user ids are joined with commas and passed to sendResourceToPerson. For example, users
        // u1 and u2 give "u1,u2".
        final PlatContactsSelectFragment fragment = new PlatContactsSelectFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("isfrom", 4);
        bundle.putBoolean("isDistrict", isCloud);
        fragment.setArguments(bundle);
        fragment.setCacheListener(new PlatContactsSelectFragment.CacheListener() {

            @Override
            public TreeNodeDTO getCacheData(String key) {
                return cacheTreeNode.get(key);
            }

            @Override
            public void cacheData(String key, TreeNodeDTO vlaue) {
                cacheTreeNode.put(key, vlaue);
            }
        });
        fragment.setSelectListener(new PlatContactsSelectFragment.SelectListener() {

            @Override
            public List<TreeNodeDTO> getSelected() {
                return null;
            }

            @Override
            public void onSelected(List<TreeNodeDTO> list) {
                //处理数据
                cancelChooseAll();
                // Exits multi-select first, so even an empty pick leaves choose mode. An empty or
                // null list sends nothing.
                if (list != null && list.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (TreeNodeDTO treeNodeDTO : list) {

                        // Nodes with an empty id are skipped in the isCloud branch, and nodes with
                        // an empty user id in the other branch.
                        if (isCloud) {
                            if (!StringUtils.isEmpty(treeNodeDTO.getId())) {
                                stringBuilder.append(treeNodeDTO.getAttributes().getUserId() + ",");
                            }
                        } else {
                            if (!StringUtils.isEmpty(treeNodeDTO.getUserId())) {
                                stringBuilder.append(treeNodeDTO.getUserId() + ",");
                            }
                        }
                    }

                    String str = stringBuilder.toString();
                    if (str.length() > 0)
                        str = str.substring(0, str.length() - 1);

                    sendResourceToPerson(file_id, folder_id, str, type);
                }
            }
        });
        // In district mode the picker needs platUserInfo. If it was not prefetched, a loading
        // window is shown while it is fetched, and the picker opens only if the fetch returns a
        // non-null result.
        if (isCloud) {
            if (platUserInfo != null) {
                bundle.putSerializable("platUserInfo", platUserInfo);
                fragment.setArguments(bundle);
                UIhelper.addFragmentToStack(getActivity(), fragment);
            } else {
                loading = new LoadingWindow(getActivity(), getActivity().getWindow().getDecorView());
                loading.show();
                getPlatUserInfo(new TaskListener<PlatUserInfo>() {
                    @Override
                    public void onSuccess(PlatUserInfo result) {
                        if (result != null) {
                            bundle.putSerializable("platUserInfo", result);
                            fragment.setArguments(bundle);
                            UIhelper.addFragmentToStack(getActivity(), fragment);
                        }
                        loading.dismiss();
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        loading.dismiss();
                    }
                });
            }
        } else {
            UIhelper.addFragmentToStack(getActivity(), fragment);
        }
    }

    private void getPlatUserInfo(final TaskListener<PlatUserInfo> taskListener) {
        // Stores the fetched info in platUserInfo before forwarding it. A null listener is allowed
        // and is used for the prefetch in onCreateView.
        PlatGroupAndTeacherGetter teacherGetter = new PlatGroupAndTeacherGetter();
        teacherGetter.getPlatUserInfo(new TaskListener<PlatUserInfo>() {
            @Override
            public void onSuccess(PlatUserInfo result) {
                platUserInfo = result;
                if (taskListener != null)
                    taskListener.onSuccess(result);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (taskListener != null)
                    taskListener.onFailed(e);
            }
        });
    }

    /**
     * 发送文件资源到个人
     */
    private void sendResourceToPerson(String file_id, String folder_id, String receive_ids, int
            resource_type) {
        // Only one send request runs at a time. The server's message is shown as a toast on
        // success and as a warning on failure.
        if (sendResourceToPersonTask != null && sendResourceToPersonTask.getStatus() == AsyncTask.Status.RUNNING)
            sendResourceToPersonTask.cancel(true);
        sendResourceToPersonTask = new SendResourceToPersonTask(file_id, folder_id, receive_ids, resource_type);
        sendResourceToPersonTask.setTaskListener(new TaskListener<EduDiskOperateResult>() {

            @Override
            public void onSuccess(EduDiskOperateResult result) {
                if (result.isSuccess()) {
                    FoxToast.showToast(activity, result.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(activity, result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        sendResourceToPersonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void clearTask() {
        // Cancels each tracked request that is still running, so callbacks stop updating this
        // fragment's views once it is torn down.
        if (getEduPersonResourceTask != null && getEduPersonResourceTask.getStatus() == AsyncTask.Status.RUNNING)
            getEduPersonResourceTask.cancel(true);
        if (sendResourceToPersonTask != null && sendResourceToPersonTask.getStatus() == AsyncTask.Status.RUNNING)
            sendResourceToPersonTask.cancel(true);
        if (yunpanCopyToSchoolShareTask != null && yunpanCopyToSchoolShareTask.getStatus() == AsyncTask.Status.RUNNING)
            yunpanCopyToSchoolShareTask.cancel(true);
        if (yunpanNewFolderTask != null && yunpanNewFolderTask.getStatus() == AsyncTask.Status.RUNNING)
            yunpanNewFolderTask.cancel(true);
        if (deleteYunpanFileTask != null && deleteYunpanFileTask.getStatus() == AsyncTask.Status.RUNNING)
            deleteYunpanFileTask.cancel(true);
        if (renameYunpanFileTask != null && renameYunpanFileTask.getStatus() == AsyncTask.Status.RUNNING)
            renameYunpanFileTask.cancel(true);
        if (placeYunpanFileTask != null && placeYunpanFileTask.getStatus() == AsyncTask.Status.RUNNING)
            placeYunpanFileTask.cancel(true);
        if (sendResourceToPersonTask != null && sendResourceToPersonTask.getStatus() == AsyncTask.Status.RUNNING)
            sendResourceToPersonTask.cancel(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter.isChooseModel()) {//选择模式,先取消选择模式
                List<Fragment> listFragment = getActivity().getSupportFragmentManager().getFragments();
                if (listFragment != null) {
                    for (int i = listFragment.size() - 1; i >= 0; i--) {
                        Fragment fragment = listFragment.get(i);
                        if (fragment != null && fragment instanceof PlatContactsSelectFragment) {
                            ((PlatContactsSelectFragment) fragment).onKeyDown(keyCode, event);
                            cancelChooseAll();
                            return true;
                        } else {
                            cancelChooseAll();
                        }
                    }
                } else {
                    cancelChooseAll();
                }
            } else {
                List<Fragment> listFragment = getActivity().getSupportFragmentManager().getFragments();
                if (listFragment != null) {
                    for (int i = listFragment.size() - 1; i >= 0; i--) {
                        Fragment fragment = listFragment.get(i);
                        if (fragment != null && fragment instanceof PlatContactsSelectFragment) {
                            ((PlatContactsSelectFragment) fragment).onKeyDown(keyCode, event);
                            return true;
                        }
                    }
                }

                if (openDatas != null && openDatas.size() <= 1) {
                    getActivity().finish();
                } else if (openDatas != null && openDatas.size() > 1) {
                    //修改父级目录
                    openDatas.remove(openDatas.size() - 1);
                    directory = openDatas.get(openDatas.size() - 1).getId();
                    directoryName = openDatas.get(openDatas.size() - 1).getName();
                    listView.startRefresh();
                    headerTitle.setText(directoryName);
                }
            }
        }

        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Message) {
            Message msg = (Message) data;
            switch (msg.what) {
                case MsgObservable.CLASS_FILE_UPLOAD_SUCCESS:
                    RemoteJob remoteJob_upload = (RemoteJob) msg.obj;
                    Message message_upload = new Message();
                    message_upload.what = UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
                    message_upload.obj = remoteJob_upload;
                    mHandler.sendMessage(message_upload);
                    break;

                case EduDiskConstants.CY_FILE_UPLOAD_SUCCESS:
                    List<String> md5List = (List<String>) msg.obj;
                    Message message_cyUpload = new Message();
                    message_cyUpload.what = CY_UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
                    message_cyUpload.obj = md5List;
                    mHandler.sendMessage(message_cyUpload);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearTask();
        MsgObservable.getInstance().deleteObserver(this);
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
        mHandler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
    }

    private void refreshUtilAllUpload() {
        // Chooses the upload queue by storage mode and reloads the list only when that queue is
        // empty. With several uploads running, an event that still finds jobs queued causes no
        // refresh.
        ArrayList<RemoteJob> queuedRemotes = null;
        if (EduDiskConstants.cyStorage == 1) {
            queuedRemotes = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.EDU_DISK_CY_MODE_UPLOAD);
        } else {
            queuedRemotes = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.EDU_DISK_MODE_UPLOAD);
        }

        if (queuedRemotes.size() == 0) {//全部上传结束，刷新
            listView.startRefresh();
        }
    }
}
