/*
 * Shows a paged, newest-first list of a group's shared files and starts and tracks their
 * downloads. Pages are fetched on a background thread and posted as messages to MyHanlder, which
 * merges them into temps, sorts them and rebinds the adapter; temps is the one list every path
 * edits. Download progress reaches the screen through a RemotoObserver that also posts to
 * MyHanlder, and a broadcast resets an item's status by id. The observer and receiver are
 * registered in onCreate and must stay paired with their removal in onDestroy.
 */
package cn.com.belterix.groupcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.ClassFileAdapter;
import cn.com.belterix.classcenter.ClassFileFiles;
import cn.com.belterix.classcenter.ClassFilePictures;
import cn.com.belterix.classcenter.ClassFileVideo;
import cn.com.belterix.classcenter.FileManagerView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.service.ClassFileTaskService;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupDeleteNoticeModel;
import cn.com.belterix.groupcenter.bean.GroupFileModel;
import cn.com.belterix.groupcenter.task.GroupDelFileTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GroupFileView extends BaseActivity implements View.OnClickListener,IXListViewLoadMore,
		IXListViewRefreshListener {

	/**
	 * Action the receiver listens for; its intent carries a file id under ID, and every list item
	 * with that id is reset to status 0.
	 */
	public static final String CLASS_FILE_BROADCAST_ACTION = "class_file_broadcast_action";
	public static final String ID = "file_id";
	/**
	 * Message code the observer posts to MyHanlder so the download progress row is redrawn.
	 */
	public final static int VIEW_STATE_NOTIFY_PROGRESSBAR = 5;

	private HeaderView headerView;
	@Bind(R.id.listView)
	IXListView mListView;
	private ClassFileAdapter adapter;
	@Bind(R.id.layout_loadlist)
	View layoutLoadlist;
	@Bind(R.id.progressbar)
	ProgressBar progressBar;
	@Bind(us.zoom.videomeetings.R.id.name)
	TextView nameTextView;
	@Bind(R.id.tv_percent)
	TextView percentTextView;
	@Bind(R.id.view_load_fail)
	View nodataView;// 加载失败
	@Bind(R.id.view_http_err)
	View erroView;// 连接失败
	@Bind(R.id.refresh_page)
	View errFreshView;// 刷新
	private RTListWindow operWindow;

	private HttpUtils httpUtils;
	private LoadingWindow loadingWindow;
	private AppContext appContext;

	private static final int REQ_FILE_MANAGER = 1;
	GroupApiImpl groupApiImpl;

	/**
	 * Files shown in the list, kept newest first; a refresh replaces its contents, a load-more
	 * appends to it, and the adapter is rebound from it after each change.
	 */
	List<ClassFileDTO> temps = new ArrayList<ClassFileDTO>();

	/**
	 * Built during construction, so it posts to the main thread's looper, letting the fetch thread
	 * and the observer hand results over for view work.
	 */
	private MyHanlder mHanlder = new MyHanlder(this);

	private String TAG = "classfileview";
	private String searchName = null;
	public boolean hasMore = true;
	/**
	 * A page with fewer items than this is treated as the last one and pull-to-load is switched
	 * off.
	 */
	private int limitCount = 15;
	/**
	 * Allows one automatic refresh once the group-file download queue is empty; it starts true and
	 * is only ever set to false, so the refresh happens at most once per activity instance.
	 */
	private boolean isCanFresh = true;
	/**
	 * The file the delete dialog acts on; the confirm handler sends its id and removes it from
	 * temps on success.
	 */
	ClassFileDTO deleteDto;
	ForumDTO forumDTO;
	private FoxConfirmDialog dialogDeleteWarning;
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or empty id changes nothing; otherwise matching items go back to status 0,
			// the state in which a tap starts a new download.
			String id = intent.getStringExtra(ID);
			if (!StringUtils.isEmpty(id)) {
				for (int i = 0; i < temps.size(); i++) {
					if (id.equals(temps.get(i).getId())) {
						temps.get(i).setNotityStatus(0);
					}
				}
				adapter.setAdapterData(temps);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_file_layout);
		appContext = (AppContext) getApplication();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		// initEvent must run before the list calls below, because it attaches the adapter and
		// click listeners they rely on.
		initEvent(savedInstanceState);
		mListView.setPullLoadEnable(this);
		mListView.setPullRefreshEnable(this);
		mListView.startRefresh();
		mRegistBoradCast();
		// 注册中转站观察者
		appContext.getRemoteManager().registerRemoteObserver(observer);
	}

	/**
	 * 初始化事件，布局
	 */
	void initEvent(Bundle savedInstanceState) {
		forumDTO = (ForumDTO) this.getIntent().getParcelableExtra(
				"key_forum_dto");

		headerView = new HeaderView(this, ViewType.CLASS_ALBUM);
		headerView.onCreate(savedInstanceState);
		headerView.setOnButtonClickListener(buttonClickListener);
		headerView.getRivPlus().setOnClickListener(plusClickListener);
		headerView.getRivPlus().setVisibility(View.VISIBLE);
		headerView.setTitle(R.string.group_file);
		adapter = new ClassFileAdapter(this);
		adapter.setButtonImtemClickListener(buttonImtemClickListener);
		getLayoutInflater();
		mListView.setAdapter(adapter);
		errFreshView.setOnClickListener(this);
		layoutLoadlist.setOnClickListener(this);

		dialogDeleteWarning = new FoxConfirmDialog(this,
				R.string.sys_exit_title, R.string.group_notice_delete_file);
		dialogDeleteWarning
				.setOnPositiveButtonClickListener(
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The loading overlay is dismissed on both the success and the
								// failure path of the delete task.
								loadingWindow = new LoadingWindow(
										GroupFileView.this, getWindow()
												.getDecorView());
								loadingWindow.show();
								GroupDelFileTask task = new GroupDelFileTask(
										GroupFileView.this);
								task.setTaskListener(new BaseTask.TaskListener<GroupDeleteNoticeModel>() {

									@Override
									public void onFailed(
											HttpConnectException caught) {
										FoxToast.showWarning(
												GroupFileView.this, caught
														.getCause().getMessage(),
												1000);
										if (loadingWindow != null) {
											loadingWindow.dismiss();
										}
									}

									@Override
									public void onSuccess(
											GroupDeleteNoticeModel result) {
										if (loadingWindow != null) {
											loadingWindow.dismiss();
										}
										// On success the item is dropped from temps; calling
										// setData with temps itself adds nothing new and only
										// resorts, then the adapter is rebound.
										if (result.isSuccess()) {
											temps.remove(deleteDto);
											setData(temps);
											adapter.setAdapterData(temps);
											FoxToast.showToast(
													GroupFileView.this,
													R.string.del_weike_comment_success,
													Toast.LENGTH_SHORT);
										} else {
											FoxToast.showWarning(
													GroupFileView.this,
													result.getMsg(), 1000);
										}
									}
								});
								// Arguments are the forum id, the field id and the file id, the
								// first two turned into strings by concatenation.
								task.execute(forumDTO.getId() + "",forumDTO.getFieldId() + "",deleteDto.getId());
							}
						}).setOnNegativeButtonClickListener(
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel only hides the dialog; no request is sent.
								dialogDeleteWarning.hide();
							}
						});
	}

	private HeaderView.OnButtonClickListener buttonClickListener = new HeaderView.OnButtonClickListener() {

		@Override
		public boolean onClick(View view) {
			finish();
			return true;
		}

	};

	private View.OnClickListener plusClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showOperWindow();
		}
	};

	private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Orders by dateline descending, then by id descending, both parsed as longs. Example:
	 * datelines 200 and 100 put the 200 item first; equal datelines with ids 9 and 7 put the 9
	 * item first.
	 */
	private Comparator<ClassFileDTO> comparator = new Comparator<ClassFileDTO>() {
		@Override
		public int compare(ClassFileDTO o1, ClassFileDTO o2) {
			if (Long.valueOf(o1.getDateline()) < Long.valueOf(o2.getDateline())) {
				return 1;
			}
			if (Long.valueOf(o1.getDateline()) > Long.valueOf(o2.getDateline())) {
				return -1;
			}
			if (Long.valueOf(o1.getId()) < Long.valueOf(o2.getId())) {
				return 1;
			}
			if (Long.valueOf(o1.getId()) > Long.valueOf(o2.getId())) {
				return -1;
			}
			return 0;
		}
	};

	private ClassFileAdapter.ButtonImtemClickListener buttonImtemClickListener = new ClassFileAdapter.ButtonImtemClickListener() {

		@Override
		public void onclick(View v, ClassFileDTO classFileDTO) {
			// The item's status decides the tap: 0 queues a download and marks the item 2, 2 means
			// it is already queued so only a toast shows, 1 opens the saved file, and any other
			// value does nothing.
			switch (classFileDTO.getNotityStatus()) {
			case 0:
				((Button) v).setText(R.string.classfile_downloading);
				classFileDTO.setNotityStatus(2);
				classFileDTO.setUrl(Constants.buildFileUrl(
						httpUtils.getHost(), classFileDTO.getId()));
				// The local name is rid, a dot and the suffix; for example rid 42 with suffix pdf
				// is saved as 42.pdf.
				classFileDTO.setSavePath(Constants.buildFilePath());
				classFileDTO
						.setSaveName(classFileDTO.getRid()
								+ "."
								+ classFileDTO.getSuffix());
				classFileDTO.setAction("download");
				// Tagging the job with the group-file mode is how onResume finds it among the
				// queued jobs.
				classFileDTO.setModelId(RemoteJob.GROUP_FILE_MODE);
				appContext.getRemoteManager().remoteLoad(classFileDTO);
				break;
			case 2:
				FoxToast.showToast(GroupFileView.this,
						R.string.classfile_down_waiting, Toast.LENGTH_SHORT);
				break;
			case 1:
				// 打开文件
				FileUtils.openLocalFile(classFileDTO.getSavePath(),
						GroupFileView.this);
				break;
			default:
				break;
			}
		}
	};

	private RemotoObserver observer = new RemotoObserver() {

		@Override
		public void onRemoteStatusChanged(RemoteManager remoteManager,
				OperatingStatus newStatus) {
			// The callback only posts the manager to MyHanlder, so all view updates run on the
			// handler's thread.
			Message msg = mHanlder.obtainMessage();
			msg.obj = remoteManager;
			msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
			mHanlder.sendMessage(msg);
		}
	};

	/**
	 * 显示下拉操作
	 */
	private void showOperWindow() {
		// The popup is built on first use and reused; its four entries map by position to the
		// file, picture, video and file-manager actions below.
		if (operWindow == null) {
			List<OperItem> list = new ArrayList<OperItem>();
			list.add(new OperItem(R.string.classfile_tv_file,
					R.drawable.icon_upload_file));
			list.add(new OperItem(R.string.classfile_tv_pic,
					R.drawable.ic_upload_pic));
			list.add(new OperItem(R.string.classfile_tv_video,
					R.drawable.ic_upload_video));
			list.add(new OperItem(R.string.delete_file,
					R.drawable.ic_create_album));
			operWindow = new RTListWindow(this);
			operWindow.setList(list);
			operWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					operWindow.dismiss();
					switch (position) {
					case 0:// 文件
						gotoMediaFile();
						break;
					case 1:// 图片
						gotoMediaImage();
						break;
					case 2:// 视频
						gotoMediaVideo();
						break;
					case 3:// 删除文件
						gotoFileManager();
						break;
					default:
						break;
					}
				}
			});

			operWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					operWindow.dismiss();

				}
			});
		}
		operWindow.show(headerView.getRivPlus());
	}
	/**
	 * 文件管理器
	 */
	private void gotoFileManager() {
		Intent intent = new Intent(this,FileManagerView.class);
		intent.putExtra(Intent.EXTRA_STREAM, forumDTO);
		// Started for a result so onActivityResult can reload the list when the manager returns
		// RESULT_OK.
		startActivityForResult(intent,REQ_FILE_MANAGER);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_load:
			// The button's tag holds the row position as text; it must parse as an integer index
			// into the adapter.
			int position = Integer.valueOf(view.getTag().toString());
			ClassFileDTO dto = (ClassFileDTO) adapter.getItem(position);
			String resName = dto.getRid() + "." + dto.getSuffix();
			Intent intent = new Intent(this, ClassFileTaskService.class);
			intent.putExtra("resName", resName);

			startService(intent);

			FoxToast.showToast(
					getApplicationContext(),
					((ClassFileDTO) adapter.getItem(position)).getResName()
							+ getString(R.string.classfile_download),
					Toast.LENGTH_SHORT);
			break;
		case R.id.layout_loadlist:
			UIhelper.gotoClassFilesDown(this,2);
			break;
		case R.id.refresh_page:
			// Retry from the error page: hides the error and empty views and reloads as a refresh.
			freshData(null, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 图片
	 */
	private void gotoMediaImage() {
		Intent intent = new Intent();
		intent.putExtra("key_forum_dto", forumDTO);
		intent.setClass(this, ClassFilePictures.class);
		startActivity(intent);
	}

	/**
	 * 视频
	 */
	private void gotoMediaVideo() {
		Intent intent = new Intent();
		intent.putExtra("key_forum_dto", forumDTO);
		intent.setClass(this, ClassFileVideo.class);
		startActivity(intent);

	}

	/**
	 * 文件
	 */
	private void gotoMediaFile() {

		Intent intent = new Intent();
		intent.putExtra("key_forum_dto", forumDTO);
		intent.setClass(this, ClassFileFiles.class);
		startActivity(intent);
	}


	/**
	 * Runs the request on a new thread and returns null; results reach the screen only as
	 * MyHanlder messages. A null maxId marks the call as a refresh, so its empty, success and
	 * error outcomes use the refresh codes, while any other maxId uses the load-more codes.
	 */
	private List<ClassFileDTO> getDataFromNet(final String minId,
			final String maxId) {
		new Thread() {
			public void run() {
				super.run();
				try {
					if (groupApiImpl == null) {
						groupApiImpl = new GroupApiImpl();
					}
					// Requests a page of 15 within the given id bounds and parses the JSON reply
					// into GroupFileModel.
					String resultModelJson = groupApiImpl.getGroupFile(
							GroupFileView.this, forumDTO.getId(),
							forumDTO.getFieldId(), 15, minId, maxId, false);
					Gson gson = new Gson();
					GroupFileModel model = gson.fromJson(resultModelJson,
							GroupFileModel.class);
					List<ClassFileDTO> contacts = model
							.getList();
					// An empty page means no data on a refresh and no further pages on a
					// load-more.
					if (CollectionUtils.isEmpty(contacts)) {
						if (maxId == null) {
							mHanlder.sendEmptyMessage(
									R.id.VIEW_STATE_TWEETS_REFRESH_NODATA
								);
						} else {
							mHanlder.sendEmptyMessage(
									R.id.VIEW_STATE_TWEETS_NO_MORE
								);
						}
					} else {
						Message msg = mHanlder.obtainMessage();
						msg.obj = contacts;
						if (maxId == null) {
							msg.what = R.id.VIEW_STATE_TWEETS_REFRESH_SUCCESS;
							mHanlder.sendMessage(msg);
						} else {
							msg.what = R.id.VIEW_STATE_TWEETS_LOAD_SUCCESS;
							mHanlder.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any failure, parsing included, travels as the message object so the handler
					// can show its text.
					if (maxId == null) {
						mHanlder.obtainMessage(
								R.id.VIEW_STATE_TWEETS_REFRESH_ERRO,
								e).sendToTarget();
					} else {
						mHanlder.obtainMessage(
								R.id.VIEW_STATE_TWEETS_LOADMORE_ERRO,
								e).sendToTarget();
					}
				}
			}
		}.start();
		return null;
	}

	/**
	 * 刷新
	 */
	private void freshData(String minId, String maxId) {
		// Resets the error and empty views and hasMore, then sends the request with null as the
		// second id so it is handled as a refresh; the first id comes from this method's maxId
		// argument.
		erroView.setVisibility(View.GONE);
		nodataView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		hasMore = true;
		getDataFromNet(maxId, null);
	}

	/**
	 * 加载更多
	 */
	private void loadMoreDatas(String maxId) {
		// Passing the id as maxId is what marks the request as a load-more.
		getDataFromNet(null, maxId);
	}

	/**
	 * 获取当前小于本地最小ID的新闻，也就是更旧的消息
	 */
	private String getMaxIdNotIncludeSelf() {
		// temps is sorted newest first, so its last item is the oldest file loaded and its id
		// bounds the next page; with nothing loaded the result is null.
		if (!CollectionUtils.isEmpty(temps)) {
			return temps.get(temps.size() - 1).getId();
		}
		return null;
	}

	/**
	 * 获取当前大于本地最大ID的新闻，也就是最新的消息 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// With getMinIdNotIncludeSelf returning null, a pull-down refresh goes out with both id
		// bounds null.
		freshData(searchName, getMinIdNotIncludeSelf());
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		loadMoreDatas(getMaxIdNotIncludeSelf());
	}

	/**
	 * Adds only items not already present, as judged by ClassFileDTO.equals, then resorts the
	 * whole list; a null or empty input just resorts.
	 */
	private void setData(List<ClassFileDTO> contacts) {
		if (!CollectionUtils.isEmpty(contacts)) {
			for (ClassFileDTO dto : contacts) {
				if (!temps.contains(dto)) {
					temps.add(dto);
				}
			}
		}
		sortList();
	}

	private void sortList() {
		Collections.sort(temps, comparator);
	}

	/**
	 * 每次显示时刷新下载进度
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Shows the first queued group-file job's name and percent, or hides the progress row and
		// shows the default label when none is queued.
		List<RemoteJob> remoteJobs = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.GROUP_FILE_MODE);
		if(!CollectionUtils.isEmpty(remoteJobs)){
			progressBar.setVisibility(View.VISIBLE);
			percentTextView.setVisibility(View.VISIBLE);
			progressBar.setMax(100);
			progressBar.setProgress(remoteJobs.get(0).getProgress());
			nameTextView.setText(remoteJobs.get(0).getClassFile().getResName()+"."+remoteJobs.get(0).getClassFile().getSuffix());
			percentTextView.setText(remoteJobs.get(0).getProgress()+"%");
		}else{
			progressBar.setVisibility(View.GONE);
			percentTextView.setVisibility(View.GONE);
			nameTextView.setText(getResources().getString(R.string.classfile_tv_loadlist));
		}
		// Redraws the rows so they show each item's current status.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Activity销毁时注销中转站观察者和广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes exactly what onCreate registered, so the destroyed activity no longer receives
		// observer callbacks or broadcasts.
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
		unregisterReceiver(broadcastReceiver);
	}


	/**
	 *
	 * 注册广播
	 */
	private void mRegistBoradCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CLASS_FILE_BROADCAST_ACTION);
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * 静态内部类防止内存泄漏
	 */
	static class MyHanlder extends Handler {
		/**
		 * Held weakly so messages still queued do not keep a finished activity from being
		 * collected.
		 */
		WeakReference<GroupFileView> reference;

		public MyHanlder(GroupFileView fragment) {
			reference = new WeakReference<GroupFileView>(fragment);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			GroupFileView groupFileView = reference.get();
			switch (msg.what) {
			case R.id.VIEW_STATE_TWEETS_REFRESH_SUCCESS:
				List<ClassFileDTO> contacts = (List<ClassFileDTO>) msg.obj;
				// A refresh replaces the list: temps is cleared before the new page is merged in.
				groupFileView.temps.clear();
				List<RemoteJob> remoteJobListForSuccess = AppContext
						.getInstance().getRemoteManager().getRemoteProvider()
						.getQueuedRemotes();
				for (RemoteJob remoteJob : remoteJobListForSuccess) {
					ClassFileDTO classFileDto = remoteJob.getClassFile();
					String jobAction = classFileDto.getAction();
					int jobModelFormat = classFileDto.getModelId();
					// A queued download job with model id 2 whose file id appears in the page
					// marks that item as status 2, so its button shows it as already downloading.
					if (jobAction.equals("download")
							&& jobModelFormat == 2) {
						for (ClassFileDTO dto : contacts) {
							if (dto.getId().equals(classFileDto.getId())) {
								dto.setNotityStatus(2);
							}
						}
					}
				}
				// Example: a first page of 12 items is below limitCount 15 and disables pull-load;
				// a full page of 15 enables it again.
				if(contacts.size()<groupFileView.limitCount){
					groupFileView.mListView.disablePullLoad();
					
				}else{
					groupFileView.mListView.setPullLoadEnable(groupFileView);
					
				}
				groupFileView.setData(contacts);
				groupFileView.mListView.stopRefresh();
				groupFileView.adapter.setAdapterData(groupFileView.temps);
				break;
			case R.id.VIEW_STATE_TWEETS_LOAD_SUCCESS:
				groupFileView.mListView.stopLoadMore();
				List<ClassFileDTO> contactsForLoad = (List<ClassFileDTO>) msg.obj;
				List<RemoteJob> remoteJobListForLoad = AppContext.getInstance()
						.getRemoteManager().getRemoteProvider()
						.getQueuedRemotes();
				for (RemoteJob remoteJob : remoteJobListForLoad) {
					ClassFileDTO classFileDto = remoteJob.getClassFile();
					String jobAction = classFileDto.getAction();
					int jobModelFormat = classFileDto.getModelId();
					if (jobAction.equals("download")
							&& jobModelFormat == 2) {
						for (ClassFileDTO dto : contactsForLoad) {
							if (dto.getId().equals(classFileDto.getId())) {
								dto.setNotityStatus(2);
							}
						}
					}
				}
				// Load-more appends: setData skips items already held and resorts, so overlapping
				// pages do not repeat rows.
				groupFileView.setData(contactsForLoad);
				groupFileView.adapter
						.setAdapterData(groupFileView.temps);
				// A short page ends paging and clears hasMore.
				if(contactsForLoad.size()<groupFileView.limitCount){
					groupFileView.mListView.disablePullLoad();
					groupFileView.hasMore = false;
				}
				break;
			case R.id.VIEW_STATE_TWEETS_REFRESH_ERRO:
				FoxToast.showWarning(groupFileView,
						Exceptions.getMessage((Exception) msg.obj), Toast.LENGTH_LONG);
				groupFileView.mListView.stopRefresh();
				// The error page replaces the list only when nothing is loaded; otherwise the old
				// rows stay and only the warning appears.
				if (groupFileView.temps.size() == 0) {
					groupFileView.erroView.setVisibility(View.VISIBLE);
					groupFileView.mListView.setVisibility(View.GONE);
				}
				break;
			case R.id.VIEW_STATE_TWEETS_LOADMORE_ERRO:
				groupFileView.mListView.stopLoadMore();
				groupFileView.mListView.setLoadFailed();
				FoxToast.showWarning(groupFileView,
						Exceptions.getMessage((Exception) msg.obj), Toast.LENGTH_LONG);
				break;
			case R.id.VIEW_STATE_TWEETS_NO_MORE:
				groupFileView.mListView.stopLoadMore();
				groupFileView.mListView.disablePullLoad();
				break;
			case R.id.VIEW_STATE_TWEETS_REFRESH_NODATA:
				// The empty view is shown only if the list was already empty; temps and the
				// adapter are cleared in every case.
				if (groupFileView.temps.size() == 0) {
					groupFileView.nodataView.setVisibility(View.VISIBLE);
					groupFileView.mListView.setVisibility(View.GONE);
				}
				groupFileView.temps.clear();
				groupFileView.adapter.clearAdapter();
				groupFileView.mListView.stopRefresh();
				break;
			case VIEW_STATE_NOTIFY_PROGRESSBAR:
				// 设置进度
				RemoteManager remoteManager = (RemoteManager) msg.obj;
				// Once no group-file job is queued and the one-time flag is still set, the list is
				// reloaded once so finished downloads show their new state.
				if(CollectionUtils.isEmpty(groupFileView.appContext.getRemoteManager()
						.getQueuedRemotes(RemoteJob.GROUP_FILE_MODE)) && groupFileView.isCanFresh){
					//异步刷新，刷新当前的列表
					groupFileView.freshData(null,null);
					groupFileView.isCanFresh = false; 
				}
				// The row tracks the first queued job with model id 2; with none queued it falls
				// back to the default label and hides the bar and percent.
				if (!CollectionUtils.isEmpty(remoteManager.getQueuedRemotes(
						2))) {
					RemoteJob job = remoteManager
							.getQueuedRemotes(
									2)
							.get(0);
					if (groupFileView.progressBar.getVisibility() == View.GONE) {
						groupFileView.progressBar
								.setVisibility(View.GONE);
						groupFileView.percentTextView
								.setVisibility(View.GONE);
					}
					groupFileView.progressBar.setVisibility(View.VISIBLE);
					groupFileView.percentTextView
							.setVisibility(View.VISIBLE);
					groupFileView.progressBar.setMax(100);
					groupFileView.progressBar.setProgress(job.getProgress());
					groupFileView.nameTextView.setText(job
							.getClassFile().getResName()
							+ "."
							+ job.getClassFile().getSuffix());
					groupFileView.percentTextView.setText(job
							.getProgress() + "%");
					groupFileView.adapter.notifyDataSetChanged();
				} else {
					groupFileView.progressBar.setVisibility(View.GONE);
					groupFileView.percentTextView.setVisibility(View.GONE);
					groupFileView.nameTextView.setText(groupFileView.getResources().getString(
							R.string.classfile_tv_loadlist));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 刷新时不限定最小ID
	 */
	private String getMinIdNotIncludeSelf() {
		// Always null, so refreshes never carry a lower id bound.
		return null;
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the file manager reloads the list.
		if (resultCode == Activity.RESULT_OK && requestCode == REQ_FILE_MANAGER){
			mListView.startRefresh();
		}
	}
	
	
	
}
