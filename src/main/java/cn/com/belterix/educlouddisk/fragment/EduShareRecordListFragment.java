/*
 * Shows a paged list of share records, either received (page type "receive" from the arguments) or
 * sent, and offers per-item actions in a dialog: download or view, save to one's own disk, delete,
 * or cancel a share. Paging runs from the list's refresh and load-more listeners into
 * getSchoolShareResource, which replaces or appends to datas behind the adapter. Downloads are
 * handed to the RemoteManager queue; its status callbacks and MsgObservable broadcasts become
 * Messages for mHandler, which marks finished downloads in datas. Observers registered and tasks
 * started here are released in onDestroyView.
 */
package cn.com.belterix.educlouddisk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.educlouddisk.EduDiskDownloadDetailActivity;
import cn.com.belterix.educlouddisk.EduDiskReceiveDetailActivity;
import cn.com.belterix.educlouddisk.EduDiskShareDetailActivity;
import cn.com.belterix.educlouddisk.EduPersonDiskMoveActivity;
import cn.com.belterix.educlouddisk.adapter.EduShareRecordResourceAdapter;
import cn.com.belterix.educlouddisk.api.EduDiskConstants;
import cn.com.belterix.educlouddisk.bean.EduDiskFileModel;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;
import cn.com.belterix.educlouddisk.bean.EduFileDownloadInfoResult;
import cn.com.belterix.educlouddisk.bean.EduShareFileModel;
import cn.com.belterix.educlouddisk.bean.EduShareFileResult;
import cn.com.belterix.educlouddisk.task.CancelShareFileTask;
import cn.com.belterix.educlouddisk.task.DeleteShareRecordTask;
import cn.com.belterix.educlouddisk.task.GetEduFileDownloadInfoTask;
import cn.com.belterix.educlouddisk.task.GetShareRecordResourceTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseFragment;
import com.torrevio.view.LazyFragment;
import com.tools.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer to receive MsgObservable broadcasts in update; the registration in
 * onCreateView and the removal in onDestroyView must stay paired.
 */
public class EduShareRecordListFragment extends LazyFragment implements Observer {

	@Bind(R.id.listview)
	IXListView listView;
	@Bind(R.id.view_empty)
	View viewEmpty;
	
	/**
	 * Public message codes for mHandler: VIEW_STATE_CANCEL is set for cancelled transfers and
	 * VIEW_STATE_NOTIFY_PROGRESSBAR carries a list of queued RemoteJobs. They share one handler
	 * with the private codes 1002 to 1004, so none may collide.
	 */
	public static final int VIEW_STATE_ERROR = 3;
	public static final int VIEW_STATE_CANCEL = 4;
	public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 5;
	
	private Activity activity;
	private AppContext appContext;
	private EduShareRecordResourceAdapter adapter;
	/**
	 * 1-based page requested from the server: set to 1 on refresh, incremented before each
	 * load-more, and decremented again if that load-more fails.
	 */
	private int page;
	/**
	 * Page size; a response with fewer items than this is taken as the last page.
	 */
	private int per_page = 10;
	private GetShareRecordResourceTask getShareRecordResourceTask;
	private DeleteShareRecordTask deleteShareRecordTask;
	private CancelShareFileTask cancelShareFileTask;
	
	/**
	 * Backing list for the adapter: refresh replaces its contents, load-more appends to it, and
	 * mHandler marks items as downloaded in place.
	 */
	private List<EduShareFileModel> datas = new ArrayList<EduShareFileModel>();
	/**
	 * "receive" selects the received-share dialog and detail screen; any other value, including
	 * null when no arguments are set, selects the sent-share ones.
	 */
	private String pageType;
	private FoxListViewDialog sendfolderDialog;
	private FoxListViewDialog receivefolderDialog;
	/**
	 * Local download folder; a downloaded file is expected at savePath + name + "." + suffix.
	 */
	private String savePath;
	
