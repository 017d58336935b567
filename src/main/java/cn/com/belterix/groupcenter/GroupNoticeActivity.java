/*
 * Shows a paged list of a forum's group notices, lets members of type "1" or "2" open the publish
 * screen and delete notices, and downloads or opens attachments. onCreate reads the forum from the
 * intent, wires up the list, the adapter and two confirm dialogs, then loads page 1. The paging
 * state lives in currentPage and datas, and the load and delete task listeners update both.
 * Clicking an attachment starts a download. Its progress counters and the cancel flag are shared
 * between the download callbacks and MyHandler, which applies progress and success on the main
 * thread.
 */
package cn.com.belterix.groupcenter;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupDeleteNoticeModel;
import cn.com.belterix.groupcenter.bean.GroupNoticeListModel;
import cn.com.belterix.groupcenter.bean.GroupNoticeModel;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.media.FoxAudio;
import com.media.FoxMedia;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroupNoticeActivity extends BaseActivity {

	private HeaderView headerView;
	
	@Bind(R.id.listview)            RefreshListView listView;
	@Bind(R.id.view_load_fail)      View nodataView;
	@Bind(R.id.view_http_err)       View erroView;
	@Bind(R.id.refresh_page)        View errFreshView;
	@Bind(R.id.download_box)        View vFileDownload;
	@Bind(R.id.widget_attachment_download_cancel)  ImageView tvFileDownloadCancel;
	@Bind(R.id.widget_attachment_download_icon)    ImageView ivFileDownloadIcon;
	@Bind(R.id.widget_attachment_download_title)   TextView  tvFileDownloadTitle;
	@Bind(R.id.widget_attachment_download_rate)    TextView  tvFileDownloadRate;
	@Bind(R.id.widget_attachment_download_pb)      ProgressBar pbFileDownload;

	
	private MediaDownloadManager mediaDownloadManager;

	private GroupNoticeAdapter adapter;
	private GroupApiImpl groupApiImpl;
	private AppContext appContext;
	private HttpUtils httpUtils;

	private BaseTask<Void, GroupNoticeModel>groupNoticeTask;
	private BaseTask<Void, GroupDeleteNoticeModel> deleteNoticeTask;

	
	private LoadingWindow loadingWindow;
	private ForumDTO forumDTO;

	/**
	 * An index into datas, not a list row. It is set on long press and read again by the delete
	 * task's success listener.
	 */
	private int deletePositon;  // 要删除通知的位置
	/**
	 * The 1-based page that getListData requests. Refresh sets it to 1, load-more advances it, and
	 * a failed later page steps it back.
	 */
	private int currentPage = 1;
	/**
	 * The page size sent with each request. A page shorter than this marks the end of the list.
	 */
	private int limit = 10;

	/**
	 * The list handed to the adapter. The load and delete listeners change it and then call
	 * notifyDataSetChanged.
	 */
	private List<GroupNoticeListModel> datas = new ArrayList<GroupNoticeListModel>();

	private FoxConfirmDialog dialogCancelDownload;
	private FoxConfirmDialog dialogDeleteWarning;
	
	/**
	 * Set by cancelFileDownload and cleared when a new download starts or when MyHandler
	 * swallows the next success message.
	 */
	public boolean downloadCancelFlag = false;      // 取消下载标识
	private FoxMedia currFile;
	/**
	 * The sum of the chunk lengths reported by onFileSaving, not an absolute position. Only the
	 * success and cancel paths reset it to 0.
	 */
	private long currFileLength = 0;               // 当前文件下载进度
	private long currFileTotalLength = 0;          // 当前文件大小
	/**
	 * The handler is created while the activity is constructed on the main thread, so its messages
	 * are handled there.
	 */
	private MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.group_notice_layout);

		appContext = AppContext.getInstance();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

		// Without a forum there is nothing to query, so the activity closes before any view setup.
		forumDTO = getIntent().getParcelableExtra("key_forum_dto");

		if(forumDTO == null) {
			finish();
			return ;
		}

		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.group_notice);
		headerView.getRivPlus().setVisibility(View.VISIBLE);
		// Only member types "1" and "2" keep the publish button. The same check gates deletion on
		// long press.
		if("1".equals(forumDTO.getMemberType()) || "2".equals(forumDTO.getMemberType())) {
			headerView.getRivPlus().setVisibility(View.VISIBLE);

		}else {
			headerView.getRivPlus().setVisibility(View.GONE);

		}
		headerView.getRivPlus().setOnClickListener(clickListener);

		/* 初始化listView */
		listView.setOnTaskDoingListener(onTaskDoingListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);
		
		adapter = new GroupNoticeAdapter(this, datas, httpUtils, actionListener);
		listView.setAdapter(adapter);
		
		/* 初始化下载管理器 */
		mediaDownloadManager = MediaDownloadManager.getInstance();

		errFreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the error page reloads whatever page currentPage holds.
				getListData();
			}
		});

		/* 初始化 下载取消对话框 */
		dialogCancelDownload = new FoxConfirmDialog(this,
				R.string.file_download_cancel_title, 
				R.string.file_download_cancel_content);
		dialogCancelDownload.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						cancelFileDownload();
					}
				})
				.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						dialogCancelDownload.hide();
					}
				})
				.setPositiveButtonText(R.string.file_download_cancel_yes)
				.setNegativeButtonText(R.string.file_download_cancel_no);
		
		/* 初始化 通知删除警告对话框 */
		dialogDeleteWarning = new FoxConfirmDialog(this, R.string.sys_exit_title,R.string.group_notice_delete_notice);
			dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// A new loading window is made for each delete. Either listener of the delete
					// task dismisses it.
					loadingWindow = new LoadingWindow(GroupNoticeActivity.this, getWindow().getDecorView());
					loadingWindow.show();
					// Sends the id of the row chosen on long press. deletePositon must still point
					// at that row when the task succeeds.
					deleteNotice(datas.get(deletePositon).getId() + "");
				}
			})
			.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					dialogDeleteWarning.hide();
				}
			});
			
		tvFileDownloadCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping cancel does nothing when no download is current. Otherwise the dialog
				// names the file in corner brackets.
				if(currFile != null) {
					dialogCancelDownload.setContent(getString(R.string.file_download_cancel_content, "「" + currFile.getFileName() + "」"));
					dialogCancelDownload.show();
				}
			}
		});
		//获取通知
		getListData();
	}
	
	/**
	 * 条目长按监听
	 * 删除条目
	 */
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			
			if("1".equals(forumDTO.getMemberType()) || "2".equals(forumDTO.getMemberType())) {
				// Row positions include header views, so the header count is subtracted. With one
				// header, a press on position 3 selects datas index 2.
				deletePositon = position - listView.getHeaderViewsCount();
				dialogDeleteWarning.show();
			}
			// Returns false, leaving the long press unconsumed.
			return false;
		}
	};

	/**
	 * 获取通知
	 */
	private void getListData() {
		if(groupApiImpl == null) 
			groupApiImpl = new GroupApiImpl();
		// A load that is still running is cancelled, so only the newest request's result is
		// applied.
		if(groupNoticeTask != null && groupNoticeTask.getStatus()==AsyncTask.Status.RUNNING)
			groupNoticeTask.cancel(true);

		groupNoticeTask = new BaseTask<Void,GroupNoticeModel>() {

			@Override
			protected GroupNoticeModel doInBackground(Void... params) {

				String str;
				try {
					// Requests the current page of this forum's notices and parses the JSON reply.
					// Any exception is reported through publishProgress, and the task then returns
					// null.
					str = groupApiImpl.getGroupNotice(GroupNoticeActivity.this, forumDTO.getId(), forumDTO.getFieldId(), currentPage,limit);
					return new Gson().fromJson(str, GroupNoticeModel.class);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
					e.printStackTrace();
				}
				return null;
			}
		};

		groupNoticeTask.setTaskListener(new BaseTask.TaskListener<GroupNoticeModel>() {
			
			@Override
			public void onSuccess(GroupNoticeModel result) {
				
				List<GroupNoticeListModel> listModel = result.getList();
				listView.refreshingDataComplete();
				listView.loadMoreDataComplete();
				
				// Page 1 replaces the list. An empty first page keeps any old rows and shows the
				// no-data view only when datas is empty as well.
				if(currentPage == 1) {
					erroView.setVisibility(View.GONE);
					nodataView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					
					if (CollectionUtils.isEmpty(listModel)) {
						if (CollectionUtils.isEmpty(datas)) {
							listView.setVisibility(View.GONE);
							nodataView.setVisibility(View.VISIBLE);
						}
					} else {
						datas.clear();
						datas.addAll(listModel);
						adapter.notifyDataSetChanged();
						
						// With limit 10, a page of 7 rows means there is no later page, so
						// load-more is switched off.
						if (listModel.size() < limit) {
							listView.noMoreDataToBeLoaded();
						}
					}
				}else {
					// Later pages are appended to the rows already shown.
					datas.addAll(listModel);
					adapter.notifyDataSetChanged();
					if (listModel.size() < limit) {
						listView.noMoreDataToBeLoaded();
					}
				}
				
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				
				showWraning(exception.getMessage());
				listView.refreshingDataComplete();
				listView.loadMoreDataComplete();
				
				// A failed first page with no rows swaps in the error view. A failed later page
				// steps currentPage back, for example from 3 to 2, so the next load-more asks for
				// page 3 again.
				if (currentPage == 1 && CollectionUtils.isEmpty(datas)) {
					listView.setVisibility(View.GONE);
					erroView.setVisibility(View.VISIBLE);
				} else if (currentPage > 1) {
					currentPage -= 1;
				}
				
			}
		});

		groupNoticeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	private RefreshListView.OnTaskDoingListener onTaskDoingListener = new RefreshListView.OnTaskDoingListener() {
		
		/**
		 * 下拉刷新
		 */
		@Override
		public void refreshingData(RefreshListView view) {
			// Refresh restarts at page 1 and re-enables load-more, which a short page may have
			// turned off.
			currentPage = 1;
			listView.setExistMoreData(true);
			listView.showHeaderView();
			listView.startLoadingAnimation();
			listView.removeFooterView();

			getListData();
		}
		
		/**
		 * 加载更多数据
		 */
		@Override
		public void loadMoreData(RefreshListView view) {
			// The page is advanced before the request, and onFailed undoes this if the page cannot
			// be loaded.
			currentPage += 1;
			getListData();
		}
	};

	
	/**
	 * 　adapter 回调接口
	 * 　点击下载附件
	 */
	private GroupNoticeAdapter.OnActionListener actionListener = new GroupNoticeAdapter.OnActionListener() {

		public void onGalleryItemClicked(int position, String url, String forumId) {

		}

		public void onVoteButtonClicked(String fieldId, String forumId, TweetItem item, int position) {

		}

		public void onTweetClicked(TweetItem item, int position) {

		}

		/**
		 * 下载文件
		 */
		public void onFileButtonClicked(Attachment attach) {

			// Builds the media to fetch from the attachment. Its name is the attachment text, and
			// its URL is built from the HTTP host and the media's obj value.
			currFile = attach.toFoxMedia();		
			currFile.setFileName(attach.getText());
			currFile.setFilePath(Constants.buildFilePath());
			currFile.setUrl(Constants.buildFileUrl(httpUtils.getHost(), (String) currFile.obj));
			
			showDownloadView(attach.getType(), attach.getText());
			// Clearing the flag before the download starts lets this download's success message
			// through MyHandler.
			downloadCancelFlag = false;
			mediaDownloadManager
					.setOnFileDownloadListener(new FileUtils.OnFileDownloadListener() {
						public void onFileDownloading(long length) {
							// The total size reported by the download listener, used as the
							// divisor for progress.
							currFileTotalLength = length;
						}
					}).setOnFileSaveListener(new FileUtils.OnFileSaveListener() {
						public void onFileSaving(long length) {
							// Adds each saved chunk to the running total and asks the handler to
							// redraw the progress, which keeps view updates on the main thread.
							currFileLength += length;
							handler.sendEmptyMessage(R.id.VIEW_STATE_FILE_FLUSH_RATE);
						}
					});
			mediaDownloadManager.download(currFile);
		}

		public void onStartPlayButtonClicked(TweetItem item, int position) {

		}

		public void onPlayButtonClicked(TweetItem item, int position) {

		}

		public void onPauseButtonClicked(TweetItem item, int position) {

		}

		public void onOperationsShow(TweetItem item, int position) {

		}

		/**
		 * 网址跳转
		 */
		public void onLinkButtonClicked(Attachment attach) {
			UIhelper.goToWebView(GroupNoticeActivity.this, attach.getUrl(), attach.getText());
		}
	};
	
	/**
	 * 发布通知
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.putExtra("key_forum_dto", forumDTO);
			intent.setClass(GroupNoticeActivity.this, GroupNoticePubActivty.class);
			startActivity(intent);
			// Finishes this screen after opening the publish screen, so it does not stay in the
			// back stack.
			finish();
		}
	};
	
	/**
	 * 刷新下载进度
	 */
	private void flushDownloadRate(){
		String total = FileUtils.formatFileSize(this.currFileTotalLength);
		String pos = FileUtils.formatFileSize(this.currFileLength);
		
		tvFileDownloadRate.setText(getString(R.string.file_download_length, pos, total));
		// The percentage is computed as a long product before dividing. For example, 512000 of
		// 2048000 bytes gives 512000*100/2048000 = 25. A total of 0 gives 0 instead of dividing by
		// zero.
		int progress = (currFileTotalLength>0)?(int) (currFileLength * 100L / currFileTotalLength):0;
		pbFileDownload.setProgress(progress);
	}
	
	/**
	 * 显示文件下载
	 */
	private void showDownloadView(Attachment.Type type, String title){
		vFileDownload.setVisibility(View.VISIBLE);
		// Only these five types set an icon. Any other type keeps the previous background.
		if(type == Attachment.Type.DOC){
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_doc);
		}else if(type == Attachment.Type.PPT){
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_ppt);
		}else if(type == Attachment.Type.XLS){
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_xls);
		}else if(type == Attachment.Type.TXT){
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_txt);
		}else if(type == Attachment.Type.ZIP){
			ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_rar);
		}
		tvFileDownloadTitle.setText(title);
		// Shows 0B of 0B until the first progress message arrives.
		tvFileDownloadRate.setText(getString(R.string.file_download_length, "0B", "0B"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, so this activity is the one receiving download results while
		// it is in front.
		mediaDownloadManager.setOnMediaDownloadListener(listener);
	}
	/**
	 * 下载监听
	 */
	private MediaDownloadManager.OnMediaDownloadListener<FoxMedia> listener = new MediaDownloadManager.OnMediaDownloadListener<FoxMedia>() {
		
		@Override
		public void onMediaDownloaded(FoxMedia media) {
			// Success is forwarded as a message with the media attached. Audio and other files get
			// different what codes, and MyHandler handles only the file code.
			Message message = new Message();
			message.obj = media;
			if(media instanceof FoxAudio) {
				message.what = R.id.VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
			}else {
				message.what = R.id.VIEW_STATE_FILE_DOWNLOAD_SUCCESS;
			}
			handler.sendMessage(message);
		}
		
		@Override
		public void onMediaAlreadyExist(FoxMedia media) {
			// A file already on disk is opened at once. currFile and the counters stay as the
			// click set them.
			hideDownloadView();
			if(media instanceof FoxAudio) {
				Message message = new Message();
				message.what = R.id.VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
				message.obj = media;
				handler.sendMessage(message);
			}else {
				try {
					FileUtils.openFile(media.getUri(), GroupNoticeActivity.this);
				} catch (FileNotFoundException e) {
					FoxToast.showWarning(GroupNoticeActivity.this, R.string.ex_file_not_found, Toast.LENGTH_SHORT);
				} catch (ActivityNotFoundException e) {
					FoxToast.showWarning(appContext, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
				}
			}
		}
	};
	
	/**
	 * 文件下载成功
	 */
	private void onFileDownloadSuccess(FoxMedia media){
		FoxToast.showToast(this, getString(R.string.file_download_success, media.getFileName()), Toast.LENGTH_SHORT);
		try {
			FileUtils.openFile(media.getUri(), GroupNoticeActivity.this);
		} catch (FileNotFoundException e) {
			FoxToast.showWarning(this, R.string.ex_file_not_found, Toast.LENGTH_SHORT);
		} catch (ActivityNotFoundException e) {
			FoxToast.showWarning(appContext, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
		}
		// Resets the shared download state so the next attachment starts from zero.
		this.currFile = null;
		this.currFileLength = 0;
		this.currFileTotalLength = 0;
		vFileDownload.setVisibility(View.GONE);
	}
	
	/**
	 * 取消文件下载
	 */
	private void cancelFileDownload(){
		// Set first, so that a success message already on its way is swallowed by MyHandler with a
		// reminder instead of opening the file.
		downloadCancelFlag = true;
		mediaDownloadManager.cancelDownload(0);
		if(currFile != null){
			// Removes both the target file and its .tmp sibling.
			FileUtils.deleteFile(currFile.getUri());
			FileUtils.deleteFile(currFile.getUri() + ".tmp");
		}
		hideDownloadView();
		dialogCancelDownload.hide();
		this.currFile = null;
		this.currFileLength = 0;
		this.currFileTotalLength = 0;
	}
	
	private void hideDownloadView(){
		tvFileDownloadRate.setText(getString(R.string.file_download_length, "0B", "0B"));
		vFileDownload.setVisibility(View.GONE);
	}
	
	/**
	 * 删除通知
	 * @param ids
	 */
	private void deleteNotice(String ids) {
		if(groupApiImpl == null) 
			groupApiImpl = new GroupApiImpl();
		// Cancels an unfinished earlier delete before this one starts.
		if(deleteNoticeTask != null && deleteNoticeTask.getStatus()==AsyncTask.Status.RUNNING)
			deleteNoticeTask.cancel(true);

		deleteNoticeTask = new BaseTask<Void,GroupDeleteNoticeModel>() {

			@Override
			protected GroupDeleteNoticeModel doInBackground(Void... params) {

				String str;
				GroupDeleteNoticeModel groupDeleteNoticeModel = null;
				try {
					str = groupApiImpl.deletGroupNotice(GroupNoticeActivity.this, forumDTO.getId(), forumDTO.getFieldId(), ids);
					groupDeleteNoticeModel = new Gson().fromJson(str, GroupDeleteNoticeModel.class);
					
				} catch (Exception e) {
					publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
				}
				return groupDeleteNoticeModel;
			}
		};

		deleteNoticeTask.setTaskListener(new BaseTask.TaskListener<GroupDeleteNoticeModel>() {
			
			@Override
			public void onSuccess(GroupDeleteNoticeModel result) {
				
				loadingWindow.dismiss();
				// Only a reply marked successful removes the row, at the deletePositon set on long
				// press. Otherwise the server's message is shown as a warning.
				if(result.isSuccess()) {
					datas.remove(deletePositon);
					adapter.notifyDataSetChanged();
					FoxToast.showToast(getApplicationContext(), R.string.del_weike_comment_success, Toast.LENGTH_SHORT);
				}else {
					showWraning(result.getMsg());
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				loadingWindow.dismiss();
				FoxToast.showToast(getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT);
				
			}
		});

		deleteNoticeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void showWraning(String msg) {
		FoxToast.showWarning(this, msg, Toast.LENGTH_SHORT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the download box is visible, any key opens the cancel dialog and is consumed.
		if(vFileDownload.getVisibility() == View.VISIBLE){
			dialogCancelDownload.setContent(getString(R.string.file_download_cancel_content, currFile.getFileName()));
			dialogCancelDownload.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued progress and success messages, so none is handled after destroy.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Holds the activity through a weak reference, so queued messages do not keep the activity
	 * alive. It redraws progress and handles file download success.
	 */
	static class MyHandler extends Handler {

		WeakReference<GroupNoticeActivity> reference;

		public MyHandler(GroupNoticeActivity activity) {
			reference = new WeakReference<GroupNoticeActivity>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			GroupNoticeActivity groupNoticeActivity = reference.get();
			
			switch (msg.what) {
			case R.id.VIEW_STATE_FILE_FLUSH_RATE:
				groupNoticeActivity.flushDownloadRate();
				break;
			case R.id.VIEW_STATE_FILE_DOWNLOAD_SUCCESS:
				// After a cancel, the success is ignored, the flag is cleared for the next
				// download, and a reminder is shown.
				if (!groupNoticeActivity.downloadCancelFlag) {
					FoxMedia media = (FoxMedia) msg.obj;
					groupNoticeActivity.onFileDownloadSuccess(media);
				} else {
					groupNoticeActivity.downloadCancelFlag = false;
					FoxToast.showWarning(groupNoticeActivity, R.string.file_download_cancel_reminder, Toast.LENGTH_SHORT);
				}
				break;
			}

			super.handleMessage(msg);
		}
	}
	
}
