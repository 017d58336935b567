/*
 * Shows a searchable, paged list of online-disk files and folders, with a popup of actions for
 * each item. Submitting a search or tapping a folder sets the mode flags and restarts the list
 * refresh. The refresh and load-more listeners then either fetch one folder's page through the API
 * or ask the presenter for search or type results. The direct fetch passes its result to refreash
 * or loadMore, the view callbacks that rebuild the shared items list shown by the adapter. A row
 * of breadcrumb TextViews records the folder path and drives back navigation. Upload and download
 * progress reaches the screen through an observer that posts to a weakly held handler.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.dialog.ShareDialog;
import cn.com.belterix.clover.entity.SharePerson;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.mail.view.MailSendActivity;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;
import cn.com.belterix.onlinedisk.bean.OnlinediskShareUrlResult;
import cn.com.belterix.onlinedisk.presenter.OnlinediskMyFilesPresenter;
import cn.com.belterix.onlinedisk.ui.adapter.OnlineDiskFileAdapter;
import cn.com.belterix.onlinedisk.ui.adapter.OnlinediskShareAdapter;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskView;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlinediskSearchActivity extends BaseActivity implements IOnlinediskView{
	/**
	 * The activity itself, assigned in onCreate and used as the context for dialogs, toasts and
	 * adapters.
	 */
	private FragmentActivity ctx;
	private AppContext appContext;
	private InputMethodManager imm;
	private TextView header_title;
	private LoadingWindow loading;
	@Bind(R.id.empty_view) View emptyView;
	@Bind(R.id.searchView) FleafSearchView searchView;
	@Bind(R.id.hs_file_nav) HorizontalScrollView hs_file_nav;
	@Bind(R.id.ll_file_nav) LinearLayout ll_file_nav;
	private Resources res;
	@Bind(us.zoom.videomeetings.R.id.file_list) IXListView listview;
	private OnlineDiskFileAdapter adapter;
	private RefreshListener refreshListener;
	private LoadMoreListener loadMoreLister;
	/**
	 * Set when a query is submitted or the search breadcrumb is reached again. onKeyDown reads it
	 * to decide whether the back key finishes the screen.
	 */
	private boolean isSearch = false;
	/**
	 * Id of the folder being browsed. The search breadcrumb uses an empty id, and onKeyDown and
	 * the breadcrumb clicks treat an empty id as "back at the search results".
	 */
	private String parentId = "";
	private String parentName = "全部文件";
	
	/**
	 * At most one folder fetch is kept running, because getAllFileList cancels a running task
	 * before it starts a new one.
	 */
	private BaseTask<Void,OnlineDiskFileListResult> getDataTask;
	private BaseTask<Void, OnlinediskShareUrlResult> getSharePathTask;
	/**
	 * Both are read from the intent extras. isCloud chooses the download category, which bit of
	 * the forward flag enables mail sharing, and how contacts are resolved when sharing.
	 */
	private boolean isFromSearch,isCloud;
	private String searchText;
	/**
	 * Passed to the adapter unchanged; nothing on this screen assigns it after construction.
	 */
	private int pageType = 0;
	private OnlinediskMyFilesPresenter mPresenter = new OnlinediskMyFilesPresenter(this);
	private static final int LOAD_MORE = 0x110;
	private static final int LOAD_REFREASH = 0x111;
	/**
	 * Page counter starting at 1. A refresh resets it to 1, load-more increments it before the
	 * request, and showError takes the increment back when a request fails.
	 */
	private int pageNum = 1;
	/**
	 * Page size. When a page returns fewer rows than this, the list stops offering load-more.
	 */
	private int limit = 15;
	/**
	 * Rows shown by the adapter. refreash replaces them, loadMore appends, and the handler sets
	 * the downloaded flag on matching rows.
	 */
	private List<OnlineDiskFileBean> items = new ArrayList<OnlineDiskFileBean>();
	private OnlineDiskApiImpl api;
	/**
	 * Local download directory for the chosen category. A file's local path is this string with
	 * the file name appended directly.
	 */
	private String savePath = "";
	private FoxConfirmDialog dialogRenameFile,dialogRenameFolder;
	private static final int DOWNLOAD_FILE_SUCCESS_TO_OPEN_FILE = 1001;
	private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;
	/**
	 * True while browsing inside a folder opened from the results. The refresh and load-more
	 * listeners then call getAllFileList instead of the presenter.
	 */
	private boolean ifSearchfolder = false;
	private String typeText;
	private String typeTitle;
	private PlatUserInfo platUserInfo;
	
	/**
	 * Message codes for mHandler. They must stay distinct from
	 * DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST (1002), which goes through the same handler.
	 */
	public static final int VIEW_STATE_CANCEL = 0x04;
	public static final int VIEW_STATE_ERROR = 0x03;
	public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 0x05;
	/**
	 * MHandler holds the activity only weakly, so messages still queued after the activity is gone
	 * do not keep it alive. The handler binds to the thread that creates the activity.
	 */
	private Handler mHandler = new MHandler(this);
	/**
	 * Does no UI work itself. It packs the status into a Message and hands it to mHandler, so the
	 * toasts and list updates run on the handler's thread.
	 */
	private RemotoObserver observer =  new RemotoObserver() {
		@Override
		public void onRemoteStatusChanged(RemoteManager manager,
				OperatingStatus status) {
			Message message = mHandler.obtainMessage();
			if(OperatingStatus.CANCELED == status){
				message.what = VIEW_STATE_CANCEL;
			}else{
				message.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
				// Takes a snapshot of the queued upload jobs followed by the single-download jobs.
				// The handler looks only at the first entry.
				ArrayList<RemoteJob> temp = new ArrayList<RemoteJob>();
				temp.addAll(manager.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_UPLOAD));
				temp.addAll(manager.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE));
				message.obj = temp;
			}
			mHandler.sendMessage(message);
		}
	};
	
	/**
	 * Turns remote-job progress into toasts and refreshes the list when a download finishes.
	 */
	private static class MHandler extends Handler{
		WeakReference<OnlinediskSearchActivity> ref;
		public MHandler(OnlinediskSearchActivity activity){
			ref = new WeakReference<OnlinediskSearchActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			OnlinediskSearchActivity activity = ref.get();
			// The activity has already been collected, so the message is dropped.
			if(activity == null){
				return;
			}
			switch (msg.what) {
			case VIEW_STATE_NOTIFY_PROGRESSBAR:
				ArrayList<RemoteJob> temp = (ArrayList<RemoteJob>)msg.obj;
				if(CollectionUtils.isEmpty(temp)){
					return;
				}
				// Only the head of the snapshot is checked, and it counts as finished only at
				// progress 100. At 99 nothing is shown.
				RemoteJob remoteJob = temp.get(0);
				// Any action other than "upload" is treated as a download, which also leads to a
				// list update.
				if(remoteJob.getAction().equals("upload")){
					if(remoteJob.getProgress() == 100){
						FoxToast.showToast(activity.ctx, remoteJob.getClassFile().getResName()+"."+remoteJob.getClassFile().getSuffix() + "上传成功", Toast.LENGTH_SHORT);
					}
				}else{
					if(remoteJob.getProgress() == 100){
						FoxToast.showToast(activity.ctx, remoteJob.getClassFile().getResName() + "下载成功", Toast.LENGTH_SHORT);
						// Marking the list is posted as a separate message rather than done
						// inline, so the download toast is shown first.
						Message message = activity.mHandler.obtainMessage();
						message.obj = remoteJob.getClassFile().getId();
						message.what = DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
						activity.mHandler.sendMessage(message);
					}
				}
				break;
			case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:
				String id = (String)msg.obj;
				// Every row whose id matches is marked downloaded, and the adapter is notified
				// once per match.
				for(OnlineDiskFileBean item : activity.items){
					if(item.getId().equals(id)){
						item.setDown(true);
						activity.adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
	/**
	 * Contact-tree nodes cached for the contact selection fragment through its cache listener. The
	 * cache lives as long as this activity.
	 */
	private Map<String,TreeNodeDTO> cacheTreeNode = new HashMap<String, TreeNodeDTO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinedisk_search);
		
		ctx = this;
		res=getResources();
		appContext = (AppContext) getApplication();
		imm = (InputMethodManager) appContext.getSystemService(INPUT_METHOD_SERVICE);
		// Registered here and deregistered in onDestroy; the observer and mHandler depend on that
		// pairing.
		appContext.getRemoteManager().registerRemoteObserver(observer);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras both flags stay false and typeText and typeTitle stay null.
		if(bundle != null){
			isCloud = bundle.getBoolean("isCloud", false);
			isFromSearch = bundle.getBoolean("isFromSearch", false);
			typeText =  bundle.getString("typeText");
			typeTitle = bundle.getString("typeTitle");
		}
		// The category id depends only on isCloud and forms part of the local save path.
		String categoryId = isCloud ? "40c3ff9bbf8a4099a8d91c8fe5ba3787" : "00dd286646df4307977e728fb61cbe4f";
		savePath = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), categoryId);
		
		// initViews reads isFromSearch and typeTitle, so it must run after the extras are read.
		initViews();
		initSearch();
		
		
		api = new OnlineDiskApiImpl();
		
		// The adapter receives savePath, so it must be created after savePath is built above.
		adapter = new OnlineDiskFileAdapter(ctx, pageType,savePath);
		adapter.setCloud(isCloud);
		adapter.setClickListener(new OnlineDiskFileAdapter.ClickListener() {
			@Override
			public void onFunctionBtnClick(OnlineDiskFileBean item, int position, View anchor) {
				showFunctionWindow(item, position, anchor);
			}
		});
		
		adapter.setListener2(new OnlineDiskFileAdapter.ClickListener2() {
			@Override
			public void onItemShortClick(OnlineDiskFileBean item, int position, View anchor) {
				// Files open directly when already downloaded. Otherwise an image is shown in the
				// gallery from its download URL, and any other file opens the download detail
				// screen. Folders are entered in place.
				if (!OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())) {
					if (item.isDown()) {
						// A downloaded row without a stored path gets savePath plus its file name,
						// the same rule showOrDownload uses.
						if(StringUtils.isEmpty(item.getFilepath())){
							item.setFilepath(savePath + item.getFileName());
						}
						try {
							FileUtils.openLocalFile(item.getFilepath(), null, AppContext.getInstance());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if(FileUtils.isImage(item.getFileType())){
							GalleryParam param = new GalleryParam();
							param.setUrl(api.getDownloadURL(item.getId()));
							UIhelper.showPicInGallery(ctx, GalleryType.tweetImages.getType(), 0, param);
						}else{
							Intent intent = new Intent(ctx, OnlinediskDetailDownloadActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("file_bean", item);
							bundle.putBoolean("isCloud", isCloud);
							intent.putExtras(bundle);
							startActivity(intent);	
						}
					}
				}else{
					// Entering a folder pushes a breadcrumb, makes it the current parent, switches
					// to folder browsing and reloads page 1.
					addNavView(item.getFolderName(), item.getId());
					parentId = item.getId();
					parentName = item.getFolderName();
					ifSearchfolder = true;
					hs_file_nav.setVisibility(View.VISIBLE);
					listview.startRefresh();
				}
			}

			@Override
			public void onItemChooseClick(OnlineDiskFileBean item) {
			}

			@Override
			public void onItemLongTimeClick(OnlineDiskFileBean item,int position, View anchor) {
				
			}
		});
		listview.setAdapter(adapter);
		refreshListener = new RefreshListener();
		listview.setPullRefreshEnable(refreshListener);
		loadMoreLister = new LoadMoreListener();
		listview.setPullLoadEnable(loadMoreLister);
		// When opened for searching, the list stays hidden until a query is submitted. Otherwise
		// the first page loads immediately.
		if(isFromSearch){
			listview.setVisibility(View.GONE);
		}else{
			listview.startRefresh();
		}
	
	}
	
	/*
     * 异步请求所有的文件树
     */
	public void getAllFileList(final String parentId, final int pageNum, final int limit) {
		// Only one folder fetch runs at a time: a running one is cancelled before the replacement
		// is created.
		if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDataTask.cancel(true);
		}
		
		getDataTask = new BaseTask<Void, OnlineDiskFileListResult>() {
			@Override
			protected OnlineDiskFileListResult doInBackground(Void... params) {
				OnlineDiskFileListResult result = null;
				try {
					// On an exception the result stays null, and the error is published as
					// progress for BaseTask to report.
					result = api.getAllFileList(parentId, pageNum, limit);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}

		};
		// The listener captures the page number at request time. That value, not the pageNum
		// field, decides between refreash and loadMore.
		getDataTask.setTaskListener(new GetDataTaskListener(pageNum));
		getDataTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
	}

	private class GetDataTaskListener implements TaskListener<OnlineDiskFileListResult> {
		private int pageNum;
		public GetDataTaskListener(int pageNum) { 
			this.pageNum = pageNum;
		}

		@Override
		public void onSuccess(OnlineDiskFileListResult data) {
			// Page 1 replaces the list; any later page is appended.
			if (pageNum == 1) {
				OnlinediskSearchActivity.this.refreash(data);
			} else {
				OnlinediskSearchActivity.this.loadMore(data);
			}
		}

		/**
		 * 操作失败
		 */
		@Override
		public void onFailed(HttpConnectException e) {
			OnlinediskSearchActivity.this.showError(e.getMessage());
		}
	}
	
	/**
	 * Adds one breadcrumb. The first tag holds the folder id (empty for the search root) and the
	 * second holds the name restored on click.
	 */
	private void addNavView(String text, String sid) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 0, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		TextView tv = new TextView(ctx);
		tv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(getResources().getColor(R.color.main_text));
		tv.setTag(R.id.tag_first, sid);
		tv.setTag(R.id.tag_second, text);
		tv.setText(text +" > ");
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tvId = (String) v.getTag(R.id.tag_first);
				String tvt = (String) v.getTag(R.id.tag_second);
				// Tapping the crumb of the folder already shown does nothing.
				if(tvId.equals(OnlinediskSearchActivity.this.parentId)){
					return;
				}
				OnlinediskSearchActivity.this.parentId = tvId;
				OnlinediskSearchActivity.this.parentName = tvt;
				// Drops every crumb after the tapped one. With crumbs [search, A, B] and a tap on
				// "search" at index 0, removeViews(1, 2) leaves only [search].
				int childIdex = ll_file_nav.indexOfChild(v);
				OnlinediskSearchActivity.this.ll_file_nav.removeViews(childIdex + 1, ll_file_nav.getChildCount()-childIdex-1);
				// An empty id means the search root, so search mode is restored before the reload.
				if(StringUtils.isEmpty(tvId)){
					OnlinediskSearchActivity.this.isFromSearch = true;
					OnlinediskSearchActivity.this.ifSearchfolder = false;
					OnlinediskSearchActivity.this.isSearch = true;
				}
				OnlinediskSearchActivity.this.listview.startRefresh();
			}
		});
		ll_file_nav.addView(tv);
	}
	/**
	 * 刷新
	 */
	private class RefreshListener implements IXListViewRefreshListener {
		@Override
		public void onRefresh() {
			// A pull-to-refresh always starts again from page 1, using whichever source the
			// current mode selects.
			pageNum = 1;
			if(ifSearchfolder){
				getAllFileList(parentId, pageNum, limit);
			}else{
				mPresenter.getListData(isFromSearch,isSearch,searchText,pageNum, limit,typeText);
			}
		}
	}

	/**
	 * 加载更多
	 */
	private class LoadMoreListener implements IXListViewLoadMore {
		@Override
		public void onLoadMore() {
			// The page number advances before the request. If the request fails, showError takes
			// it back.
			pageNum++;
			if(ifSearchfolder){
				getAllFileList(parentId, pageNum, limit);
			}else{
				mPresenter.getListData(isFromSearch,isSearch,searchText,pageNum, limit,typeText);
			}
		}
	}
	
	private void initViews() {
		header_title = (TextView) findViewById(R.id.header_title);
		// In search mode the header shows the search label; otherwise it shows the category title
		// passed in the extras.
		String title = isFromSearch ? res.getString(R.string.search) : typeTitle;
		header_title.setText(title);
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initSearch() {
		searchView.setHintText("搜索文件名");
		
		searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
            	// A new query resets the breadcrumbs to a single search root with an empty id and
            	// leaves folder browsing. The same flags are restored when that root is reached
            	// again.
            	searchText = query;
            	isFromSearch = true;
            	ifSearchfolder = false;
            	hs_file_nav.setVisibility(View.VISIBLE);
            	ll_file_nav.removeAllViews();
            	addNavView("搜索："+searchText, "");
            	isSearch=true;
            	listview.setVisibility(View.VISIBLE);
            	listview.startRefresh();
            	header_title.setText(res.getString(R.string.search));
            	return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                "".equals(newText);
                return false;
            }
        });
	}
	
	/**
	 * The list and the empty view are shown in turn, never both at once.
	 */
	private void updateEmptyStatus(boolean isEmpty) {
		if (isEmpty) {// 无数据
			listview.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {// 有数据
			listview.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	/**
	 * Opens a downloaded file, or queues a download unless a job for the same id is already
	 * queued. Queued jobs are looked up under the same mode constant that showDownloadDialog
	 * assigns.
	 */
	private void showOrDownload(OnlineDiskFileBean item) {
		if (!item.isDown()) {
			ArrayList<RemoteJob> temp = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_UPLOAD);
			if(CollectionUtils.isEmpty(temp)){
				FoxToast.showToast(ctx, "加入到下载列表", Toast.LENGTH_SHORT);
				showDownloadDialog(item);
			}else{
				boolean isNeed = true;
				for(RemoteJob remoteJob : temp){
					if(remoteJob.getClassFile().getId().equals(item.getId())){
						isNeed = false;
					}
				}
				if(isNeed){
					FoxToast.showToast(ctx, "加入到下载列表", Toast.LENGTH_SHORT);
					showDownloadDialog(item);
				}else{
					FoxToast.showToast(ctx, "正在下载",Toast.LENGTH_SHORT);
				}
			}
		} else {
			// Downloaded: the local path is rebuilt from savePath if missing, and an error while
			// opening is only printed.
			if(StringUtils.isEmpty(item.getFilepath())){
				item.setFilepath(savePath + item.getFileName());
			}
			try{
				FileUtils.openFile(item.getFilepath(), AppContext.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the per-item action popup. Folders get share, delete, rename and move. Files also get
	 * a download entry, which is clickable only while the file is not yet downloaded.
	 */
	private void showFunctionWindow(final OnlineDiskFileBean item, int position, View view) {
		// The popup is positioned against the row's function icon, not the whole row.
		final View anchorView = view.findViewById(R.id.iv_function);
		View contentView = View.inflate(ctx, R.layout.popup_onlinedisk_function_layout, null);
		final PopupWindow window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		final LinearLayout ll_pop_container = (LinearLayout) contentView.findViewById(R.id.ll_pop_container);
		final TextView receive_pop_down_tv = (TextView) contentView.findViewById(R.id.receive_pop_down_tv);
		final LinearLayout receive_pop_down_lin = (LinearLayout) contentView.findViewById(R.id.receive_pop_down_lin);
		LinearLayout receive_pop_transmit_lin = (LinearLayout) contentView.findViewById(R.id.receive_pop_transmit_lin);
		LinearLayout receive_pop_delete_lin = (LinearLayout) contentView.findViewById(R.id.receive_pop_delete_lin);
		final LinearLayout receive_pop_rename_lin = (LinearLayout) contentView.findViewById(R.id.receive_pop_rename_lin);
		final LinearLayout receive_pop_move_lin = (LinearLayout) contentView.findViewById(R.id.receive_pop_move_lin);
		receive_pop_transmit_lin.setVisibility(View.VISIBLE);
		receive_pop_delete_lin.setVisibility(View.VISIBLE);
		if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())) {
			receive_pop_rename_lin.setVisibility(View.VISIBLE);
			receive_pop_move_lin.setVisibility(View.VISIBLE);
		} else {
			receive_pop_down_lin.setVisibility(View.VISIBLE);
			receive_pop_rename_lin.setVisibility(View.VISIBLE);
			receive_pop_move_lin.setVisibility(View.VISIBLE);
			// For a downloaded file only the label changes; no click listener is attached.
			if (item.isDown()) {
				receive_pop_down_tv.setText(res.getString(R.string.online_disk_operate_downloaded));
			}else{
				receive_pop_down_tv.setText(res.getString(R.string.online_disk_operate_download));
				receive_pop_down_lin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showOrDownload(item);
						window.dismiss();
					}
				});
			}
			
		}
		receive_pop_transmit_lin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A file goes through the share-method dialog first. A folder goes straight to
				// contact selection.
				if (!OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())) {
					showPlatChooseShareDialog(item);
					window.dismiss();
				}else{
					List<OnlineDiskFileBean> fileNeedShare = new ArrayList<OnlineDiskFileBean>();
					List<OnlineDiskFileBean> folderNeedShare = new ArrayList<OnlineDiskFileBean>();
					if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())) {
						folderNeedShare.add(item);
					}else{
						fileNeedShare.add(item);
					}
					if (fileNeedShare.size() > 0 || folderNeedShare.size() > 0) {
						toSelectPlatContactsFragment(fileNeedShare, folderNeedShare);
						window.dismiss();
					}
				}
			}
		});
		
		receive_pop_delete_lin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The single item goes into the file list or the folder list by type, and the
				// presenter deletes only after the user confirms.
				final List<OnlineDiskFileBean> fileNeedDelete = new ArrayList<OnlineDiskFileBean>();
				final List<OnlineDiskFileBean> folderNeedDelete = new ArrayList<OnlineDiskFileBean>();
				if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())) {
					folderNeedDelete.add(item);
				}else{
					fileNeedDelete.add(item);
				}
				if (fileNeedDelete.size() > 0 || folderNeedDelete.size() > 0) {
					window.dismiss();
					FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, "提示", "确定删除文件吗？");
					dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// listToString returns null for an empty list, so one of the two id
							// strings is always null here.
							String fileIds = listToString(fileNeedDelete);
							String folderIds = listToString(folderNeedDelete);
							mPresenter.deletePersonalFileOrFolders(fileIds, folderIds);
						}
					}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		
		receive_pop_rename_lin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A folder's current name is passed unchanged. A file's name passes through
				// FileUtils.getFileName before it pre-fills the editor.
				if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())) {
					renameFolderConfirmDialog(item.getId(), item.getFolderName());
				}else{
					renameFileConfirmDialog(item.getId(), item.getFileName());
				}
				window.dismiss();
			}
		});
		
		receive_pop_move_lin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The move screen receives the object's type ("folder" or "file") and its id.
				Intent intent = new Intent(ctx, OnlinediskMoveActivity.class);
				if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())) {
					intent.putExtra("objType", "folder");
				}else{
					intent.putExtra("objType", "file");
				}
				intent.putExtra("objId", item.getId());
				intent.putExtra("isfromSearch", true);
				startActivity(intent);
				window.dismiss();
			}
		});
		// A background drawable is set together with outside-touchable, so a tap outside the popup
		// dismisses it.
		window.setBackgroundDrawable(new ColorDrawable());

		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// measure(0, 0) measures the content with unspecified specs, so showWindow can read its
		// size before it is shown.
		contentView.measure(0, 0);
		
		showWindow(window, anchorView, ll_pop_container);
	}
	
	/**
	 * Opens the popup above the anchor when there is not enough room below it, otherwise below it,
	 * centred horizontally in both cases. Example: anchor top at 1500, popup height 400, anchor
	 * height 60 on a 1920 screen gives 1960 > 1920, so the popup goes above at y = 1100.
	 */
	public void showWindow(PopupWindow popupWindow, View anchorView, LinearLayout container) {
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		int width = popupWindow.getContentView().getMeasuredWidth();
		int height = popupWindow.getContentView().getMeasuredHeight();
		int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		int anchorViewHeight = anchorView.getHeight();
		// offsetH stays 0, so the popup sits flush against the anchor's edge in both placements.
		int offsetH = 0;
		if (location[1] + height + anchorViewHeight > screenHeight) {
			container.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_down));
			popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth() / 2 - width / 2, location[1] - height + offsetH);
		} else {
			container.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_up));
			popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth() / 2 - width / 2, location[1] + anchorViewHeight - offsetH);
		}
	}
	
	/**
	 * Share targets: contacts and open-link are always offered. Mail is offered when bit 2 of the
	 * forward flag is set for cloud files, or bit 1 otherwise. With flag = 1, only non-cloud items
	 * can be mailed.
	 */
	private void showPlatChooseShareDialog(final OnlineDiskFileBean item) {
		final List<String> list = new ArrayList<String>();
		list.add(getString(R.string.online_disk_share_to_contacts));
		int flag = AppContext.getInstance().getSettingManager().getMsgForwardFlag();
		if (isCloud) {
			if ((flag & 2) != 0) {
				list.add(getString(R.string.online_disk_share_to_mail));
			}
		}else{
			if ((flag & 1) != 0) {
				list.add(getString(R.string.online_disk_share_to_mail));
			}
		}
		list.add(getString(R.string.online_disk_share_to_openurl));
		OnlinediskShareAdapter adapter = new OnlinediskShareAdapter(ctx, list);
		final FoxListViewDialog dialog = new FoxListViewDialog(ctx, "分享", adapter);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Options are matched by label rather than position, because the mail entry may be
				// missing and shift the later indexes.
				if(getString(R.string.online_disk_share_to_contacts).equals(list.get(position))){
					dialog.dismiss();
					List<OnlineDiskFileBean> fileNeedShare = new ArrayList<OnlineDiskFileBean>();
					List<OnlineDiskFileBean> folderNeedShare = new ArrayList<OnlineDiskFileBean>();
					if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())) {
						folderNeedShare.add(item);
					}else{
						fileNeedShare.add(item);
					}
					if (fileNeedShare.size() > 0 || folderNeedShare.size() > 0) {
						toSelectPlatContactsFragment(fileNeedShare, folderNeedShare);
					}
				} else if (getString(R.string.online_disk_share_to_mail).equals(list.get(position))) {
					dialog.dismiss();
					ArrayList<OnlineDiskFileBean> list1 = new ArrayList<OnlineDiskFileBean>();
					list1.add(item);
					Intent intent = new Intent(ctx, MailSendActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("OnlinediskAttachList", list1);
					bundle.putBoolean("isDistrict", isCloud);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if(getString(R.string.online_disk_share_to_openurl).equals(list.get(position))){
					dialog.dismiss();
					// Requests a share link with encrypt = 0.
					getShareUrl(view, item, 0);
				}
				
			}
			
		});
		dialog.show(false);
	}
	/**
     * 获取分享的链接
     * @param view
     * @param item
     * @param encrypt
     */
	public void getShareUrl(final View view, final OnlineDiskFileBean item, final int encrypt) {
		// Same single-task rule as getAllFileList: a running link request is cancelled first.
		if (getSharePathTask != null && getSharePathTask.getStatus() == AsyncTask.Status.RUNNING) {
			getSharePathTask.cancel(true);
		}
		
		getSharePathTask = new BaseTask<Void, OnlinediskShareUrlResult>() {
			@Override
			protected OnlinediskShareUrlResult doInBackground(Void... params) {
				OnlinediskShareUrlResult result = null;
				try {
					result = api.getShareUrl(item.getId(), encrypt);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		getSharePathTask.setTaskListener(new TaskListener<OnlinediskShareUrlResult>() {
			@Override
			public void onSuccess(OnlinediskShareUrlResult data) {
				// Only status "1" copies the URL to the clipboard and confirms it; any other
				// status is silently ignored.
				if ("1".equals(data.getStatus())) {
					ClipboardManager cmb = (ClipboardManager) OnlinediskSearchActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(data.getUrl());
					FoxToast.showToast(ctx, R.string.openurl_has_copied, Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(ctx, e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getSharePathTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Turns the selected contact nodes into recipients. Cloud nodes need a non-empty id and
	 * contribute their attribute user id; other nodes need a non-empty user id. The title joins
	 * the recipients' names with commas. The content is the first item's name, with a suffix added
	 * when there is more than one. For two folders named X and Y it is "X" plus the suffix.
	 */
	private void showShareDialog(final List<OnlineDiskFileBean> fileNeedShare,final List<OnlineDiskFileBean> folderNeedShare, List<TreeNodeDTO> list) {
		List<SharePerson> sharePersons = new ArrayList<SharePerson>();
		StringBuilder builder = new StringBuilder();
		
		for (TreeNodeDTO treeNodeDTO : list) {
			if (isCloud) {
				if (!StringUtils.isEmpty(treeNodeDTO.getId())) {
					sharePersons.add(new SharePerson(treeNodeDTO.getAttributes().getUserId()));
					builder.append(treeNodeDTO.getText()).append(",");
				}
			}else{
				if (!StringUtils.isEmpty(treeNodeDTO.getUserId())) {
					sharePersons.add(new SharePerson(treeNodeDTO.getUserId()));
					builder.append(treeNodeDTO.getText()).append(",");
				}
			}
		}
		
		// Without a single usable recipient, only a warning is shown.
		if (sharePersons.size() > 0) {
			if (builder.length() > 0) {
				// Removes the trailing comma left by the join loop.
				builder.deleteCharAt(builder.length() - 1);
			}
			final String shareUidJson = new Gson().toJson(sharePersons);
			final String content;
			if(folderNeedShare.size() > 0){
				content  = folderNeedShare.size() == 1 ? folderNeedShare.get(0).getFolderName() : folderNeedShare.get(0).getFolderName()+"等";
			}else{
				content = fileNeedShare.size() == 1 ? fileNeedShare.get(0).getFileName() : fileNeedShare.get(0).getFileName()+"等";
			}
			String sendMessage = res.getString(R.string.share_tv_texts);
			final ShareDialog dialog = new ShareDialog(ctx);
			dialog.setTitle(builder.toString());
			dialog.setContent(content);
			dialog.setPositiveButtonText(sendMessage);
			dialog.setOnPositiveButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String remark = dialog.getEditTextValue();
					// Remarks longer than 40 characters are rejected and the dialog stays open.
					// The counter below shows, for example, "12/40" and turns red past 40.
					if (!StringUtils.isEmpty(remark) && remark.length() > 40) {
						FoxToast.showWarning(getApplicationContext(), R.string.online_disk_remark_length_too_long,Toast.LENGTH_SHORT);
						return;
					}
					String fileIds = listToString(fileNeedShare);
					String folderIds = listToString(folderNeedShare);
					mPresenter.shareFile(fileIds, folderIds, remark, shareUidJson);
					dialog.dismiss();
				}
			});
			dialog.setOnNegativeButtonClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setETHint(res.getString(R.string.online_disk_remark));
			dialog.setETTextWatcher(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					dialog.setTipText(s.toString().length() + "/40");
					if (s.toString().length() > 40) {
						dialog.setTipColor(Color.RED);
					}else{
						dialog.setTipColor(res.getColor(R.color.main_text));
					}
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			dialog.show();
		}else{
			FoxToast.showWarning(getApplicationContext(),R.string.online_disk_share_user_not_exist, Toast.LENGTH_SHORT);
		}
	}
		
	/**
	 * For status 0, builds a download job from the item: a URL from the API, savePath as both file
	 * and save path, the file name as save and resource name, the extension from FileUtils.getExt
	 * and the size. It marks the job with status 2 and hands it to the remote manager.
	 */
	private void showDownloadDialog(OnlineDiskFileBean item) {
		ClassFileDTO cDto = new ClassFileDTO();
		switch (cDto.getNotityStatus()) {
		case 0:
			cDto.setId(item.getId());
			cDto.setName(item.getFileName());
			cDto.setFilePath(savePath);
			cDto.setNotityStatus(2);
			cDto.setUrl(api.getDownloadURL(cDto.getId()));
			cDto.setSavePath(savePath);
			cDto.setSaveName(item.getFileName());
			cDto.setAction("download");
			cDto.setModelId(RemoteJob.ONLINE_DISK_MODE_UPLOAD);
			cDto.setSuffix(FileUtils.getExt(item.getFileName()));
			cDto.setResName(item.getFileName());
			cDto.setSize(item.getFileSize());
			appContext.getRemoteManager().remoteLoad(cDto);
			break;
		case 1:
			FileUtils.openLocalFile(cDto.getSavePath(), ctx);
			break;
		case 2:
			FoxToast.showToast(ctx, R.string.classfile_down_waiting,Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back with a single breadcrumb left closes the screen. With more crumbs, the last one is
	 * removed and the list reloads the one before it. For [search, A, B], parentId becomes A's id;
	 * if that crumb is the search root, search mode is restored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(ll_file_nav!=null && ll_file_nav.getChildCount()==1){
				finish();
				return true;
			}
			if(ll_file_nav!=null && ll_file_nav.getChildCount()>0){
				View child = ll_file_nav.getChildAt(ll_file_nav.getChildCount()-2);
				String childId = (String) child.getTag(R.id.tag_first);
				this.parentId = childId;
				ll_file_nav.removeViews(ll_file_nav.getChildCount()-1, 1);
				if(StringUtils.isEmpty(childId)){
					isFromSearch= true;
					ifSearchfolder = false;
					isSearch=true;
				}
				this.listview.startRefresh();
			}
			if(!isSearch){
				finish();
				return true;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens contact selection and forwards the chosen nodes to showShareDialog. For cloud items
	 * the fragment also needs platUserInfo. It is fetched once under a loading window, which is
	 * dismissed on both success and failure, and reused afterwards.
	 */
	private void toSelectPlatContactsFragment(final List<OnlineDiskFileBean> fileNeedShare,final List<OnlineDiskFileBean> folderNeedShare) {
		final PlatContactsSelectFragment fragment = new PlatContactsSelectFragment();
		final Bundle bundle = new Bundle();
		bundle.putBoolean("isDistrict", isCloud);
		fragment.setArguments(bundle);
		fragment.setCacheListener(new PlatContactsSelectFragment.CacheListener() {
			
			@Override
			public TreeNodeDTO getCacheData(String key) {
				return cacheTreeNode.get(key);
			}
			
			@Override
			public void cacheData(String key, TreeNodeDTO treeNodeDTO) {
				cacheTreeNode.put(key, treeNodeDTO);
				
			}
		});
		
		fragment.setSelectListener(new PlatContactsSelectFragment.SelectListener() {
			
			@Override
			public List<TreeNodeDTO> getSelected() {
				return null;
			}
			
			@Override
			public void onSelected(List<TreeNodeDTO> selected) {
				// A null selection ends the flow without a dialog.
				if(selected!=null){
					showShareDialog(fileNeedShare, folderNeedShare, selected);
				}
			}
		});
		if (isCloud) {
			if (platUserInfo != null) {
				bundle.putSerializable("platUserInfo", platUserInfo);
				fragment.setArguments(bundle);
				UIhelper.addFragmentToStack(this, fragment);
			}else{
				loading = new LoadingWindow(ctx, ctx.getWindow().getDecorView());
				loading.show();
				getPlatUserInfo(new TaskListener<PlatUserInfo>() {
					@Override
					public void onSuccess(PlatUserInfo data) {
						if (data != null) {
							bundle.putSerializable("platUserInfo", data);
							fragment.setArguments(bundle);
							UIhelper.addFragmentToStack(ctx, fragment);
						}
						loading.dismiss();
					}
					@Override
					public void onFailed(HttpConnectException e) {
						loading.dismiss();
					}
				});
			}
		}else{
			UIhelper.addFragmentToStack(this, fragment);
		}
	}
	
	/**
	 * Rolls back the load-more increment so the next attempt asks for the same page. If page 3
	 * fails, pageNum returns to 2 and the next load-more requests page 3 again.
	 */
	@Override
	public void showError(String message) {
		FoxToast.showException(ctx, message, Toast.LENGTH_SHORT);
		if (pageNum > 1) {
			pageNum--;
		}
		listview.setLoadFailed();
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	
	/**
	 * After a successful operation the list reloads from page 1 so it reflects the change.
	 */
	@Override
	public void operateSuccess(String message) {
		listview.startRefresh();
		FoxToast.showToast(ctx, message, Toast.LENGTH_SHORT);
	}
	
	@Override
	public void operateFailed(String message) {
		// An empty message falls back to the generic network error string.
		if (StringUtils.isEmpty(message)) {
			FoxToast.showException(ctx, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
		}else{
			FoxToast.showException(ctx, message, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Edit mode is cleared before reloading. Status 1 shows the message that the deleted file was
	 * moved to the recycle bin.
	 */
	@Override
	public void deleteSuccess(String message,int status) {
		adapter.setEditMode(false);
		listview.startRefresh();
		if(status==1){
			FoxToast.showToast(ctx, "删除成功，删除的文件在回收站!", Toast.LENGTH_SHORT);
		}else{
			FoxToast.showToast(ctx, "删除成功!", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Folders are tagged with the folder type and placed before files. Load-more stays enabled
	 * only when the combined count reaches limit: 10 folders and 5 files make 15 and keep it on,
	 * while 12 rows turn it off.
	 */
	@Override
	public void refreash(OnlineDiskFileListResult result) {
		listview.stopRefresh();
		listview.stopLoadMore();
		
		List<OnlineDiskFileBean> allItems = new ArrayList<OnlineDiskFileBean>();
		List<OnlineDiskFileBean> folders = result.getFolders();
		if (!CollectionUtils.isEmpty(folders)) {
			for (OnlineDiskFileBean folder : folders) {
				folder.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
			}
			allItems.addAll(folders);
		}
		List<OnlineDiskFileBean> files = result.getFiles();
		if (!CollectionUtils.isEmpty(files)) {
			allItems.addAll(files);
		}
		if (CollectionUtils.isEmpty(allItems)) {
			updateEmptyStatus(true);
		}else{
			updateEmptyStatus(false);
		}
		if (allItems.size()<limit) {
			listview.disablePullLoad();
		}else{
			listview.setPullLoadEnable(loadMoreLister);
		}
		// items is refilled in place, so the handler's download-marking loop always works on the
		// rows currently shown.
		items.clear();
		items.addAll(allItems);
		adapter.setList(items);
	}

	/**
	 * Appends the next page with the same folder-first ordering. An empty page leaves the
	 * empty-state view as it was and disables further loading.
	 */
	@Override
	public void loadMore(OnlineDiskFileListResult result) {
		listview.stopRefresh();
		listview.stopLoadMore();
		
		List<OnlineDiskFileBean> allItems = new ArrayList<OnlineDiskFileBean>();
		List<OnlineDiskFileBean> folders = result.getFolders();
		if (!CollectionUtils.isEmpty(folders)) {
			for (OnlineDiskFileBean folder : folders) {
				folder.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
			}
			allItems.addAll(folders);
		}
		List<OnlineDiskFileBean> files = result.getFiles();
		if (!CollectionUtils.isEmpty(files)) {
			allItems.addAll(files);
		}
		if (!CollectionUtils.isEmpty(allItems)) {
			updateEmptyStatus(false);
		}
		if (allItems.size()<limit) {
			listview.disablePullLoad();
		}else{
			listview.setPullLoadEnable(loadMoreLister);
		}
		items.addAll(allItems);
		adapter.setList(items);
	}
	
	/**
	 * Joins the items' ids with commas, so ids "a" and "b" give "a,b". A null or empty list gives
	 * null rather than an empty string.
	 */
	private String listToString(List<OnlineDiskFileBean> list) {
	    int size;
	    if (list == null || (size = list.size()) == 0) {
	        return null;
	    }
	    StringBuffer str = new StringBuffer();
	    for (int i = 0; i < size; i++) {
	        str.append(list.get(i).getId()).append(","); 
	    }
	    return str.toString().substring(0,str.length()-1);
	}
	/**
	 * Deregisters the observer registered in onCreate and clears the presenter's tasks.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
		mPresenter.clearTasks();
	}
	/**
	 * The editor is limited to 20 characters, and dismiss is disabled so the dialog stays open
	 * after a rejected name. A name is rejected when, with spaces removed, it contains a character
	 * in the pattern's two surrogate-pair blocks or the U+2600–U+27FF range.
	 */
	private void renameFileConfirmDialog(final String fileid, String fileName) {
		dialogRenameFile = new FoxConfirmDialog(ctx, R.string.online_disk_rename, R.string.online_disk_rename_tips);
		final EditText et = dialogRenameFile.setEditTextVisbile();
		et.setText(FileUtils.getFileName(fileName));
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20)});
		dialogRenameFile.setTextViewContentMinLines(2);
		dialogRenameFile.setDismissDisable();
		dialogRenameFile.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(StringUtils.isEmpty(et.getText().toString())){
					FoxToast.showWarning(ctx, "文件名不能为空，请重新输入", Toast.LENGTH_SHORT);
				}else{
					String name =  et.getText().toString().trim();
					Pattern emoji = Pattern.compile ("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);  
					Matcher emojiMatcher = emoji.matcher(name.replaceAll(" ", ""));   
					if(emojiMatcher.find()){
						FoxToast.showWarning(ctx, "名称中有非法字符，请重新命名！", Toast.LENGTH_SHORT);
					}else{
						// The dialog is hidden before the presenter request starts; the list
						// reloads later through operateSuccess.
						dialogRenameFile.hide();
						mPresenter.renameFile(fileid, name);
					}
				}
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogRenameFile.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now)
		.setNegativeButtonText(R.string.sys_delete_cancel);
		dialogRenameFile.show();
		
	}
	/**
	 * Same validation as renaming a file, but the current folder name pre-fills the editor
	 * unchanged.
	 */
	private void renameFolderConfirmDialog(final String folderid, String folderName) {
		dialogRenameFolder = new FoxConfirmDialog(ctx, R.string.online_disk_rename, R.string.online_disk_rename_tips);
		final EditText et = dialogRenameFolder.setEditTextVisbile();
		et.setText(folderName);
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20)});
		dialogRenameFolder.setTextViewContentMinLines(2);
		dialogRenameFolder.setDismissDisable();
		dialogRenameFolder.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(StringUtils.isEmpty(et.getText().toString())){
					FoxToast.showWarning(ctx, "文件夹名不能为空，请重新输入", Toast.LENGTH_SHORT);
				}else{
					String folderName =  et.getText().toString().trim();
					Pattern emoji = Pattern.compile ("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);  
					Matcher emojiMatcher = emoji.matcher(folderName.replaceAll(" ", ""));   
					if(emojiMatcher.find()){
						FoxToast.showWarning(ctx, "名称中有非法字符，请重新命名！", Toast.LENGTH_SHORT);
					}else{
						dialogRenameFolder.hide();
						mPresenter.renameFolder(folderid,folderName);
					}
				}
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogRenameFolder.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now)
		.setNegativeButtonText(R.string.sys_delete_cancel);
		dialogRenameFolder.show();
		
	}
	/**
	 * Stores the result in platUserInfo so later cloud shares skip the fetch, then forwards the
	 * outcome to the optional listener.
	 */
	private void getPlatUserInfo(final TaskListener<PlatUserInfo> taskListener) {
		new PlatGroupAndTeacherGetter().getPlatUserInfo(new TaskListener<PlatUserInfo>() {
			@Override
			public void onSuccess(PlatUserInfo data) {
				platUserInfo = data;
				if (taskListener != null) {
					taskListener.onSuccess(data);
				}
			}
			
			@Override
			public void onFailed(HttpConnectException e) {
				if (taskListener != null) {
					taskListener.onFailed(e);
				}
			}
		});
	}
}
