/*
 * Shows a paged list of folders and files from one of two fixed online-disk folders, with a popup
 * menu for each item and multi-select download, resave and delete actions driven by the hosting
 * OnlinediskIndexActivity. List data is requested through the presenter with pageNum and limit,
 * and it comes back through the IOnlinediskView callbacks refreash, loadMore and showError, which
 * fill the shared items list behind the adapter. Downloads are queued as ClassFileDTO jobs on the
 * app's RemoteManager. The registered observer posts job snapshots to a weakly referenced handler,
 * which toasts when a job finishes and marks the matching item as downloaded. onCreateView must
 * run before any other method, because it creates the api and adapter and registers the observer,
 * and onDestroy deregisters that observer.
 */
package cn.com.belterix.onlinedisk.ui.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.ChooseBean;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;
import cn.com.belterix.onlinedisk.presenter.OnlinediskReceivePresenter;
import cn.com.belterix.onlinedisk.ui.activity.OnlineDiskReceiveDetailActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskDetailDownloadActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskMoveActivity;
import cn.com.belterix.onlinedisk.ui.adapter.OnlineDiskFileAdapter;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseFragment;
import com.tools.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OnlinediskReceiveFragment extends BaseFragment implements IOnlinediskView {

    /**
     * Message code the handler sends to itself once a download job reaches 100; obj carries the
     * finished file's id.
     */
    private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;
    /**
     * Message code posted by the observer; obj is a freshly built ArrayList of RemoteJob taken
     * from the two remote queues.
     */
    public static final int VIEW_STATE_NOTIFY_PROGRESSBAR         = 1004;

    private static final int LOAD_MORE    = 0x110;
    private static final int LOAD_REFREASH = 0x111;

    /**
     * One-based page index. A refresh resets it to 1 and a load-more increments it before the
     * request. showError rolls it back by one when it is above 1, so a failed page 3 returns it to
     * 2 and the next load-more asks for page 3 again.
     */
    private int pageNum = 1;
    /**
     * Page size sent to the presenter. A result with fewer than limit entries, counting folders
     * and files together, disables pull-to-load.
     */
    private int limit = 15;

    private OnlineDiskApiImpl api;
    private OnlinediskReceivePresenter mPresenter;
    @Bind(us.zoom.videomeetings.R.id.file_list) IXListView listview;
    private OnlineDiskFileAdapter adapter;
    /**
     * Backing list for the adapter: refreash replaces its contents and loadMore appends to it.
     * Selection and downloaded flags live on the beans themselves, so the bulk actions read them
     * from here.
     */
    private List<OnlineDiskFileBean> items = new ArrayList<>();

    private LoadMoreListener loadMoreLister;
    private RefreshListener refreshListener;
    @Bind(R.id.empty_view) View emptyView;
    /**
     * Local directory for this host and folder, set in onCreateView. Every local file path is
     * built as savePath + localFileName(fileName).
     */
    private String savePath = "";
    private Handler mHandler;
    private Resources res;
    private boolean isCloud;
    private AppContext appContext;

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the fragment, and the
     * observer's messages are handled on that thread.
     */
    public OnlinediskReceiveFragment () {
        mPresenter = new OnlinediskReceivePresenter(this);
        mHandler = new MHandler(this);
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onlinedisk_receive, null);
        res = getResources();
        appContext = AppContext.getInstance();
        // The observer posts through mHandler, which already exists because it is created in the
        // constructor. This registration is undone in onDestroy.
        appContext.getRemoteManager().registerRemoteObserver(observer);
        Bundle extras = this.getArguments();
        if(extras != null) {
            isCloud = extras.getBoolean("isCloud", false);
        }
        // Picks one of two fixed folder ids by isCloud. isCloud stays false when there are no
        // arguments or the key is absent.
        String folderId = isCloud ? "40c3ff9bbf8a4099a8d91c8fe5ba3787" : "00dd286646df4307977e728fb61cbe4f";
        savePath = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), folderId);
        api = new OnlineDiskApiImpl();
        adapter = new OnlineDiskFileAdapter(getContext(),1,savePath);
        adapter.setCloud(isCloud);
        adapter.setClickListener(new OnlineDiskFileAdapter.ClickListener() {
            @Override
            public void onFunctionBtnClick(OnlineDiskFileBean bean, int pos, View view) {
                showFunctionWindow(bean, pos, view);
            }
        });

        adapter.setListener2(new OnlineDiskFileAdapter.ClickListener2() {
            @Override
            public void onItemShortClick(OnlineDiskFileBean bean, int pos, View view) {
                // A short tap on a file opens it locally if it is downloaded. Otherwise an image
                // opens in the gallery from its download URL and any other file opens the download
                // detail screen. A folder only shows a dialog whose button dismisses it.
                if (!OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(bean.getFileType())) {
                    if(bean.isDown()){
                        // Rebuilds a missing local path the same way the download job does. For
                        // example, a file name "docs/a.pdf" gives savePath + "a.pdf".
                        if(StringUtils.isEmpty(bean.getFilepath())){
                            bean.setFilepath(savePath + localFileName(bean.getFileName()));
                        }
                        try {
                            FileUtils.openLocalFile(bean.getFilepath(), null, AppContext.getInstance());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure to open the file is shown as a toast instead of being
                            // propagated.
                            FoxToast.showToast(getContext(), "文件打开失败", Toast.LENGTH_SHORT);
                        }
                    }else{
                        if(FileUtils.isImage(bean.getFileType())){
                            GalleryParam param = new GalleryParam();
                            param.setUrl(api.getDownloadURL(bean.getId()));
                            UIhelper.showPicInGallery(getActivity(), GalleryType.tweetImages.getType(), 0, param);
                        }else{
                            Intent intent = new Intent(getContext(), OnlinediskDetailDownloadActivity.class);
                            Bundle data = new Bundle();
                            data.putSerializable("file_bean", bean);
                            data.putBoolean("isCloud", isCloud);
                            intent.putExtras(data);
                            startActivity(intent);
                        }

                    }
                } else {
                    FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(),"提示","请转存后在我的文件中查看！");
                    dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onItemChooseClick(OnlineDiskFileBean bean) {
                // Pushes the selected count and the total count to the host activity's header. The
                // cast throws ClassCastException if the fragment is hosted by any other activity.
                int currentSelectCount = adapter.getSelectedItem().size();
                int totalCount = 0;
                if (!CollectionUtils.isEmpty(items)) {
                    totalCount =  items.size();
                }
                ((OnlinediskIndexActivity)getActivity()).upDateShareRecordPageHeader(currentSelectCount, totalCount);
            }

            @Override
            public void onItemLongTimeClick(OnlineDiskFileBean bean, int pos, View view) {

            }
        });
        listview.setAdapter(adapter);

        refreshListener = new RefreshListener();
        listview.setPullRefreshEnable(refreshListener);
        loadMoreLister = new LoadMoreListener();
        listview.setPullLoadEnable(loadMoreLister);
        // Registers the refresh and load-more listeners before starting the refresh, because those
        // listeners are what issue the page requests to the presenter.
        listview.startRefresh();
        return view;
    }

    /**
     * Toggles the whole selection. If fewer items are selected than exist, everything is selected;
     * otherwise everything is deselected. For example, with 3 of 5 selected, all 5 become
     * selected. On an empty list only the status label is set, and count and totalCount keep their
     * ChooseBean defaults.
     */
    public ChooseBean doChooseAll(){
        ChooseBean bean = new ChooseBean();
        if(CollectionUtils.isEmpty(items)){
            bean.status = "全选";
            return bean;
        }
        int currentSelectCount = 0;
        if(adapter.getSelectedItem().size()<items.size()){
            for(OnlineDiskFileBean item:items){
                item.setSelected(true);
            }
            adapter.notifyDataSetChanged();
            // The count is read back from the adapter after the change instead of being assumed
            // equal to items.size().
            currentSelectCount = adapter.getSelectedItem().size();
            bean.status = "撤销";
            bean.count = currentSelectCount;
            bean.totalCount = items.size();
        }else{
            for(OnlineDiskFileBean item:items){
                item.setSelected(false);
            }
            adapter.notifyDataSetChanged();
            currentSelectCount = adapter.getSelectedItem().size();
            bean.status = "全选";
            bean.count = currentSelectCount;
            bean.totalCount = items.size();
        }
        return bean;
    }

    public void setEditModel(){
        adapter.setEditMode(true);
    }

    public void cancelEditModel(){
        adapter.setEditMode(false);
    }

    /**
     * Queues only selected items that are not folders and not yet downloaded. Edit mode is left in
     * both the adapter and the host activity even when nothing was queued.
     */
    public void doDownload(){
        if(CollectionUtils.isEmpty(items)) return;
        List<OnlineDiskFileBean> selectFile = new ArrayList<>();
        for(OnlineDiskFileBean bean:items){
            if(bean.isSelected()){
                if(!bean.getFileType().equals("folder")){
                    if(!bean.isDown()) selectFile.add(bean);
                }
            }
        }

        if(selectFile.size()>0){
            for(OnlineDiskFileBean bean : selectFile){
                showOrDownload(bean);
            }
        }
        adapter.setEditMode(false);
        ((OnlinediskIndexActivity)getActivity()).cancelEditModel();
    }

    /**
     * Collects selected items whose shift is not 1, split into folders and files. A shift of 1 is
     * treated as already resaved, matching the popup's label. The comma-joined ids go to the move
     * screen with request code 11, and onActivityResult refreshes the list when that screen
     * returns result code 12.
     */
    public void doResave(){
        if(CollectionUtils.isEmpty(items)) return;

        List<OnlineDiskFileBean> selectFile = new ArrayList<>();
        List<OnlineDiskFileBean> selectFolder = new ArrayList<>();
        for(OnlineDiskFileBean bean:items){
            if(bean.isSelected()){
                if(bean.getShift()!=1){
                    if(bean.getFileType()!=null&&bean.getFileType().equals("folder")){
                        selectFolder.add(bean);
                    }else{
                        selectFile.add(bean);
                    }
                }
            }
        }
        // When every selected item was already resaved, or none is selected, only a toast is shown
        // and no screen opens.
        if(CollectionUtils.isEmpty(selectFile)&&CollectionUtils.isEmpty(selectFolder)){
            FoxToast.showToast(getContext(),"选择的文件已经转存过了！",Toast.LENGTH_SHORT);
        }else{
            String files = listToString(selectFile);
            String folders = listToString(selectFolder);
            Intent intent = new Intent(getActivity(), OnlinediskMoveActivity.class);
            intent.putExtra("fileIds",files);
            intent.putExtra("folderIds",folders);
            intent.putExtra("pageType","receive");
            startActivityForResult(intent, 11);
        }
    }

    /**
     * Deletes every selected item, split by type. An empty group is sent as null because
     * listToString returns null for it. The refresh after a delete happens in deleteSuccess.
     */
    public void doDelete(){
        if(CollectionUtils.isEmpty(items)) return;

        List<OnlineDiskFileBean> selectFile = new ArrayList<>();
        List<OnlineDiskFileBean> selectFolder = new ArrayList<>();
        for(OnlineDiskFileBean bean:items){
            if(bean.isSelected()){
                if(bean.getFileType().equals("folder")){
                    selectFolder.add(bean);
                }else{
                    selectFile.add(bean);
                }
            }
        }
        String files = listToString(selectFile);
        String folders = listToString(selectFolder);
        mPresenter.deleteFile(files,folders);
    }

    /**
     * Builds the popup for one row and anchors it to that row's iv_function view. Each action
     * captures the item and dismisses the window.
     */
    private void showFunctionWindow(final OnlineDiskFileBean item, final int pos, View view) {
        View parent = view.findViewById(R.id.iv_function);
        View menuView = View.inflate(getContext(), R.layout.popup_onlinedisk_function_layout, null);
        final PopupWindow window = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        LinearLayout ll_pop_container = (LinearLayout) menuView.findViewById(R.id.ll_pop_container);
        TextView down = (TextView) menuView.findViewById(R.id.receive_pop_down_tv);
        TextView save = (TextView) menuView.findViewById(R.id.receive_pop_save_tv);

        LinearLayout downLin = (LinearLayout) menuView.findViewById(R.id.receive_pop_down_lin);
        LinearLayout saveLin = (LinearLayout) menuView.findViewById(R.id.receive_pop_save_lin);
        LinearLayout deleteLin = (LinearLayout) menuView.findViewById(R.id.receive_pop_delete_lin);
        LinearLayout detailLin = (LinearLayout) menuView.findViewById(R.id.receive_pop_detail_lin);
        downLin.setVisibility(View.VISIBLE);
        saveLin.setVisibility(View.VISIBLE);
        deleteLin.setVisibility(View.VISIBLE);
        detailLin.setVisibility(View.VISIBLE);

        // Folders get no download row. A downloaded file shows its label but has no click
        // listener, so tapping it does nothing. Only a file that is not yet downloaded gets a
        // listener that queues it.
        if(OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())){
            downLin.setVisibility(View.GONE);
        }else if(item.isDown()) {
            down.setText(res.getString(R.string.online_disk_operate_downloaded));
        } else {
            down.setText(res.getString(R.string.online_disk_operate_download));
            downLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOrDownload(item);
                    window.dismiss();
                }
            });
        }

        if(item.getShift()==1){
            save.setText("已转存");
        }else{
            save.setText("转存");
        }

        // Single-item resave that follows the same shift rule and the same request code 11 as
        // doResave.
        saveLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                List<OnlineDiskFileBean> selectFile = new ArrayList<>();
                List<OnlineDiskFileBean> selectFolder = new ArrayList<>();
                if(item.getShift()!=1){
                    if(item.getFileType().equals("folder")){
                        selectFolder.add(item);
                    }else{
                        selectFile.add(item);
                    }
                }
                if(CollectionUtils.isEmpty(selectFile)&&CollectionUtils.isEmpty(selectFolder)){
                    FoxToast.showToast(getContext(),"选择的文件已经转存过了！",Toast.LENGTH_SHORT);
                }else{
                    String files = listToString(selectFile);
                    String folders = listToString(selectFolder);
                    Intent intent = new Intent(getActivity(), OnlinediskMoveActivity.class);
                    intent.putExtra("fileIds",files);
                    intent.putExtra("folderIds",folders);
                    intent.putExtra("pageType","receive");
                    startActivityForResult(intent, 11);
                }
            }
        });

        // Deletes the single item at once, sending its id as either the file string or the folder
        // string with the other one null.
        deleteLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OnlineDiskFileBean> selectFile = new ArrayList<>();
                List<OnlineDiskFileBean> selectFolder = new ArrayList<>();
                if(item.getFileType().equals("folder")){
                    selectFolder.add(item);
                }else{
                    selectFile.add(item);
                }
                String files = listToString(selectFile);
                String folders = listToString(selectFolder);
                mPresenter.deleteFile(files,folders);
                window.dismiss();
            }
        });

        detailLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),OnlineDiskReceiveDetailActivity.class);
                intent.putExtra("file",item);
                startActivity(intent);
                window.dismiss();
            }
        });

        // 取得popupwindow的background，给它设置一个透明色，并设置窗口可获得焦点
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        window.setTouchable(true);
        // 设置弹出的菜单在框外也能自动消失
        window.setOutsideTouchable(true);

        // 测量需要的布局的宽高，match_parent等属性的会失效
        menuView.measure(0, 0);

        // showWindow reads the content view's measured width and height, so the measure call above
        // must come first or both would be zero.
        showWindow(window, parent, ll_pop_container);
    }

    /**
     * Centres the popup horizontally on the anchor and opens it downward unless it would run past
     * the screen bottom. For example, with the anchor at y=1700 and 100 high, a 300-high popup and
     * a 1920 screen, 1700+300+100=2100 is over 1920. The popup then opens upward at
     * y=1700-300=1400 with the bg_pop_down background.
     */
    public void showWindow(PopupWindow popupWindow, View anchor, LinearLayout ll_pop_container) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        if((location[1] + popupHeight + anchor.getHeight()) > screenHeight){
            // 向上弹出menu
            ll_pop_container.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_pop_down));
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                    location[0] + anchor.getWidth()/2 - popupWidth/2,
                    location[1] - popupHeight + 0);
        } else {
            ll_pop_container.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_pop_up));
            // 显示在控件的下面
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                    location[0] + anchor.getWidth()/2 - popupWidth/2,
                    location[1] + anchor.getHeight() - 0);
        }
    }

    @Override
    public void refreash(OnlineDiskFileListResult result) {
        listview.stopRefresh();
        listview.stopLoadMore();

        List<OnlineDiskFileBean> temp = new ArrayList<>();
        List<OnlineDiskFileBean> folders = result.getFolders();
        if(!CollectionUtils.isEmpty(folders)){
            for(OnlineDiskFileBean bean : folders){
                bean.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
            }
            temp.addAll(folders);
        }
        List<OnlineDiskFileBean> files = result.getFiles();
        if(!CollectionUtils.isEmpty(files)){
            temp.addAll(files);
        }
        if(CollectionUtils.isEmpty(temp)){
            updateEmptyStatus(true);
        } else {
            updateEmptyStatus(false);
        }
        // For example, with limit 15, 3 folders plus 10 files make 13, so pull-to-load is
        // disabled; a full 15 re-enables it with the same listener.
        if (temp.size() < limit) {
            listview.disablePullLoad();
        } else {
            listview.setPullLoadEnable(loadMoreLister);
        }
        items.clear();
        items.addAll(temp);
        adapter.setList(items);
    }

    @Override
    public void loadMore(OnlineDiskFileListResult result) {
        listview.stopRefresh();
        listview.stopLoadMore();

        List<OnlineDiskFileBean> temp = new ArrayList<>();
        List<OnlineDiskFileBean> folders = result.getFolders();
        if(!CollectionUtils.isEmpty(folders)){
            for(OnlineDiskFileBean bean : folders){
                bean.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
            }
            temp.addAll(folders);
        }
        List<OnlineDiskFileBean> files = result.getFiles();
        if(!CollectionUtils.isEmpty(files)){
            temp.addAll(files);
        }
        if(!CollectionUtils.isEmpty(temp)){
            this.updateEmptyStatus(false);
        }
        if (temp.size() < limit) {
            listview.disablePullLoad();
        } else {
            listview.setPullLoadEnable(loadMoreLister);
        }
        items.addAll(temp);
        adapter.setList(items);
    }

    @Override
    public void showError(String errorMsg) {
        // Rolls back the page increment so a retried load-more asks for the same page. A refresh
        // failure leaves pageNum at 1.
        FoxToast.showException(getContext(), errorMsg, Toast.LENGTH_SHORT);
        if (pageNum > 1) {
            pageNum--;
        }
        listview.setLoadFailed();
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void operateSuccess(String successMsg) {
    }


    @Override
    public void operateFailed(String errorMsg) {
        // An empty or null message falls back to the generic network error string.
        if(StringUtils.isEmpty(errorMsg)){
            FoxToast.showException(getActivity(), R.string.ex_network_status_error, Toast.LENGTH_SHORT);
        }else{
            FoxToast.showException(getActivity(), errorMsg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void deleteSuccess(String message, int code) {
        adapter.setEditMode(false);
        ((OnlinediskIndexActivity)getActivity()).cancelEditModel();
        listview.startRefresh();
        FoxToast.showToast(getContext(),message,Toast.LENGTH_SHORT);
    }

    private void updateEmptyStatus(boolean isEmpty) {
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep it alive. A
     * message that arrives after the fragment is collected is dropped.
     */
    private static class MHandler extends Handler{

        WeakReference<OnlinediskReceiveFragment> ref;

        public MHandler(OnlinediskReceiveFragment fragment) {
            ref = new WeakReference<OnlinediskReceiveFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            OnlinediskReceiveFragment fragment = ref.get();
            if (fragment == null)
                return;
            switch (msg.what) {
                case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:
                    String id = (String) msg.obj;
                    // Marks every item with the matching id as downloaded and redraws the list
                    // after each match.
                    for(OnlineDiskFileBean bean : fragment.items){
                        if(bean.getId().equals(id)){
                            bean.setDown(true);
                            fragment.adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case VIEW_STATE_NOTIFY_PROGRESSBAR:
                    // Only the first job in the snapshot is inspected. That job comes from the
                    // upload-mode queue whenever that queue is non-empty, because the observer
                    // adds that queue first.
                    List<RemoteJob> jobs = (ArrayList<RemoteJob>) msg.obj;
                    if (!CollectionUtils.isEmpty(jobs)) {
                        int position = 0;
                        RemoteJob remote = jobs.get(position);
                        if (remote.getAction().equals("upload")) {
                            if (remote.getProgress() == 100) {
                                FoxToast.showToast(fragment.getActivity(), remote.getClassFile().getResName() + "." + remote.getClassFile().getSuffix() + "上传成功", Toast.LENGTH_SHORT);
                            }
                        } else {
                            if (remote.getProgress() == 100) {
                                LogUtils.d("receive VIEW_STATE_NOTIFY_PROGRESSBAR");
                                FoxToast.showToast(fragment.getActivity(), remote.getClassFile().getResName() + "下载成功", Toast.LENGTH_SHORT);
                                // Instead of updating items directly, the handler queues a second
                                // message to itself, so the list update runs as a separate message
                                // after this one.
                                Message m = fragment.mHandler.obtainMessage();
                                m.obj = remote.getClassFile().getId();
                                m.what = DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
                                fragment.mHandler.sendMessage(m);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Copies both remote queues into a new list on every status change and hands it to the handler
     * through a message, so the UI work runs on the handler's thread.
     */
    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager remoteManager, OperatingStatus status) {
            // 通知界面
            Message msg = mHandler.obtainMessage();
            msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
            ArrayList<RemoteJob> jobs = new ArrayList<RemoteJob>();
            jobs.addAll(remoteManager.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_UPLOAD));
            jobs.addAll(remoteManager.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE));
            msg.obj = jobs;
            mHandler.sendMessage(msg);
        }
    };

    private void showOrDownload(OnlineDiskFileBean item){
        if (!item.isDown()) {
            //下载文件
            ArrayList<RemoteJob> remotes = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_UPLOAD);
            if(CollectionUtils.isEmpty(remotes)){
                FoxToast.showToast(getActivity(), "加入到下载列表", Toast.LENGTH_SHORT);
                showDownloadDialog(item);
            }else{
                boolean flag = true;
                for (RemoteJob remote : remotes) {
                    if(remote.getClassFile().getId().equals(item.getId())) {
                        flag = false;
                    }
                }
                if(flag) {
                    FoxToast.showToast(getActivity(), "加入到下载列表", Toast.LENGTH_SHORT);
                    showDownloadDialog(item);
                }else{
                    FoxToast.showToast(getActivity(), "正在下载", Toast.LENGTH_SHORT);
                }
            }

        } else {
            //打开文件
            if(StringUtils.isEmpty(item.getFilepath())){
                item.setFilepath(savePath + localFileName(item.getFileName()));
            }
            try {
                // Open failures for a downloaded file are only printed; no toast is shown here.
                FileUtils.openFile(item.getFilepath(),AppContext.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showDownloadDialog(OnlineDiskFileBean item){
        // The branch is chosen by the status of this newly created DTO, not by any existing job
        // for the item.
        ClassFileDTO dto = new ClassFileDTO();
        switch (dto.getNotityStatus()) {
            case 0:
                // 添加下载信息， 添加到下载列表
                dto.setId(item.getId());
                dto.setName(item.getFileName());
                // The local path and the save name both use the last path segment of the file
                // name. For example, "reports/q1.xlsx" is saved as savePath + "q1.xlsx", while the
                // suffix is taken from the full name.
                dto.setFilePath(savePath + localFileName(item.getFileName()));
                // Sets the status to 2 before handing the job to remoteLoad, the same value that
                // the case-2 branch treats as already downloading.
                dto.setNotityStatus(2);
                dto.setUrl(api.getDownloadURL(dto.getId()));
                dto.setSavePath(savePath);
                dto.setSaveName(localFileName(item.getFileName()));
                dto.setAction("download");
                dto.setModelId(RemoteJob.ONLINE_DISK_MODE_UPLOAD);
                dto.setSuffix(FileUtils.getExt(item.getFileName()));
                dto.setResName(item.getFileName());
                dto.setSize(item.getFileSize());
                appContext.getRemoteManager().remoteLoad(dto);
                break;
            case 1:
                //下载完成， 直接打开文件
                FileUtils.openLocalFile(dto.getSavePath(), getContext());
                break;
            case 2:
                //正在下载， 提示完成
                FoxToast.showToast(getContext(), R.string.classfile_down_waiting, Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. Code 12 from the move screen triggers a refresh
        // whatever the request code was.
        if(resultCode == 12) {
            listview.startRefresh();
        }
    }

    /**
     * Keeps only the last path segment of a name and replaces "." or ".." with "_". For example,
     * "../../x.apk" becomes "x.apk", "a/b/.." becomes "_", and null stays null.
     */
    private static String localFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            return "_";
        }
        return base;
    }

    /**
     * Joins the item ids with commas and drops the trailing comma. For example, ids A, B and C
     * give "A,B,C". A null or empty list gives null.
     */
    private String listToString(List<OnlineDiskFileBean> itemlist){
        if(itemlist == null || (itemlist != null && itemlist.size() == 0))
            return null;
        int i = itemlist.size();
        StringBuffer msg = new StringBuffer();
        for (int j = 0; j < i; j++) {
            msg.append(itemlist.get(j).getId());
            msg.append(",");
        }
        return msg.toString().substring(0, msg.length() - 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deregistering stops the remote manager from posting to this fragment's handler after
        // destruction. The presenter's pending tasks are cleared afterwards.
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
        mPresenter.clearTasks();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves edit mode and consumes the key when editing. Otherwise it finishes the host
        // activity and still passes the key to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(adapter.isEditMode()){
                adapter.setEditMode(false);
                ((OnlinediskIndexActivity)getActivity()).cancelEditModel();
                return true;
            }else{
                getActivity().finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class LoadMoreListener implements IXListViewLoadMore {

        @Override
        public void onLoadMore() {
            // The page is advanced before the request. showError steps it back if the request
            // fails.
            pageNum++;
            mPresenter.getListData(pageNum, limit);
        }
    }

    private class RefreshListener implements IXListViewRefreshListener {

        @Override
        public void onRefresh() {
            // A refresh always requests page one again with the same limit, and refreash then
            // replaces the list.
            pageNum = 1;
            mPresenter.getListData(pageNum, limit);
        }

    }
}
