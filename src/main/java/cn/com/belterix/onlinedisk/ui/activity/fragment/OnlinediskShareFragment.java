/*
 * Shows a paged list of shared online-disk files and folders and lets the user open, download or
 * stop sharing them. Pull-to-refresh resets to page 1 and pull-up asks the presenter for the next
 * page; the view callbacks refreash and loadMore replace or append the shared items list, and
 * showError rolls a failed page back. Items can be acted on one at a time through a popup, or in
 * batch through edit-mode selection driven by the hosting index activity. Downloads go through the
 * app's remote manager, whose status changes reach an observer that posts them to a
 * weak-referenced handler, which toasts completion and marks the matching item downloaded. The
 * observer is registered in onCreateView and deregistered in onDestroy.
 */
package cn.com.belterix.onlinedisk.ui.activity.fragment;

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
import cn.com.belterix.onlinedisk.presenter.OnlinediskSharePresenter;
import cn.com.belterix.onlinedisk.ui.activity.OnlineDiskReceiveDetailActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskDetailDownloadActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.onlinedisk.ui.adapter.OnlineDiskFileAdapter;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseFragment;
import com.tools.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OnlinediskShareFragment extends BaseFragment implements IOnlinediskView {
	
    /**
     * Cached in onCreateView; the popup reads its download label strings from it.
     */
    private Resources res;
    private AppContext appContext;

    /**
     * Both views are filled by the generated binder and nulled again on unbind.
     */
    @Bind(R.id.empty_view)
	View emptyView;
	@Bind(us.zoom.videomeetings.R.id.file_list)
	IXListView listview;
 
 
	/**
	 * The listener instances are kept so pull-up loading can be re-enabled after a short page
	 * disabled it.
	 */
	private LoadMoreListener loadMoreLister;
	private RefreshListener refreshListener;
	private OnlineDiskFileAdapter adapter;
	private static final int LOAD_MORE = 272;
	private static final int LOAD_REFREASH= 273;
	
    private OnlinediskSharePresenter mPresenter = new OnlinediskSharePresenter(this);
    
	/**
	 * One-based page counter: refresh resets it to 1, load-more increments it before requesting,
	 * and a failed load-more decrements it again.
	 */
	private int pageNum = 1;
	/**
	 * True only while a load-more request is outstanding, so showError knows whether pageNum must
	 * be rolled back.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Page size; any page returning fewer rows than this is treated as the last one.
	 */
	private int limit = 15;
	/**
	 * Backing list handed to the adapter; selection and downloaded flags live on these beans, so
	 * batch actions read them from here.
	 */
	private List<OnlineDiskFileBean> items = new ArrayList<OnlineDiskFileBean>();

	private OnlineDiskApiImpl api;
	/**
	 * Local download directory, built in onCreateView from the host id and a folder name chosen by
	 * isCloud.
	 */
	private String savePath;
	/**
	 * Read from the "isCloud" argument, false when absent; it picks the save folder and is passed
	 * to the adapter and the detail screen.
	 */
	private boolean isCloud;
	
	private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;
	public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 1004;
	/**
	 * Handler created on the thread that builds the fragment; observer callbacks hop onto it
	 * before touching views.
	 */
	private Handler mHandler = new MHandler(this);
	
	/**
	 * Gathers the queued jobs of both online-disk remote modes into a new list and posts it, so
	 * the handler works on its own collection on the handler's thread.
	 */
	private RemotoObserver observer = new RemotoObserver() {

		@Override
		public void onRemoteStatusChanged(RemoteManager remoteManager, OperatingStatus status) {
			Message msg = mHandler.obtainMessage();
			msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
			ArrayList<RemoteJob> joblist = new ArrayList<>();
			List<RemoteJob> downloadingQueued = remoteManager.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_UPLOAD);
			List<RemoteJob> uploadingQueued = remoteManager.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE);
			joblist.addAll(downloadingQueued);
			joblist.addAll(uploadingQueued);
			msg.obj = joblist;
			mHandler.sendMessage(msg);
		}
	};
	@Override
	public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onlinedisk_receive, null);
		res =getResources();
		Bundle bundle = getArguments();
		// Arguments are optional; without them isCloud keeps its default false.
		if(bundle != null){
			isCloud = bundle.getBoolean("isCloud", false);
		}
		appContext = AppContext.getInstance();
		// Must be paired with the deregistration in onDestroy, otherwise the manager would keep
		// calling into a destroyed fragment.
		appContext.getRemoteManager().registerRemoteObserver(observer);
		String savePathName;
		if(isCloud){
			savePathName = "40c3ff9bbf8a4099a8d91c8fe5ba3787";
		}else{
			savePathName = "00dd286646df4307977e728fb61cbe4f";
		}
		initViews(view);
		api = new OnlineDiskApiImpl();
		// Computed before the adapter is built because the adapter and later fallback file paths
		// (savePath + file name) depend on it.
		savePath = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(),savePathName);
		adapter = new OnlineDiskFileAdapter(getContext(),2,savePath);
		adapter.setCloud(isCloud);
		adapter.setClickListener(new OnlineDiskFileAdapter.ClickListener(){

			@Override
			public void onFunctionBtnClick(OnlineDiskFileBean file,int position,View parentView) {
				showFunctionWindow(file,position,parentView);
			}
		});
		// Both pull listeners are installed before startRefresh so the first refresh has a
		// listener to call.
		listview.setAdapter(adapter);
		refreshListener = new RefreshListener();
		listview.setPullRefreshEnable(refreshListener);
		loadMoreLister = new LoadMoreListener();
		listview.setPullLoadEnable(loadMoreLister);
		listview.startRefresh();

		adapter.setListener2(new OnlineDiskFileAdapter.ClickListener2() {
			@Override
			public void onItemLongTimeClick(OnlineDiskFileBean file, int position, View parentView) {
			}

			// The total is the number of items loaded so far, not a server-side count.
			@Override
			public void onItemChooseClick(OnlineDiskFileBean file) {
				int totalCount = items.size();
				int chooseCount = adapter.getSelectedItem().size();
				((OnlinediskIndexActivity)getActivity()).upDateShareRecordPageHeader(chooseCount,totalCount);
			}

			@Override
			public void onItemShortClick(OnlineDiskFileBean bean, int position, View parentView) {
				// Folders ignore short clicks; downloaded files open locally, images stream from
				// their download URL into the gallery, and other files open the download detail
				// screen.
				if(!OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(bean.getFileType())){
					if(bean.isDown()){
						showOrDownload(bean);
					} else if(FileUtils.isImage(bean.getFileType())){
						GalleryParam param = new GalleryParam();
						param.setUrl(api.getDownloadURL(bean.getId()));
						UIhelper.showPicInGallery(getActivity(),
								GalleryType.tweetImages.getType(), 0, param);
					}else{
						Intent intent = new Intent(getContext(), OnlinediskDetailDownloadActivity.class);
						Bundle data = new Bundle();
						data.putSerializable("file_bean",bean);
						data.putBoolean("isCloud",isCloud);
						intent.putExtras(data);
						startActivity(intent);
					}
				}
			}
		});

		return view;
	}
	/**
	 * Toggles selection over every loaded item: if fewer are selected than loaded, all become
	 * selected, otherwise all are cleared. For example, 15 loaded with 3 selected ends with count
	 * 15 and totalCount 15 plus the label for undoing. With no items only the select-all label is
	 * set and the counts keep their defaults.
	 */
	public ChooseBean doChooseAll(){
		ChooseBean chooseBean = new ChooseBean();

		if(CollectionUtils.isEmpty(items)){
			chooseBean.status = "全选";
			return chooseBean;
		}

		if(adapter.getSelectedItem().size() < items.size()){
			for(OnlineDiskFileBean item: items){
				item.setSelected(true);
			}
			adapter.notifyDataSetChanged();
			// Counted after the flags change so the header reflects the adapter's view of the new
			// selection.
			int count = adapter.getSelectedItem().size();
			chooseBean.status = "撤销";
			chooseBean.count = count;
			chooseBean.totalCount = items.size();
		}else {
			for (OnlineDiskFileBean item : items) {
				item.setSelected(false);
			}
			adapter.notifyDataSetChanged();
			int count = adapter.getSelectedItem().size();
			chooseBean.status = "全选";
			chooseBean.count = count;
			chooseBean.totalCount = items.size();
		}
		return chooseBean;
	}

	public void setEditModel(){
		adapter.setEditMode(true);
	}

	public void cancelEditModel(){
		adapter.setEditMode(false);
	}
    /**
     * Splits the selected items into files and folders and sends each group's ids comma-joined; a
     * group with nothing selected is sent as null. Selected files a and b plus folder f give "a,b"
     * and "f".
     */
    public void doShareCancel(){
        if(CollectionUtils.isEmpty(items)){
            return;
        }
        List<OnlineDiskFileBean> fileList = new ArrayList<>();
        List<OnlineDiskFileBean> folderList = new ArrayList<>();
        for(OnlineDiskFileBean item: items){
            if(item.isSelected()){
                if(item.getFileType().equals("folder")){
                    folderList.add(item);
                }else {
                    fileList.add(item);
                }
            }
        }
        String fileIds = listToString(fileList);
        String folderIds = listToString(folderList);
        mPresenter.shareCancel(fileIds,folderIds);
    }
	/**
	 * Queues only selected non-folder items not yet downloaded, then leaves edit mode in both the
	 * adapter and the host activity even when nothing was queued.
	 */
	public void doDownload(){
		if(CollectionUtils.isEmpty(items)){
			return;
		}
		List<OnlineDiskFileBean> downList = new ArrayList<>();
		for(OnlineDiskFileBean item: items){
			if(item.isSelected() && !item.getFileType().equals("folder") && !item.isDown() ){
				downList.add(item);
			}
		}
		if(downList.size() > 0){
			for (OnlineDiskFileBean item: downList) {
				showOrDownload(item);
			}
		}
		adapter.setEditMode(false);
		((OnlinediskIndexActivity)getActivity()).cancelEditModel();
	}

	/**
	 * Builds a per-item action popup anchored at the row's function icon.
	 */
	private void showFunctionWindow(final OnlineDiskFileBean item,int position,View parentView){
        View v = parentView.findViewById(R.id.iv_function);
        View contentView = View.inflate(getContext(), R.layout.popup_onlinedisk_function_layout,null);
        final PopupWindow window = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        LinearLayout contain = (LinearLayout)contentView.findViewById(R.id.ll_pop_container);
        TextView downText = (TextView)contentView.findViewById(R.id.receive_pop_down_tv);//下载
        LinearLayout downLin = (LinearLayout)contentView.findViewById(R.id.receive_pop_down_lin);//下载
        LinearLayout detailLin = (LinearLayout)contentView.findViewById(R.id.receive_pop_detail_lin);//详情
		LinearLayout shareCancelLin = (LinearLayout)contentView.findViewById(R.id.receive_pop_sharecancel_lin);//取消分享
		// All three actions start visible and folders then lose the download entry; an
		// already-downloaded file shows the downloaded label with no click handler.
		downLin.setVisibility(View.VISIBLE);
		detailLin.setVisibility(View.VISIBLE);
		shareCancelLin.setVisibility(View.VISIBLE);
		if(OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())){
			downLin.setVisibility(View.GONE);
		}else{
			if(item.isDown()){
				downText.setText(res.getString(R.string.online_disk_operate_downloaded));
			}else{
				downText.setText(res.getString(R.string.online_disk_operate_download));
				downLin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showOrDownload(item);
						window.dismiss();
					}
				});
			}
		}
        detailLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OnlineDiskReceiveDetailActivity.class);
				intent.putExtra("file", item);
				intent.putExtra("isShare", true);
                startActivity(intent);
                window.dismiss();
            }
        });
        shareCancelLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OnlineDiskFileBean> fileList = new ArrayList<>();
                List<OnlineDiskFileBean> folderList = new ArrayList<>();
                // Uses the same file/folder split as the batch cancel, so one of the two id
                // strings is always null here.
                if(item.getFileType().equals("folder")){
                    folderList.add(item);
                }else {
                    fileList.add(item);
                }
                String fileIds = listToString(fileList);
                String folderIds = listToString(folderList);
                mPresenter.shareCancel(fileIds,folderIds);
                window.dismiss();
            }
        });

        // A non-null background together with outside-touchable lets taps outside the popup
        // dismiss it.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        // Measuring with unspecified sizes gives showWindow the popup's width and height before it
        // is ever shown.
        contentView.measure(0,0);
        showWindow(window,v,contain);
    }

	/**
	 * Centers the popup horizontally on the anchor and places it below unless that would pass the
	 * screen bottom, in which case it goes above with the down-pointing background. Anchor top
	 * 1700, height 60, popup 300, screen 1920: 1700+300+60 = 2060 > 1920, so it shows at y = 1400.
	 */
	public void showWindow(PopupWindow window, View v,LinearLayout contain){
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int popupWidth = window.getContentView().getMeasuredWidth();
		int popupHeight = window.getContentView().getMeasuredHeight();
		int actualHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		if ((location[1] + popupHeight + v.getHeight()) > actualHeight) {
			contain.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_pop_down));
			window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
		} else {
			contain.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_pop_up));
			window.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] + v.getHeight());
		}
	}


	/**
	 * Shows exactly one of the list and the empty view.
	 */
	private void updateEmptyStatus(boolean isEmpty){
		if(isEmpty){
			listview.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			listview.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	/**
	 * For files not yet downloaded, checks the remote queue for a job with the same id and only
	 * enqueues when none exists, toasting either way. For downloaded files, fills a missing path
	 * from savePath + file name and opens it, printing and swallowing any failure.
	 */
	private void showOrDownload(OnlineDiskFileBean item){
		if(!item.isDown()){
			boolean isDownload = true;
			ArrayList<RemoteJob> downloadingQueued = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_UPLOAD);
			if(CollectionUtils.isEmpty(downloadingQueued)){
				FoxToast.showToast(getActivity(), "加入到下载列表", Toast.LENGTH_SHORT);
				showDownloadDialog(item);
			}else{
				// No early exit; one matching id is enough to clear the flag.
				for(RemoteJob job: downloadingQueued){
					if(job.getClassFile().getId().equals(item.getId())){
						isDownload = false;
					}
				}
				if(isDownload){
					FoxToast.showToast(getActivity(), "加入到下载列表", Toast.LENGTH_SHORT);
					showDownloadDialog(item);
				}else{
					FoxToast.showToast(getActivity(), "正在下载", Toast.LENGTH_SHORT);
				}
			}
		}else{
			if(StringUtils.isEmpty(item.getFilepath())){
				item.setFilepath(savePath + item.getFileName());
			}
			try{
				FileUtils.openLocalFile(item.getFilepath(), null, AppContext.getInstance());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a transfer descriptor for the item; in the status-0 branch it fills id, URL, save
	 * directory and name, marks it status 2 and submits it to the remote manager. Which branch
	 * runs is decided by the status the newly created DTO reports.
	 */
	private void showDownloadDialog(OnlineDiskFileBean bean) {
		ClassFileDTO classFileDTO = new ClassFileDTO();
		switch (classFileDTO.getNotityStatus()) {
			case 0:
				classFileDTO.setId(bean.getId());
				classFileDTO.setName(bean.getFileName());
				classFileDTO.setFilePath(savePath);
				classFileDTO.setNotityStatus(2);
				classFileDTO.setUrl(api.getDownloadURL(classFileDTO.getId()));
				classFileDTO.setSavePath(savePath);
				classFileDTO.setSaveName(bean.getFileName());
				classFileDTO.setAction("download");
				classFileDTO.setModelId(RemoteJob.ONLINE_DISK_MODE_UPLOAD);
				classFileDTO.setSuffix(FileUtils.getExt(bean.getFileName()));
				classFileDTO.setResName(bean.getFileName());
				classFileDTO.setSize(bean.getFileSize());
				appContext.getRemoteManager().remoteLoad(classFileDTO);
				break;
			case 1:
				FileUtils.openLocalFile(classFileDTO.getSavePath(),getContext());
				break;
			case 2:
				FoxToast.showToast(getContext(), R.string.classfile_down_waiting, Toast.LENGTH_SHORT);
				break;
			default:
				break;
		}
	}

    /**
     * Advances the page before requesting; showError undoes this if the request fails.
     */
    private class LoadMoreListener implements IXListViewLoadMore{

		@Override
		public void onLoadMore() {
			pageNum ++;
			isLoadingMore = true;
			mPresenter.getListData(pageNum, limit);
		}
	}
    /**
     * Starts over from page 1 and clears any pending load-more state.
     */
    private class RefreshListener implements IXListViewRefreshListener{

		@Override
		public void onRefresh() {
			pageNum = 1;
			isLoadingMore = false;
			mPresenter.getListData(pageNum, limit);
		}
	}
    
    /**
     * Replaces the whole list with folders first, tagged as folders since they arrive in a
     * separate list, then files. Four folders and eight files give 12 rows, fewer than 15, so
     * pull-up is disabled.
     */
    @Override
	public void refreash(OnlineDiskFileListResult fileList) {
		listview.stopRefresh();
    	listview.stopLoadMore();
    	List<OnlineDiskFileBean> list = new ArrayList<OnlineDiskFileBean>();
    	List<OnlineDiskFileBean> folders = fileList.getFolders();
    	if(!CollectionUtils.isEmpty(folders)){
    		for(OnlineDiskFileBean item:folders){
    			item.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
    		}
    		list.addAll(folders);
    	}
    	List<OnlineDiskFileBean> files = fileList.getFiles();
    	if(!CollectionUtils.isEmpty(files)){
    		list.addAll(files);
    	}
    	if(CollectionUtils.isEmpty(list)){
    		updateEmptyStatus(true);
		} else {
			updateEmptyStatus(false);
		}
    	if(list.size() < limit){
    		listview.disablePullLoad();
    	}else{
    		listview.setPullLoadEnable(loadMoreLister);
    	}
    	// Cleared and refilled in place so the adapter and the selection helpers keep sharing the
    	// same list.
    	items.clear();
    	items.addAll(list);
    	adapter.setList(items);
	}

	/**
	 * Appends a page; an empty page leaves the empty view alone because earlier rows remain, but
	 * still disables pull-up when shorter than limit.
	 */
	@Override
	public void loadMore(OnlineDiskFileListResult fileList) {
		isLoadingMore = false;
		listview.stopRefresh();
		listview.stopLoadMore();
		List<OnlineDiskFileBean> list = new ArrayList<OnlineDiskFileBean>();
		List<OnlineDiskFileBean> folders = fileList.getFolders();
		if(!CollectionUtils.isEmpty(folders)){
			for(OnlineDiskFileBean item:folders){
				item.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
			}
			list.addAll(folders);
		}
		List<OnlineDiskFileBean> files = fileList.getFiles();
		if(!CollectionUtils.isEmpty(files)){
			list.addAll(files);
		}
		if(!CollectionUtils.isEmpty(list)){
			updateEmptyStatus(false);
		}
		if(list.size() < limit){
			listview.disablePullLoad();
		}else{
			listview.setPullLoadEnable(loadMoreLister);
		}
		items.addAll(list);
		adapter.setList(items);
	}

	/**
	 * A failed load-more of page 3 drops pageNum back to 2 so the next pull requests page 3 again;
	 * refresh failures leave it at 1.
	 */
	@Override
	public void showError(String message) {
		FoxToast.showException(getContext(), message, Toast.LENGTH_SHORT);
		if(isLoadingMore){
			pageNum --;
			isLoadingMore = false;
		}
		listview.setLoadFailed();
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	@Override
	public void deleteSuccess(String fileId,int position) {

	}

	/**
	 * Reloads from page 1 so cancelled shares disappear from the list.
	 */
	@Override
	public void operateSuccess(String message) {
		listview.startRefresh();
		FoxToast.showToast(getContext(), message, Toast.LENGTH_SHORT);
	}
	@Override
	public void operateFailed(String message) {
		FoxToast.showException(getContext(), message, Toast.LENGTH_SHORT);
	}

    /**
     * Returns null for a null or empty list, otherwise ids joined by commas: [a, b] builds "a,b,"
     * and the trailing comma is cut to give "a,b".
     */
    private String listToString(List<OnlineDiskFileBean> list){

        if(list == null || (list != null && list.size() == 0)){
            return null;
        }
        int size = list.size();
        StringBuffer stringBuffer = new StringBuffer();
        for(int i=0;i < size; i++){
            stringBuffer.append(list.get(i).getId());
            stringBuffer.append(",");
        }
        int length = stringBuffer.length();
        return stringBuffer.toString().substring(0,length - 1);
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Deregisters the observer and drops presenter work so no callbacks reach the destroyed
		// fragment.
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
		mPresenter.clearTasks();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in edit mode only leaves edit mode and consumes the key; otherwise the activity is
		// finished and the key still passes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (adapter.isEditMode()) {
				adapter.setEditMode(false);
				((OnlinediskIndexActivity)getActivity()).cancelEditModel();
				return true;
			}
			getActivity().finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void initViews(View view) {

	}

	/**
	 * Holds the fragment weakly so queued messages don't keep it alive; messages arriving after it
	 * is collected are dropped.
	 */
	private static class MHandler extends Handler{
		WeakReference<OnlinediskShareFragment> ref;

		public MHandler(OnlinediskShareFragment activity) {
			ref = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final OnlinediskShareFragment activity = ref.get();
			if (null == activity)
				return;
			switch (msg.what){
				case VIEW_STATE_NOTIFY_PROGRESSBAR:
					ArrayList<RemoteJob> jobs = (ArrayList<RemoteJob>) msg.obj;
					if (!CollectionUtils.isEmpty(jobs)){
						// Only the first queued job is inspected, and completion is detected by
						// progress exactly 100.
						RemoteJob remoteJob = jobs.get(0);
						if (remoteJob.getAction().equals("upload")) {
							if(remoteJob.getProgress() == 100){
								FoxToast.showToast(activity.getActivity(), remoteJob.getClassFile().getResName() + "." + remoteJob.getClassFile().getSuffix() + "上传成功", Toast.LENGTH_SHORT);
							}
						}else {
							if(remoteJob.getProgress() == 100){
								FoxToast.showToast(activity.getActivity(), remoteJob.getClassFile().getResName() + "下载成功", Toast.LENGTH_SHORT);

								// Marking the item is posted as a separate message and handled by
								// the next case.
								Message downloadSuccessMessage = activity.mHandler.obtainMessage();
								downloadSuccessMessage.obj = remoteJob.getClassFile().getId();
								downloadSuccessMessage.what = DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
								activity.mHandler.sendMessage(downloadSuccessMessage);
							}
						}
					}
					break;
				case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:
					String id = (String) msg.obj;
					// Every item with the finished job's id is marked downloaded and the adapter
					// redrawn.
					for(OnlineDiskFileBean item:activity.items){
						if(item.getId().equals(id)){
							item.setDown(true);
							activity.adapter.notifyDataSetChanged();
						}
					}
					break;
			}
		}
	}
}
