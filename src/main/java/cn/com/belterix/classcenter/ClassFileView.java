/*
 * Screen that lists the files of the chosen class, with pull-to-refresh, paged loading of older
 * files, a search box, a class picker for teachers, and a header showing download progress. A
 * refresh goes through onRefresh: with no class chosen it first loads the host's classes and
 * defaults to the first one; otherwise freshData runs loadFileList for the newest page. onLoadMore
 * passes the id of the last cached file to get older ones. The shared list temps is merged and
 * sorted by setData and also changed by the broadcast receiver, the handler and the item buttons.
 * Download progress comes from a RemoteManager observer that is active only between onResume and
 * onPause.
 */
package cn.com.belterix.classcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.service.ClassFileTaskService;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.schoolreport.ClassModel;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.api.TweetApiImpl;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.PhoneUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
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
 * 班级文件列表
 */
public class ClassFileView extends BaseActivity implements View.OnClickListener,IXListViewLoadMore, 
									IXListViewRefreshListener, Observer{
	
	/**
	 * Package-visible rather than private because ClassFileView$$ViewBinder writes these fields
	 * directly from the same package.
	 */
	@Bind(R.id.listView)
	IXListView mListView;
	@Bind(R.id.layout_loadlist)
	View layoutLoadlist;
	@Bind(R.id.progressbar)
	ProgressBar progressBar;
	@Bind(R.id.name)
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
	
	/**
	 * Request code for FileManagerView; onActivityResult refreshes the list only for this code
	 * together with RESULT_OK.
	 */
	private static final int REQ_FILE_MANAGER = 1;

	/**
	 * Extra key carried by the class file broadcast; the receiver below reads the same literal
	 * string.
	 */
	public static final String ID = "file_id";
	public static final String CLASS_FILE_BROADCAST_ACTION = "class_file_broadcast_action";
	/**
	 * 文件上传成功Notify
	 */
	public static final int UPLOAD_SUCCESS_NOTIFY=6;
	/**
	 * 刷新下载进度条
	 */
	public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 5;
	private AppContext appContext;
	InputMethodManager imm;
	private HttpUtils httpUtils;
	private HeaderView headerView;
	private boolean isSelected = false;
	private TextView title;

	private TweetApi tweetService;
	/**
	 * Files currently shown. setData keeps it free of duplicates and sorted newest first, and
	 * getMaxIdNotIncludeSelf reads its last id as the paging cursor.
	 */
	List<ClassFileDTO> temps = new ArrayList<ClassFileDTO>();
	/**
	 * Holds only the classes for which isApprove() is false. Once it is non-empty, loadMyClasses
	 * reuses it instead of querying again, and gotoFileManager passes it on.
	 */
	private ArrayList<ClassModel> listClass = new ArrayList<ClassModel>();
	private PopupListWindow mWindow;
	private ClassFileAdapter adapter;
	/**
	 * Handler created on the thread that constructs the activity; update and the remote observer
	 * post UI work to it.
	 */
	private MyHanlder mHanlder = new MyHanlder(this);
	/**
	 * Null means no filter. A search submit sets it, and clearing the box sets it back to null.
	 */
	private String searchName = null;
	/**
	 * freshData resets this to true; a later page that returns fewer than limitCount files, or
	 * none, sets it to false.
	 */
	public boolean hasMore = true;
	/**
	 * Page size. A first page of exactly 15 files keeps load-more enabled, while a first page of
	 * 12 disables it.
	 */
	private int limitCount = 15;

	/**
	 * Null means no class has been picked yet, so onRefresh loads the class list before any files.
	 */
	private String classId = null;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy. Every cached file whose id matches the
	 * extra is reset to status 0, the value the item button treats as ready to download. The
	 * adapter then receives the whole list again. A missing or empty id is ignored.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){  
	
		@Override  
	    public void onReceive(Context context, Intent intent) {  
	         String id = intent.getStringExtra("file_id");
	         if(!StringUtils.isEmpty(id)){
	        	 for (int i = 0; i < temps.size(); i++) {
					if(id.equals(temps.get(i).getId())){
						temps.get(i).setNotityStatus(0);
						LogUtils.e(id);
						LogUtils.e(temps.get(i).getId());
					}
					LogUtils.e(""+temps.get(i).getStatus());
					LogUtils.e(temps.get(i).getId());
				}
	        	 adapter.setAdapterData(temps);
	         }
	    }  
	}; 
	/**
	 * Receives MsgObservable events. It handles only upload success, which it reposts to mHanlder
	 * so that the list change runs on the handler's thread.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(data instanceof Message){
			Message msg = (Message)data;
			if(msg.what==MsgObservable.CLASS_FILE_UPLOAD_SUCCESS){
				RemoteJob job = (RemoteJob) msg.obj;
                Message newMsg = new Message();
                newMsg.what = UPLOAD_SUCCESS_NOTIFY;
                newMsg.obj  = job;
                mHanlder.sendMessage(newMsg);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// The layout must be set before initEvent and initSearcher, because both of them use bound
		// views.
		setContentView(R.layout.class_file_layout);
		appContext = (AppContext) getApplication();
		// Paired with deleteObserver in onDestroy.
		MsgObservable.getInstance().addObserver(this);
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		tweetService = new TweetApiImpl();
		// Must come before startRefresh, because initEvent registers this activity as the list's
		// refresh and load-more listener.
		initEvent(savedInstanceState);
		initSearcher();
		mListView.startRefresh();
		mRegistBoradCast();
	}
	
	private void initSearcher() {
		searchView.setHintText(R.string.classfile_et_search_hint);
		// Submitting a query stores it and reloads from the first page. Emptying the box drops the
		// filter and reloads the full list; other text changes do nothing until submit.
		searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				searchName = query;
				mListView.startRefresh();
				return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				if ("".equals(newText)) {
					searchName = null;
					mListView.startRefresh();
				}
				return false;
			}
		});
	}

	/**
	 * Set by a tap on the title so that loadMyClasses opens the picker instead of loading files.
	 * It is cleared once the picker is shown.
	 */
	private boolean needPopupClassWindow;
	/**
	 * Computed once when the picker is built. It is used both as the drop-down offset and to
	 * shorten the picker's height.
	 */
	int windowYOffset = 0;
	private HeaderView.OnButtonClickListener buttonClickListener = new HeaderView.OnButtonClickListener() {
		@Override
		public boolean onClick(View button) {
			ClassFileView.this.finish();
			return true;
		}
	};
	
	private View.OnClickListener plusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A teacher gets the upload menu, other verified hosts go straight to the file
			// manager, and hosts that fail OperAuthorVerify get the join-class dialog.
			if(appContext.OperAuthorVerify()) {
				if(appContext.getHost().isTeacher()) {
					showOperWindow();
				} else {
					gotoFileManager();
				}
			} else {
				UIhelper.showJoinClassDialog(ClassFileView.this, null);
			}
		}
	};

	/**
	 * Builds the picker only on first use and then reuses it, so the listClass passed at creation
	 * is the list it shows.
	 */
	private void popClassesWindow() {
		if (mWindow == null) {
			this.windowYOffset = (getResources().getDimensionPixelSize(R.dimen.class_window_y_offset));
			mWindow = new PopupListWindow(this);
			SelectClassAdapter adapter = new SelectClassAdapter(this);
			mWindow.setAdapter(adapter);
			mWindow.setWidth(android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mWindow.setWindowAlpha(1.0f);
					isSelected = false;
					title.setSelected(isSelected);
				}
			});
			// Fills the screen below the offset; for example, a 1920 px window with a 120 px
			// offset gives an 1800 px list.
			mWindow.setFixHeight(PhoneUtils.getWindowHeight(this) - windowYOffset);
			mWindow.setSelector(R.drawable.dialog_item_selector);
			mWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ClassModel item = (ClassModel) parent.getAdapter().getItem(position);
					// An entry with id 0 or less clears classId. The following refresh then goes
					// through loadMyClasses and, since the cache is already filled, calls
					// freshData with a null class id.
					if (item.getId() > 0) {
						classId = String.valueOf(item.getId());
						title.setText(item.getLevel()+item.getName());
					} else {
						classId = null;
						title.setText(R.string.classfile_title);
					}
					mListView.startRefresh();
					mWindow.dismiss();
				}
			});
			SelectClassAdapter temp = adapter;
			temp.setList(listClass);
		}

		mWindow.setWindowAlpha(0.9f);
		mWindow.showAsDropDown(title, 0, this.windowYOffset);
	}

	/**
	 * Uses the cached class list when there is one; otherwise it fetches the classes once, and
	 * afterwards either opens the picker or defaults to the first class and loads its files.
	 */
	private void loadMyClasses() {
		if (listClass.size() > 0) {
			if (needPopupClassWindow) {
				popClassesWindow();
				needPopupClassWindow = false;
			} else {
				freshData(searchName, null);
			}
			return;
		}
		FindClassesTask task = new FindClassesTask(this);
		task.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {
			@Override
			public void onSuccess(List<ClassModel> result) {
				if (result != null && result.size() > 0) {
					for (ClassModel item : result) {
						if (!item.isApprove()) {
							listClass.add(item);
						}
					}
				}

				if (needPopupClassWindow) {
					popClassesWindow();
					needPopupClassWindow = false;
				} else {
					// With no picker requested, the first cached class becomes current and its
					// level and name become the title. With no classes at all, only the refresh
					// indicator is stopped.
					if (listClass.size() > 0) {
						ClassModel classModel = listClass.get(0);
						classId = String.valueOf(classModel.getId());
						headerView.setTitle(classModel.getLevel()+classModel.getName());
						freshData(searchName, null);
					} else {
						mListView.stopRefresh();
					}
				}

			}

			@Override
			public void onFailed(HttpConnectException e) {
				// A failure stops the refresh and shows a warning. The cache stays empty, so the
				// next call tries again.
				mListView.stopRefresh();
				FoxToast.showWarning(ClassFileView.this, e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.execute(this.appContext.getHost().getId(), "");
	}

	private void initEvent(Bundle savedInstanceState) {
		headerView = new HeaderView(this,ViewType.CLASS_ALBUM);
		headerView.onCreate(savedInstanceState);
		headerView.setOnButtonClickListener(buttonClickListener);
		headerView.getRivPlus().setOnClickListener(plusClickListener);
		title = headerView.getTitleTv();
		// On phones the title is capped at 12 ems so that a long class name cannot crowd the
		// header.
		if (!UIhelper.isPad(this)) {
			title.setMaxEms(12);
		}
		title.setText(R.string.classfile_title);
		// Only teachers get the visible plus button and a tappable title that opens the class
		// picker.
		if (appContext.isHostTeacher()) {
			headerView.getRivPlus().setVisibility(View.VISIBLE);
			Drawable drawableRigth = this.getResources().getDrawable(R.drawable.action_expand);
			drawableRigth.setBounds(0, 0, drawableRigth.getIntrinsicWidth(),drawableRigth.getIntrinsicHeight());
			title.setCompoundDrawables(null, null, drawableRigth, null);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isSelected = !isSelected;
					v.setSelected(isSelected);
					needPopupClassWindow = true;
					loadMyClasses();
				}
			});
		}
		adapter = new ClassFileAdapter(this);
		adapter.setButtonImtemClickListener(buttonImtemClickListener);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(this);
		mListView.setPullRefreshEnable(this);
		// Both views are handled by this activity's onClick.
		errFreshView.setOnClickListener(this);
		layoutLoadlist.setOnClickListener(this);
	}

	private RTListWindow operWindow;
	
	/**
	 * Built once on first use. Menu positions 0 to 3 map in order to the cases in the switch
	 * below.
	 */
	private void showOperWindow() {
		if(operWindow == null) {
			List<OperItem> items = new ArrayList<OperItem>();
			items.add(new OperItem(R.string.classfile_tv_file, R.drawable.icon_upload_file));
			items.add(new OperItem(R.string.classfile_tv_pic, R.drawable.ic_upload_pic));
			items.add(new OperItem(R.string.classfile_tv_video, R.drawable.ic_upload_video));
			items.add(new OperItem(R.string.delete_file, R.drawable.ic_create_album));
			
			operWindow = new RTListWindow(this);
			operWindow.setList(items);
			operWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					switch (position) {
					case 0:
						gotoMediaFile();
						break;
					case 1:
						gotoMediaImage();
						break;
					case 2:
						gotoMediaVideo();
						break;
					case 3:
						gotoFileManager();
						break;
					}
					operWindow.dismiss();
				}
			});
		}
		operWindow.show(headerView.getRivPlus());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_load:
			// The button's tag must hold the row position as a numeric string, or valueOf throws.
			// The service receives rid.suffix as resName.
			int position = Integer.valueOf(v.getTag().toString());
			ClassFileDTO item = (ClassFileDTO) adapter.getItem(position);
			String resName = item.getRid()+"."+item.getSuffix();
			Intent intent = new Intent(this, ClassFileTaskService.class);
			intent.putExtra("resName", resName);
			startService(intent);
			
			FoxToast.showToast(getApplicationContext(), ((ClassFileDTO) adapter.getItem(position)).getResName() + getString(R.string.classfile_download), Toast.LENGTH_SHORT);
			break;
		case R.id.refresh_page:
			mListView.startRefresh();
			break;
		case R.id.layout_loadlist:
			UIhelper.gotoClassFilesDown(this, 0);
			break;
		}
	}

	private void gotoMediaImage() {
		Intent intent = new Intent();
		intent.setClass(this, ClassFilePictures.class);
		startActivity(intent);
	}

	private void gotoMediaVideo() {
		Intent intent = new Intent();
		intent.setClass(this, ClassFileVideo.class);
		startActivity(intent);
	}

	private void gotoMediaFile() {
		Intent intent = new Intent();
		intent.setClass(this, ClassFileFiles.class);
		startActivity(intent);
	}

	private void gotoFileManager() {
		Intent intent = new Intent(this, FileManagerView.class);
		// The classes and the current class are sent only when the class cache has been filled.
		if(listClass.size() > 0) {
			intent.putExtra("class", listClass);
			intent.putExtra("current_class", classId);
		}
		startActivityForResult(intent, REQ_FILE_MANAGER);
	}
	
	/**
	 * Only the newest load is kept: a task that is still running is cancelled before the next one
	 * starts.
	 */
	private BaseTask<Void, List<ClassFileDTO>> loadFilesTask;

	/**
	 * A null maxIdNotIncludeSelf means a first-page load that replaces the list; a non-null value
	 * asks for files older than that id and appends them.
	 */
	private void loadFileList(final String classId,final String searchName, final String minIdNotIncludeSelf,final String maxIdNotIncludeSelf) {
		if (loadFilesTask != null && loadFilesTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadFilesTask.cancel(true);
		}
		loadFilesTask = new BaseTask<Void, List<ClassFileDTO>>() {
			@Override
			protected List<ClassFileDTO> doInBackground(Void... params) {
				List<ClassFileDTO> result = new ArrayList<ClassFileDTO>();
				try {
					// On exception the empty list is still returned, and the error is passed on
					// through publishProgress.
					result = tweetService.loadClassFiles(classId, appContext.getHost().getId(), searchName, limitCount, minIdNotIncludeSelf, maxIdNotIncludeSelf, ClassFileView.this, false);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return result;
			}
		};

		loadFilesTask.setTaskListener(new BaseTask.TaskListener<List<ClassFileDTO>>() {
			@Override
			public void onSuccess(List<ClassFileDTO> result) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (!CollectionUtils.isEmpty(result)) {
					// On a first page the cache is cleared, and load-more stays enabled only when
					// hasMore is true and a full page came back.
					if(maxIdNotIncludeSelf == null){
						temps.clear();
						if(hasMore&&(result.size() == limitCount)){
							mListView.setPullLoadEnable(ClassFileView.this);
						}else {
							mListView.disablePullLoad();
						}
						
						// Files already queued for download are set to status 2, so their button
						// shows the waiting toast instead of queuing the file again.
						Iterator<RemoteJob> it = AppContext.getInstance().getRemoteManager().getRemoteProvider().getQueuedRemotes().iterator();
						// 队列中正在下载的文件标记为下载中
						while (it.hasNext()) {
							RemoteJob rj = it.next();
							ClassFileDTO classFile = rj.getClassFile();
							if (classFile.getAction().equals("download")) {
								Iterator<ClassFileDTO> it1 = result.iterator();
								while (it1.hasNext()) {
									ClassFileDTO file = it1.next();
									if (file.getId().equals(classFile.getId())) {
										file.setNotityStatus(2);
									}
								}
							}
						}
						setData(result);
						adapter.setAdapterData(temps);
					}else{
						Iterator<RemoteJob> it = AppContext.getInstance().getRemoteManager().getRemoteProvider().getQueuedRemotes().iterator();
						// 队列中正在下载的文件标记为下载中
						while (it.hasNext()) {
							RemoteJob rj = it.next();
							ClassFileDTO classFile = rj.getClassFile();
							if (classFile.getAction().equals("download")) {
								Iterator<ClassFileDTO> it1 = result.iterator();
								while (it1.hasNext()) {
									ClassFileDTO file = it1.next();
									if (file.getId().equals(classFile.getId())) {
										file.setNotityStatus(2);
									}
								}
							}
						}
						setData(result);
						adapter.setAdapterData(temps);
						// A shorter page ends paging; for example, 15 files followed by 9 means no
						// third request.
						if(result.size()<limitCount){
							mListView.disablePullLoad();
							hasMore = false;
						}
					}
				
				}
				//判断是否有数据
				else {
					// An empty first page shows the no-data view and hides the list. An empty
					// later page only ends paging.
					if(maxIdNotIncludeSelf == null){
						temps.clear();
						nodataView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						adapter.clearAdapter();
						mListView.disablePullLoad();
					}else{
						mListView.disablePullLoad();
						hasMore = false;
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
				// On a failed first page the error view replaces the list only when nothing is
				// cached, so an earlier list stays visible. A failed later page marks the footer
				// as failed instead.
				if(maxIdNotIncludeSelf == null) {
					mListView.disablePullLoad();
					if(temps.size()==0) {
						erroView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}else{
					mListView.setLoadFailed();
				}
			}
		});
		loadFilesTask.execute();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == REQ_FILE_MANAGER) {
			mListView.startRefresh();
		}
	}
	// 数据加载
	private void getDataFromNet(String searchName, String minIdNotIncludeSelf, String maxIdNotIncludeSelf) {
		loadFileList(classId, searchName, minIdNotIncludeSelf, maxIdNotIncludeSelf);
	}
	/**
	 * Always null, so every refresh fetches the newest page.
	 */
	private String getMinIdNotIncludeSelf() {
		return null;
	}
	
	/**
	 * Clears any error or no-data state and resets hasMore before fetching, so a new load starts
	 * from a visible list.
	 */
	private void freshData(String searchName, String minIdNotIncludeSelf) {
		erroView.setVisibility(View.GONE);
		nodataView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		hasMore = true;
		getDataFromNet(searchName, minIdNotIncludeSelf, null);
	}
	private void loadMoreDatas(String searchName, String maxIdNotIncludeSelf) {
		getDataFromNet(searchName, null, maxIdNotIncludeSelf);
	}
	/**
	 * Returns the id of the last file, the oldest after sorting. With an empty cache it returns
	 * null, which makes a load-more behave as a first-page load.
	 */
	private String getMaxIdNotIncludeSelf() {
		if(!CollectionUtils.isEmpty(temps)) {
			for(int i=0;i<temps.size();i++){
				LogUtils.d("getMaxIdNotIncludeSelf"+temps.get(i).getDateline());
			}
			return temps.get(temps.size() - 1).getId();
		}
		return null;
	}
	@Override
	public void onRefresh() {
		if(classId == null) {
			loadMyClasses();
		} else {
			// Scrolls the list to the top through the handler before the newest page is fetched.
			mHanlder.sendEmptyMessage(R.id.VIEW_TWEETS_REFRESH_TOP);
			freshData(searchName, getMinIdNotIncludeSelf());
		}
	}
	@Override
	public void onLoadMore() {
		loadMoreDatas(searchName, getMaxIdNotIncludeSelf());
	}

	/**
	 * Files for which temps.contains is true are skipped, and the whole list is re-sorted even
	 * when no data arrives.
	 */
	private void setData(List<ClassFileDTO> data) {
		if(!CollectionUtils.isEmpty(data)) {
			for (ClassFileDTO item : data) {
				if(!temps.contains(item)) {
					temps.add(item);
				}
			}
			LogUtils.d("setData"+temps.size());
		}
		sortList();
	}
	
	/**
	 * Sorts newest dateline first and breaks ties by the larger id. Datelines 100 and 200 put 200
	 * first; for equal datelines, ids 7 and 9 put 9 first. Both values are parsed as long, so a
	 * non-numeric value throws NumberFormatException.
	 */
	private Comparator<ClassFileDTO> comparator = new Comparator<ClassFileDTO>() {
		@Override
		public int compare(ClassFileDTO one, ClassFileDTO other) {
			if (Long.valueOf(one.getDateline()) < Long.valueOf(other.getDateline())) {
				return 1;
			} else if (Long.valueOf(one.getDateline()) > Long.valueOf(other.getDateline())) {
				return -1;
			} else {
				if(Long.valueOf(one.getId()) < Long.valueOf(other.getId())) {
					return 1;
				} else if(Long.valueOf(one.getId()) > Long.valueOf(other.getId())) {
					return -1;
				} else {
					return 0;
				}
			}
		}
	};
	
	private void sortList() {
		Collections.sort(temps, comparator);
	}
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep the activity itself
	 * reachable.
	 */
	private static class MyHanlder extends Handler{
		WeakReference<ClassFileView> reference;
		public MyHanlder(ClassFileView view) {
			reference =  new WeakReference<ClassFileView>(view);
		}
		@Override
		public void handleMessage(Message msg) {
			ClassFileView compatActivity = reference.get();
			switch (msg.what) {
			// Shows the first queued class-file job as a percentage out of 100 and refreshes the
			// rows. With an empty queue the bar is hidden and the default label is restored.
			case VIEW_STATE_NOTIFY_PROGRESSBAR:
				RemoteManager remoteManager = (RemoteManager)msg.obj;
				if (!CollectionUtils.isEmpty(remoteManager.getQueuedRemotes(RemoteJob.CLASS_FILE_MODE))) {
					RemoteJob remote = remoteManager.getQueuedRemotes(RemoteJob.CLASS_FILE_MODE).get(0);
					if(compatActivity.progressBar.getVisibility() == View.GONE){
						compatActivity.progressBar.setVisibility(View.GONE);
						compatActivity.percentTextView.setVisibility(View.GONE);
					}
					compatActivity.progressBar.setVisibility(View.VISIBLE);
					compatActivity.percentTextView.setVisibility(View.VISIBLE);
					compatActivity.progressBar.setMax(100);
					compatActivity.progressBar.setProgress(remote.getProgress());
					compatActivity.nameTextView.setText(remote.getClassFile().getResName()+"."+remote.getClassFile().getSuffix());
					compatActivity.percentTextView.setText(remote.getProgress() + "%");
					compatActivity.adapter.notifyDataSetChanged();
				} else {
					compatActivity.progressBar.setVisibility(View.GONE);
					compatActivity.percentTextView.setVisibility(View.GONE);
					compatActivity.nameTextView.setText(compatActivity.getResources().getString(R.string.classfile_tv_loadlist));
				}
				break;
			// Fills in the uploaded file's action, a dateline in seconds and the host's name,
			// falling back to the user name when the name is empty. It is inserted at the top
			// without re-sorting.
			case UPLOAD_SUCCESS_NOTIFY:
				RemoteJob remoteJob  = (RemoteJob) msg.obj;
				ClassFileDTO classFile = remoteJob.getClassFile();
				classFile.setAction("upload");
                // Milliseconds are divided down to whole seconds, so 5250 ms becomes 5.
                classFile.setDateline(String.valueOf(System.currentTimeMillis()/1000));
                classFile.setName(TextUtils.isEmpty(AppContext.getInstance().getHost().getName())?AppContext.getInstance().getHost().getUserName():AppContext.getInstance().getHost().getName());
                compatActivity.temps.add(0,classFile);
                compatActivity.adapter.setAdapterData(compatActivity.temps);
				break;
			case R.id.VIEW_TWEETS_REFRESH_TOP:
				compatActivity.mListView.setSelection(0);
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Status 0 queues a download and switches the row to 2. Status 1 opens the saved file, and
	 * status 2 only shows the waiting toast.
	 */
	private ClassFileAdapter.ButtonImtemClickListener buttonImtemClickListener = new ClassFileAdapter.ButtonImtemClickListener() {
		
		@Override
		public void onclick(View view, ClassFileDTO item) {
			switch (item.getNotityStatus()) {
			case 0:
				((Button)view).setText(R.string.classfile_downloading);
				item.setNotityStatus(2);
				LogUtils.v(item.getId());
				// The URL, save location and save name (rid.suffix) must be set before remoteLoad
				// queues the item.
				item.setUrl(Constants.buildFileUrl(httpUtils.getHost(),item.getId()));
				item.setSavePath(Constants.buildFilePath());
				item.setSaveName(item.getRid()+"."+item.getSuffix());
				item.setAction("download");
				appContext.getRemoteManager().remoteLoad(item);
				break;
			case 1:
				FileUtils.openLocalFile(item.getSavePath(), ClassFileView.this);
				break;
			case 2:
				FoxToast.showToast(ClassFileView.this, R.string.classfile_down_waiting, Toast.LENGTH_SHORT);
			default:
				break;
			}
		}
	};
	
	/**
	 * Relays every status change to the handler, so the progress views are updated on the
	 * handler's thread.
	 */
	private RemotoObserver observer = new RemotoObserver() {
		@Override
		public void onRemoteStatusChanged(RemoteManager remoteManager, OperatingStatus operStatus) {
			Message msg = mHanlder.obtainMessage();
			msg.obj = remoteManager;
			msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
			mHanlder.sendMessage(msg);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// The observer is active only while the screen is resumed; the header is then rebuilt from
		// the current queue to cover any changes made while it was paused.
		appContext.getRemoteManager().registerRemoteObserver(observer);
		List remotes = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.CLASS_FILE_MODE);
		if (!CollectionUtils.isEmpty(remotes)) {
			progressBar.setVisibility(View.VISIBLE);
			percentTextView.setVisibility(View.VISIBLE);
			progressBar.setMax(100);
			progressBar.setProgress(((RemoteJob) remotes.get(0)).getProgress());
			nameTextView.setText(((RemoteJob) remotes.get(0)).getClassFile().getResName()+"."+((RemoteJob) remotes.get(0)).getClassFile().getSuffix());
			percentTextView.setText(((RemoteJob) remotes.get(0)).getProgress() + "%");
		} else {
			progressBar.setVisibility(View.GONE);
			percentTextView.setVisibility(View.GONE);
			nameTextView.setText(getResources().getString(R.string.classfile_tv_loadlist));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate through mRegistBoradCast.
		unregisterReceiver(broadcastReceiver); 
		MsgObservable.getInstance().deleteObserver(this);
	}
	
	/** 
	 * 创建广播
	 */
	private void mRegistBoradCast() {  
        IntentFilter intentFilter = new IntentFilter();  
        // Accepts only the class file broadcast action.
        intentFilter.addAction(CLASS_FILE_BROADCAST_ACTION);  
        registerReceiver(broadcastReceiver, intentFilter);  
    }
}
