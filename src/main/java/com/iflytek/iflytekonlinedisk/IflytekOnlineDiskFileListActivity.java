/*
 * Lists online-disk files in one of three modes chosen by an intent extra: a server folder tree,
 * files received from others, or files already saved in the local download directory.
 * Pull-to-refresh and load-more drive getListData, whose background task fills the shared items
 * list that the adapter renders. In the all-files mode, opening a folder pushes a breadcrumb view
 * and changes parentId before reloading. Row popups start the download, share, delete and detail
 * flows, each of which runs a task whose listener updates items. Download progress comes from the
 * RemoteManager observer as messages to MHandler, and cancel notices arrive from MsgObservable
 * through update.
 */
package com.iflytek.iflytekonlinedisk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import com.iflytek.eclass.adapters.IflytekOnlineDiskFileAdapter;
import com.iflytek.iflytekonlinedisk.api.IflytekOnlineDiskApiImpl;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekContactNodeBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekFileRecordWraper;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileBaseBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileListData;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskReceiveFileBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskReceiveFileListData;
import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class IflytekOnlineDiskFileListActivity extends BaseActivity implements Observer
{

	/**
	 * Intent extra read in onCreate that selects one of the PAGE_TYPE values; when the intent has
	 * no extras, pageType stays PAGE_TYPE_ALL.
	 */
	public static final String KEY_PAGE_TYPE		= "key_page_type";

	public static final int PAGE_TYPE_ALL		= 0;
	public static final int PAGE_TYPE_RECEIVE	= 1;
	public static final int PAGE_TYPE_DOWNLOAD	= 2;

	/**
	 * A started activity that returns this result code makes onActivityResult remove the row at
	 * CurrentPos.
	 */
	public static final int RESULT_HW_HAD_DELETE = 1001;

	/**
	 * Passed to GetDataTaskListener: a refresh clears items before adding the new page, while
	 * load-more appends to it.
	 */
	private static final int LOAD_MORE 						= 272;
	private static final int LOAD_REFREASH 					= 273;
	/**
	 * Chooses the API call deleteFile makes: removal from the received list by receive id, or
	 * deletion of the user's own file or folder.
	 */
	private static final int DELETE_MY_FILE				= 0;
	private static final int DELETE_RECEIVE_FILE			= 1;

	/**
	 * MHandler message codes; when a download finishes, the notify-list message is sent first and
	 * the open-file message follows 500 ms later.
	 */
	private static final int DOWNLOAD_FILE_SUCCESS_TO_OPEN_FILE			= 1001;
	private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST		= 1002;

	/**
	 * Carries a list of progress snapshots, one per queued download job, which MHandler matches to
	 * rows by file id.
	 */
	public static final int MSG_NOTIFY_PROGRESSBAR	= 5;

	public static final int MSG_NOTIFY_NET_ERROR	= 8;

	/**
	 * Read once in onCreate; the title, the popup entries, the data source and the back behaviour
	 * all branch on it.
	 */
	private int pageType			= PAGE_TYPE_ALL;//0全部    1接收  2下载

	@Bind(us.zoom.videomeetings.R.id.file_list)
	IXListView									listview;
	@Bind(R.id.empty_view)
	View										emptyView;
	@Bind(R.id.hs_file_nav)
	HorizontalScrollView							hs_file_nav;
	@Bind(R.id.ll_file_nav)
	LinearLayout                                    ll_file_nav;
	@Bind(R.id.ll_bottom)
	LinearLayout                                    ll_bottom;
	@Bind(R.id.tv_delete)
	TextView                                     tv_delete;

	/**
	 * Shown only in edit mode on the download page; its text switches between "check all" and
	 * "cancel" to follow the current selection.
	 */
	private TextView									header_checkAll;

	/**
	 * One-based page number sent to the server. RefreshListener resets it to 1 and
	 * LoadMoreListener increments it before fetching. A returned page shorter than limit turns
	 * load-more off.
	 */
	private int 									pageNum			= 1;
	private int 									limit			= 15;
	private LoadMoreListener 						loadMoreLister;
	private RefreshListener 						refreshListener;
	private IflytekOnlineDiskFileAdapter 			adapter;
	/**
	 * Backing list for the adapter. The positions held by listeners, CurrentPos and handler
	 * messages are all indexes into this list.
	 */
	private List<IflytekFileRecordWraper> 			items 			= new ArrayList<IflytekFileRecordWraper>();
	private Activity 								ctx;
	private IflytekOnlineDiskApiImpl 				api;

	/**
	 * "0" is the id of the root folder. parentId is the folder currently shown; it is passed to
	 * getAllFileList and moved by row taps, breadcrumb taps and goBack.
	 */
	private String defaultFolderId               					= "0";
	private String defaultFolderName								= "";
	private String parentId											= defaultFolderId;

	/**
	 * Filled when a root listing contains the folder named 我的应用数据; listings of that folder then
	 * get special handling in GetDataTaskListener.
	 */
	private String													myappdataFolderId	=	"";

	/**
	 * Local directory built in onCreate from the host id. Download targets and the download-page
	 * listing both use it, and file paths are formed by appending a name to it.
	 */
	private String													savePath		= "";

	private ImageView												header_back;
	private TextView												header_operate;
	/**
	 * Toggled only by the header button on the download page and mirrored into the adapter.
	 */
	private boolean													editMode		= false;
	private TextView												header_title;
	/**
	 * One reference per kind of task; each starter method cancels the previous task if it is still
	 * running before replacing it.
	 */
	private BaseTask<Void, List<IflytekFileRecordWraper>> 	getDataTask;
	private BaseTask<Void, IflytekBaseResultBean>  			getDownloadUrlTask;
	private BaseTask<Void, IflytekBaseResultBean> 			deleteFileTask;
	private BaseTask<Void, IflytekBaseResultBean> 			shareFileTask;
	private Resources 												res;
	/**
	 * Passed both as the model id of each download DTO and to the loading window.
	 */
	private int 													type			= 12;
	private AppContext appContext;
	/**
	 * Created while the activity is constructed, so its messages run on that thread's looper,
	 * where the views can be changed.
	 */
	private Handler mHandler = new MHandler(this);

	/**
	 * Holds the file being shared between opening the contact picker and receiving its result in
	 * onActivityResult.
	 */
	private IflytekFileRecordWraper shareItem					     = null;
	/**
	 * Index into items of the last tapped row, already adjusted for list header views. update and
	 * onActivityResult use it.
	 */
	private int CurrentPos;
	@Override
	public void update(Observable observable, Object data)
	{
		if(data instanceof Message)
		{
			Message msg = (Message)data;
			switch (msg.what)
			{
				// TYPE_CLOUD_DOWNLOAD_CANCEL resets the last clicked row to idle and stops its progress display
				// in the adapter.
				case MsgObservable.TYPE_CLOUD_DOWNLOAD_CANCEL:
					items.get(CurrentPos).setStatus(0);
					adapter.setStop(true, items.get(CurrentPos));
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_disk_files);

		ctx = this;
		res = getResources();
		appContext = AppContext.getInstance();
		// Registered before any download can start, so progress for this activity's jobs reaches
		// MHandler; onDestroy deregisters it.
		appContext.getRemoteManager().registerRemoteObserver(observer);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			pageType = bundle.getInt(KEY_PAGE_TYPE, PAGE_TYPE_ALL);
		}

		savePath    =   Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), "3a388f0e");

		// Must run after pageType is read, because the title and the download page's edit controls
		// are chosen by page type.
		initHeader();

		if(pageType == PAGE_TYPE_ALL)
		{
			// The nav strip is hidden in both branches. In the all-files mode the root breadcrumb
			// is still added, because goBack counts these child views to decide whether to move up
			// a folder or finish.
			hs_file_nav.setVisibility(View.GONE);
			defaultFolderName = res.getString(R.string.online_disk_all_file);
			addNavView(defaultFolderName, defaultFolderId);
		}
		else
		{
			hs_file_nav.setVisibility(View.GONE);
		}
		api = new IflytekOnlineDiskApiImpl();
		adapter = new IflytekOnlineDiskFileAdapter(ctx, pageType, savePath);
		// The function button opens the row popup. The choose button keeps the check-all label in
		// step with the selection: with 3 items, 2 selected gives "check all" and 3 selected gives
		// "cancel".
		adapter.setClickListener(new IflytekOnlineDiskFileAdapter.ClickListener()
		{
			@Override
			public void onFunctionBtnClick(IflytekFileRecordWraper curItem, int pos, View itemView)
			{
				showFunctionWindow(curItem, pos, itemView);
			}

			@Override
			public void onChooseBtnClick(boolean checkeAll)
			{
				int selectedSize = adapter.getSelectedItem().size();
				if(selectedSize < items.size())
				{
					header_checkAll.setText(R.string.hw_check_all);
				}
				else if(selectedSize == items.size())
				{
					header_checkAll.setText(R.string.cancle_choose_all);
				}
			}
		});
		listview.setAdapter(adapter);
		refreshListener = new RefreshListener();
		listview.setPullRefreshEnable(refreshListener);
		loadMoreLister = new LoadMoreListener();
		listview.setPullLoadEnable(loadMoreLister);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// List positions include header rows. With one header view, a tap at position 1
				// becomes index 0 in items.
				position -= listview.getHeaderViewsCount();
				IflytekFileRecordWraper curItem = items.get(position);
				CurrentPos = position;
				if(!curItem.isDir())
				{
					// On the download page the file is already local, so it is opened directly;
					// when the path is empty it falls back to savePath plus the file name.
					if(PAGE_TYPE_DOWNLOAD == pageType)
					{
						if(StringUtils.isEmpty(curItem.getFilepath()))
						{
							curItem.setFilepath(savePath + curItem.getFileName());
						}
						try
						{
							openFile(curItem.getFilepath());
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// On other pages a file opens the detail activity with request code 0. The
						// row's progress display is stopped and its status reset first.
						Intent intent =new Intent(ctx, IflytekOnlineDiskDetailActivity.class);
						intent.putExtra("item",curItem);
						intent.putExtra("pageType", pageType);
						adapter.setStop(false, curItem);
						curItem.setStatus(0);
						startActivityForResult(intent,0);
					}
				}
				else if(pageType == PAGE_TYPE_ALL)
				{
					// Opening a folder adds a breadcrumb, sets the title and moves parentId.
					// startRefresh then goes through RefreshListener, which resets pageNum to 1
					// and reloads for the new folder.
					addNavView(curItem.getFileName(), curItem.getFileId());
					header_title.setText(curItem.getFileName());
					parentId = curItem.getFileId();
					listview.startRefresh();
				}
				else if(PAGE_TYPE_RECEIVE == pageType)
				{

				}
				else if(pageType == PAGE_TYPE_DOWNLOAD)
				{

				}
			}
		});
		// Triggers the first load through the refresh listener.
		listview.startRefresh();
		adapter.setItemlistener(new IflytekOnlineDiskFileAdapter.ItemClickListener()
		{
			@Override
			public void onDownloadClick(View parent, IflytekFileRecordWraper curItem)
			{
				// Only status 1, a download in progress, does anything here; statuses 0 and 2 are
				// ignored.
				if(curItem.getStatus() == 0) {

				} else if(curItem.getStatus() == 1) {
					// Finds the queued job whose file id equals the row's id and removes it from
					// the RemoteManager. The early return for a row with no file id applies only
					// when the queue is not empty.
					ArrayList<RemoteJob> jobs = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
					RemoteJob job = null;
					if(jobs.size() > 0) {
						if(TextUtils.isEmpty(curItem.getFileId())) {
							return;
						}
						for(RemoteJob j : jobs) {
							if(curItem.getFileId().equals(j.getClassFile().getId())) {
								job = j;
								break;
							}
						}
						if(job != null)
							appContext.getRemoteManager().deleteRemote(job);
						if(curItem != null) {
							curItem.setStatus(0);
							curItem.setProgress(0);
						}
					}
					// The reset goes through the row whose button was pressed, and then tells the
					// adapter to stop showing progress for it.
					curItem.setStatus(0);
					curItem.setProgress(0);
					adapter.setStop(true, curItem);
					adapter.notifyDataSetChanged();
				} else if(curItem.getStatus() == 2) {

				}
			}
		});
	}

	/**
	 * Header views are looked up directly by id instead of being bound. Click handlers for edit,
	 * check-all and delete are attached only on the download page, while the back button is wired
	 * on every page.
	 */
	private void initHeader()
	{
		header_operate = (TextView)findViewById(R.id.complete);

		header_title = (TextView)findViewById(android.support.design.R.id.title);
		header_checkAll = (TextView)findViewById(R.id.checkAll);
		header_back = (ImageView)findViewById(R.id.back);
		String titleStr = "";
		if(pageType == PAGE_TYPE_ALL)
		{
			titleStr = res.getString(R.string.online_disk_all_file);
		}
		else if(pageType == PAGE_TYPE_RECEIVE)
		{
			titleStr = res.getString(R.string.online_disk_receive_file);
		}
		else if(pageType == PAGE_TYPE_DOWNLOAD)
		{
			titleStr = res.getString(R.string.online_disk_download_file);
			header_operate.setText(R.string.edit_hint);
			header_operate.setVisibility(View.VISIBLE);
			header_operate.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Entering edit mode shows the bottom bar and the check-all control and hides
					// back; leaving edit mode reverses this.
					editMode = !editMode;
					adapter.setEditMode(editMode);
					if(editMode)
					{
						header_operate.setText(R.string.tv_ok);
						ll_bottom.setVisibility(View.VISIBLE);
						header_checkAll.setVisibility(View.VISIBLE);
						header_back.setVisibility(View.GONE);
					}
					else
					{
						header_operate.setText(R.string.edit_hint);
						ll_bottom.setVisibility(View.GONE);
						header_checkAll.setVisibility(View.GONE);
						header_back.setVisibility(View.VISIBLE);
					}

				}
			});
			header_checkAll.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if(CollectionUtils.isEmpty(items))
					{
						return;
					}
					// The selection count comes from the adapter, but the marks are set on the
					// items themselves. If fewer than all are selected, everything is selected;
					// otherwise everything is cleared.
					if(adapter.getSelectedItem().size() < items.size())
					{
						for(IflytekFileRecordWraper obj : items)
						{
							obj.setSelected(true);
						}
						header_checkAll.setText(R.string.cancle_choose_all);
					}
					else
					{
						for(IflytekFileRecordWraper obj : items)
						{
							obj.setSelected(false);
						}
						header_checkAll.setText(R.string.hw_check_all);
					}
					adapter.notifyDataSetChanged();
				}
			});
			tv_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if(CollectionUtils.isEmpty(items))
					{
						return;
					}
					// Collects the selected rows, removes them from the list and refreshes it,
					// then deletes each row's file from local storage by its path. When nothing is
					// selected, a warning toast is shown instead.
					List<IflytekFileRecordWraper> tempList = new ArrayList<>();
					for(IflytekFileRecordWraper obj : items)
					{
						if(obj.isSelected())
						{
							tempList.add(obj);
						}
					}
					if(tempList.size() > 0)
					{
						items.removeAll(tempList);
						adapter.notifyDataSetChanged();
						for(IflytekFileRecordWraper obj : tempList)
						{
							File file = new File(obj.getFilepath());
							file.delete();
						}
					}
					else
					{
						FoxToast.showWarning(getApplicationContext(), R.string.online_disk_selectno, Toast.LENGTH_SHORT);
					}
				}
			});
		}
		header_title.setText(titleStr);
		header_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				goBack();
			}
		});
	}

	// 添加导航栏
	private void addNavView(final String name, final String id) {
		// Each breadcrumb is tagged with {id, name}, which its own click handler and goBack read
		// back. Margins are in pixels; text size is 16 sp.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 0, 0, 0);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		TextView fileNav = new TextView(ctx);
		fileNav.setLayoutParams(layoutParams);
		fileNav.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		fileNav.setTextColor(getResources().getColor(R.color.main_text));
		fileNav.setTag(new Object[] { id, name });
		fileNav.setText(name + " > ");
		fileNav.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Object[] obj = (Object[]) v.getTag();
				final String id = (String) obj[0];
				parentId = id;
				// Keeps the tapped crumb and drops every crumb after it. With crumbs [root, A, B],
				// tapping A at index 1 removes 3 - 1 - 1 = 1 view and leaves [root, A].
				int index = ll_file_nav.indexOfChild(v);
				ll_file_nav.removeViews(index + 1, ll_file_nav.getChildCount() - index - 1);
				listview.startRefresh();
			}
		});
		ll_file_nav.addView(fileNav);
	}

	/**
	 * Shows either the list or the empty view, never both.
	 */
	private void updateEmptyStatus(boolean isEmpty)
	{
		if(isEmpty)
		{
			listview.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			listview.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * A file that is not yet downloaded goes through the download confirmation. A downloaded file
	 * is opened from its local path, which falls back to savePath plus the file name.
	 */
	private void showOrDownload(final IflytekFileRecordWraper item, final int position)
	{
		if(!item.isDown())
		{
			showDownloadDialog(item, position);
		}
		else
		{
			if(StringUtils.isEmpty(item.getFilepath()))
			{
				item.setFilepath(savePath + item.getFileName());
			}
			try
			{
				openFile(item.getFilepath());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void openFile(String filePath)
	{
		try
		{
			// The five image extensions, compared without case, open in the in-app gallery; every
			// other extension goes to FileUtils.openFile. Failures are only printed.
			String extend = FileUtils.getExt(filePath);
			if(extend.equalsIgnoreCase("jpg") || extend.equalsIgnoreCase("gif") || extend.equalsIgnoreCase("png") || extend.equalsIgnoreCase("jpeg") || extend.equalsIgnoreCase("bmp"))
			{
				GalleryParam param = new GalleryParam();
				param.setFilePath(filePath);
				UIhelper.showPicInGallery(ctx, GalleryType.chatImages.getType(), 0, param);
			}
			else
			{
				FileUtils.openFile(filePath, AppContext.getInstance());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds a popup anchored below the row's function icon. The download entry is hidden for
	 * folders. For a downloaded file it gets the "downloaded" label and no click handler. The
	 * other entries are configured only for the all-files and received pages; the save entry is
	 * hidden on both.
	 */
	private void showFunctionWindow(final IflytekFileRecordWraper item, final int position, View view)
	{
		View storeList = view.findViewById(R.id.iv_function);
		View popView = View.inflate(ctx, R.layout.popup_onlinedisk_function_layout, null);
		final PopupWindow window = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
			}

		});
		TextView pop_save_tv = (TextView)popView.findViewById(R.id.receive_pop_save_tv);
		TextView pop_down_tv = (TextView)popView.findViewById(R.id.receive_pop_down_tv);
		TextView pop_transmit_tv = (TextView)popView.findViewById(R.id.receive_pop_transmit_tv);

		LinearLayout pop_save = (LinearLayout)popView.findViewById(R.id.receive_pop_save_lin);
		LinearLayout pop_down = (LinearLayout)popView.findViewById(R.id.receive_pop_down_lin);
		LinearLayout pop_detail = (LinearLayout)popView.findViewById(R.id.receive_pop_detail_lin);
		LinearLayout pop_transmit = (LinearLayout)popView.findViewById(R.id.receive_pop_transmit_lin);
		LinearLayout pop_delete = (LinearLayout)popView.findViewById(R.id.receive_pop_delete_lin);
		if(item.isDir())
		{
			pop_down.setVisibility(View.GONE);
		}
		else
		{
			pop_down.setVisibility(View.VISIBLE);
			if(item.isDown())
			{
				pop_down_tv.setText(res.getString(R.string.online_disk_operate_downloaded));
			}
			else
			{
				pop_down_tv.setText(res.getString(R.string.online_disk_operate_download));
				pop_down.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showOrDownload(item, position);
						window.dismiss();
					}
				});
			}
		}
		if(pageType == PAGE_TYPE_ALL)
		{
			pop_detail.setVisibility(View.GONE);
			if(!item.isDir())
			{
				pop_transmit.setVisibility(View.VISIBLE);
				pop_transmit_tv.setText(res.getString(R.string.share_tv_texts));
				pop_transmit.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The chosen file is kept in shareItem because the contact picker's result
						// arrives later in onActivityResult, which checks only the result code and
						// not the request code.
						shareItem = item;
						Intent intent = new Intent();
						intent.setClass(IflytekOnlineDiskFileListActivity.this.ctx, IflytekOnlineDiskShareActivity.class);
						IflytekOnlineDiskFileListActivity.this.ctx.startActivityForResult(intent,1);
						window.dismiss();
					}
				});
			}
			else
			{
				pop_transmit.setVisibility(View.GONE);
			}

			pop_save.setVisibility(View.GONE);
			pop_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showDeleteDialog(DELETE_MY_FILE, item, position);
					window.dismiss();
				}
			});
		}
		else if(pageType == PAGE_TYPE_RECEIVE)
		{
			pop_detail.setVisibility(View.VISIBLE);
			pop_detail.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(ctx, IflytekOnlineDiskReceiveDetailActivity.class);
					intent.putExtra("file",item);
					ctx.startActivity(intent);
					window.dismiss();
				}
			});

			pop_save.setVisibility(View.GONE);
			pop_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showDeleteDialog(DELETE_RECEIVE_FILE, item, position);
					window.dismiss();
				}
			});
			pop_transmit.setVisibility(View.GONE);
		}
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it; focusable lets it take back-key presses.
		window.setBackgroundDrawable(new ColorDrawable());
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.showAsDropDown(storeList);
	}

	/**
	 * Joins the picked users that have a non-empty openId into comma-separated name and openId
	 * strings. Example: A(x), B(empty), C(y) gives cnt 2, openIds "x,y" and title "A,C". Users
	 * without an openId are skipped, and if none remain a warning toast replaces the dialog.
	 */
	private void showShareDialog(final IflytekFileRecordWraper item, List<IflytekContactNodeBean> users)
	{
		StringBuilder namesb = new StringBuilder();
		StringBuilder openidsb = new StringBuilder();
		int cnt = 0;
		for(IflytekContactNodeBean obj : users)
		{
			if(!StringUtils.isEmpty(obj.getAttributes().getOpenId()))
			{
				cnt++;
				openidsb.append(obj.getAttributes().getOpenId()).append(",");
				namesb.append(obj.getText()).append(",");
			}
		}
		if(cnt > 0)
		{
			// Removes the trailing comma left by the append loop.
			if(namesb.length() > 0)
				namesb.deleteCharAt(namesb.length()-1);
			if(openidsb.length() > 0)
				openidsb.deleteCharAt(openidsb.length()-1);
			final String openIds = openidsb.toString();

			String content = item.getFileName();
			String titleString = "";
			if(pageType == PAGE_TYPE_ALL)
			{
				titleString = res.getString(R.string.share_tv_texts);
			}
			else
			{
				titleString = res.getString(R.string.online_disk_operate_transmit);
			}
			final ShareDialog dialog = new ShareDialog(ctx);
			dialog.setTitle(namesb.toString());
			dialog.setContent(content);
			dialog.setPositiveButtonText(titleString);
			dialog.setOnPositiveButtonClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					String text = dialog.getEditTextValue();
					// Remarks longer than 40 characters are rejected with a toast and the dialog
					// stays open. An empty remark is allowed.
					if(!StringUtils.isEmpty(text)&&text.length() > 40)
					{
						FoxToast.showWarning(getApplicationContext(), R.string.online_disk_remark_length_too_long,
								Toast.LENGTH_SHORT);
						return;
					}
					shareFile(item,text,openIds);
					dialog.dismiss();
				}
			});

			dialog.setOnNegativeButtonClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					dialog.dismiss();
				}
			});
			dialog.setETHint(res.getString(R.string.online_disk_remark));
			dialog.setETTextWatcher(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence sequence, int start, int before, int count)
				{
					// The live counter shows length/40, for example "12/40", and turns red once
					// the length passes 40, which is the same limit the send button enforces.
					dialog.setTipText(sequence.toString().length() + "/" + 40);
					if(sequence.toString().length() > 40)
					{
						dialog.setTipColor(Color.RED);
					}
					else
					{
						dialog.setTipColor(res.getColor(R.color.main_text));
					}
				}

				@Override
				public void afterTextChanged(Editable editable)
				{

				}
			});
			dialog.show();
		}
		else
		{
			FoxToast.showWarning(getApplicationContext(), R.string.online_disk_share_user_not_exist,
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Confirming calls deleteFile with the chosen delete type and the row's position; the negative
	 * button only closes the dialog.
	 */
	private void showDeleteDialog(final int deleteFileType, final IflytekFileRecordWraper item, final int position)
	{
		FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, R.string.sys_exit_title,
				R.string.online_disk_confirm_delete_tip);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				deleteFile(deleteFileType, item, position);
			}
		});
		dialog.setOnNegativeButtonClickListener(null);
		dialog.show();
	}

	private void showDownloadDialog(final IflytekFileRecordWraper item, final int position)
	{
		final FoxConfirmDialog foxDialog = new FoxConfirmDialog(ctx, R.string.sys_exit_title,
				R.string.online_disk_confirm_download_tip);
		foxDialog.setCanceledOnTouchOutside(true);
		foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Without a download URL, the URL is fetched first and getDownloadUrl's success
				// path starts the download. With a URL already stored, the download starts at
				// once.
				if(StringUtils.isEmpty(item.getDownLoadUrl()))
				{
					getDownloadUrl(item, position);
				}
				else
				{
					ClassFileDTO jobBean = buildDownloadDTO(item);
					downloadFile(jobBean, position);
				}
				foxDialog.dismiss();
			}
		});
		foxDialog.setOnNegativeButtonClickListener(null);
		foxDialog.show();
	}

	private void downloadFile(final ClassFileDTO bean,final int position)
	{
		// The loading window reads its target path from the DTO built by buildDownloadDTO.
		final OpusFileLoadingWindow window = new OpusFileLoadingWindow(this, type)
		{
			@Override
			public String getFilePath() {
				return bean.getFilePath();
			}
		};
		window.setOnDownloadListener(new OpusFileLoadingWindow.OnLoadingListener()
		{
			@Override
			public void onFinished(OpusFileLoadingWindow loadingWindow)
			{
				try{
					// The list message is sent before the delayed open, so the row is marked
					// downloaded about 500 ms before the file is opened.
					bean.setNotityStatus(1);
					bean.setSavePath(bean.getFilePath());
					Message message  = new Message();
					message.what = IflytekOnlineDiskFileListActivity.DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
					message.obj = position;
					mHandler.sendMessage(message);
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							Message message  = mHandler.obtainMessage();
							message.what = DOWNLOAD_FILE_SUCCESS_TO_OPEN_FILE;
							message.obj = bean.getFilePath();
							mHandler.sendMessage(message);
						}
					},500);

				}catch (Exception e) {
					FoxToast.showWarning(getApplicationContext(), R.string.ex_file_download_fail,Toast.LENGTH_SHORT);
					return;
				}
			}

			@Override
			public void onCancled()
			{
				bean.setNotityStatus(0);
			}

			@Override
			public void onError()
			{
				FoxToast.showWarning(getApplicationContext(), R.string.ex_file_download_fail,Toast.LENGTH_SHORT);
			}
		});
		// The download is started before the window is shown over the activity's decor view.
		window.download(bean);
		window.show(getWindow().getDecorView());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is routed through goBack so it moves up one folder before it leaves the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack()
	{
		// With crumbs [root, A, B], the second-to-last crumb, A, supplies the new parentId and
		// title, B is removed, and the list reloads. With fewer than two crumbs, which is always
		// the case on the received and download pages, the activity finishes.
		if(ll_file_nav.getChildCount() >= 2)
		{
			View fileNav = ll_file_nav.getChildAt(ll_file_nav.getChildCount() - 1 - 1);
			Object[] obj = (Object[]) fileNav.getTag();
			final String parentID = (String) obj[0];
			final String fileName = (String) obj[1];
			header_title.setText(fileName);
			parentId = parentID;
			ll_file_nav.removeViewAt(ll_file_nav.getChildCount() - 1);
			listview.startRefresh();
		}
		else
		{
			finish();
		}
	}

	/**
	 * Runs inside the data task's background method. It builds one downloaded-record per file in
	 * savePath, skipping files whose extension is "tmp". Times are converted from milliseconds to
	 * seconds, so 1500000 ms becomes 1500. A missing directory makes listFiles return null, which
	 * gives an empty list.
	 */
	private List<IflytekFileRecordWraper> getLocalFileList()
	{
		List<IflytekFileRecordWraper> list = new ArrayList<IflytekFileRecordWraper>();
		File dir = new File(savePath);
		File[] files = dir.listFiles();
		if(files != null)
		{
			for(File file : files)
			{
				if(!FileUtils.getExt(file.getName()).equals("tmp"))
				{
					IflytekFileRecordWraper fileRecordWraper = new IflytekFileRecordWraper();
					fileRecordWraper.setFileLength(file.length());
					fileRecordWraper.setDown(true);
					fileRecordWraper.setFileName(FileUtils.getFileName(file));
					fileRecordWraper.setFilepath(file.getAbsolutePath());
					fileRecordWraper.setUpdateTime(file.lastModified() / 1000);
					fileRecordWraper.setExtension(FileUtils.getExt(file.getName()));
					list.add(fileRecordWraper);
				}
			}
		}
		try
		{
			// Pauses 100 ms on the background thread before returning the list.
			Thread.sleep(100);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK carries the picked contacts under "users"; a non-empty list opens the share
		// dialog for shareItem.
		if(resultCode == Activity.RESULT_OK)
		{
			ArrayList<IflytekContactNodeBean> users = (ArrayList<IflytekContactNodeBean>) data.getExtras().get(
					"users");
			if(!CollectionUtils.isEmpty(users))
			{
				showShareDialog(shareItem, users);
			}
		}
		else if(resultCode == RESULT_HW_HAD_DELETE)
		{
			//delete item
			items.remove(CurrentPos);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getListData(final int type)
	{
		// Only one list load runs at a time; a still-running earlier load is cancelled so its
		// stale page is not delivered.
		if(getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING)
			getDataTask.cancel(true);
		getDataTask = new BaseTask<Void, List<IflytekFileRecordWraper>>()
		{

			@Override
			protected List<IflytekFileRecordWraper> doInBackground(Void... params)
			{
				List<IflytekFileRecordWraper> realResult = new ArrayList<IflytekFileRecordWraper>();
				try
				{
					// The all-files mode pages through parentId's children, and the received mode
					// pages through received files. A non-zero response code is passed to
					// publishProgress as a network-error exception and the list stays empty.
					if(pageType == PAGE_TYPE_ALL)
					{
						IflytekBaseResultBean<IflytekOnlineDiskFileListData> data =
								api.getAllFileList(parentId, pageNum, limit);
						if(data.getCode() == 0)
						{
							for(IflytekOnlineDiskFileBaseBean obj : data.getData().getFileList())
							{
								realResult.add(obj.toFileRecordWraper());
							}
						}
						else
						{
							publishProgress(new HttpConnectException(getString(R.string.ex_network_error)));
						}
					}
					else if(pageType == PAGE_TYPE_RECEIVE)
					{
						IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData> data
								= api.getReceiveFileList(pageNum, limit);
						if(data.getCode() == 0)
						{
							for(IflytekOnlineDiskReceiveFileBean obj : data.getData().getReceiveList())
							{
								realResult.add(obj.toFileRecordWraper());
							}
						}
						else
						{
							publishProgress(new HttpConnectException(getString(R.string.ex_network_error)));
						}
					}
					else if(pageType == PAGE_TYPE_DOWNLOAD)
					{
						// The download page always reads the whole local directory, so pageNum and
						// limit have no effect there.
						realResult = getLocalFileList();
					}
				}
				catch(HttpConnectException e)
				{
					publishProgress(e);
				}
				return realResult;
			}

		};
		getDataTask.setTaskListener(new GetDataTaskListener(type));
		getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Remembers whether its load was a refresh or a load-more, because that decides whether items
	 * is cleared before new results are added.
	 */
	private class GetDataTaskListener implements BaseTask.TaskListener<List<IflytekFileRecordWraper>>
	{

		int type;

		public GetDataTaskListener(int type)
		{
			this.type = type;
		}

		@Override
		public void onSuccess(List<IflytekFileRecordWraper> result)
		{
			listview.stopRefresh();
			listview.stopLoadMore();
			// The download page replaces items with the full local listing and turns load-more
			// off. An empty refresh shows the empty view.
			if(pageType == PAGE_TYPE_DOWNLOAD)
			{
				if(CollectionUtils.isEmpty(result) && type == LOAD_REFREASH)
				{
					updateEmptyStatus(true);
				}
				items.clear();
				items.addAll(result);
				adapter.setList(items);
				listview.disablePullLoad();
				return;
			}
			if(CollectionUtils.isEmpty(result) && type == LOAD_REFREASH)
			{
				updateEmptyStatus(true);
			}
			else
			{
				updateEmptyStatus(false);
			}
			// With limit 15, a full page of 15 keeps load-more on; a page of 9 means there is
			// nothing more to load, so it is turned off.
			if(result.size() < limit)
			{
				listview.disablePullLoad();
			}
			else
			{
				listview.setPullLoadEnable(loadMoreLister);
			}
			if(type == LOAD_REFREASH)
			{
				items.clear();
			}
			List<IflytekFileRecordWraper>	cloudHomeWorkFolder	=	new	ArrayList<IflytekFileRecordWraper>();
			for(IflytekFileRecordWraper obj : result)
			{
				// In the root folder, the folder named 我的应用数据 has its id recorded and is marked as
				// a system folder. Inside that folder, 云作业 is dropped from the results and the
				// other three named folders are marked as system folders.
				if(parentId.equals(defaultFolderId)){
					String fileName	=	obj.getFileName();
					if("我的应用数据".equals(fileName))
					{
						myappdataFolderId	=	obj.getFileId();
						obj.setSys(true);
					}
				}
				if(!StringUtils.isEmpty(myappdataFolderId) && parentId.equals(myappdataFolderId)){
					String fileName	=	obj.getFileName();
					if("云作业".equals(fileName)){
						cloudHomeWorkFolder.add(obj);
					}
					else if("云备课".equals(fileName) || "云微课".equals(fileName) || "课堂实录".equals(fileName))
					{
						obj.setSys(true);
					}
				}
			}
			// Rows are removed after the loop because removing them while iterating over result
			// would throw.
			result.removeAll(cloudHomeWorkFolder);
			items.addAll(result);
			adapter.setList(items);
		}

		@Override
		public void onFailed(HttpConnectException e)
		{
			// Shows the error message, marks the list load as failed and stops both the refresh
			// and load-more indicators.
			FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			listview.setLoadFailed();
			listview.stopRefresh();
			listview.stopLoadMore();
		}

	}

	private class LoadMoreListener implements IXListViewLoadMore
	{

		@Override
		public void onLoadMore()
		{
			// The page number advances before the request, so the task asks for the next page.
			pageNum++;
			getListData(LOAD_MORE);
		}

	}

	private class RefreshListener implements IXListViewRefreshListener
	{

		@Override
		public void onRefresh()
		{
			// A refresh always restarts from page 1, and the listener then clears items.
			pageNum = 1;
			getListData(LOAD_REFREASH);
		}

	}

	private void getDownloadUrl(final IflytekFileRecordWraper item, final int position)
	{
		if(getDownloadUrlTask != null && getDownloadUrlTask.getStatus() == AsyncTask.Status.RUNNING)
			getDownloadUrlTask.cancel(true);
		getDownloadUrlTask = new BaseTask<Void, IflytekBaseResultBean>() {

			@Override
			protected IflytekBaseResultBean doInBackground(Void... params)
			{
				// Stays null when the request throws; the exception is then passed to
				// publishProgress instead.
				IflytekBaseResultBean result = null;
				try
				{
					result = api.getDownloadURL(item.getFileId());
				}
				catch(HttpConnectException e)
				{
					publishProgress(e);
				}
				return result;
			}
		};
		getDownloadUrlTask.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>()
		{
			@Override
			public void onSuccess(IflytekBaseResultBean result)
			{
				// On code 0 the returned data is stored as the row's URL as a String, and the
				// download starts with the same DTO building as the direct path.
				if(result.getCode() == 0)
				{
					item.setDownLoadUrl((String)result.getData());
					ClassFileDTO jobBean = buildDownloadDTO(item);
					downloadFile(jobBean, position);
				}
				else
				{
					FoxToast.showException(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e)
			{
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getDownloadUrlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The save name is the file name plus "." plus the extension, made path-free. Example: name
	 * "a/b", extension "pdf" gives save name "a_b.pdf" and file path savePath + "a_b.pdf".
	 */
	private ClassFileDTO buildDownloadDTO(IflytekFileRecordWraper item)
	{
		ClassFileDTO bean = new ClassFileDTO();
		bean.setId(item.getFileId());
		bean.setName(item.getFileName());
		bean.setUrl(item.getDownLoadUrl());
		String saveName	=	toLocalFileName(item.getFileName() + "." + item.getExtension());
		String savePathFile	=	savePath + saveName;
		bean.setSavePath(savePath);
		bean.setSaveName(saveName);
		bean.setFilePath(savePathFile);
		bean.setAction("download");
		bean.setModelId(type);
		bean.setSuffix(item.getExtension());
		return bean;
	}

	private static String toLocalFileName(String name)
	{
		// Replaces forward and back slashes with underscores so the name stays a single entry in
		// savePath. A bare "." or ".." becomes "_" or "__".
		String fileName = name.replace('/', '_').replace('\\', '_');
		if(".".equals(fileName) || "..".equals(fileName))
		{
			fileName = fileName.replace('.', '_');
		}
		return fileName;
	}

	private void deleteFile(final int deleteFileType, final IflytekFileRecordWraper item, final int position)
	{
		if(deleteFileTask != null && deleteFileTask.getStatus() == AsyncTask.Status.RUNNING)
			deleteFileTask.cancel(true);
		deleteFileTask = new BaseTask<Void, IflytekBaseResultBean>() {

			@Override
			protected IflytekBaseResultBean doInBackground(Void... params)
			{
				IflytekBaseResultBean data = null;
				try
				{
					// Received files are deleted by their receive id, and the user's own files by
					// file id together with the folder flag.
					if(DELETE_RECEIVE_FILE == deleteFileType)
					{
						data = api.deleteFileFromMyReceive(item.getReceiveId());
					}
					else if(deleteFileType == DELETE_MY_FILE)
					{
						data = api.deleteMyFile(item.isDir(), item.getFileId());
					}
				}
				catch(HttpConnectException e)
				{
					publishProgress(e);
				}
				return data;
			}
		};
		deleteFileTask.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>() {

			@Override
			public void onSuccess(IflytekBaseResultBean result)
			{
				// Success needs both code 0 and a Boolean true as data. The row is removed only if
				// position is still within items, since the list may have shrunk or reloaded in
				// the meantime.
				if(result.getCode() == 0 && (Boolean) result.getData())
				{
					if(position < items.size())
					{
						items.remove(position);
					}
					adapter.notifyDataSetChanged();
				}
				else
				{
					FoxToast.showException(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e)
			{
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		deleteFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void shareFile(final IflytekFileRecordWraper item, final String remark, final String openIds)
	{
		if(shareFileTask != null && shareFileTask.getStatus() == AsyncTask.Status.RUNNING)
			shareFileTask.cancel(true);
		shareFileTask = new BaseTask<Void, IflytekBaseResultBean>() {

			@Override
			protected IflytekBaseResultBean doInBackground(Void... params)
			{
				IflytekBaseResultBean data = null;
				try
				{
					// openIds is the comma-joined list built in showShareDialog; remark may be
					// empty.
					data = api.shareFile(item.getFileId(), remark, openIds);
				}
				catch(HttpConnectException e)
				{
					publishProgress(e);
				}
				return data;
			}
		};
		shareFileTask.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>() {

			@Override
			public void onSuccess(IflytekBaseResultBean result)
			{
				if(result.getCode() == 0)
				{
					FoxToast.showToast(getApplicationContext(), R.string.share_err_ok, Toast.LENGTH_SHORT);
				}
				else
				{
					FoxToast.showToast(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e)
			{
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		shareFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Joins MsgObservable so download-cancel messages reach update; onDestroy removes it.
		MsgObservable.getInstance().addObserver(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes both observers so neither keeps calling into a destroyed activity.
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
		MsgObservable.getInstance().deleteObserver(this);
	}

	/**
	 * Holds the activity weakly so queued messages do not keep it alive; messages arriving after
	 * it is collected are dropped.
	 */
	private static class MHandler extends Handler {
		WeakReference<IflytekOnlineDiskFileListActivity> ref;
		public MHandler(IflytekOnlineDiskFileListActivity activity) {
			ref = new WeakReference<IflytekOnlineDiskFileListActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			IflytekOnlineDiskFileListActivity activity = ref.get();
			if(activity == null)
				return;
			switch (msg.what) {
				case MSG_NOTIFY_PROGRESSBAR:
					ArrayList<IflytekFileRecordWraper> datas = (ArrayList<IflytekFileRecordWraper>)msg.obj;
					// Each snapshot updates every row with the same file id. Progress 100 sets
					// status 2, and any other value sets status 1. For example, a job at 40 leaves
					// its row at status 1 with progress 40.
					for(IflytekFileRecordWraper data : datas) {
						for(int i=0;i<activity.items.size();i++) {
							IflytekFileRecordWraper obj = activity.items.get(i);
							if(!TextUtils.isEmpty(obj.getFileId()) && obj.getFileId().equals(data.getFileId())) {
								int progress = data.getProgress();
								if(progress == 100) {
									obj.setStatus(2);
								} else {
									obj.setStatus(1);
								}
								obj.setProgress(progress);
							}
						}
					}
					activity.adapter.notifyDataSetChanged();
					break;
				// A network error resets every row to idle and broadcasts TYPE_CLOUD_DOWNLOAD_ERROR to the
				// other MsgObservable observers.
				case MSG_NOTIFY_NET_ERROR:
					for(int i=0;i<activity.items.size();i++) {
						IflytekFileRecordWraper obj = activity.items.get(i);
						obj.setStatus(0);
						obj.setProgress(0);
					}
					activity.adapter.notifyDataSetChanged();
					Message message = new Message();
					message.what = MsgObservable.TYPE_CLOUD_DOWNLOAD_ERROR;
					MsgObservable.getInstance().notifyMsgObservers(message);
					FoxToast.showWarning(activity, R.string.ex_network_error, Toast.LENGTH_SHORT);
					break;
				case DOWNLOAD_FILE_SUCCESS_TO_OPEN_FILE:
					// The path was taken from the download DTO when the delayed runnable ran.
					String filePath = (String)msg.obj;
					activity.openFile(filePath);
					break;
				case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:
					// The position recorded when the download began is bounds-checked, because
					// items may have changed since then.
					int position = (int)msg.obj;
					if(position < activity.items.size())
					{
						activity.items.get(position).setDown(true);
						activity.adapter.notifyDataSetChanged();
					}
					break;
			}
		}
	}

	/**
	 * Called by RemoteManager on each status change. When the queue of CLOUD_BEIKE_MODE jobs is
	 * empty, nothing is sent.
	 */
	private RemotoObserver observer = new RemotoObserver() {

		@Override
		public void onRemoteStatusChanged(RemoteManager manager,
		                                  OperatingStatus status) {
			ArrayList<RemoteJob> jobs = manager.getQueuedRemotes(RemoteJob.CLOUD_BEIKE_MODE);
			if(jobs.size() == 0) return;
			Message msg = mHandler.obtainMessage();
			if(OperatingStatus.ERRED == status) {
				// On an error every queued job of this mode is removed. They are first collected
				// into a separate list, so deleting does not happen while looping over the list
				// the manager returned.
				List<RemoteJob> removes = new ArrayList<RemoteJob>();
				for(RemoteJob job : jobs)
					removes.add(job);
				for(RemoteJob job : removes)
					manager.deleteRemote(job);
				msg.what = MSG_NOTIFY_NET_ERROR;
			} else {
				// Otherwise it sends a snapshot with one progress record per queued job, keyed by
				// that job's file id.
				ArrayList<IflytekFileRecordWraper> datas = new ArrayList<>();
				for(RemoteJob job : jobs) {
					IflytekFileRecordWraper data = new IflytekFileRecordWraper();
					data.setProgress(job.getProgress());
					data.setFileId(job.getClassFile().getId());
					datas.add(data);
				}
				msg.obj = datas;
				msg.what = MSG_NOTIFY_PROGRESSBAR;
			}

			// Row updates go through mHandler instead of touching items here, so they run on the
			// handler's thread.
			mHandler.sendMessage(msg);
		}
	};

}
