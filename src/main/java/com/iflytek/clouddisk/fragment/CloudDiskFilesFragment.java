/*
 * Two-tab cloud disk browser. One tab pages through remote folders; the other lists files already
 * saved under the local save path. Pull-to-refresh and load-more gestures on either list reset or
 * bump the shared pageNum, then start an AsyncTask through getListData. That task's listener
 * writes results into the CloudDiskFileBean of the tab the load began on. In the remote tab,
 * parentId is kept in step with a breadcrumb row of TextViews, which goBack and breadcrumb clicks
 * trim. The download tab's adapter and bean are created lazily by showAllFiles, so it must run
 * before anything touches them. An optional ReturnController is told when the folder level or tab
 * changes.
 */
package com.iflytek.clouddisk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.iflytek.clouddisk.activity.CloudDiskFileDetailActivity;
import com.iflytek.clouddisk.adapter.CloudDiskFileAdapter;
import com.iflytek.clouddisk.bean.CloudDiskFileBean;
import com.iflytek.clouddisk.listener.ReturnController;
import com.iflytek.clouddisk.util.CloudFileHelper;
import com.iflytek.clouddisk.util.FilesUtil;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.iflytekonlinedisk.api.IflytekOnlineDiskApiImpl;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekFileRecordWraper;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileBaseBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileListData;
import com.tools.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskFilesFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private final int ALLFILES = 0;
	private final int DOWNLOAD_FILES = 2; // 下载文件
	
	private static final int LOAD_MORE = 0x0110;
	private static final int LOAD_REFREASH = 0x0111;
	/**
	 * Selected tab. It is the tab each new load is started for, and it decides which bean and list
	 * later calls act on.
	 */
	private int curPageType = ALLFILES;
	private View view_indicator_left;
	private View view_indicator_right;
	
	
	private Context context ;
	private RelativeLayout layout_all_file;
	private RelativeLayout layout_download_file;
	private IflytekOnlineDiskApiImpl api;
	private IXListView allFilesView,downloadFileView;
	
	//空布局
	private View emptyView;
	private CloudDiskFileAdapter adapterOfAllFiles,adapterOfDownLoad;
	/**
	 * Id of the root folder. parentId starts here, and the root breadcrumb points back to it.
	 */
	private String defaultFolderId = "0";
	private String defaultFolderName = "";
	private String parentId = defaultFolderId;
	/**
	 * Stays empty until a root listing contains the entry named 我的应用数据. Only then does the special
	 * handling inside that folder apply.
	 */
	private String myappdataFolderId = "";
	
	private LinearLayout navLayout;
	
	/**
	 * One page counter shared by both tabs. Refresh sets it to 1 and load-more increments it
	 * before the request, so after a refresh the next load-more asks for page 2 with 10 items per
	 * page.
	 */
	private int pageNum = 1, limit = 10;
	private RefreshListener refreshListener;
	private LoadMoreListener loadMoreLister; 
	private BaseTask<Void, List<IflytekFileRecordWraper>> getDataTask;
	/**
	 * Tab of the most recently launched task, compared in getListData to decide whether to cancel
	 * it.
	 */
	private int getDataTaskPageType;
		
	
	private String savePath = "";
	
	/**
	 * True until showAllFiles first runs, which then builds and loads the download list.
	 */
	private boolean firstClickDownload = true;
	
	private ReturnController returnController;
	
	
	/**
	 * 全部文件数据封装类
	 */
	private CloudDiskFileBean allFileBean;
	private List<IflytekFileRecordWraper> allFilesData;
	/**下载文件数据类**/
	private CloudDiskFileBean downloadFileBean;
	private List<IflytekFileRecordWraper> downloadData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cloud_disk_file, container, false);
		context = getActivity();
		api = new IflytekOnlineDiskApiImpl();
		
		savePath = CloudFileHelper.getFileSavePath();
		// Only the all-files adapter exists at this point; the download adapter is created later
		// in showAllFiles.
		adapterOfAllFiles = new CloudDiskFileAdapter(context,ALLFILES,savePath);
		
		initView(view);
		return view;
		
	}
	
	private void initView(View view){
		
		layout_all_file = (RelativeLayout) view.findViewById(R.id.layout_all_file);
		layout_download_file = (RelativeLayout) view.findViewById(R.id.layout_download_file);
		
		layout_all_file.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(curPageType != ALLFILES){
					curPageType = ALLFILES;
					view_indicator_left.setVisibility(View.VISIBLE);
					view_indicator_right.setVisibility(View.GONE);
					showAllFiles();
				}
			}
		});
		
		layout_download_file.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(curPageType != DOWNLOAD_FILES){
					curPageType = DOWNLOAD_FILES;
					view_indicator_left.setVisibility(View.GONE);
					view_indicator_right.setVisibility(View.VISIBLE);
					showAllFiles();
				}
			}
		});
		
		view_indicator_left = view.findViewById(R.id.view_indicator_left);
		view_indicator_right = view.findViewById(R.id.view_indicator_right);
		if (Constants.isXFNormal()){
			view_indicator_left.setBackgroundColor(getResources().getColor(R.color.theme_color));
			view_indicator_right.setBackgroundColor(getResources().getColor(R.color.theme_color));
		}
		
		allFilesView  = (IXListView) view.findViewById(R.id.ixlist_all_files);
		downloadFileView = (IXListView) view.findViewById(R.id.ixlist_download_files);
		
		emptyView = view.findViewById(R.id.empty_view);
		navLayout = (LinearLayout) view.findViewById(R.id.ll_file_nav);;
		// On a fresh fragment curPageType is ALLFILES, so the root breadcrumb is the first crumb
		// added.
		if(curPageType == ALLFILES){
			defaultFolderName = this.getResources().getString(R.string.online_disk_all_file);
			addNavView(defaultFolderName, defaultFolderId);
		}
		refreshListener = new RefreshListener();
		loadMoreLister = new LoadMoreListener();
		allFilesView.setAdapter(adapterOfAllFiles);
		allFilesView.setPullRefreshEnable(refreshListener);
		allFilesView.setPullLoadEnable(loadMoreLister);
		// Both lists share the same refresh and load-more listeners. These act on curPageType
		// rather than on the list that fired.
		downloadFileView.setPullRefreshEnable(refreshListener);
		downloadFileView.setPullLoadEnable(loadMoreLister);
	
		allFilesData = new ArrayList<IflytekFileRecordWraper>();
		allFileBean = new CloudDiskFileBean(allFilesView, adapterOfAllFiles, allFilesData);
		allFilesView.setOnItemClickListener(this);
		downloadFileView.setOnItemClickListener(this);
		allFilesView.startRefresh();
	
	}
	
	/**
	 * 按当前页面类型显示全部文件或下载文件
	 */
	public void showAllFiles(){
		//首次点击加载下载文件
		if(firstClickDownload){
			// Reached from the tab click handlers, curPageType has already been switched to
			// DOWNLOAD_FILES, so the refresh below loads the local files. Later calls only toggle
			// visibility.
			firstClickDownload = false;
			downloadData = new ArrayList<IflytekFileRecordWraper>();
			adapterOfDownLoad = new CloudDiskFileAdapter(context,DOWNLOAD_FILES,savePath);
			downloadFileBean = new CloudDiskFileBean(downloadFileView, adapterOfDownLoad, downloadData);
			downloadFileView.setAdapter(adapterOfDownLoad);
			downloadFileView.startRefresh();
		}
		if(curPageType == ALLFILES){
			allFileBean.getIxListView().setVisibility(View.VISIBLE);
			downloadFileBean.getIxListView().setVisibility(View.GONE);
			// The empty view follows the flag stored on each bean. A load that finishes while its
			// tab is hidden sets only this flag, and it takes effect here on the next switch.
			if(allFileBean.isEmpty()){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
		}else{
			allFileBean.getIxListView().setVisibility(View.GONE);
			downloadFileBean.getIxListView().setVisibility(View.VISIBLE);
			if(downloadFileBean.isEmpty()){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
		}
		
		if(returnController != null){
			returnController.onLevelChange();
		}
	}
	
	/**
	 * 异步获取列表数据
	 */
	private void getListData(int type){
		// Only a RUNNING task for the same tab is cancelled. A pending one still runs.
		if(getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING && getDataTaskPageType == curPageType){
			getDataTask.cancel(true);
		}
		// The tab is captured now, so switching tabs while the task runs does not redirect its
		// result.
		final int pageType = curPageType;
		getDataTaskPageType = pageType;
		getDataTask = new BaseTask<Void, List<IflytekFileRecordWraper>>() {

			@Override
			protected List<IflytekFileRecordWraper> doInBackground(Void... params) {
				// parentId and pageNum are read on the worker thread when the task runs.
				List<IflytekFileRecordWraper> fileRecordWrapers = new ArrayList<IflytekFileRecordWraper>();
				try {
					if(pageType == ALLFILES){//加载全部文件
						IflytekBaseResultBean<IflytekOnlineDiskFileListData> bean = api.getAllFileList(parentId, pageNum, limit);
						// A non-zero code reports an HttpConnectException through publishProgress
						// and returns an empty list.
						if(bean.getCode() == 0){
							for (IflytekOnlineDiskFileBaseBean tempBean : bean.getData().getFileList()) {
								fileRecordWrapers.add(tempBean.toFileRecordWraper());
							}
							
						}else{
							publishProgress(new HttpConnectException(getString(R.string.ex_network_error)));
						}
					}else{//加载下载文件
						fileRecordWrapers = FilesUtil.getLocalFileList(savePath);
					}
				} catch (Exception e) {
					// Any exception is reported the same way, including one thrown partway through
					// the loop; the returned list may then be partly filled.
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				
				return fileRecordWrapers;
			}
		};
		
		// The load kind, refresh or more, travels in the listener. It decides whether old rows are
		// cleared and whether an empty result counts as an empty page.
		GetDataTaskListener listener = new GetDataTaskListener(type);
		listener.pageType = pageType;
		getDataTask.setTaskListener(listener);
		
		getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	private class GetDataTaskListener implements BaseTask.TaskListener<List<IflytekFileRecordWraper>>{

		int type;
		int pageType;
		
		public GetDataTaskListener(int type) {
			this.type = type;
		}
		
		@Override
		public void onSuccess(List<IflytekFileRecordWraper> result) {
			// The target list is chosen by the tab the load was started for.
			CloudDiskFileBean bean = (pageType == ALLFILES)? allFileBean:downloadFileBean;
			IXListView view = bean.getIxListView();
			view.stopRefresh();
			view.stopLoadMore();
			//下载文件
			if(pageType == DOWNLOAD_FILES){ 
				if(returnController != null){
					returnController.onLevelChange();
				}
				
				// For a tab that is no longer shown, only the empty flag is recorded. An empty
				// load-more never marks a list empty.
				if(pageType != curPageType){
					bean.setEmpty(CollectionUtils.isEmpty(result) && type == LOAD_REFREASH);
				}else if(CollectionUtils.isEmpty(result) && type == LOAD_REFREASH){
					updateEmptyStatus(true);
				}else{
					updateEmptyStatus(false);
				}
				// The local list has no paging. Every result replaces the whole list, and
				// load-more is turned off.
				downloadData.clear();
				downloadData.addAll(result);
				adapterOfDownLoad.setList(downloadData);
				downloadFileView.disablePullLoad();//不需要加载更多
			}else{ //全部文件
				if(pageType != curPageType){
					bean.setEmpty(CollectionUtils.isEmpty(result) && type == LOAD_REFREASH);
				}else if(CollectionUtils.isEmpty(result) && type == LOAD_REFREASH){
					updateEmptyStatus(true);
				}else{
					updateEmptyStatus(false);
				}
				
				// A short page means the end. With limit 10, a page of 7 rows disables load-more,
				// while a page of 10 keeps it on.
				if(result.size() < limit) {
					view.disablePullLoad();
				} else {
					view.setPullLoadEnable(loadMoreLister);
				}
				// Refresh replaces the rows; load-more appends to them.
				if(type == LOAD_REFREASH){
					bean.getDatas().clear();
				}
				
				List<IflytekFileRecordWraper> cloudWorkList = new ArrayList<IflytekFileRecordWraper>();
				for (IflytekFileRecordWraper wraper : result) {
					// At the root, the entry named 我的应用数据 has its id remembered and is flagged as
					// a system entry.
					if(parentId.equals(defaultFolderId) && "我的应用数据".equals(wraper.getFileName())){
						myappdataFolderId = wraper.getFileId();
						wraper.setSys(true);
					}
					// Inside that folder, entries named 云作业 are dropped from the page, and the
					// three other listed names are flagged as system entries.
					if(!StringUtils.isEmpty(myappdataFolderId) && parentId.equals(myappdataFolderId)){
						String fileName = wraper.getFileName();
						if("云作业".equals(fileName)){
							cloudWorkList.add(wraper);
						}else if("云备课".equals(fileName) ||  "云微课".equals(fileName) ||"课堂实录".equals(fileName)){
							wraper.setSys(true);
						}
					}
				}
				// Removed after the loop, so the iteration over result is not disturbed.
				result.removeAll(cloudWorkList);
				List<IflytekFileRecordWraper> datas = bean.getDatas();
				datas.addAll(result);
				bean.getAdapter().setList(datas);
			}
		}

		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showException(context, R.string.ex_network_error, Toast.LENGTH_SHORT);
			// Failure only resets the list's loading state; existing rows and empty flags stay as
			// they were.
			IXListView view = (pageType == ALLFILES)? allFilesView:downloadFileView;
			view.setLoadFailed();
			view.stopRefresh();
			view.stopLoadMore();
			if(curPageType == DOWNLOAD_FILES && returnController != null){
				returnController.onLevelChange();
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position,
			long id) {
		CloudDiskFileBean bean = getCurrentFileBean();
		// The incoming position also counts the list's header views, so they are subtracted before
		// indexing the bean's data.
		final int truePosition = position - bean.getIxListView().getHeaderViewsCount();
		final IflytekFileRecordWraper item = bean.getDatas().get(truePosition);
		
		bean.setCurrenPos(truePosition);
		//文件
		if(!item.isDir()){
			if(DOWNLOAD_FILES == curPageType){
				// A local file without a path falls back to the save path followed by its file id.
				// Errors while opening it are only printed.
				if(StringUtils.isEmpty(item.getFilepath())){
					item.setFilepath(savePath + item.getFileId());				
				}
				try {
					FileUtils.openLocalFile(item.getFilepath(), context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Remote files open the detail screen with the item and current tab, started for
				// result with request code 0.
				Intent intent = new Intent(context, CloudDiskFileDetailActivity.class);
				intent.putExtra("item", item);
				intent.putExtra("pageType", curPageType);
				
				CloudDiskFileBean currentBean = getCurrentFileBean();
				//放弃先前下载动作
				currentBean.getAdapter().setStop(false, item);
				item.setStatus(0);
				
				this.startActivityForResult(intent, 0);
			}
		}else{//文件夹
			//全部文件
			if(curPageType == ALLFILES){
				// The breadcrumb and parentId move together, and the refresh then reloads the list
				// from page 1 of the new folder.
				addNavView(item.getFileName(), item.getFileId());
				parentId = item.getFileId();
				allFilesView.startRefresh();
				if(returnController != null){
					returnController.onLevelChange();
				}
			}
		}
	}
	
	/**
	 * 获取当前显示FileBean
	 */
	private CloudDiskFileBean getCurrentFileBean(){
		
		return  (curPageType == ALLFILES)? allFileBean:downloadFileBean;
	}
	
	/**
	 * 获取当前显示ListView
	 */
	private IXListView getCurrentListView(){
		return (curPageType == ALLFILES)? allFilesView:downloadFileView;
	}
	
	/**
	 * 更新空列表信息
	 */
	private void updateEmptyStatus(boolean isEmpty){
		if(isEmpty){
			getCurrentFileBean().getIxListView().setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			getCurrentFileBean().getIxListView().setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		getCurrentFileBean().setEmpty(isEmpty);
	}
	
	private void addNavView(String navName, final String nextId){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 0, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		TextView nav = new TextView(context);
		nav.setLayoutParams(params);
		nav.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		nav.setTextColor(getResources().getColor(R.color.main_text));
		// The tag holds the folder id at index 0 and the name at index 1. Breadcrumb clicks and
		// goBack both read the id from it.
		nav.setTag(new Object[]{nextId, navName});
		nav.setText(navName+" > ");
		nav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nextId = (String) ((Object[])v.getTag())[0];
				parentId = nextId;
				int position = navLayout.indexOfChild(v);
				// Drops every crumb after the clicked one. With 4 crumbs and a click on index 1,
				// 4-1-1 = 2 views are removed, leaving the root and the clicked folder.
				navLayout.removeViews(position + 1, navLayout.getChildCount()-position-1);
				allFilesView.startRefresh();
			}
		});
		navLayout.addView(nav);
	}
	
	public boolean goBack(){
		// Needs at least two crumbs. With root > A > B, it reads A's id from the second-to-last
		// crumb, removes B, reloads A and returns true. At the root, or on the download tab, it
		// returns false.
		if(navLayout.getChildCount() >= 2 && curPageType == ALLFILES){
			View view_2 = navLayout.getChildAt(navLayout.getChildCount()-1-1);
			Object[] infos = (Object[]) view_2.getTag();
			String nextId = (String)infos[0];
			parentId = nextId;
			navLayout.removeViewAt(navLayout.getChildCount()-1);
			allFilesView.startRefresh();
			if(returnController != null){
				returnController.onLevelChange();
			}
			return true;
		}else{
			if(returnController != null){
				returnController.onLevelChange();
			}
			return false;
		}
	}
	
	public void setReturnController(ReturnController controller){
		this.returnController = controller;
	}

    public boolean isInTopLevel(){
        // Mirrors the cases where goBack returns false, plus the case where the view has not been
        // built yet.
        return navLayout == null || navLayout.getChildCount() < 2 || curPageType != ALLFILES;
    }
	
	private class RefreshListener implements IXListViewRefreshListener {
	    @Override
	    public void onRefresh() {
	    	pageNum = 1;
	    	getListData(LOAD_REFREASH);
	    }
	}
	
	private class LoadMoreListener implements IXListViewLoadMore {
		@Override
		public void onLoadMore() {
			pageNum++;
			getListData(LOAD_MORE);
	    }
	}
}