	/**
	 * Passed to getSchoolShareResource to choose between replacing datas (refresh) and appending
	 * to it (load-more).
	 */
	private static final int TYPE_REFRESH = 1;
	private static final int TYPE_LOADMORE = 2;
	/**
	 * Handler code for a finished download; obj is the file id.
	 */
	private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;
	
	@Override
	public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edu_share_record_list, null);
		activity = getActivity();
		appContext = AppContext.getInstance();
		Bundle bundle = getArguments();
		if(null != bundle){
			pageType = bundle.getString("page_type");
		}
		// Registered here and removed in onDestroyView; the observer turns download status changes
		// into mHandler messages.
		appContext.getRemoteManager().registerRemoteObserver(observer);
		MsgObservable.getInstance().addObserver(this);
		savePath = Constants.buildFilePath();
		adapter = new EduShareRecordResourceAdapter(activity);
		adapter.setListener(new EduShareRecordResourceAdapter.ClickListener() {
			
			@Override
			public void onItemChooseClick(EduShareFileModel fileModel) {
				
			}
			
			@Override
			public void onFunctionClick(EduShareFileModel fileModel, int position, View itemView) {
				
				if("receive".equals(pageType)){
					// The dialog title is the name plus "." and the suffix when a suffix exists.
					// Example: name "report" with suffix "docx" gives "report.docx"; an empty
					// suffix gives just "report".
					initReceiveFolderDialog(fileModel, fileModel.getName() + (StringUtils.isNotEmpty(fileModel.getSuffix()) ? "." + fileModel.getSuffix() : ""));
				}else {
					initSendFolderDialog(fileModel, fileModel.getName() + (StringUtils.isNotEmpty(fileModel.getSuffix()) ? "." + fileModel.getSuffix() : ""));
				}
				
			}
			
			@Override
			public void onFileClick(EduShareFileModel fileModel, int position, View itemView) {
				if("receive".equals(pageType)){
					Intent intent = new Intent(activity, EduDiskReceiveDetailActivity.class);
					Bundle extras = new Bundle();
					// getFolder() == 1 marks a folder; any other value is treated as a file.
					extras.putBoolean("isFolder", fileModel.getFolder() == 1 ? true : false);
					extras.putString("id", fileModel.getId());
					extras.putSerializable("model", fileModel);
					intent.putExtras(extras);
					startActivity(intent);
				}else{
					Intent intent = new Intent(activity, EduDiskShareDetailActivity.class);
					Bundle extras = new Bundle();
					extras.putBoolean("isFolder", fileModel.getFolder() == 1 ? true : false);
					extras.putString("id", fileModel.getId());
					extras.putSerializable("model", fileModel);
					intent.putExtras(extras);
					startActivity(intent);
				}
				
			}
		});
		// Uses the bound listView, so views must already be bound when this runs.
		listView.setAdapter(adapter);
		// Pull-to-refresh restarts from page 1, and pull-to-load-more asks for the next page.
		listView.setPullRefreshEnable(new RefreshListener());
		listView.setPullLoadEnable(new LoadMoreListener());
		return view;
	}
	
	@Override
	public void fetchData() {
		// Loading goes through the list view's refresh. RefreshListener, registered in
		// onCreateView, is what resets page to 1 and fetches.
		listView.startRefresh();
	}
	
	/**
	 * Folders get no download or view entry. Files get view if already downloaded, otherwise
	 * download. The click handler dispatches on the entry's title, so the labels here and the
	 * cases in the switch must match exactly.
	 */
	private void initReceiveFolderDialog(EduShareFileModel fileModel, String title){
		final List<TagItem> operationsList = new ArrayList<TagItem>();
		if(fileModel.getFolder() != 1){
			if(fileModel.isDown()){
				operationsList.add(new TagItem("查看"));
			}else {
				operationsList.add(new TagItem("下载"));
			}
		}
		operationsList.add(new TagItem("转存到我的云盘"));
		operationsList.add(new TagItem("删除"));
		ListDialogAdapter adapter = new ListDialogAdapter(operationsList, false, activity, false);
		receivefolderDialog = new FoxListViewDialog(activity, title, adapter);
		receivefolderDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// Looked up by position in the same list the adapter shows, so the position maps
				// to the entry that was clicked.
				String title = operationsList.get(position).getTitle();
				switch (title) {
					case "下载":
						if(fileModel.getFolder() != 1) {
							
							// With cyStorage 1 the URL is requested per file from the server;
							// otherwise a shared endpoint is derived from xbzyHost.
							if(EduDiskConstants.cyStorage == 1){
								getDownloadInfo(fileModel);
							}else {
								String downUrl = AccountConfig.INSTANCE.xbzyHost + "/download";
								// Example: a host ending in /xbzy gives .../xbzy/download, which
								// becomes .../cy/download. A string without the "/xbzy/" segment
								// is left unchanged.
								downUrl = downUrl.replace("/xbzy/", "/cy/");
								fileModel.setDownloadUrl(downUrl);
								showOrDownload(fileModel);
							}
							
						}
						
						break;
					case "查看":
						Intent intent = new Intent(activity, EduDiskDownloadDetailActivity.class);
						Bundle extras = new Bundle();
						extras.putSerializable("file_bean", toEduDiskFileModel(fileModel));
						intent.putExtras(extras);
						startActivity(intent);
						break;
					case "删除":
						// Exactly one id is sent. A folder passes its id as folderId and a file as
						// fileId; the other argument is an empty string.
						if(fileModel.getFolder() == 1) {
							deleteShareRecord("", fileModel.getId());
						}else {
							deleteShareRecord(fileModel.getId(), "");
						}
						break;
					case "转存到我的云盘":

						Intent intentMove = new Intent(activity, EduPersonDiskMoveActivity.class);
						Bundle extrasMove = new Bundle();
						// Tells the move screen that the source is a share record; the item id
						// goes under folder_id or file_id depending on its type.
						extrasMove.putString("page_type", "share_record");
						if(fileModel.getFolder()==1){
							extrasMove.putString("folder_id", fileModel.getId());
						}else {
							extrasMove.putString("file_id", fileModel.getId());
						}
						intentMove.putExtras(extrasMove);
						startActivity(intentMove);
						
						break;
	
					default:
						break;
				}
				
				// The dialog is hidden after any entry, including titles no case matches.
				if(receivefolderDialog != null) {
					receivefolderDialog.hide();
				}
				
				
			}
			
		});
		receivefolderDialog.show(false);
	}

	/**
	 * Follows the same rules for the download or view entry as the receive dialog, but the only
	 * other action offered is cancelling the share.
	 */
	private void initSendFolderDialog(EduShareFileModel fileModel, String title){
		final List<TagItem> operationsList = new ArrayList<TagItem>();
		if(fileModel.getFolder() != 1){
			if(fileModel.isDown()){
				operationsList.add(new TagItem("查看"));
			}else {
				operationsList.add(new TagItem("下载"));
			}
		}
		operationsList.add(new TagItem("取消分享"));
		ListDialogAdapter adapter = new ListDialogAdapter(operationsList, false, activity, false);
		sendfolderDialog = new FoxListViewDialog(activity, title, adapter);
		sendfolderDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				String title = operationsList.get(position).getTitle();
				switch (title) {
					case "下载":
						if(fileModel.getFolder() != 1) {

							if(EduDiskConstants.cyStorage == 1){
								getDownloadInfo(fileModel);
							}else {
								String downUrl = AccountConfig.INSTANCE.xbzyHost + "/download";
								downUrl = downUrl.replace("/xbzy/", "/cy/");
								fileModel.setDownloadUrl(downUrl);
								showOrDownload(fileModel);
							}
							
						}
						
						break;
					case "取消分享":
						if(fileModel.getFolder() == 1) {
							// Same one-id rule as delete; the share id argument is null, so the
							// record is identified by the file or folder id alone.
							cancelShareFile("", fileModel.getId(), null);
						}else {
							cancelShareFile(fileModel.getId(), "", null);
						}
						break;
					case "查看详情":
						Intent intent = new Intent(activity, EduDiskShareDetailActivity.class);
						Bundle extras = new Bundle();
						extras.putBoolean("isFolder", fileModel.getFolder() == 1 ? true : false);
						extras.putString("id", fileModel.getId());
						extras.putSerializable("model", fileModel);
						intent.putExtras(extras);
						startActivity(intent);
						break;
					case "查看":
						Intent intentShow = new Intent(activity, EduDiskDownloadDetailActivity.class);
						Bundle extrasShow = new Bundle();
						extrasShow.putSerializable("file_bean", toEduDiskFileModel(fileModel));
						intentShow.putExtras(extrasShow);
						startActivity(intentShow);
						break;
	
					default:
						break;
				}
				
				if(sendfolderDialog != null) {
					sendfolderDialog.hide();
				}
				
				
			}
			
		});
		sendfolderDialog.show(false);
	}
	
	/**
	 * Copies only path, name, suffix, size and id; these are all the detail screen gets under
	 * "file_bean".
	 */
	private EduDiskFileModel toEduDiskFileModel(EduShareFileModel eduShareFileModel){
		EduDiskFileModel model = new EduDiskFileModel();
		model.setFilepath(eduShareFileModel.getFilepath());
		model.setName(eduShareFileModel.getName());
		model.setSuffix(eduShareFileModel.getSuffix());
		model.setSize(eduShareFileModel.getSize());
		model.setId(eduShareFileModel.getId());
		return model;
	}
	
	/**
	 * Failures and non-success results show a warning; only a success continues to
	 * showOrDownload.
	 */
	private void getDownloadInfo(EduShareFileModel fileModel){
		
		// Reached only when cyStorage is 1; the server's src overwrites downloadUrl before
		// showOrDownload runs.
		GetEduFileDownloadInfoTask task = new GetEduFileDownloadInfoTask(fileModel.getId());
		task.setTaskListener(new BaseTask.TaskListener<EduFileDownloadInfoResult>() {

			@Override
			public void onSuccess(EduFileDownloadInfoResult result) {
				if(result.isSuccess()){
					fileModel.setDownloadUrl(result.getSrc());
					showOrDownload(fileModel);
				}else {
					FoxToast.showWarning(activity, "获取下载信息失败", Toast.LENGTH_SHORT);
				}
				
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	/**
	 * Opens files already downloaded. Any other file is enqueued unless a job with the same id is
	 * already queued under EDU_DISK_MODE_UPLOAD.
	 */
	private void showOrDownload(EduShareFileModel fileModel) {
		if (!fileModel.isDown()) {
			ArrayList<RemoteJob> remotes = appContext
					.getRemoteManager().getQueuedRemotes(RemoteJob.EDU_DISK_MODE_UPLOAD);
			if (CollectionUtils.isEmpty(remotes)) {
				FoxToast.showToast(getActivity(), "加入到下载列表", Toast.LENGTH_SHORT);
				showDownloadDialog(fileModel);
			} else {
				// isQueue stays true only if no queued job has this file's id. A match means the
				// file is already downloading, and nothing is enqueued.
				boolean isQueue = true;
				for (RemoteJob remoteJob : remotes) {
					if (remoteJob.getClassFile().getId()
							.equals(fileModel.getId())) {
						isQueue = false;
					}
				}
				if (isQueue) {
					FoxToast.showToast(getActivity(), "加入到下载列表", Toast.LENGTH_SHORT);
					showDownloadDialog(fileModel);
				} else {
					FoxToast.showToast(getActivity(), "正在下载", Toast.LENGTH_SHORT);
				}
			}
		} else {
			// Falls back to the default save location. Example: name "notes" with suffix "pdf"
			// gives savePath + "notes.pdf".
			if (StringUtils.isEmpty(fileModel.getFilepath())) {
				fileModel.setFilepath(savePath + fileModel.getName() + "."
						+ fileModel.getSuffix());
			}
			// Any exception while opening is caught and shown as a warning instead of propagating
			// to the dialog's click handler.
			try {
				FileUtils.openFile(fileModel.getFilepath(),
						AppContext.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
				FoxToast.showWarning(activity, "文件打开失败", Toast.LENGTH_SHORT);
			}

		}
	}
	/**
	 * Branches on the DTO's notify status: status 0 builds and queues a download job, 1 opens the
	 * saved file, and 2 shows a waiting toast.
	 */
	private void showDownloadDialog(EduShareFileModel fileModel){
		ClassFileDTO file = new ClassFileDTO();
		switch (file.getNotityStatus()) {

			case 0:// 没有下载
				file.setId(fileModel.getId());
				file.setName(fileModel.getName() + "."
						+ fileModel.getSuffix());
				file.setFilePath(savePath + fileModel.getName() + "."
						+ fileModel.getSuffix());
				// Status 2 marks the job as waiting before it is handed to the queue.
				file.setNotityStatus(2);
				file.setUrl(fileModel.getDownloadUrl());
				file.setSavePath(savePath);
				file.setSaveName(fileModel.getName() + "."
						+ fileModel.getSuffix());
				file.setAction("download");
				// Queued under EDU_DISK_MODE_UPLOAD, the same mode showOrDownload scans to skip
				// duplicate downloads.
				file.setModelId(RemoteJob.EDU_DISK_MODE_UPLOAD);
				file.setSuffix(fileModel.getSuffix());
				file.setResName(fileModel.getName() + "."
						+ fileModel.getSuffix());
				file.setSize(Long.valueOf(fileModel.getSize()));
				// The derived shared endpoint has no file id in it, so in that mode the id travels
				// in extras. In the cyStorage 1 path the URL was requested for this file's id.
				if (EduDiskConstants.cyStorage != 1) {
					Map<String, Object> extras = new HashMap<String, Object>();
					extras.put("id", fileModel.getId());
					file.setExtras(extras);
				}
				appContext.getRemoteManager().remoteLoad(file);
				break;
			case 1:// 下载完成
				FileUtils.openLocalFile(file.getSavePath(),
						getActivity());
				break;
			case 2:// 等待下载
				FoxToast.showToast(getActivity(),
						R.string.classfile_down_waiting, Toast.LENGTH_SHORT);

				break;
			default:
				break;

		}
	
	}
	
	/**
	 * Asks the previous fetch to cancel if it is still running, then starts a new one for the
	 * current page and pageType.
	 */
	private void getSchoolShareResource(int type){
		if (getShareRecordResourceTask!=null && getShareRecordResourceTask.getStatus()==AsyncTask.Status.RUNNING) {
			getShareRecordResourceTask.cancel(true);
		}
		
		getShareRecordResourceTask = new GetShareRecordResourceTask(page, per_page, "", pageType);
		getShareRecordResourceTask.setTaskListener(new BaseTask.TaskListener<EduShareFileResult>() {
			@Override
			public void onSuccess(EduShareFileResult result) {
				// Both indicators are stopped on every success, whichever gesture started the
				// request.
				listView.stopRefresh();
				listView.stopLoadMore();
				if(type == TYPE_REFRESH){
					if(result.getData().size() == 0){
						updateEmptyStatus(true);
					}else {
						updateEmptyStatus(false);
					}
					listView.stopRefresh();
					listView.stopLoadMore();
					// A short page ends paging. With per_page 10, a page of 7 items disables
					// load-more, while 10 items re-enable it in case more pages follow.
					if(result.getData().size() < per_page){
						//不分页
						listView.disablePullLoad();
					}else{
						//分页
						listView.setPullLoadEnable(new LoadMoreListener());
					}
					// Refresh replaces the data, so items loaded from earlier pages are dropped.
					datas.clear();
					datas.addAll(result.getData());
					adapter.setList(datas);
				}else{
					if(result.getData().size() < per_page){
						//不分页
						listView.disablePullLoad();
					}else{
						//分页
						listView.setPullLoadEnable(new LoadMoreListener());
					}
					// Load-more appends to the list the adapter already holds, so a notify is
					// enough.
					datas.addAll(result.getData());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				if(type == TYPE_LOADMORE){
					// Undoes the increment from LoadMoreListener so the next load-more asks for
					// the same page again; a failed refresh leaves page at 1.
					page--;
				}
				// The empty view follows what is already shown, so a failed load-more keeps
				// existing items visible.
				if(datas.size() == 0){
					updateEmptyStatus(true);
				}else {
					updateEmptyStatus(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getShareRecordResourceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	private void updateEmptyStatus(boolean isEmpty){

        if(isEmpty){
            viewEmpty.setVisibility(View.VISIBLE);
        }else{
            viewEmpty.setVisibility(View.GONE);
        }

    }
	
	private class LoadMoreListener implements IXListViewLoadMore {
		@Override
		public void onLoadMore() {
			page++;
			getSchoolShareResource(TYPE_LOADMORE);
		}
	}

	private class RefreshListener implements IXListViewRefreshListener {
		@Override
		public void onRefresh() {
			page = 1;
			getSchoolShareResource(TYPE_REFRESH);
		}
	}
	
	/**
	 * Holds the fragment weakly so queued messages do not keep it reachable, and drops messages
	 * once it is gone. The no-argument constructor ties it to the looper of the thread that builds
	 * the fragment.
	 */
	private static class MHandler extends Handler {
		WeakReference<EduShareRecordListFragment> ref;

		public MHandler(EduShareRecordListFragment context) {
			super();
			this.ref = new WeakReference<EduShareRecordListFragment>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			EduShareRecordListFragment file = ref.get();
			if (file == null)
				return;
			switch (msg.what) {
			case VIEW_STATE_NOTIFY_PROGRESSBAR:
				ArrayList<RemoteJob> datas = (ArrayList<RemoteJob>) msg.obj;
				if (!CollectionUtils.isEmpty(datas)) {
					// Only the first job in the combined snapshot is checked. A non-upload job at
					// 100 percent counts as a finished download.
					RemoteJob job = datas.get(0);
					if (!job.getAction().equals("upload") && job.getProgress() == 100) {
						FoxToast.showToast(file.getActivity(), job.getClassFile().getResName() + "下载成功", Toast.LENGTH_SHORT);
						//通知刷新列表
						Message msg1 = file.mHandler.obtainMessage();
						msg1.obj = job.getClassFile().getId();
						msg1.what = DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
						// Re-posted rather than handled inline, so the list update runs as its own
						// message after the toast.
						file.mHandler.sendMessage(msg1);
					}
				}
				break;
			//通知列表
			case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:
				String id = (String) msg.obj;
				// Every item with the finished id is marked downloaded, so its dialog offers view
				// instead of download next time.
				for (EduShareFileModel file1 : file.datas) {
					if (file1.getId().equals(id)) {
						file1.setDown(true);
						file.adapter.notifyDataSetChanged();
					}
				}
	
				break;
				
			default:
				break;
			}
		}

	}
	
	/**
	 * Created during construction, before onCreateView, so it already exists whenever the remote
	 * observer fires.
	 */
	private Handler mHandler = new MHandler(this);

	private RemotoObserver observer = new RemotoObserver() {

		@Override
		public void onRemoteStatusChanged(RemoteManager remoteManager,
				OperatingStatus operatingStatus) {
			// One message is sent per status change. For statuses other than cancelled or erred,
			// the message carries a fresh list of jobs queued under four modes, added in the order
			// the handler reads them.
			Message msg = mHandler.obtainMessage();
			if (OperatingStatus.CANCELED == operatingStatus) {
				msg.what = VIEW_STATE_CANCEL;
				LogUtils.d("下载取消**********************");
			} else if (OperatingStatus.ERRED == operatingStatus) {
				LogUtils.d("下载失败-----------------------");
			} else {
				LogUtils.d("下载进行中");
				msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
				ArrayList<RemoteJob> datas = new ArrayList<RemoteJob>();
				datas.addAll(remoteManager
						.getQueuedRemotes(RemoteJob.EDU_DISK_MODE_UPLOAD));
				datas.addAll(remoteManager
						.getQueuedRemotes(RemoteJob.EDU_DISK_CY_MODE_UPLOAD));
				datas.addAll(remoteManager
						.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE));
				datas.addAll(remoteManager
						.getQueuedRemotes(RemoteJob.EDU_DISK_MODE_DOWN_SINGLE));
				msg.obj = datas;
			}
			
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Allows one delete at a time: a delete that is still running is cancelled before the new one
	 * starts. The server's message is shown whether the result is success or not.
	 */
	private void deleteShareRecord(String fileId, String folderId){
		
		if (deleteShareRecordTask!=null && deleteShareRecordTask.getStatus()==AsyncTask.Status.RUNNING) {
			deleteShareRecordTask.cancel(true);
		}
		
		deleteShareRecordTask = new DeleteShareRecordTask(fileId, folderId);
		deleteShareRecordTask.setTaskListener(new BaseTask.TaskListener<EduDiskOperateResult>() {
			@Override
			public void onSuccess(EduDiskOperateResult result) {
				if(result.isSuccess()){
					FoxToast.showToast(activity, result.getMessage(), Toast.LENGTH_SHORT);
				}else {
					FoxToast.showWarning(activity, result.getMessage(), Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		deleteShareRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}

	private void cancelShareFile(String fileId, String folderId, String shareId){
		
		if (cancelShareFileTask!=null && cancelShareFileTask.getStatus()==AsyncTask.Status.RUNNING) {
			cancelShareFileTask.cancel(true);
		}
		
		// On success the list is reloaded from page 1 through startRefresh. Failures only show a
		// warning and leave the list as it is.
		cancelShareFileTask = new CancelShareFileTask(fileId, folderId, shareId);
		cancelShareFileTask.setTaskListener(new BaseTask.TaskListener<EduDiskOperateResult>() {
			@Override
			public void onSuccess(EduDiskOperateResult result) {
				if(result.isSuccess()){
					listView.startRefresh();
					FoxToast.showToast(activity, result.getMessage(), Toast.LENGTH_SHORT);
				}else {
					FoxToast.showWarning(activity, result.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		cancelShareFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	/**
	 * Cancels whichever of the three tasks is still running; called from onDestroyView.
	 */
	private void clearTask(){
		if (getShareRecordResourceTask!=null && getShareRecordResourceTask.getStatus()==AsyncTask.Status.RUNNING) {
			getShareRecordResourceTask.cancel(true);
		}
		if (deleteShareRecordTask!=null && deleteShareRecordTask.getStatus()==AsyncTask.Status.RUNNING) {
			deleteShareRecordTask.cancel(true);
		}
		if (cancelShareFileTask!=null && cancelShareFileTask.getStatus()==AsyncTask.Status.RUNNING) {
			cancelShareFileTask.cancel(true);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Message) {
			Message msg = (Message) data;
			switch (msg.what) {
			case MsgObservable.CLASS_FILE_UPLOAD_SUCCESS:{
				RemoteJob job = (RemoteJob) msg.obj;
				Message msg1 = new Message();
				msg1.what = UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
				msg1.obj = job;
				mHandler.sendMessage(msg1);
			}
				break;
			case EduDiskConstants.CY_FILE_UPLOAD_SUCCESS:
				List<RemoteJob> remoteJobs = (List<RemoteJob>)msg.obj;
				Message msg2 = new Message();
				msg2.what = CY_UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
				msg2.obj = remoteJobs;
				mHandler.sendMessage(msg2);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Handler codes for forwarded upload-success notices: 1003 carries a single RemoteJob, 1004 a
	 * list of them.
	 */
	private static final int UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1003;
	private static final int CY_UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1004;

	/**
	 * Releases everything set up in onCreateView: running tasks first, then the MsgObservable and
	 * RemoteManager registrations, and last the view bindings, which set listView and viewEmpty to
	 * null.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearTask();
		MsgObservable.getInstance().deleteObserver(this);
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
		ButterKnife.unbind(this);
	}
	
}
