/*
 * Shows a paged, searchable list of resources fetched from a server, with a row that reports the
 * progress of queued downloads. Pull-to-refresh, load-more and search all end in getDataFromNet,
 * which runs on the app executor, parses the JSON with Gson and posts a result message to
 * MyHanlder. The handler, on the main thread, merges each page into temps, sorts it and hands it
 * to the adapter. The shared state is page, hasMore, searchName and temps. A remote observer and a
 * broadcast receiver, registered in onCreate and removed in onDestroy, feed download progress and
 * status changes back into the same list and header.
 */
package cn.com.belterix.clover.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.ClassFileAdapter;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TaResourcesView extends BaseActivity implements View.OnClickListener,
		IXListViewRefreshListener, IXListViewLoadMore {

	/**
	 * Page size sent to the server; a returned page smaller than this is taken to mean there are
	 * no further pages.
	 */
	private static final int LIMIT = 15;
	private AppContext appContext;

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
	FleafSearchView mSearcher;
	@Bind(R.id.view_load_fail)
	View nodataView;
	@Bind(R.id.refresh_page) View errFreshView;

	private HeaderView headerView;
	private ClassFileAdapter adapter;

	/**
	 * Accumulated list handed to the adapter. It is cleared on a successful or empty refresh, and
	 * load-more pages are appended to it without duplicates.
	 */
	List<ClassFileDTO> temps = new ArrayList<ClassFileDTO>();
	/**
	 * Created during activity construction, so its messages are handled on the main thread; it
	 * holds the activity only weakly.
	 */
	private MyHanlder mHanlder = new MyHanlder(this);
	/**
	 * Current search keyword; null means the list is unfiltered.
	 */
	private String searchName = null;
	public boolean hasMore = true; // 是否有更多
	/**
	 * One-based page number. A value of 1 marks a request as a refresh; load-more increments it
	 * before fetching, and a failed load-more decrements it again.
	 */
	private int page = 1;
	public static final String CLASS_FILE_BROADCAST_ACTION = "class_file_broadcast_action";
	public static final String ID = "file_id";
	InputMethodManager imm;
	private HttpUtils httpUtils;

	/**
	 * Resets the notify status to 0 on every item whose id matches the broadcast id, then pushes
	 * the whole list back to the adapter. An empty id is ignored.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context c, Intent i) {
			String id = i.getStringExtra(ID);
			if (!StringUtils.isEmpty(id)) {
				for (int j = 0; j < temps.size(); j++) {
					if (id.equals(temps.get(j).getId())) {
						temps.get(j).setNotityStatus(0);
					}
				}
				adapter.setAdapterData(temps);
			}
		}
	};

	private void updateEmptyStatus(boolean empty) {
		if (empty) {
			nodataView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			nodataView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * setContentView must come before any use of the bound views. initEvent creates the adapter
	 * before startRefresh, so a result posted to the handler finds it in place. The receiver and
	 * observer registered here are both removed in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.view_resources);
		httpUtils = (HttpUtils) BeanFactoryProxy
				.getBean("httpUtils");
		mListView.setPullLoadEnable(this);
		mListView.setPullRefreshEnable(this);
		appContext = (AppContext) getApplication();
		initEvent(savedInstanceState);
		initSearcher();
		mListView.startRefresh();
		mRegistBoradCast();
		appContext.getRemoteManager().registerRemoteObserver(observer);
	}

	/**
	 * Submitting a query stores it and refreshes from page 1. Clearing the text to "" drops the
	 * filter and refreshes; other edits do nothing until submit.
	 */
	private void initSearcher() {
		mSearcher.setHintText(R.string.classfile_search_content);
		mSearcher
				.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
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

	void initEvent(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.my_resource);
		adapter = new ClassFileAdapter(this);
		adapter.setButtonImtemClickListener(buttonImtemClickListener);
		mListView.setAdapter(adapter);
		// Both views route to onClick, which tells them apart by id.
		errFreshView.setOnClickListener(this);
		layoutLoadlist.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_loadlist:
			UIhelper.gotoClassFilesDown(this,4);
			break;
		case R.id.refresh_page:
			mListView.startRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * Created lazily on the executor thread on the first fetch, then reused.
	 */
	ClassRoomApiImpl classRoomApiImpl;

	/**
	 * page is read when the runnable runs, not captured, so the page==1 test decides between the
	 * refresh and load-more variant of each message. For example, an empty list with page 3 sends
	 * NO_MORE, and with page 1 it sends REFRESH_NODATA. Any exception, including a null parse
	 * result, posts the matching error message with the exception attached, so its text can be
	 * shown.
	 */
	private void getDataFromNet(final String search) {
		appContext.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (classRoomApiImpl == null) {
						classRoomApiImpl = new ClassRoomApiImpl();
					}
					String json = classRoomApiImpl.loadTaResource(
							TaResourcesView.this, String.valueOf(page),
							String.valueOf(LIMIT), search);
					// Gson returns null for a null json string; the isSuccess call then throws,
					// and the catch block handles it.
					TaResources taR = new Gson().fromJson(json,
							TaResources.class);
					if (taR.isSuccess()) {
						if (!CollectionUtils.isEmpty(taR.list)) {
							List<ClassFileDTO> datas = new ArrayList<ClassFileDTO>();
							for (Resource r : taR.list) {
								datas.add(r.toClassFile());
							}
							Message msg = mHanlder.obtainMessage();
							msg.obj = datas;
							if (page == 1) {
								msg.what = R.id.VIEW_STATE_TWEETS_REFRESH_SUCCESS;
							} else {
								msg.what = R.id.VIEW_STATE_TWEETS_LOAD_SUCCESS;
							}
							mHanlder.sendMessage(msg);
						} else {
							if (page == 1) {
								mHanlder.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_REFRESH_NODATA);
							} else {
								mHanlder.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_NO_MORE);
							}
						}
					} else {
						if (page == 1) {
							mHanlder.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_REFRESH_ERRO);
						} else {
							mHanlder.sendEmptyMessage(R.id.VIEW_STATE_TWEETS_LOADMORE_ERRO);
						}
					}
				} catch (Exception e) {
					if (page == 1) {
						mHanlder.obtainMessage(
								R.id.VIEW_STATE_TWEETS_REFRESH_ERRO, e)
								.sendToTarget();
					} else {
						mHanlder.obtainMessage(
								R.id.VIEW_STATE_TWEETS_LOADMORE_ERRO, e)
								.sendToTarget();
					}
				}
			}
		});

	}

	/**
	 * 刷新数据
	 * 
	 * @param name
	 *            搜索关键字
	 * */
	private void freshData(String name) {
		// A refresh restores hasMore and goes back to page 1 before fetching.
		hasMore = true;
		page = 1;
		getDataFromNet(name);
	}

	private void loadMoreDatas() {
		page++;
		getDataFromNet(searchName);
	}

	@Override
	public void onLoadMore() {
		loadMoreDatas();
	}

	/**
	 * Hides the empty view and posts a scroll-to-top before the new page-1 request starts.
	 */
	@Override
	public void onRefresh() {
		updateEmptyStatus(false);
		mHanlder.sendEmptyMessage(R.id.VIEW_TWEETS_REFRESH_TOP);
		freshData(searchName);
	}

	/**
	 * Adds only items not already in temps, as judged by contains, then re-sorts the whole list. A
	 * null or empty page just re-sorts.
	 */
	private void setData(List<ClassFileDTO> datas) {
		if (!CollectionUtils.isEmpty(datas)) {
			for (ClassFileDTO t : datas) {
				if (!temps.contains(t)) {
					temps.add(t);
				}
			}
		}
		sortList();
	}

	private void sortList() {
		Collections.sort(temps, comparator);
	}

	/**
	 * Newest dateline first, with ties broken by larger id first; both values are parsed with
	 * Long.valueOf, so a non-numeric string throws. For example, datelines 200 and 100 put the 200
	 * item first; with equal datelines, ids 9 and 7 put 9 first.
	 */
	private Comparator<ClassFileDTO> comparator = new Comparator<ClassFileDTO>() {

		@Override
		public int compare(ClassFileDTO lhs, ClassFileDTO rhs) {
			// 按时间倒序排序
			if (Long.valueOf(lhs.getDateline()) < Long.valueOf(rhs
					.getDateline())) {
				return 1;
			} else if (Long.valueOf(lhs.getDateline()) > Long.valueOf(rhs
					.getDateline())) {
				return -1;
			} else {// 时间相同按id大小排序
				if (Long.valueOf(lhs.getId()) < Long.valueOf(rhs.getId())) {
					return 1;
				} else if (Long.valueOf(lhs.getId()) > Long.valueOf(rhs.getId())) {
					return -1;
				} else {
					return 0;
				}
			}
		}
	};

	/**
	 * what code for download-progress messages posted by the remote observer.
	 */
	public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 0x005;

	/**
	 * Dispatches every UI update on msg.what. Any message that arrives after the activity has been
	 * collected is dropped.
	 */
	static class MyHanlder extends Handler {
		WeakReference<TaResourcesView> reference;

		public MyHanlder(TaResourcesView v) {
			reference = new WeakReference<TaResourcesView>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			TaResourcesView view = reference.get();
			if (view == null)
				return;
			switch (msg.what) {
			// The first queued job in resources mode drives the progress bar, percent text and
			// file name. With no jobs, the bar and percent are hidden and the default label is
			// restored.
			case VIEW_STATE_NOTIFY_PROGRESSBAR:
				RemoteManager remoteManager = (RemoteManager) msg.obj;
				@SuppressWarnings("unchecked")
				List<RemoteJob> list = remoteManager.getQueuedRemotes(RemoteJob.RESOURCES_MODE);
				if (!CollectionUtils.isEmpty(list)) {
					RemoteJob job = list.get(0);
					if (view.progressBar.getVisibility() == View.GONE) {
						view.progressBar.setVisibility(View.GONE);
						view.percentTextView.setVisibility(View.GONE);
					}
					view.progressBar.setVisibility(View.VISIBLE);
					view.percentTextView.setVisibility(View.VISIBLE);
					view.progressBar.setMax(100);
					view.progressBar.setProgress(job.getProgress());
					view.nameTextView
							.setText(job.getClassFile().getResName()
									+ "."
									+ job.getClassFile().getSuffix());

					view.percentTextView.setText(job.getProgress() + "%");
				} else {
					view.progressBar.setVisibility(View.GONE);
					view.percentTextView.setVisibility(View.GONE);
					view.nameTextView.setText(view.getResources().getString(
							R.string.classfile_tv_loadlist));
				}
				break;
			// Stepping page back means the next load-more retries the same page. For example, page
			// 2 fails, page returns to 1, and the next onLoadMore asks for 2 again.
			case R.id.VIEW_STATE_TWEETS_LOADMORE_ERRO:
				view.page--;
				view.mListView.setLoadFailed();
				if (msg.obj != null && msg.obj instanceof Exception) {
					FoxToast.showWarning(view,
							Exceptions.getMessage((Exception) msg.obj),
							Toast.LENGTH_LONG);
				} else {
					FoxToast.showWarning(view, R.string.ex_network_error,
							Toast.LENGTH_LONG);

				}
				break;
			case R.id.VIEW_STATE_TWEETS_LOAD_SUCCESS:
				List<ClassFileDTO> temp = (List<ClassFileDTO>) msg.obj;

				// For example, a page of 9 items is under 15, so pull-load is disabled and hasMore
				// cleared.
				if (temp.size() < LIMIT) { // 如果服务器返回少于LIMIT条数据的话说明没有更多的了
					view.mListView.disablePullLoad(); // 则不能加载
					view.hasMore = false;
				}
				view.mListView.stopLoadMore();
				// Items that are already queued for download in resources mode get notify status 2
				// before merging, so their buttons take the waiting branch of the click listener.
				Iterator<RemoteJob> queuedRemotes = AppContext.getInstance()
						.getRemoteManager().getRemoteProvider()
						.getQueuedRemotes().iterator();
				while (queuedRemotes.hasNext()) {
					ClassFileDTO file = queuedRemotes.next().getClassFile();
					String action = file.getAction();
					int modelId = file.getModelId();
					if (action.equals("download") && modelId == RemoteJob.RESOURCES_MODE) {
						for (ClassFileDTO dto : temp) {
							if (dto.getId().equals(file.getId())) {
								dto.setNotityStatus(2);
							}
						}
					}
				}
				view.setData(temp);
				view.adapter.setAdapterData(view.temps);
				break;
			case R.id.VIEW_STATE_TWEETS_NO_MORE:
				view.hasMore = false;
				view.mListView.stopLoadMore();
				view.mListView.disablePullLoad();
				break;
			// Shows the exception text if one was attached, otherwise a generic network warning,
			// then swaps the list for the failure view.
			case R.id.VIEW_STATE_TWEETS_REFRESH_ERRO:
				if (msg.obj != null && msg.obj instanceof Exception) {
					FoxToast.showWarning(view,
							Exceptions.getMessage((Exception) msg.obj),
							Toast.LENGTH_LONG);
				} else {

					FoxToast.showWarning(view, R.string.ex_network_error,
							Toast.LENGTH_LONG);
				}
				view.mListView.stopRefresh();
				view.mListView.disablePullLoad();
				view.updateEmptyStatus(true);
				break;
			// Empties both temps and the adapter, so no stale rows remain behind the no-data view.
			case R.id.VIEW_STATE_TWEETS_REFRESH_NODATA:
				view.updateEmptyStatus(true);
				view.mListView.disablePullLoad();
				view.temps.clear();
				view.adapter.clearAdapter();
				view.mListView.stopRefresh();
				break;
			case R.id.VIEW_STATE_TWEETS_REFRESH_SUCCESS:
				// The new page-1 rows; view.temps is cleared before they are merged, so a refresh
				// replaces the list instead of adding to it.
				List<ClassFileDTO> temps = (List<ClassFileDTO>) msg.obj;
				view.temps.clear();
				view.mListView.stopRefresh();
				// Load-more stays available only when exactly LIMIT rows came back; hasMore was
				// set true by freshData.
				if (view.hasMore && temps.size() == LIMIT) {
					view.mListView.setPullLoadEnable(view); // 允许加载更多
				} else {
					view.mListView.disablePullLoad();
				}
				Iterator<RemoteJob> queuedRemotes2 = AppContext.getInstance()
						.getRemoteManager().getRemoteProvider()
						.getQueuedRemotes().iterator();
				while (queuedRemotes2.hasNext()) {
					ClassFileDTO file = queuedRemotes2.next().getClassFile();
					String action = file.getAction();
					int modelId = file.getModelId();
					if (action.equals("download") && modelId == RemoteJob.RESOURCES_MODE) {
						for (ClassFileDTO dto : temps) {
							if (dto.getId().equals(file.getId())) {
								dto.setNotityStatus(2);
							}
						}
					}
				}
				view.setData(temps);
				view.adapter.setAdapterData(view.temps);
				break;
			case R.id.VIEW_TWEETS_REFRESH_TOP:
				view.mListView.setSelection(0);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	// 接受下载广播
	private void mRegistBoradCast() {
		// Listens for CLASS_FILE_BROADCAST_ACTION with broadcastReceiver until onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(CLASS_FILE_BROADCAST_ACTION);
		registerReceiver(broadcastReceiver, filter);
	}

	ClassFileDTO deleteDto;
	/**
	 * Acts on the item's notify status. Status 0 either opens the online view or starts a
	 * download, status 1 opens the saved file, and status 2 shows a waiting toast.
	 */
	private ClassFileAdapter.ButtonImtemClickListener buttonImtemClickListener = new ClassFileAdapter.ButtonImtemClickListener() {

		@Override
		public void onclick(View v, ClassFileDTO file) {
			switch (file.getNotityStatus()) {
			case 0:
				if (StringUtils.isEmpty(file.getFilePath())) {
					// With no file path, the item is opened in a web view at an SSO-built URL
					// instead of being downloaded.
					String child = "course/" + file.getId() + "/online/view";
					String url = Constants.buildSSO(httpUtils.getHost(), child);
					UIhelper.goToWebView(TaResourcesView.this,
							url, "");
				} else {
					((Button) v).setText(R.string.classfile_downloading);
					// The item is marked as status 2 and given its URL, save path, name, action
					// and mode before it is handed to the remote manager, so its button shows the
					// waiting state at once.
					file.setNotityStatus(2);
					file.setUrl(Constants.buildFileUrl(httpUtils.getHost(),
							file.getId()));
					file.setSavePath(Constants.buildFilePath());
					file.setSaveName(file.getId() + "." + file.getSuffix());
					file.setAction("download");
					file.setModelId(RemoteJob.RESOURCES_MODE);
					appContext.getRemoteManager().remoteLoad(file);
				}
				break;
			case 1:
				FileUtils.openLocalFile(file.getSavePath(), TaResourcesView.this);
				break;
			case 2:
				FoxToast.showToast(TaResourcesView.this,
						R.string.classfile_down_waiting, Toast.LENGTH_SHORT);
			default:
				break;
			}
		}

	};

	/**
	 * Rebuilds the progress row from the current download queue each time the activity comes to
	 * the foreground, using the same layout as the progress message.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		List<RemoteJob> list = appContext.getRemoteManager().getQueuedRemotes(
				4);
		if (!CollectionUtils.isEmpty(list)) {
			progressBar.setVisibility(View.VISIBLE);
			percentTextView.setVisibility(View.VISIBLE);
			progressBar.setMax(100);
			progressBar.setProgress(list.get(0).getProgress());
			nameTextView.setText(list.get(0).getClassFile().getResName()
					+ "." + list.get(0).getClassFile().getSuffix());

			percentTextView.setText(list.get(0).getProgress() + "%");
		} else {
			progressBar.setVisibility(View.GONE);
			percentTextView.setVisibility(View.GONE);
			nameTextView.setText(getResources().getString(
					R.string.classfile_tv_loadlist));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * Removes the observer and receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Forwards the manager to the handler, so that the progress row is updated in handleMessage
	 * instead of in this callback.
	 */
	private RemotoObserver observer = new RemotoObserver() {
		@Override
		public void onRemoteStatusChanged(RemoteManager manager,
				OperatingStatus status) {
			Message msg = mHanlder.obtainMessage();
			msg.obj = manager;
			msg.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
			mHanlder.sendMessage(msg);
		}
	};

	/**
	 * One server record as parsed by Gson; field names must match the JSON keys. toClassFile
	 * copies it into a ClassFileDTO tagged with RESOURCES_MODE.
	 */
	private static class Resource {
		String id;
		String filepath;
		String suffix;
		String resourceId;
		String resourceName;

		long size;
		String dateline;

		ClassFileDTO toClassFile() {
			ClassFileDTO clazzFile = new ClassFileDTO();
			clazzFile.setFilePath(filepath);
			clazzFile.setId(id);
			clazzFile.setModelId(RemoteJob.RESOURCES_MODE);
			clazzFile.setSuffix(suffix);
			clazzFile.setResName(resourceName);
			clazzFile.setRid(resourceId);
			clazzFile.setDateline(dateline);
			clazzFile.setSize(size);
			return clazzFile;
		}
	}

	// 服务端返回的资源列表
	private class TaResources extends MsgResult {
		List<Resource> list;
	}
}
