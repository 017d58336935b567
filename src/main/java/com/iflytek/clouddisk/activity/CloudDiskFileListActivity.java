/*
 * Shows one of three file lists, chosen by the key_page_type extra: a browsable folder tree of the
 * user's online disk, files received from other users, or files already saved under savePath on
 * the device. Pull-to-refresh and load-more reset or advance pageNum and call getListData. Its
 * background task returns a list that GetDataTaskListener merges into the shared items list shown
 * by the adapter. Row popups start download, share and delete tasks, and each task cancels its own
 * still-running predecessor first. Download progress comes from the remote manager's observer and
 * reaches the rows through MHandler, matched by file id.
 */
package com.iflytek.clouddisk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.OpusFileLoadingWindow;
import cn.com.belterix.clover.dialog.ShareDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.iflytek.clouddisk.adapter.CloudDiskFileItemAdapter;
import com.iflytek.clouddisk.util.CloudFileHelper;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskDetailActivity;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskReceiveDetailActivity;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskShareActivity;
import com.iflytek.iflytekonlinedisk.api.IflytekOnlineDiskApiImpl;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekContactNodeBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekFileRecordWraper;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileBaseBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileListData;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskReceiveFileBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskReceiveFileListData;
import com.tools.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CloudDiskFileListActivity extends InsideActivity implements Observer, View.OnClickListener {

	/**
	 * what codes that observer posts to MHandler: a progress snapshot of queued jobs, or a network
	 * failure after all queued jobs were removed.
	 */
	public static final int MSG_NOTIFY_PROGRESSBAR = 5;
	public static final int MSG_NOTIFY_NET_ERROR = 8;

	/**
	 * 头部
	 */
	private ImageView header_back;
	private TextView header_title;
	private TextView header_operate;
	private TextView header_checkAll;
	private RelativeLayout top_left_layout;

	private IflytekOnlineDiskApiImpl api;

	/**
	 * Intent extra read in onCreate. Its value selects one of the three PAGE_TYPE constants below
	 * and defaults to PAGE_TYPE_ALL when the extra is absent.
	 */
	public static final String KEY_PAGE_TYPE = "key_page_type";
	public static final int PAGE_TYPE_ALL = 0;// 全部文件
	public static final int PAGE_TYPE_RECEIVE = 1;// 收到的文件
	public static final int PAGE_TYPE_DOWNLOAD = 2;// 下载的文件
	/**
	 * Result code from the detail screen. onActivityResult then removes the row at CurrentPos.
	 */
	public static final int RESULT_HW_HAD_DELETE = 1001;
	private int pageType = PAGE_TYPE_ALL;

	/**
	 * 1-based page index sent to the server. RefreshListener resets it to 1 and LoadMoreListener
	 * increments it; a failed load-more rolls it back. limit is both the page size and the
	 * threshold that decides whether more pages exist.
	 */
	private int pageNum = 1;
	private int limit = 15;

	/**
	 * Rows currently shown. The adapter is given this same list, so each change here is followed
	 * by notifyDataSetChanged or setList. Positions from clicks and from download callbacks index
	 * into it.
	 */
	private List<IflytekFileRecordWraper> items = new ArrayList<IflytekFileRecordWraper>();
	private CloudDiskFileItemAdapter adapter;

	@Bind(us.zoom.videomeetings.R.id.file_list)
	IXListView listview;
	private LoadMoreListener loadMoreLister;
	private RefreshListener refreshListener;

	@Bind(R.id.empty_view)
	View emptyView;

	@Bind(R.id.hs_file_nav)
    HorizontalScrollView hs_file_nav;
	@Bind(R.id.ll_file_nav)
	LinearLayout ll_file_nav;

	private Activity ctx;
	private Resources res;

	/**
	 * Root folder id. parentId starts here, and on the all-files page it is the folder that
	 * getListData requests.
	 */
	private String defaultFolderId = "0";// 默认
	private String defaultFolderName = "";
	/**
	 * Folder currently listed. Folder taps, breadcrumb taps and goBack change it, and each is
	 * followed by startRefresh so the new folder loads from page 1.
	 */
	private String parentId = defaultFolderId;

	/**
	 * 我的应用数据 --aicloud 文件id
	 */
	private String myappdataFolderId = "";

	/**
	 * One task slot per kind of request. Each starter method cancels the previous task of the same
	 * kind when it is still running, then replaces it.
	 */
	private BaseTask<Void, List<IflytekFileRecordWraper>> getDataTask;
	private BaseTask<Void, IflytekBaseResultBean> getDownloadUrlTask;
	private BaseTask<Void, IflytekBaseResultBean> deleteFileTask;
	private BaseTask<Void, IflytekBaseResultBean> shareFileTask;

	/**
	 * Selects which delete API deleteFile calls: the user's own file by file id, or a received
	 * entry by receive id.
	 */
	private final static int DELETE_MY_FILE = 0;
	private final static int DELETE_RECEIVE_FILE = 1;

	/**
	 * loadType values passed to getListData. With LOAD_REFREASH, items is cleared before the
	 * results are added; with LOAD_MORE, the results are appended.
	 */
	private final static int LOAD_MORE = 0x110;
	private final static int LOAD_REFREASH = LOAD_MORE + 1;

	@Bind(R.id.ll_bottom)
	LinearLayout ll_bottom;
	@Bind(R.id.tv_delete)
	TextView tv_delete;
	/**
	 * Local download directory, built in onCreate for the current host. buildDownloadDTO stores
	 * files in it as file id plus extension.
	 */
	private String savePath = "";
	/**
	 * Only used on the download page. The header button toggles it to switch the rows into
	 * selection mode for batch delete.
	 */
	private boolean editMode = false;
	private AppContext appContext;
	/**
	 * Module id given to OpusFileLoadingWindow and stored as the download DTO's modelId.
	 */
	private int type = 12;
	/**
	 * MHandler codes used after a download finishes: first mark the row as downloaded, then open
	 * the file.
	 */
	private static final int DOWNLOAD_FILE_SUCCESS_TO_OPEN_FILE = 1001;
	private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;
	/**
	 * MHandler holds the activity only weakly, so a delayed message does not keep a finished
	 * activity alive. It is created with the activity, so its messages run on the main thread.
	 */
	private Handler mHandler = new MHandler(this);

	/**
	 * Index into items of the row tapped last. update() uses it on a cancel message, and
	 * onActivityResult uses it on RESULT_HW_HAD_DELETE.
	 */
	private int CurrentPos;

	/**
	 * Called by MsgObservable between onResume and onDestroy. On a cloud download cancel, it
	 * resets the row at CurrentPos to status 0, the idle state used throughout, and tells the
	 * adapter that row is stopped. This relies on CurrentPos still indexing the row tapped last.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Message) {
			Message msg = (Message) data;
			switch (msg.what) {
				case MsgObservable.TYPE_CLOUD_DOWNLOAD_CANCEL://停止
					items.get(CurrentPos).setStatus(0);
					adapter.setStop(true, items.get(CurrentPos));
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
			}

		}
	}

	/**
	 * Order matters here. The remote observer is registered before any load, pageType is read
	 * before initHeader and the adapter use it, and all list listeners are set before startRefresh
	 * runs RefreshListener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_disk_file_list);
		ctx = this;
		res = getResources();
		appContext = AppContext.getInstance();
		// Removed again in onDestroy. While registered, download progress and errors reach
		// MHandler.
		appContext.getRemoteManager().registerRemoteObserver(observer);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			pageType = bundle.getInt(KEY_PAGE_TYPE, PAGE_TYPE_ALL);
		}
		// savePath includes the current host's id, so each host's downloads are kept in a separate
		// folder.
		savePath = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), "3a388f0e");

		initHeader();

		// Only the all-files page has a folder tree, so only it seeds the breadcrumb with the root
		// entry, and goBack treats that entry as the bottom of the stack. The breadcrumb bar
		// itself stays hidden on every page.
		if (pageType == PAGE_TYPE_ALL) {
			hs_file_nav.setVisibility(View.GONE);
			defaultFolderName = getResources().getString(R.string.online_disk_all_file);
			addNavView(defaultFolderName, defaultFolderId);
		} else {
			hs_file_nav.setVisibility(View.GONE);
		}
		api = new IflytekOnlineDiskApiImpl();
		adapter = new CloudDiskFileItemAdapter(ctx, pageType, savePath);
		adapter.setClickListener(new CloudDiskFileItemAdapter.ClickListener() {

			@Override
			public void onFunctionBtnClick(IflytekFileRecordWraper item,
										   int position, View v) {
				showFunctionWindow(item, position, v);
			}

			// Keeps the header toggle text in step with the selection. With 5 rows, 5 selected
			// shows cancel-all and 3 selected shows select-all.
			@Override
			public void onChooseBtnClick(boolean isSelected) {
				int choosenNum = adapter.getSelectedItem().size();
				if (choosenNum < items.size()) {
					header_checkAll.setText(R.string.hw_check_all);
				} else if (choosenNum == items.size()) {
					header_checkAll.setText(R.string.cancle_choose_all);
				}
			}
		});
		listview.setAdapter(adapter);
		refreshListener = new RefreshListener();
		listview.setPullRefreshEnable(refreshListener);
		loadMoreLister = new LoadMoreListener();
		listview.setPullLoadEnable(loadMoreLister);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Subtract header rows so the position indexes items. For example, with one header
				// row, a tap reported at 3 is items[2].
				position = position - listview.getHeaderViewsCount();
				final IflytekFileRecordWraper item = items.get(position);
				CurrentPos = position;
				if (!item.isDir()) {
					// 如果是文件：下载页直接打开，否则跳转到文件详情页面
					if (PAGE_TYPE_DOWNLOAD == pageType) {
						if (StringUtils.isEmpty(item.getFilepath())) {
							item.setFilepath(savePath + item.getFileId());
                        }
						try {
							FileUtils.openLocalFile(item.getFilepath(), ctx);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// The other pages open the detail screen with request code 0, and a
						// RESULT_HW_HAD_DELETE reply removes this row through CurrentPos. The
						// row's download state is reset to stopped and idle before leaving.
						Intent intent = new Intent(ctx, IflytekOnlineDiskDetailActivity.class);
						intent.putExtra("item", item);
						intent.putExtra("pageType", pageType);
						adapter.setStop(false, item);
						item.setStatus(0);
						startActivityForResult(intent, 0);
					}
				} else {
					// 如果是文件夹，则进入下一层
					if (pageType == PAGE_TYPE_ALL) {
						addNavView(item.getFileName(), item.getFileId());
						header_title.setText(item.getFileName());
						parentId = item.getFileId();
						listview.startRefresh();
					} else if (PAGE_TYPE_RECEIVE == pageType) {

					} else if (PAGE_TYPE_DOWNLOAD == pageType) {

					}

				}

			}
		});
		// Initial load. It goes through RefreshListener, so pageNum is 1 and loadType is
		// LOAD_REFREASH.
		listview.startRefresh();

		// Handles taps on a row's download button. Only status 1, in progress, does anything: it
		// cancels the queued cloud job for the row and returns the row to idle.
		adapter.setItemlistener(new CloudDiskFileItemAdapter.ItemClickListener() {

			@Override
			public void onDownloadClick(View view, IflytekFileRecordWraper item) {

				if (item.getStatus() == 0) {
				} else if (item.getStatus() == 1) {
					// 取消下载
					ArrayList<RemoteJob> list = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
					RemoteJob remote = null;
					if (list.size() > 0) {
						if (TextUtils.isEmpty(item.getFileId())) {
							return;
						}
						for (RemoteJob rj : list) {
							if (item.getFileId().equals(rj.getClassFile().getId())) {
								remote = rj;
								break;
							}
						}
						if (remote != null) {
							appContext.getRemoteManager().deleteRemote(remote);
						}
						if (item != null) {
							item.setStatus(0);
							item.setProgress(0);
						}
					}
					// After the matching job is cancelled, the tapped row is also reset.
					item.setStatus(0);
					item.setProgress(0);
					adapter.setStop(true, item);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}


	/**
	 * Must run after setContentView and after pageType is set, because the title and the edit,
	 * select-all and batch-delete controls depend on it. Those three controls are wired only on
	 * the download page. Both the back arrow and the left header area go to onClick.
	 */
	private void initHeader() {
		header_operate = (TextView) findViewById(R.id.complete);
		header_title = (TextView) findViewById(android.support.design.R.id.title);
		header_checkAll = (TextView) findViewById(R.id.checkAll);
		header_back = (ImageView) findViewById(R.id.back);
		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);

		String title = "";
		if (pageType == PAGE_TYPE_ALL) {
			title = res.getString(R.string.online_disk_all_file);
		} else if (pageType == PAGE_TYPE_RECEIVE) {
			title = res.getString(R.string.online_disk_receive_file);
		} else if (pageType == PAGE_TYPE_DOWNLOAD) {
			title = res.getString(R.string.online_disk_download_file);
			// 设置编辑/取消
			header_operate.setText(R.string.edit_hint);
			header_operate.setVisibility(View.VISIBLE);
			header_operate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The edit toggle swaps header parts. In edit mode the left area hides and the
					// select-all and bottom delete bar appear; leaving edit mode restores them.
					editMode = !editMode;
					adapter.setEditMode(editMode);
					if (editMode) {
						header_operate.setText(R.string.tv_ok);
						ll_bottom.setVisibility(View.VISIBLE);
						header_checkAll.setVisibility(View.VISIBLE);
						top_left_layout.setVisibility(View.GONE);
					} else {
						header_operate.setText(R.string.edit_hint);
						ll_bottom.setVisibility(View.GONE);
						header_checkAll.setVisibility(View.GONE);
						top_left_layout.setVisibility(View.VISIBLE);
					}
				}
			});
			// 全选 check
			header_checkAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CollectionUtils.isEmpty(items)) {
						return;
					}

					// If fewer rows are selected than exist, every row is selected; otherwise
					// every row is deselected. An empty list returns early.
					int second = adapter.getSelectedItem().size();
					if (second < items.size()) {

						for (IflytekFileRecordWraper wraper : items) {
							wraper.setSelected(true);
						}
						header_checkAll.setText(R.string.cancle_choose_all);
					} else {
						for (IflytekFileRecordWraper wraper : items) {
							wraper.setSelected(false);
						}
						header_checkAll.setText(R.string.hw_check_all);
					}
					adapter.notifyDataSetChanged();
				}
			});
			// Batch delete on the download page. The selected rows are removed from items first,
			// then each local file is deleted by its path; no server call is made. With nothing
			// selected, a warning is shown instead.
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CollectionUtils.isEmpty(items)) {
						return;
					}
					List<IflytekFileRecordWraper> deleteFiles = new ArrayList<IflytekFileRecordWraper>();
					for (IflytekFileRecordWraper wraper : items) {
						if (wraper.isSelected()) {
							deleteFiles.add(wraper);
						}
					}
					if (deleteFiles.size() > 0) {
						items.removeAll(deleteFiles);
						adapter.notifyDataSetChanged();
						for (IflytekFileRecordWraper wraper : deleteFiles) {
							File sourceFile = new File(wraper.getFilepath());
							sourceFile.delete();
						}
					} else {
						FoxToast.showWarning(getApplicationContext(), R.string.online_disk_selectno, Toast.LENGTH_SHORT);
						return;
					}
				}
			});
		}
		header_title.setText(title);
		top_left_layout.setOnClickListener(this);
		header_back.setOnClickListener(this);
	}

	/**
	 * R.id.back has no break, so it falls through, and both the back arrow and the left header
	 * area call goBack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:

		case R.id.top_left_layout:
			goBack();
			break;

		default:
			break;
		}
	}

	/**
	 * Appends one breadcrumb entry whose tag is {folder id, folder name}. goBack and the click
	 * handler read index 0 as the id and index 1 as the name. Tapping an entry makes its folder
	 * current, drops every entry after it, and reloads.
	 */
	private void addNavView(String tName, String fId){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 0, 0);
		params.gravity = Gravity.CENTER_VERTICAL;

		TextView tv_nav_item = new TextView(ctx);


        tv_nav_item.setLayoutParams(params);
        tv_nav_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_nav_item.setTextColor(getResources().getColor(R.color.main_text));
		tv_nav_item.setTag(new Object[]{fId, tName});

        tv_nav_item.setText(tName + " > ");
        tv_nav_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String fId = (String)((Object[])(v.getTag()))[0];
				parentId = fId;
				// Trim the entries after the tapped one. For example, with 4 entries and index 1
				// tapped, removeViews(2, 2) keeps the first two.
				int index = ll_file_nav.indexOfChild(v);
				ll_file_nav.removeViews(index + 1, ll_file_nav.getChildCount() - index - 1);
                listview.startRefresh();

            }
        });
        ll_file_nav.addView(tv_nav_item);
    }

	/**
	 * 设置无数据显示
	 *
	 * @param isEmpty
	 */
	private void updateEmptyStatus(boolean isEmpty) {
		// Shows either the list or the empty view, never both. Callers decide emptiness from the
		// page they loaded.
		if (isEmpty) {
			listview.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 如果已下载 则直接打开 否则下载
	 *
	 * @param item
	 * @param position
	 */
	private void showOrDownload(final IflytekFileRecordWraper item, final int position) {
		// isDown marks a file already on disk. Any other file goes through the download
		// confirmation instead.
		if (!item.isDown()) {
			showDownloadDialog(item, position);
        } else {
			// With no recorded path, the id-based path under savePath is used.
			if (StringUtils.isEmpty(item.getFilepath())) {
				item.setFilepath(savePath + item.getFileId());
			}
			try {
				openFile(item.getFilepath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 打开文件
	 *
	 * @param filePath
	 */
	private void openFile(String filePath) {
		try {
			// Image extensions, compared without case, open in the in-app gallery; any other file
			// goes to FileUtils.openFile. Any exception is only printed.
			String ext = FileUtils.getExt(filePath);
			if (ext.equalsIgnoreCase("jpg")
					|| ext.equalsIgnoreCase("gif")
					|| ext.equalsIgnoreCase("png")
					|| ext.equalsIgnoreCase("jpeg")
					|| ext.equalsIgnoreCase("bmp")) {
				GalleryParam galleryParam = new GalleryParam();
				galleryParam.setFilePath(filePath);
				UIhelper.showPicInGallery(ctx,
						GalleryType.chatImages.getType(), 0, galleryParam);
			} else {
				FileUtils.openFile(filePath, AppContext.getInstance());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示窗口
	 *
	 * @param item
	 * @param position
	 * @param v
	 */
	private void showFunctionWindow(final IflytekFileRecordWraper item, final int position, View v) {
		// Builds a full-width popup anchored below the row's function icon. Which actions are
		// shown depends on whether the row is a folder and on pageType. On the download page, only
		// the download entry is set up here.
		View viewAnchor = v.findViewById(R.id.iv_function);
		View popupView = View.inflate(ctx,
				R.layout.popup_onlinedisk_function_layout, null);
		final PopupWindow window = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		TextView saveTv = (TextView) popupView
				.findViewById(R.id.receive_pop_save_tv);
		TextView mDownTv = (TextView) popupView
				.findViewById(R.id.receive_pop_down_tv);
		TextView transmitTv = (TextView) popupView
				.findViewById(R.id.receive_pop_transmit_tv);
		LinearLayout saveLin = (LinearLayout) popupView
				.findViewById(R.id.receive_pop_save_lin);
		LinearLayout downLin = (LinearLayout) popupView
				.findViewById(R.id.receive_pop_down_lin);
		LinearLayout detailLin = (LinearLayout) popupView
				.findViewById(R.id.receive_pop_detail_lin);
		LinearLayout transmitLin = (LinearLayout) popupView
				.findViewById(R.id.receive_pop_transmit_lin);
		LinearLayout deleteLin = (LinearLayout) popupView
				.findViewById(R.id.receive_pop_delete_lin);
		// 下载
		if (item.isDir()) {
			downLin.setVisibility(View.GONE);
		} else {
			downLin.setVisibility(View.VISIBLE);
			// An already downloaded file shows the downloaded label and gets no click listener.
			if (item.isDown()) {
				mDownTv.setText(res.getString(R.string.online_disk_operate_downloaded));
			} else {
				mDownTv.setText(res.getString(R.string.online_disk_operate_download));
				downLin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showOrDownload(item, position);
						window.dismiss();
					}
				});
			}
		}
		// 分享
		if (pageType == PAGE_TYPE_ALL) {// all file
			detailLin.setVisibility(View.GONE);
			if (!item.isDir()) {
				transmitLin.setVisibility(View.VISIBLE);
				transmitTv.setText(res.getString(R.string.share_tv_texts));
				transmitLin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Remember the item before opening the contact picker. onActivityResult
						// reads shareItem when the picker returns RESULT_OK.
						shareItem = item;
						Intent intent = new Intent();
						intent.setClass(ctx, IflytekOnlineDiskShareActivity.class);
						ctx.startActivityForResult(intent, 1);

						window.dismiss();
					}
				});
			}else{
				transmitLin.setVisibility(View.GONE);
			}
			// 另存为
			saveLin.setVisibility(View.GONE);

			// 删除
			deleteLin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteDialog(DELETE_MY_FILE, item, position);
					window.dismiss();
				}
			});

		} else if (pageType == PAGE_TYPE_RECEIVE) {// receive file
			// 详情
			detailLin.setVisibility(View.VISIBLE);
			// Received-files page: opens the received-file detail screen, deletes through
			// DELETE_RECEIVE_FILE using the receive id, and hides save-as and share.
			detailLin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx, IflytekOnlineDiskReceiveDetailActivity.class);
					intent.putExtra("file", item);
					ctx.startActivity(intent);
					window.dismiss();
				}
			});
			saveLin.setVisibility(View.GONE);
			// 删除
			deleteLin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteDialog(DELETE_RECEIVE_FILE, item, position);
					window.dismiss();
				}
			});
			transmitLin.setVisibility(View.GONE);
		}

		// A set background plus focusable and outside-touchable lets the popup close on an outside
		// tap or a back press.
		window.setBackgroundDrawable(new ColorDrawable());
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.showAsDropDown(viewAnchor);
	}

	/**
	 * 分享dialog
	 *
	 * @param item
	 * @param users
	 */
	private void showShareDialog(final IflytekFileRecordWraper item, List<IflytekContactNodeBean> users) {
		// Only contacts with a non-empty open id are kept, and their ids and display names are
		// joined with commas; for example, ids a and b give "a,b". If no contact qualifies, a
		// warning toast is shown instead of the dialog.
		int openIdCount = 0;
		final StringBuilder usersNames = new StringBuilder();
		final StringBuilder openIds = new StringBuilder();
		for (IflytekContactNodeBean user : users) {
			if (!StringUtils.isEmpty(user.getAttributes().getOpenId())) {
				openIdCount++;
				openIds.append(user.getAttributes().getOpenId()).append(",");
				usersNames.append(user.getText()).append(",");
			}
		}
		if (openIdCount > 0) {
			// Drop the trailing comma the loop left on each string.
			if (usersNames.length() > 0) {
				usersNames.deleteCharAt(usersNames.length() - 1);
			}
			if (openIds.length() > 0) {
				openIds.deleteCharAt(openIds.length() - 1);
			}

			final String openIdStr = openIds.toString();
			String fileName = item.getFileName();

			String tvText = "";
			if (pageType == PAGE_TYPE_ALL) {
				tvText = res.getString(R.string.share_tv_texts);
			} else {
				tvText = res.getString(R.string.online_disk_operate_transmit);
			}
			final ShareDialog dialog = new ShareDialog(ctx);
			dialog.setTitle(usersNames.toString());
			dialog.setContent(fileName);
			dialog.setPositiveButtonText(tvText);
			dialog.setOnPositiveButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String remarkStr = dialog.getEditTextValue();
					// Remarks are capped at 40 characters. A longer remark keeps the dialog open
					// with a warning, while an empty remark is sent as it is.
					if (!StringUtils.isEmpty(remarkStr) && remarkStr.length() > 40) {
						FoxToast.showWarning(getApplicationContext(), R.string.online_disk_remark_length_too_long, Toast.LENGTH_SHORT);
					} else {
						shareFile(item, remarkStr, openIdStr);
						dialog.dismiss();

					}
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
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					// Live counter such as 12/40, shown in red once the text passes 40 characters.
					dialog.setTipText(s.toString().length() + "/40");
					if (s.toString().length() > 40) {
						dialog.setTipColor(0xffff0000);
					} else {
						dialog.setTipColor(res.getColor(R.color.main_text));
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			dialog.show();
		} else {
			FoxToast.showWarning(getApplicationContext(), R.string.online_disk_share_user_not_exist, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 删除弹框
	 *
	 * @param deleteFileType
	 * @param item
	 * @param position
	 */
	private void showDeleteDialog(final int deleteFileType, final IflytekFileRecordWraper item, final int position) {
		// Deletion runs only after the user confirms. The type passed in decides which API
		// deleteFile calls.
		FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, R.string.sys_exit_title, R.string.online_disk_confirm_delete_tip);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteFile(deleteFileType, item, position);
			}
		});
		dialog.setOnNegativeButtonClickListener(null);
		dialog.show();
	}

	/**
	 * 下载确认弹框
	 *
	 * @param item
	 * @param position
	 */
	private void showDownloadDialog(final IflytekFileRecordWraper item,
									final int position) {
		final FoxConfirmDialog foxDialog = new FoxConfirmDialog(ctx,
				R.string.sys_exit_title,
				R.string.online_disk_confirm_download_tip);
		foxDialog.setCanceledOnTouchOutside(true);
		foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// When the row has no download URL, fetch one first; getDownloadUrl then builds
				// the same DTO and starts the download.
				if (StringUtils.isEmpty(item.getDownLoadUrl())) {
					getDownloadUrl(item, position);
				} else {
					ClassFileDTO downloadDTO = buildDownloadDTO(item);
					downloadFile(downloadDTO, position);
				}
				foxDialog.dismiss();
			}
		});
		foxDialog.setOnNegativeButtonClickListener(null);
		foxDialog.show();
	}

	/**
	 * 下载操作
	 *
	 * @param item
	 */
	private void downloadFile(final ClassFileDTO item, final int position) {
		// The loading window downloads the DTO and reports the outcome through the listener below.
		// getFilePath is overridden to return the DTO's target path.
		OpusFileLoadingWindow loadingWindow = new OpusFileLoadingWindow(this, type){
			@Override
			public String getFilePath(){
				return item.getFilePath();
			}
		};
		loadingWindow.setOnDownloadListener(new OpusFileLoadingWindow.OnLoadingListener() {
			@Override
			public void onFinished(OpusFileLoadingWindow obj) {
				try {
					// On success, both follow-ups go through MHandler on the main thread: first
					// mark the row at position as downloaded, then open the file at the DTO's
					// path.
					item.setNotityStatus(1);
					item.setSavePath(item.getFilePath());
					Message msg2 = new Message();
					msg2.what = DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
					msg2.obj = position;
					mHandler.sendMessage(msg2);
					//延迟500ms打开文件
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message msg = mHandler.obtainMessage();
							msg.what = DOWNLOAD_FILE_SUCCESS_TO_OPEN_FILE;
							msg.obj = item.getFilePath();
							mHandler.sendMessage(msg);
						}
					}, 500);


				} catch (Exception e) {
					FoxToast.showWarning(getApplicationContext(), R.string.ex_file_download_fail, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError() {
				FoxToast.showWarning(getApplicationContext(), R.string.ex_file_download_fail, Toast.LENGTH_SHORT);

			}

			@Override
			public void onCancled() {
				// A cancel only resets the DTO's notify status; the row itself is unchanged.
				item.setNotityStatus(0);
			}
		});
		loadingWindow.download(item);
		loadingWindow.show(getWindow().getDecorView());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and behaves like the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With two or more breadcrumb entries, pop the last one and reload the folder before it,
	 * taking the title and parentId from that entry's tag. For example, root > A > B makes A
	 * current. With one entry, or none on the other pages, the activity finishes.
	 */
	private void goBack(){
		if (ll_file_nav.getChildCount() >= 2) {
			Object[] prevTag = (Object[])ll_file_nav.getChildAt(ll_file_nav.getChildCount() - 1 - 1).getTag();
			String prevId = (String)prevTag[0];
			String prevName = (String)prevTag[1];
			header_title.setText(prevName);
			parentId = prevId;
			ll_file_nav.removeViewAt(ll_file_nav.getChildCount() - 1);
			listview.startRefresh();
		} else {
			finish();
		}

	}

	/**
	 * 读取下载过的文件
	 *
	 * @return
	 */
	private List<IflytekFileRecordWraper> getLocalFileList() {
		// Runs on the list task's background thread. Each direct entry of savePath whose extension
		// is not tmp becomes a row marked downloaded, with its update time converted from
		// milliseconds to seconds. A missing directory makes listFiles return null, giving an
		// empty list.
		List<IflytekFileRecordWraper> fileList = new ArrayList<IflytekFileRecordWraper>();
		File path = new File(savePath);
		// 获取SD卡当前路径的文件列表
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!FileUtils.getExt((file.getName())).equals("tmp")) {
					IflytekFileRecordWraper item = new IflytekFileRecordWraper();
					item.setFileLength(file.length());
					item.setDown(true);
					item.setFileName(FileUtils.getFileName(file));
					item.setFilepath(file.getAbsolutePath());
					item.setUpdateTime(file.lastModified() / 1000);
					item.setExtension(FileUtils.getExt((file.getName())));
					fileList.add(item);
				}
			}
		}

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return fileList;
	}

	/**
	 * Item chosen for sharing. It is set in the popup before the contact picker starts, and read
	 * when the picker returns.
	 */
	private IflytekFileRecordWraper shareItem = null;

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
									final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is returned by the share contact picker with a "users" extra.
		// shareItem was set before that picker was started.
		if (resultCode == RESULT_OK) {

			// The picker's result intent carries a users list. An empty or missing list shows no
			// dialog.
			final Bundle b = data.getExtras();
			ArrayList<IflytekContactNodeBean> users = (ArrayList<IflytekContactNodeBean>) b.get("users");
			if (!CollectionUtils.isEmpty(users)) {
				showShareDialog(shareItem, users);
			}
		} else if (resultCode == RESULT_HW_HAD_DELETE) {
			// Removes the row tapped last, whose detail screen reported the deletion.
			items.remove(CurrentPos);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 获取列表数据
	 */
	private void getListData(final int loadType) {
		// A still-running list task is cancelled before the new one starts. The background work
		// reads pageType, parentId, pageNum and limit when it runs. A server code other than 0, or
		// any exception, is published as an HttpConnectException.
		if (null != getDataTask && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDataTask.cancel(true);
		}

		getDataTask = new BaseTask<Void, List<IflytekFileRecordWraper>>() {

			@Override
			protected List<IflytekFileRecordWraper> doInBackground(Void... params) {
				List<IflytekFileRecordWraper> wraperList = new ArrayList<IflytekFileRecordWraper>();
				try {
					if (pageType == PAGE_TYPE_ALL) {
						// Requests page pageNum, with up to limit rows, of folder parentId.
						IflytekBaseResultBean<IflytekOnlineDiskFileListData> resultBean = api.getAllFileList(parentId, pageNum, limit);
						if (resultBean.getCode() == 0) {
							List<IflytekOnlineDiskFileBaseBean> fileBaseBeans = resultBean.getData().getFileList();
							for (IflytekOnlineDiskFileBaseBean item : fileBaseBeans) {
								wraperList.add(item.toFileRecordWraper());
							}
						} else {
							publishProgress(new HttpConnectException(getString(R.string.ex_network_error)));
						}
					} else if (pageType == PAGE_TYPE_RECEIVE) {
						IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData> resultBean = api.getReceiveFileList(pageNum, limit);
						if (resultBean.getCode() == 0) {
							List<IflytekOnlineDiskReceiveFileBean> fileBaseBeans = resultBean.getData().getReceiveList();
							for (IflytekOnlineDiskReceiveFileBean item : fileBaseBeans) {
								wraperList.add(item.toFileRecordWraper());
							}
						} else {
							publishProgress(new HttpConnectException(getString(R.string.ex_network_error)));
						}
					} else if (pageType == PAGE_TYPE_DOWNLOAD) {
						// The download page reads local files instead of the server and has no
						// paging.
						wraperList = getLocalFileList();
						CloudFileHelper.updateFileIdNameLink(wraperList);
					}
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return wraperList;
			}
		};
		getDataTask.setTaskListener(new GetDataTaskListener(loadType));
		getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[0]);
	}

	/**
	 * 获取下载地址【先判断是否有下载地址，没有才访问api】
	 */
	private void getDownloadUrl(final IflytekFileRecordWraper item, final int position) {
		// Asks the server for a download URL for the file id. On code 0, the URL is stored on the
		// item and the download starts; otherwise the server's message is shown.
		if (null != getDownloadUrlTask && getDownloadUrlTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDownloadUrlTask.cancel(true);
		}

		getDownloadUrlTask = new BaseTask<Void, IflytekBaseResultBean>() {

			@Override
			protected IflytekBaseResultBean doInBackground(Void... params) {
				IflytekBaseResultBean resultBean = null;
				try {
					resultBean = api.getDownloadURL(item.getFileId());
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return resultBean;
			}
		};

		getDownloadUrlTask.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>() {

			@Override
			public void onSuccess(IflytekBaseResultBean result) {
				if (result.getCode() == 0) {
					String url = (String) result.getData();
					item.setDownLoadUrl(url);
					ClassFileDTO downloadDTO = buildDownloadDTO(item);
					downloadFile(downloadDTO, position);
				} else {
					FoxToast.showException(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException ex) {
				FoxToast.showException(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});

		getDownloadUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[0]);
	}

	/**
	 * The target name is the file id plus extension inside savePath. For example, id 42 with
	 * extension pdf is saved as savePath + "42.pdf", and the open step later uses that full path.
	 */
	private ClassFileDTO buildDownloadDTO(final IflytekFileRecordWraper item){
		ClassFileDTO downloadDTO = new ClassFileDTO();
		downloadDTO.setId(item.getFileId());
		downloadDTO.setName(item.getFileName());
		downloadDTO.setUrl(item.getDownLoadUrl());
		String filePath = savePath + item.getFileId() + "." + item.getExtension();
		downloadDTO.setSavePath(savePath);
		downloadDTO.setSaveName(item.getFileId() + "." + item.getExtension());
		downloadDTO.setFilePath(filePath);
		downloadDTO.setAction("download");
		downloadDTO.setModelId(type);
		downloadDTO.setSuffix(item.getExtension());
		return downloadDTO;
	}
	/**
	 * 删除文件/删除接收的文件
	 *
	 * @param item
	 */
	private void deleteFile(final int deleteFileType,
							final IflytekFileRecordWraper item,
                            final int position) {
		// Calls the receive-delete API with the receive id, or the my-file API with the folder
		// flag and file id.
		if (null != deleteFileTask
				&& deleteFileTask.getStatus() == AsyncTask.Status.RUNNING) {
			deleteFileTask.cancel(true);
		}

		deleteFileTask = new BaseTask<Void, IflytekBaseResultBean>() {

			@Override
			protected IflytekBaseResultBean doInBackground(Void... params) {
				IflytekBaseResultBean resultBean = null;
				try {
					if (DELETE_RECEIVE_FILE == deleteFileType) {
						resultBean = api.deleteFileFromMyReceive(item
								.getReceiveId());
					} else if (deleteFileType == DELETE_MY_FILE) {
						resultBean = api.deleteMyFile(item.isDir(),
								item.getFileId());
					}
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return resultBean;
			}
		};

		deleteFileTask.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>() {

			@Override
			public void onSuccess(IflytekBaseResultBean result) {
				if (result.getCode() == 0) {
					// data is read as a Boolean. The row is removed only when both the code is 0
					// and data is true; the bounds check skips removal if items has shrunk since
					// the tap.
					if ((Boolean) result.getData()) {
                        if (position < items.size()) {
                            items.remove(position);
                        }
						adapter.notifyDataSetChanged();
					} else {
						FoxToast.showException(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
					}
				} else {
					FoxToast.showException(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException ex) {
				FoxToast.showException(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});

		deleteFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[0]);
	}

	/**
	 * 分享文件
	 *
	 * @param item
	 */
	private void shareFile(final IflytekFileRecordWraper item, final String remark, final String openIds) {
		// Sends the file id, remark and comma-joined open ids. The result only produces a toast;
		// the list is left unchanged.
		if (null != shareFileTask
				&& shareFileTask.getStatus() == AsyncTask.Status.RUNNING) {
			shareFileTask.cancel(true);
		}

		shareFileTask = new BaseTask<Void, IflytekBaseResultBean>() {

			@Override
			protected IflytekBaseResultBean doInBackground(Void... params) {
				IflytekBaseResultBean modifyResult = null;
				try {
					modifyResult = api.shareFile(item.getFileId(), remark, openIds);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return modifyResult;
			}
		};

		shareFileTask
				.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>() {

					@Override
					public void onSuccess(IflytekBaseResultBean result) {
						if (result.getCode() == 0) {
							FoxToast.showToast(getApplicationContext(), R.string.share_err_ok, Toast.LENGTH_SHORT);
						} else {
							FoxToast.showToast(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailed(HttpConnectException ex) {
						FoxToast.showException(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
					}
				});

		shareFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[0]);
	}

	/**
	 * Called by the remote manager when job status changes. It touches no views itself; it builds
	 * one Message for MHandler. An empty cloud queue sends nothing.
	 */
	private RemotoObserver observer = new RemotoObserver() {
		@Override
		public void onRemoteStatusChanged(RemoteManager remoteManager, OperatingStatus status) {

			ArrayList<RemoteJob> queue = remoteManager
					.getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
			if (queue.size() == 0) {
				return;
			}
			Message msg = mHandler.obtainMessage();
			if (OperatingStatus.ERRED == status) {
				//网络出错，停止所有下载任务
				List<RemoteJob> remoteList = new ArrayList();
				// Looping over a copy means the deleteRemote calls cannot change the list being
				// iterated. After all jobs are removed, MHandler is told of the network error.
				for ( RemoteJob j : queue ) {
					remoteList.add(j);
				}
				for ( RemoteJob j : remoteList ) {
					remoteManager.deleteRemote(j);
				}
				msg.what = MSG_NOTIFY_NET_ERROR;
			} else {
				// Otherwise, send a snapshot of each queued job's file id and progress. MHandler
				// matches these to rows by file id.
				ArrayList<IflytekFileRecordWraper> currentItemList = new ArrayList<IflytekFileRecordWraper>();
				for (RemoteJob remote : queue) {
					IflytekFileRecordWraper wraper = new IflytekFileRecordWraper();
					wraper.setProgress(remote.getProgress());
					wraper.setFileId(remote.getClassFile().getId());
					currentItemList.add(wraper);
				}
				msg.obj = currentItemList;
				msg.what = MSG_NOTIFY_PROGRESSBAR;
			}

			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Handles messages on the main thread and ignores them once the activity has been
	 * garbage-collected.
	 */
	private static class MHandler extends Handler {

		WeakReference<CloudDiskFileListActivity> mClass;

		public MHandler(CloudDiskFileListActivity activity) {
			mClass = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			CloudDiskFileListActivity parent = mClass.get();
			if (null == parent) {
				return;
			}

			switch (msg.what) {
				case DOWNLOAD_FILE_SUCCESS_TO_OPEN_FILE: {
					String filePath = (String) msg.obj;
					parent.openFile(filePath);
				}
				break;
				case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST: {
					// Position captured when the download began. The bounds check skips it if
					// items has shrunk since then.
					int pos = (int)msg.obj;
					if (pos < parent.items.size()) {
						parent.items.get(pos).setDown(true);
						parent.adapter.notifyDataSetChanged();
					}
				}
				break;
				case MSG_NOTIFY_PROGRESSBAR:
					ArrayList<IflytekFileRecordWraper> currentRemoteList = (ArrayList<IflytekFileRecordWraper>) msg.obj;
					for (IflytekFileRecordWraper wraper : currentRemoteList) {
						for (int i = 0; i < parent.items.size(); i++) {
							IflytekFileRecordWraper item = parent.items.get(i);
							if (!TextUtils.isEmpty(item.getFileId()) && item.getFileId().equals(wraper.getFileId())) {
								// 100 percent sets the row to status 2 and anything less sets
								// status 1. Rows without a file id never match.
								int precent = wraper.getProgress();
								if (precent == 100) {
									item.setStatus(2);
								} else {
									item.setStatus(1);
								}
								item.setProgress(precent);
							}
						}
					}
					parent.adapter.notifyDataSetChanged();
					break;
				case MSG_NOTIFY_NET_ERROR: {
					// On a network error, every row returns to status 0 and progress 0, other
					// screens are told through MsgObservable, and a warning is shown.
					for (int i = 0; i < parent.items.size(); i++) {
						IflytekFileRecordWraper item = parent.items.get(i);
						item.setStatus(0);
						item.setProgress(0);
					}
					parent.adapter.notifyDataSetChanged();
					Message n = new Message();
					n.what = MsgObservable.TYPE_CLOUD_DOWNLOAD_ERROR;
					MsgObservable.getInstance().notifyMsgObservers(n);
					FoxToast.showWarning(parent, R.string.ex_network_error, Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added on every resume and removed only in onDestroy, so update() also runs while the
		// activity is paused.
		MsgObservable.getInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
		MsgObservable.getInstance().deleteObserver(this);
	}

	/**
	 * Carries the loadType of the request that produced the list. onSuccess uses it to replace or
	 * append rows, and onFailed uses it to decide whether to roll pageNum back.
	 */
	private class GetDataTaskListener implements
			BaseTask.TaskListener<List<IflytekFileRecordWraper>> {
		int loadType;

		public GetDataTaskListener(int loadType) {
			this.loadType = loadType;
		}

		@Override
		public void onSuccess(List<IflytekFileRecordWraper> list) {
			listview.stopRefresh();
			listview.stopLoadMore();


			// Download page: the local list always replaces items, and load-more is turned off.
			if (pageType == PAGE_TYPE_DOWNLOAD) {
				//本地没有分页
				if (CollectionUtils.isEmpty(list) && loadType == LOAD_REFREASH) {
					updateEmptyStatus(true);
				}
				items.clear();
				items.addAll(list);
				adapter.setList(items);
				listview.disablePullLoad();

				return;
			}

			// The empty view appears only for an empty first page. An empty load-more keeps the
			// rows already shown.
			if (CollectionUtils.isEmpty(list) && loadType == LOAD_REFREASH) {
				updateEmptyStatus(true);
			} else {
				updateEmptyStatus(false);
			}
			// A page shorter than limit is taken as the last one. With limit 15, 9 rows turn
			// load-more off, while exactly 15 keep it on.
			if(list.size() < limit) {
				listview.disablePullLoad();

			} else {
				listview.setPullLoadEnable(loadMoreLister);
			}
			if (loadType == LOAD_REFREASH) {
				items.clear();
			}

			// 我的应用数据下隐藏云作业，云备课、云微课、课堂实录标为系统文件
			List<IflytekFileRecordWraper> systemFileList = new ArrayList<IflytekFileRecordWraper>();
			for (IflytekFileRecordWraper fileWraper : list) {
				// myappdataFolderId is learned only from a listing of the root folder, so the
				// inner-folder rules below apply only after root has been loaded in this activity.
				// Names are matched exactly.
				if (parentId.equals(defaultFolderId) && "我的应用数据".equals(fileWraper.getFileName())) {
					myappdataFolderId = fileWraper.getFileId();
					fileWraper.setSys(true);
				}
				if (!StringUtils.isEmpty(myappdataFolderId) && parentId.equals(myappdataFolderId)) {
					String fileName = fileWraper.getFileName();
					if ("云作业".equals(fileName)) {
						systemFileList.add(fileWraper);
					} else if ("云备课".equals(fileName) || "云微课".equals(fileName) || "课堂实录".equals(fileName)) {
						fileWraper.setSys(true);
					}
				}
			}
			list.removeAll(systemFileList);
			items.addAll(list);

			adapter.setList(items);
		}

		@Override
		public void onFailed(HttpConnectException ex) {
			FoxToast.showException(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
			// Undo the increment from LoadMoreListener so the next load-more asks for the same
			// page. For example, a failed request for page 3 leaves pageNum at 2.
			if (loadType == LOAD_MORE && pageNum > 1) {
				pageNum--;
			}
			listview.setLoadFailed();
			listview.stopRefresh();
			listview.stopLoadMore();
		}
	}

	private class LoadMoreListener implements IXListViewLoadMore {

		@Override
		public void onLoadMore() {
			// Advance before fetching; onFailed reverts this on failure.
			pageNum++;
			getListData(LOAD_MORE);
		}
	}

	private class RefreshListener implements IXListViewRefreshListener {

		@Override
		public void onRefresh() {
			// A refresh always starts again from page 1 and replaces the rows.
			pageNum = 1;
			getListData(LOAD_REFREASH);
		}
	}
}
