/*
 * Shows one folder level of the user's online disk as a paged, pull-to-refresh list, and lets the
 * user enter folders, open, download, upload, share, rename, move and delete entries. Most remote
 * work goes through a presenter that reports back through the IOnlinediskView callbacks; those
 * callbacks rebuild the single items list that backs the adapter. The current folder is held in
 * parentId and parentName and mirrored by a breadcrumb row of TextViews; clicking a crumb or
 * pressing back trims that row and restarts the refresh. Transfer progress from the remote manager
 * and upload or move notices from MsgObservable are funnelled through a weakly held Handler that
 * patches items and shows toasts. A multi-select edit mode is toggled from the header and shared
 * with the host activity, and the public doDelete, doShare and doDownload act on the selected
 * rows.
 */
package cn.com.belterix.onlinedisk.ui.activity.fragment;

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
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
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
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.OnlineDiskTopPopWindow;
import cn.com.belterix.mail.view.MailSendActivity;
import cn.com.belterix.onlinedisk.api.OnlineDiskApi;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;
import cn.com.belterix.onlinedisk.bean.OnlinediskShareUrlResult;
import cn.com.belterix.onlinedisk.presenter.OnlinediskMyFilesPresenter;
import cn.com.belterix.onlinedisk.ui.activity.OnlineDiskChooseFileActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskChooseDocumentActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskChooseImageActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskDetailDownloadActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskMoveActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskSearchActivity;
import cn.com.belterix.onlinedisk.ui.adapter.OnlineDiskFileAdapter;
import cn.com.belterix.onlinedisk.ui.adapter.OnlinediskShareAdapter;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskView;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlinediskMyFilesFragment extends BaseFragment implements
		IOnlinediskView, Observer {

	/**
	 * Message code posted by update() when an upload finishes. MHandler turns it into a new row.
	 * It shares one switch with 1002 and the VIEW_STATE_* codes, so the values must stay distinct.
	 */
	private static final int UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1003;

	/**
	 * Bound through a different R class than the other views, matching the binder class; the two
	 * must stay in step.
	 */
	@Bind(us.zoom.videomeetings.R.id.file_list)
	IXListView listview;

	@Bind(R.id.empty_view)
	View emptyView;

	@Bind(R.id.hs_file_nav)
	HorizontalScrollView hs_file_nav;
	@Bind(R.id.ll_file_nav)
	LinearLayout ll_file_nav;
	@Bind(R.id.tv_new_folder)
	TextView tv_new_folder;
	@Bind(R.id.tv_classify)
	TextView tv_classify;
	@Bind(R.id.tv_search)
	TextView tv_search;

	@Bind(R.id.ll_operate_box)
	LinearLayout ll_operate_box;
	@Bind(R.id.ll_classify)
	LinearLayout ll_classify;
	@Bind(R.id.ll_new_folder)
	LinearLayout ll_new_folder;
	@Bind(R.id.ll_search)
	LinearLayout ll_search;

	private AppContext appContext;
	/**
	 * Passed to the adapter constructor once and not changed anywhere in this class.
	 */
	private int pageType = 0;
	/**
	 * Page counter for the presenter, starting at 1. A refresh resets it to 1 and each load-more
	 * increments it before the request is sent.
	 */
	private int pageNum = 1;
	/**
	 * Page size sent with every request, and also the cut-off for paging: a page that returns
	 * fewer rows than this disables load-more.
	 */
	private int limit = 15;
	private TextView header_title;
	private TextView header_cancel;
	private RotateImageView header_back;
	private TextView header_operate;
	private RotateImageView header_chooseall;
	private RotateImageView header_upload;
	private OnlineDiskFileAdapter adapter;
	private OnlineDiskApi api;
	private FoxConfirmDialog dialogConfirm;
	private FoxConfirmDialog dialogRenameFolder;
	private FoxConfirmDialog dialogRenameFile;
	private LoadMoreListener loadMoreLister;
	private RefreshListener refreshListener;
	private List<OnlineDiskFileBean> items = new ArrayList<>();
	private Resources res;
	/**
	 * Id of the top folder. It becomes the first breadcrumb's tag and the starting parentId, so
	 * the first refresh lists the top level.
	 */
	private String defaultFolderId = "document";
	private String defaultFolderName = "";
	/**
	 * Folder whose contents the list shows. The refresh and load-more listeners, new-folder, move
	 * and upload all read it at the moment they run, so it must be set before startRefresh is
	 * called.
	 */
	private String parentId = "";
	/**
	 * Display name of the current folder, passed to the upload screens as folderName. It is
	 * updated by folder taps, crumb clicks and the back key, but not in onCreateView.
	 */
	private String parentName = "全部文件";
	// 下载保存路径
	private String savePath = "";
	/**
	 * Category filter popup, created on first use and then reused.
	 */
	private OnlineDiskTopPopWindow popWindow;

	/** 当前点击分类型 */
	private String typeText;

	/**
	 * Upload-type popup, created on first use and then reused.
	 */
	private OnlineDiskTopPopWindow uploadWindow;
	private LoadingWindow loading;

	/** 个人还是班级或家校圈 */
	private boolean isCloud;

	/**
	 * Cached result of the last getPlatUserInfo call. In cloud mode the contacts picker needs it
	 * in its arguments before it can be opened.
	 */
	private PlatUserInfo platUserInfo;

	private int movePosition = -1;// 记录正在移动的item

	/**
	 * Holds the latest share-link request, so that a new request can cancel one that is still
	 * running.
	 */
	private BaseTask<Void, OnlinediskShareUrlResult> getSharePathTask;

	/******************************** 上传下载 ***************************/
	private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
	 * remote observer and update() both post here, so list changes run on that looper whichever
	 * thread reported them.
	 */
	private Handler mHandler = new MHandler(this);
	/**
	 * Static, and holds the fragment only through a WeakReference, so queued messages do not keep
	 * the fragment reachable; messages that arrive after it is gone are dropped.
	 */
	private static class MHandler extends Handler {
		WeakReference<OnlinediskMyFilesFragment> ref;

		public MHandler(OnlinediskMyFilesFragment fragment) {
			ref = new WeakReference<OnlinediskMyFilesFragment>(fragment);
		}

		public void handleMessage(Message msg) {

			OnlinediskMyFilesFragment fragment = ref.get();
			if (fragment == null)
				return;

			switch (msg.what) {
			case VIEW_STATE_NOTIFY_PROGRESSBAR:
				// The observer builds this list with the ONLINE_DISK_MODE_UPLOAD queue first and
				// the other queue after it. Only the first job is examined, and its toast fires
				// when that job's progress equals 100.
				ArrayList<RemoteJob> jobs = (ArrayList<RemoteJob>) msg.obj;
				if (!CollectionUtils.isEmpty(jobs)) {
					RemoteJob remoteJob = jobs.get(0);
					// Any action other than "upload" is treated as a download.
					if (remoteJob.getAction().equals("upload")) {
						if (remoteJob.getProgress() == 100) {
							FoxToast.showToast(
									fragment.getActivity(),
									remoteJob.getClassFile().getResName()
											+ "."
											+ remoteJob.getClassFile()
													.getSuffix() + "上传成功", Toast.LENGTH_SHORT);
						}
					} else {
						if (remoteJob.getProgress() == 100) {
							FoxToast.showToast(
									fragment.getActivity(),
									remoteJob.getClassFile().getResName()
											+ "下载成功", Toast.LENGTH_SHORT);

							// The finished download is re-posted with the file id as its own
							// message, so marking the row as downloaded happens in a separate pass
							// of this same switch.
							Message m = fragment.mHandler.obtainMessage();
							m.obj = remoteJob.getClassFile().getId();
							m.what = DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
							fragment.mHandler.sendMessage(m);

						}
					}
				}
				break;
			case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:// 下载成功
				String fileId = (String) msg.obj;
				// Every row with a matching id is marked downloaded, and the adapter is refreshed
				// once for each match.
				for (OnlineDiskFileBean bean : fragment.items) {
					if (bean.getId().equals(fileId)) {
						bean.setDown(true);
						fragment.adapter.notifyDataSetChanged();
					}
				}
				break;
			case UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:// 上传成功
				RemoteJob remoteJob = (RemoteJob) msg.obj;
				// The server's upload response is parsed only when it is JSON, and only status "1"
				// adds a row; any other content leaves the list untouched.
				String content = remoteJob.getUploadResult();
				if (StringUtils.isJson(content)) {
					Gson gson = new Gson();
					UploadSuccessDto dto = gson.fromJson(content,
							new TypeToken<UploadSuccessDto>() {
							}.getType());
					if (dto.getStatus().equals("1")) {
						OnlineDiskFileBean bean = new OnlineDiskFileBean();
						bean.setFileName(dto.getName());
						bean.setId(dto.getFileId());
						bean.setFileSize(remoteJob.getClassFile().getSize());
						bean.setFileType(remoteJob.getClassFile().getSuffix());
						// The new row gets today's date, formatted by DateUtils, because the
						// upload response carries no date.
						bean.setScrq(DateUtils.formatDate(new Date()));
						// 动态改变集合排序
						int lastIndex = 0;
						// lastIndex ends as the index of the last row whose type is folder, or 0
						// if there is none. For example, with [folderA, folderB, x.doc] it becomes
						// 1, and the new file is inserted at index 1.
						for (int i = 0; i < fragment.items.size(); i++) {
							if (fragment.items.get(i).getFileType()
									.equals(OnlineDiskFileBean.FILE_TYPE_FOLDER)) {
								lastIndex = i;
							}
						}
						fragment.items.add(lastIndex, bean);
						// The same list object is handed back to the adapter so that it redraws
						// with the inserted row.
						fragment.adapter.setList(fragment.items);
					}
				}

				break;
			}

		};
	};

	/**
	 * Created with this fragment as its view, so every presenter result arrives in the callback
	 * methods below. Its tasks are cleared in onDestroy.
	 */
	private OnlinediskMyFilesPresenter mPresenter = new OnlinediskMyFilesPresenter(
			this);

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onlinedisk_my_files,
				null);
		// Order matters from here on: savePath must be known before the adapter is built, the
		// header views must exist before any listener can run, and the root crumb and parentId
		// must be set before startRefresh triggers the first load.
		res = getResources();
		appContext = AppContext.getInstance();
		api = new OnlineDiskApiImpl();
		// The remote observer is removed in onDestroyView, but the MsgObservable observer only in
		// onDestroy.
		appContext.getRemoteManager().registerRemoteObserver(observer);
		MsgObservable.getInstance().addObserver(this);

		Bundle b = getArguments();
		// With no arguments, isCloud stays false and the fragment runs in personal mode.
		if (b != null) {
			isCloud = b.getBoolean("isCloud", false);
		}
		// The download directory is built from the host user's id and one of two fixed
		// identifiers, picked by isCloud.
		if (isCloud) {
			savePath = Constants.buildOnlineDiskFilePath(
					AppContext.getInstance().getHost().getId(),
					"40c3ff9bbf8a4099a8d91c8fe5ba3787");
		} else {
			savePath = Constants.buildOnlineDiskFilePath(
					AppContext.getInstance().getHost().getId(),
					"00dd286646df4307977e728fb61cbe4f");
		}

		initViews(view);

		hs_file_nav.setVisibility(View.VISIBLE);
		defaultFolderName = res.getString(R.string.online_disk_all_file);
		addNavView(defaultFolderName, defaultFolderId);
		parentId = defaultFolderId;

		adapter = new OnlineDiskFileAdapter(getActivity(), pageType, savePath);
		adapter.setCloud(isCloud);
		adapter.setClickListener(new OnlineDiskFileAdapter.ClickListener() {

			@Override
			public void onFunctionBtnClick(OnlineDiskFileBean item,
					int position, View view) {

				showFunctionWindow(item, position, view);
			}
		});

		adapter.setListener2(new OnlineDiskFileAdapter.ClickListener2() {

			@Override
			public void onItemShortClick(OnlineDiskFileBean item, int position,
					View view) {

				// Tapping a folder pushes a crumb and switches the current folder; startRefresh
				// then loads page 1 of that folder through RefreshListener.
				if (OnlineDiskFileBean.FILE_TYPE_FOLDER
						.equals(item.getFileType())) {
					addNavView(item.getFolderName(), item.getId());
					parentId = item.getId();
					parentName = item.getFolderName();
					listview.startRefresh();
				} else {
					// 文件
					if (item.isDown()) {
						// 本地打开
						if (StringUtils.isEmpty(item.getFilepath())) {
							item.setFilepath(savePath + item.getFileName());
						}
						try {
							FileUtils.openLocalFile(item.getFilepath(), null,
									AppContext.getInstance());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Images not yet downloaded are viewed straight from their download URL in
						// the gallery without being saved. Other files go to the detail screen,
						// which receives the whole bean and isCloud.
						if (FileUtils.isImage(item.getFileType())) {
							// 图片，阅读器打开
							GalleryParam galleryParam = new GalleryParam();
							galleryParam.setUrl(api.getDownloadURL(item.getId()));
							UIhelper.showPicInGallery(getActivity(),
									GalleryType.tweetImages.getType(), 0,
									galleryParam);
						} else {
							// 去详情下载页面
							Intent intent = new Intent(getContext(),
									OnlinediskDetailDownloadActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("file_bean", item);
							bundle.putBoolean("isCloud", isCloud);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			}

			@Override
			public void onItemLongTimeClick(OnlineDiskFileBean item,
					int position, View view) {
			}

			@Override
			public void onItemChooseClick(OnlineDiskFileBean item) {
				// The header label offers "cancel all" once every row is selected and "select all"
				// otherwise. For example, 3 of 10 selected shows "已选3个" with the select-all label.
				int selectedCount = adapter.getSelectedItem().size();
				if (selectedCount < items.size()) {
					header_operate.setText(R.string.hw_check_all);
				} else if (selectedCount == items.size()) {
					header_operate.setText(R.string.cancle_choose_all);
				}
				header_title.setText("已选" + selectedCount + "个");
			}
		});
		// Load-more is enabled here, but refreash and loadMore re-enable or disable it after each
		// page, depending on the page size.
		listview.setAdapter(adapter);
		refreshListener = new RefreshListener();
		listview.setPullRefreshEnable(refreshListener);
		loadMoreLister = new LoadMoreListener();
		listview.setPullLoadEnable(loadMoreLister);
		listview.startRefresh();

		// In cloud mode the user info is fetched ahead of time with no listener, only to fill
		// platUserInfo for a later share.
		if (isCloud) {
			getPlatUserInfo(null);
		}

		return view;
	}

	/**
	 * @param navName
	 *            导航条的名称
	 * @param navTag
	 *            导航条的tag
	 **/
	private void addNavView(final String navName, final String navTag) {

		// Appends one breadcrumb for a folder. Crumbs are kept in visit order, so the child index
		// in ll_file_nav equals the folder's depth below the top.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 0, 0);
		lp.gravity = Gravity.CENTER_VERTICAL;

		TextView navView = new TextView(getContext());
		navView.setLayoutParams(lp);
		navView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		navView.setTextColor(getResources().getColor(R.color.main_text));
		// The folder id and name are stored on the crumb view itself; the click handler and the
		// back key read them back from there to restore parentId and parentName.
		navView.setTag(R.id.tag_first, navTag);
		navView.setTag(R.id.tag_second, navName);
		navView.setText(navName + " > ");
		navView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String _navTte = (String) view.getTag(R.id.tag_first);
				String _navName = (String) view.getTag(R.id.tag_second);

				// Clicking the crumb of the folder already shown does nothing and starts no
				// reload.
				if (_navTte.equals(parentId)) {
					return;
				}

				parentId = _navTte;
				parentName = _navName;
				// Drops every crumb after the clicked one. With four crumbs, clicking index 1
				// removes two views (indices 2 and 3), leaving two.
				int index = ll_file_nav.indexOfChild(view);
				ll_file_nav.removeViews(index + 1,
						(ll_file_nav.getChildCount() - index - 1));

				listview.startRefresh();
			}
		});
		ll_file_nav.addView(navView);
	}

	private void initViews(View view) {
		header_title = (TextView) view.findViewById(R.id.header_title);
		header_cancel = (TextView) view.findViewById(R.id.tv_back);
		header_back = (RotateImageView) view.findViewById(R.id.header_back);
		// 上传
		header_upload = (RotateImageView) view
				.findViewById(R.id.header_operate_iv);
		header_upload.setImageResource(R.drawable.onlinedisk_upload);
		// 多选
		header_chooseall = (RotateImageView) view.findViewById(R.id.header_plus);
		header_chooseall.setImageResource(R.drawable.muti_choise);

		final String title = res.getString(R.string.online_disk_tab_my_files);

		header_chooseall.setVisibility(View.VISIBLE);
		header_upload.setVisibility(View.VISIBLE);

		// Entering multi-select hides the breadcrumb and action rows, shows select-all and cancel,
		// and tells the host activity to show its edit controls with a count of 0.
		header_chooseall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				header_operate.setVisibility(View.VISIBLE);
				header_cancel.setVisibility(View.VISIBLE);
				header_chooseall.setVisibility(View.GONE);
				header_upload.setVisibility(View.GONE);
				header_back.setVisibility(View.GONE);

				ll_operate_box.setVisibility(View.GONE);
				hs_file_nav.setVisibility(View.GONE);

				adapter.setEditMode(true);
				header_title.setText("已选0个");
				((OnlinediskIndexActivity) getActivity()).showEditModel(0);

			}
		});
		header_cancel.setText("取消");
		// Leaves multi-select by restoring the normal header. deleteSuccess, doDownload and the
		// back key repeat this same set of visibility changes.
		header_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				header_operate.setVisibility(View.GONE);
				header_cancel.setVisibility(View.GONE);
				header_chooseall.setVisibility(View.VISIBLE);
				header_upload.setVisibility(View.VISIBLE);
				header_back.setVisibility(View.VISIBLE);

				ll_operate_box.setVisibility(View.VISIBLE);
				hs_file_nav.setVisibility(View.VISIBLE);
				adapter.setEditMode(false);
				header_title.setText(title);
				((OnlinediskIndexActivity) getActivity()).cancelEditModel();
			}
		});

		header_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUploadPopWindow(v);
			}
		});

		header_title.setText(title);

		header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// Looked up after the listeners above that use it are created; those listeners only run on
		// later clicks, by which time the field is set.
		header_operate = (TextView) view.findViewById(R.id.header_operate);
		header_operate.setText("全选");
		header_operate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty list the toggle does nothing. Otherwise it selects all rows unless
				// all are already selected, in which case it clears them. The count is then read
				// back from the adapter rather than assumed.
				if (CollectionUtils.isEmpty(items)) {
					return;
				}
				if (adapter.getSelectedItem().size() < items.size()) {
					// 全选
					for (OnlineDiskFileBean item : items) {
						item.setSelected(true);
					}
					header_operate.setText(R.string.cancle_choose_all);
				} else {
					for (OnlineDiskFileBean item : items) {
						item.setSelected(false);
					}
					header_operate.setText(R.string.hw_check_all);
				}
				adapter.notifyDataSetChanged();

				int count = adapter.getSelectedItem().size();
				header_title.setText("已选" + count + "个");
			}
		});

		ll_new_folder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newFolderConfirmDialog();
			}
		});
		ll_classify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopWindow(view);
			}
		});
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search screen is opened with isFromSearch true; the category popup opens the
				// same screen with false and a type filter.
				Intent intent = new Intent(getActivity(),
						OnlinediskSearchActivity.class);
				intent.putExtra("isCloud", isCloud);
				intent.putExtra("isFromSearch", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * 删除
	 */
	public void doDelete() {

		// Only selected rows are split, by the literal type "folder", into folder and file lists.
		// If nothing is selected, no dialog appears. On confirm, both id lists are joined by
		// listToString, which gives null for an empty list, and sent to the presenter together.
		if (CollectionUtils.isEmpty(items)) {
			return;
		}

		final List<OnlineDiskFileBean> fileNeedDelete = new ArrayList<>();
		final List<OnlineDiskFileBean> folderNeedDelete = new ArrayList<>();
		for (OnlineDiskFileBean item : items) {
			if (item.isSelected()) {
				if (item.getFileType().equals("folder")) {
					folderNeedDelete.add(item);
				} else {
					fileNeedDelete.add(item);
				}
			}
		}

		if (fileNeedDelete.size() > 0 || folderNeedDelete.size() > 0) {
			final FoxConfirmDialog dialog = new FoxConfirmDialog(
					getActivity(), "提示", "确定删除文件吗？");
			dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							String fileIds = listToString(fileNeedDelete);
							String folderIds = listToString(folderNeedDelete);
							mPresenter.deletePersonalFileOrFolders(fileIds,
									folderIds);
						}
					});
			dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
			dialog.show();
		}
	}

	/**
	 * Shared by the bulk share, the row popup and the chooser dialog. Each path clears and refills
	 * them, and the same list objects are passed on to the contacts picker and the share dialog.
	 */
	List<OnlineDiskFileBean> fileNeedShare = new ArrayList<>();
	List<OnlineDiskFileBean> folderNeedShare = new ArrayList<>();

	/**
	 * Collects the selected rows into the shared share lists, opens the contacts picker and resets
	 * the local header. The host's cancelEditModel is called later, in the picker's onSelected.
	 */
	public void doShare() {

		if (CollectionUtils.isEmpty(items)) {
			return;
		}

		fileNeedShare.clear();
		folderNeedShare.clear();
		for (OnlineDiskFileBean item : items) {
			if (item.isSelected()) {
				if (item.getFileType().equals("folder")) {
					folderNeedShare.add(item);
				} else {
					fileNeedShare.add(item);
				}
			}
		}

		if (fileNeedShare.size() > 0 || folderNeedShare.size() > 0) {
			((OnlinediskIndexActivity) getActivity()).dismissBottom();
			toSelectPlatContactsFragment(fileNeedShare, folderNeedShare);
			adapter.setEditMode(false);

			hs_file_nav.setVisibility(View.VISIBLE);
			ll_operate_box.setVisibility(View.VISIBLE);
			header_operate.setVisibility(View.GONE);
			header_chooseall.setVisibility(View.VISIBLE);
			header_upload.setVisibility(View.VISIBLE);
			header_back.setVisibility(View.VISIBLE);
			header_cancel.setVisibility(View.GONE);
			header_title.setText(res
					.getString(R.string.online_disk_tab_my_files));
		}
	}

	public void doDownload() {
		if (CollectionUtils.isEmpty(items)) {
			return;
		}

		// Folders are skipped, and so are files already marked downloaded. Edit mode is left only
		// if at least one file was queued; selecting only folders leaves it on.
		List<OnlineDiskFileBean> fileNeedDownload = new ArrayList<>();
		for (OnlineDiskFileBean item : items) {
			if (item.isSelected()) {
				if (item.getFileType().equals("folder")) {
				} else if (!item.isDown()) {
					// 已下载过的就不用下载了
					fileNeedDownload.add(item);
				}
			}
		}

		if (fileNeedDownload.size() > 0) {
			for (OnlineDiskFileBean item : fileNeedDownload) {
				showOrDownload(item);
			}
			adapter.setEditMode(false);
			ll_operate_box.setVisibility(View.VISIBLE);
			header_operate.setVisibility(View.GONE);
			header_chooseall.setVisibility(View.VISIBLE);
			header_upload.setVisibility(View.VISIBLE);
			header_back.setVisibility(View.VISIBLE);
			header_cancel.setVisibility(View.GONE);
			header_title.setText(res
					.getString(R.string.online_disk_tab_my_files));

			hs_file_nav.setVisibility(View.VISIBLE);
			((OnlinediskIndexActivity) getActivity()).cancelEditModel();
		}

	}

	/***************************** Presenter 回调 *******************************/

	@Override
	public void refreash(OnlineDiskFileListResult result) {

		// Replaces the whole list with the first page. Folders come first and are stamped
		// FILE_TYPE_FOLDER, because the rest of the fragment tells folders apart only by that
		// type. Files follow.
		listview.stopRefresh();
		listview.stopLoadMore();

		List<OnlineDiskFileBean> tempItems = new ArrayList<>();
		List<OnlineDiskFileBean> folders = result.getFolders();
		if (!CollectionUtils.isEmpty(folders)) {
			for (OnlineDiskFileBean temp : folders) {
				temp.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
			}
			tempItems.addAll(folders);
		}
		List<OnlineDiskFileBean> files = result.getFiles();
		if (!CollectionUtils.isEmpty(files)) {
			tempItems.addAll(files);
		}

		// The empty view follows the combined count of folders and files for this page.
		if (CollectionUtils.isEmpty(tempItems)) {
			// 空白界面
			updateEmptyStatus(true);
		} else {
			updateEmptyStatus(false);
		}

		// Folders and files both count toward the page. For example, 10 folders plus 4 files is
		// 14, which is under 15, so load-more is disabled; exactly 15 keeps it enabled.
		if (tempItems.size() < limit) {
			listview.disablePullLoad();
		} else {
			listview.setPullLoadEnable(loadMoreLister);
		}
		// Cleared and refilled in place, so the same list object stays in the field that MHandler
		// and the action methods read.
		items.clear();
		items.addAll(tempItems);
		adapter.setList(items);

		// New rows come in unselected, so in edit mode the header is reset to a count of 0 and the
		// select-all label.
		if (adapter.isEditMode()) {
			header_operate.setText(R.string.hw_check_all);
			header_title.setText("已选0个");
		}
	}

	@Override
	public void loadMore(OnlineDiskFileListResult result) {
		// Appends the next page to items. An empty page leaves the empty view as it was and stops
		// further loading, because its size is below the limit.
		listview.stopRefresh();
		listview.stopLoadMore();

		List<OnlineDiskFileBean> tempItems = new ArrayList<>();
		List<OnlineDiskFileBean> folders = result.getFolders();
		if (!CollectionUtils.isEmpty(folders)) {
			for (OnlineDiskFileBean temp : folders) {
				temp.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
			}
			tempItems.addAll(folders);
		}
		List<OnlineDiskFileBean> files = result.getFiles();
		if (!CollectionUtils.isEmpty(files)) {
			tempItems.addAll(files);
		}
		if (!CollectionUtils.isEmpty(tempItems)) {
			updateEmptyStatus(false);
		}

		if (tempItems.size() < limit) {
			listview.disablePullLoad();
		} else {
			listview.setPullLoadEnable(loadMoreLister);
		}
		items.addAll(tempItems);
		adapter.setList(items);
	}

	@Override
	public void showError(String msg) {

		FoxToast.showException(getActivity(), msg, Toast.LENGTH_SHORT);

		// Marks the list as failed before stopping both indicators. pageNum keeps whatever value
		// the listener gave it.
		listview.setLoadFailed();
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void operateSuccess(String msg) {

		// Any successful operation reloads page 1 of the current folder, so the list shows the
		// server's state rather than a local edit.
		listview.startRefresh();
		FoxToast.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void operateFailed(String msg) {
		// An empty message is replaced by the generic network error text.
		if (StringUtils.isEmpty(msg)) {
			FoxToast.showException(getActivity(),
					R.string.ex_network_status_error, Toast.LENGTH_SHORT);
		} else {
			FoxToast.showException(getActivity(), msg, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void deleteSuccess(String msg, int isDel) {

		// Leaves edit mode and reloads the folder. isDel equal to 1 selects the message saying
		// that the files went to the recycle bin.
		adapter.setEditMode(false);

		listview.startRefresh();

		header_cancel.setVisibility(View.GONE);
		header_back.setVisibility(View.VISIBLE);
		ll_operate_box.setVisibility(View.VISIBLE);
		hs_file_nav.setVisibility(View.VISIBLE);
		header_title.setText(res.getString(R.string.online_disk_tab_my_files));
		header_operate.setVisibility(View.GONE);
		header_chooseall.setVisibility(View.VISIBLE);
		header_upload.setVisibility(View.VISIBLE);
		((OnlinediskIndexActivity) getActivity()).cancelEditModel();

		if (isDel == 1) {
			FoxToast.showToast(getActivity(), "删除成功，删除的文件在回收站!", Toast.LENGTH_SHORT);
		} else {
			FoxToast.showToast(getActivity(), "删除成功!", Toast.LENGTH_SHORT);
		}
	}

	/***************************** Presenter 回调 end *******************************/

	private void updateEmptyStatus(boolean isShow) {
		// Only toggles visibility; the list itself is not touched.
		if (isShow) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the empty view and resets pageNum to 1 before asking for the current folder, so any
	 * caller that changes parentId and then calls startRefresh gets page 1 of the new folder.
	 */
	private class RefreshListener implements IXListViewRefreshListener {
		@Override
		public void onRefresh() {

			updateEmptyStatus(false);
			pageNum = 1;
			mPresenter.getAllFileList(parentId, pageNum, limit);
		}

	}

	private class LoadMoreListener implements IXListViewLoadMore {
		@Override
		public void onLoadMore() {
			// pageNum is raised before the request, so the first load-more after a refresh asks
			// for page 2.
			pageNum++;
			mPresenter.getAllFileList(parentId, pageNum, limit);
		}
	}

	/**
	 * 上传成功，后台返回的内容
	 */
	class UploadSuccessDto {
		/**
		 * Gson fills these by field name from the JSON upload response; status "1" is the value
		 * MHandler checks for success.
		 */
		private String status;
		private String name;
		private String fileId;
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getFileId() {
			return fileId;
		}
		public void setFileId(String fileId) {
			this.fileId = fileId;
		}
		
	}
	/**
	 * For a file not yet downloaded, the ONLINE_DISK_MODE_UPLOAD queue is searched for a job with
	 * the same file id. If one is found, the user is told it is in progress instead of queuing it
	 * again. A file already downloaded is opened with openFile, using the same path default as a
	 * row tap.
	 */
	private void showOrDownload(OnlineDiskFileBean item) {
		if (!item.isDown()) {// 直接下载

			// 先判断是不是在下载队列中，如果已经在下载队列中，就不随便在添加了，要不然弹不出下载过的dialog
			List<RemoteJob> downloadList = appContext.getRemoteManager()
					.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_UPLOAD);
			if (CollectionUtils.isEmpty(downloadList)) {
				FoxToast.showToast(getActivity(), "加入到下载列表", Toast.LENGTH_SHORT);
				showDownloadDialog(item);
			} else {
				boolean canDown = true;
				for (RemoteJob job : downloadList) {
					if (job.getClassFile().getId().equals(item.getId())) {
						canDown = false;
					}
				}
				if (canDown) {
					FoxToast.showToast(getActivity(), "加入到下载列表", Toast.LENGTH_SHORT);
					showDownloadDialog(item);
				} else {
					FoxToast.showToast(getActivity(), "正在下载", Toast.LENGTH_SHORT);
				}
			}
		} else {// 本地打开
			if (StringUtils.isEmpty(item.getFilepath())) {
				item.setFilepath(savePath + item.getFileName());
			}
			try {
				FileUtils.openFile(item.getFilepath(),
						AppContext.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 操作列表
	 */
	private void showFunctionWindow(
			final OnlineDiskFileBean item, final int position, View view) {

		// The row's function icon is the anchor, so the popup is placed next to the icon and not
		// next to the whole row.
		View tagView = view.findViewById(R.id.iv_function);
		View popView = View.inflate(getContext(),
				R.layout.popup_onlinedisk_function_layout, null);
		final PopupWindow window = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		LinearLayout mPopContainer = (LinearLayout) popView.findViewById(R.id.ll_pop_container);

		// 下载（针对文件）
		TextView wendag_pop_down_tv = (TextView) popView
				.findViewById(R.id.receive_pop_down_tv);
		LinearLayout wendag_pop_down_lin = (LinearLayout) popView
				.findViewById(R.id.receive_pop_down_lin);

		// 分享
		LinearLayout receive_pop_save_lin = (LinearLayout) popView
				.findViewById(R.id.receive_pop_transmit_lin);
		// 删除
		LinearLayout wendang_pop_delete_but = (LinearLayout) popView
				.findViewById(R.id.receive_pop_delete_lin);
		// 重命名
		LinearLayout rename_but = (LinearLayout) popView
				.findViewById(R.id.receive_pop_rename_lin);
		// 移动到
		LinearLayout move_but = (LinearLayout) popView
				.findViewById(R.id.receive_pop_move_lin);

		// 所有的使用 分享 删除
		receive_pop_save_lin.setVisibility(View.VISIBLE);
		wendang_pop_delete_but.setVisibility(View.VISIBLE);

		// Every entry gets share and delete. Folders also get rename and move, while files get
		// download, rename and move.
		boolean isFloder = OnlineDiskFileBean.FILE_TYPE_FOLDER
				.equals(item.getFileType());

		if (isFloder) {
			// 文件夹：重命名、移动到
			rename_but.setVisibility(View.VISIBLE);
			move_but.setVisibility(View.VISIBLE);
		} else {
			// 文件：下载、重命名、移动到
			wendag_pop_down_lin.setVisibility(View.VISIBLE);
			rename_but.setVisibility(View.VISIBLE);
			move_but.setVisibility(View.VISIBLE);

			// A downloaded file shows the "downloaded" label and gets no click listener, so
			// tapping that entry does nothing.
			if (item.isDown()) {
				wendag_pop_down_tv.setText(res
						.getString(R.string.online_disk_operate_downloaded));
			} else {
				wendag_pop_down_tv.setText(res
						.getString(R.string.online_disk_operate_download));
				wendag_pop_down_lin
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showOrDownload(item);
								window.dismiss();
							}
						});
			}
		}

		// 分享
		receive_pop_save_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing a file first offers a choice of contacts, mail or link. A folder goes
				// straight to the contacts picker. Inside that branch the item is a folder, so
				// only folderNeedShare is filled.
				if (!OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item
						.getFileType())) {
					// 文件分享，个人或班级
					showPlatChooseShareDialog(item);
					window.dismiss();
				} else {
					// 文件夹分享，只针对平台内
					fileNeedShare.clear();
					folderNeedShare.clear();
					if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item
							.getFileType())) {
						folderNeedShare.add(item);
					} else {
						fileNeedShare.add(item);
					}
					if (fileNeedShare.size() > 0 || folderNeedShare.size() > 0) {
						((OnlinediskIndexActivity) getActivity())
								.dismissBottom();
						toSelectPlatContactsFragment(fileNeedShare,
								folderNeedShare);
						window.dismiss();
					}
				}
			}
		});

		// 删除
		wendang_pop_delete_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same confirm-then-presenter flow as doDelete, but for this single row. The popup
				// is dismissed before the dialog is shown.
				final List<OnlineDiskFileBean> fileNeedDelete = new ArrayList<>();
				final List<OnlineDiskFileBean> folderNeedDelete = new ArrayList<>();

				if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())) {
					folderNeedDelete.add(item);
				} else {
					fileNeedDelete.add(item);
				}

				if (fileNeedDelete.size() > 0 || folderNeedDelete.size() > 0) {
					window.dismiss();

					final FoxConfirmDialog dialog = new FoxConfirmDialog(
							getActivity(), "提示", "确定删除文件吗？");
					dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									String fileIds = listToString(fileNeedDelete);
									String folderIds = listToString(folderNeedDelete);
									mPresenter.deletePersonalFileOrFolders(
											fileIds, folderIds);
								}
							});
					dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							});
					dialog.show();
				}
			}
		});
		// 重命名
		rename_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 文件夹重命名
				if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())) {
					// Folders are renamed by folderName and files by fileName, since the bean
					// keeps the two names in separate fields.
					renameFolderConfirmDialog(item.getId(),
							item.getFolderName());
				} else {
					renameFileConfirmDialog(item.getId(), item.getFileName());
				}
				window.dismiss();
			}
		});

		// 移动到
		move_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The move screen gets the object type, the id and the current folder.
				// movePosition records the row so that update() can drop it when the move-success
				// notice arrives.
				Intent intent = new Intent(getActivity(),
						OnlinediskMoveActivity.class);
				if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())) {
					intent.putExtra("objType", "folder");
				} else {
					intent.putExtra("objType", "file");
				}
				intent.putExtra("objId", item.getId());
				intent.putExtra("objParentId", parentId);
				startActivity(intent);
				window.dismiss();
				movePosition = position;
			}
		});

		// An empty ColorDrawable background is set together with the focus and outside-touch
		// flags; together they govern how a tap outside closes the popup.
		window.setBackgroundDrawable(new ColorDrawable());
		// 设置弹出窗体可点击
		window.setFocusable(true);
		window.setTouchable(true);// 是否能点击
		window.setOutsideTouchable(true);// 是否能点击外面关闭掉pop

		// 测量弹窗大小
		popView.measure(0, 0);
		showWindow(window, tagView, mPopContainer);
	}

	/**
	 * Centres the popup horizontally on the anchor and puts it below the anchor unless that would
	 * pass the display height. For example, with the anchor at x=600 and 80 wide and a popup 300
	 * wide, x = 600+40-150 = 490. With the anchor top at 1700, anchor height 80, popup height 300
	 * and screen 1920, 2080 exceeds 1920, so the popup opens above at y = 1400. The container
	 * background is switched to match the side it opens on.
	 */
	public void showWindow(PopupWindow window, View view, LinearLayout mPopContainer) {
		// 获取itemView的位置
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewW = view.getWidth();//(视图本身的宽度)
		// 获取popWindow的高度和宽度
		int windowW = window.getContentView().getMeasuredWidth();
		int windowH = window.getContentView().getMeasuredHeight();
		// 获取屏幕的高度
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int screenH = display.getHeight();

		// 判断是否超过了屏幕的最大高度
		if (location[1] + windowH + view.getHeight() > screenH) {
			// 在控件上方弹出
			mPopContainer.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_pop_down)); // 设置背景图
			window.showAtLocation(view, Gravity.NO_GRAVITY,
					location[0] + viewW / 2 - windowW / 2,
					location[1] - windowH);
		} else {
			// 在控件下方弹出
			mPopContainer.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_pop_up)); // 设置背景图
			window.showAtLocation(view, Gravity.NO_GRAVITY,
					location[0] + viewW / 2 - windowW / 2,
					location[1] + view.getHeight());
		}
	}

	/**
	 * 分享：班级或平台内
	 *
	 * @param item
	 */
	private void showPlatChooseShareDialog(final OnlineDiskFileBean item) {

		// Contacts and open-link are always listed. Mail is added only when the forward flag has
		// bit value 2 set in cloud mode, or bit value 1 in personal mode. Because mail may be
		// missing, clicks are matched by label text rather than by position.
		final List<String> list = new ArrayList<>();
		list.add(getString(R.string.online_disk_share_to_contacts));
		int flag = AppContext.getInstance().getSettingManager().getMsgForwardFlag();
		if (isCloud) {
			if ((flag & 2) != 0) {
				list.add(getString(R.string.online_disk_share_to_mail));
			}
		} else {
			if ((flag & 1) != 0) {
				list.add(getString(R.string.online_disk_share_to_mail));
			}
		}
		list.add(getString(R.string.online_disk_share_to_openurl));

		final OnlinediskShareAdapter adapter = new OnlinediskShareAdapter(getContext(),
				list);
		final FoxListViewDialog dialog = new FoxListViewDialog(getContext(),
				"分享", adapter);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {

				if (getString(R.string.online_disk_share_to_contacts).equals(
						list.get(position))) {
					// 班级或家校圈
					dialog.dismiss();

					fileNeedShare.clear();
					folderNeedShare.clear();
					if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item
							.getFileType())) {
						folderNeedShare.add(item);
					} else {
						fileNeedShare.add(item);
					}
					if (fileNeedShare.size() > 0 || folderNeedShare.size() > 0) {
						((OnlinediskIndexActivity) getActivity())
								.dismissBottom();
						toSelectPlatContactsFragment(fileNeedShare,
								folderNeedShare);
					}
				} else if (getString(R.string.online_disk_share_to_mail).equals(
						list.get(position))) {
					dialog.dismiss();

					// This local list shadows the menu list and holds only this file; it is passed
					// to the mail screen as a Serializable attachment list, with isDistrict taken
					// from isCloud.
					List<OnlineDiskFileBean> list = new ArrayList<>();
					list.add(item);

					Intent intent = new Intent(getContext(),
							MailSendActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putSerializable("OnlinediskAttachList",
							(Serializable) list);
					bundle2.putBoolean("isDistrict", isCloud);
					intent.putExtras(bundle2);
					startActivity(intent);
				} else if (getString(R.string.online_disk_share_to_openurl)
						.equals(list.get(position))) {
					dialog.dismiss();
					// Requests the link with encrypt set to 0.
					getShareUrl(view, item, 0);
				}

			}
		});
		dialog.show(false);
	}

	public void getShareUrl(final View view, final OnlineDiskFileBean item, final int encrypt) {

		// Only one link request runs at a time; a request still running is cancelled before the
		// new one starts.
		if (getSharePathTask != null
				&& getSharePathTask.getStatus() == AsyncTask.Status.RUNNING) {
			getSharePathTask.cancel(true);
		}
		getSharePathTask = new BaseTask<Void, OnlinediskShareUrlResult>() {
			@Override
			protected OnlinediskShareUrlResult doInBackground(Void... params) {

				OnlinediskShareUrlResult result = null;
				try {
					// An exception leaves result null and is handed to publishProgress wrapped in
					// HttpConnectException.
					result = api.getShareUrl(item.getId(), encrypt);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		getSharePathTask
				.setTaskListener(new BaseTask.TaskListener<OnlinediskShareUrlResult>() {
					@Override
					public void onSuccess(OnlinediskShareUrlResult result) {

						// Only status "1" copies the URL to the clipboard and shows the copied
						// toast; any other status shows nothing.
						if ("1".equals(result.getStatus())) {
							ClipboardManager cmb = (ClipboardManager) getActivity()
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(result.getUrl());

							FoxToast.showToast(getActivity(),
									R.string.openurl_has_copied, Toast.LENGTH_SHORT);
						}

					}

					@Override
					public void onFailed(HttpConnectException e) {
						FoxToast.showException(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
					}
				});
		getSharePathTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// ------------------------------------to平台通讯录
	private Map<String, TreeNodeDTO> cacheTreeNode = new HashMap<>();

	/**
	 * The picker is told it was opened from here (isfrom 1) and whether it is the district
	 * variant. In cloud mode it also needs platUserInfo: the cached value is used if present,
	 * otherwise it is fetched behind a loading window. A failed fetch or a null result dismisses
	 * the window without opening the picker. Personal mode opens it at once.
	 */
	private void toSelectPlatContactsFragment(
			final List<OnlineDiskFileBean> fileNeedShare,
			final List<OnlineDiskFileBean> folderNeedShare) {

		final PlatContactsSelectFragment fragment = new PlatContactsSelectFragment();
		final Bundle bundle = new Bundle();
		bundle.putInt("isfrom", 1);
		bundle.putBoolean("isDistrict", isCloud);
		fragment.setArguments(bundle);
		fragment.setCacheListener(new PlatContactsSelectFragment.CacheListener() {
			@Override
			public TreeNodeDTO getCacheData(String key) {
				return cacheTreeNode.get(key);
			}

			@Override
			public void cacheData(String key, TreeNodeDTO data) {
				cacheTreeNode.put(key, data);
			}
		});
		fragment.setSelectListener(new PlatContactsSelectFragment.SelectListener() {

					@Override
					public void onSelected(List<TreeNodeDTO> list) {
						// A null selection is ignored. A real one ends the host's edit mode, then
						// builds the share confirmation from the lists captured here.
						if (list != null) {// 确定分享好友
							((OnlinediskIndexActivity) getActivity())
									.cancelEditModel();
							showShareDialog(fileNeedShare, folderNeedShare,
									list);
						}
					}

					@Override
					public List<TreeNodeDTO> getSelected() {
						// No preselected nodes are supplied to the picker.
						return null;
					}
				});

		if (isCloud) {
			if (platUserInfo != null) {
				bundle.putSerializable("platUserInfo", platUserInfo);
				fragment.setArguments(bundle);
				UIhelper.addFragmentToStack(getActivity(), fragment);
			} else {
				loading = new LoadingWindow(getActivity(), getActivity()
						.getWindow().getDecorView());
				loading.show();
				getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
					@Override
					public void onSuccess(PlatUserInfo result) {
						if (result != null) {
							bundle.putSerializable("platUserInfo", result);
							fragment.setArguments(bundle);
							UIhelper.addFragmentToStack(getActivity(), fragment);
						}

						loading.dismiss();
					}

					@Override
					public void onFailed(HttpConnectException e) {
						loading.dismiss();
					}
				});
			}
		} else {
			UIhelper.addFragmentToStack(getActivity(), fragment);
		}
	}

	/**
	 * Every result, null included, overwrites platUserInfo before being forwarded to the optional
	 * listener. With a null listener the call only refreshes the cache.
	 */
	private void getPlatUserInfo(final BaseTask.TaskListener<PlatUserInfo> listener) {
		new PlatGroupAndTeacherGetter()
				.getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {

					@Override
					public void onSuccess(PlatUserInfo result) {

						platUserInfo = result;
						if (listener != null) {
							listener.onSuccess(result);
						}
					}

					@Override
					public void onFailed(HttpConnectException e) {
						if (listener != null) {
							listener.onFailed(e);
						}
					}
				});
	}

	private void showShareDialog(
			final List<OnlineDiskFileBean> fileNeedShare,
			final List<OnlineDiskFileBean> folderNeedShare,
			List<TreeNodeDTO> nodeDTOs) {

		int count = 0;
		final List<SharePerson> shareUserList = new ArrayList<>();
		StringBuilder sbuffer = new StringBuilder();
		// A node counts as a recipient only if it has an id (cloud mode, whose user id is read
		// from its attributes) or a user id (personal mode). Names are comma-joined and the
		// trailing comma is removed: nodes A and B give the title "A,B".
		for (TreeNodeDTO node : nodeDTOs) {
			if (isCloud) {
				if (!StringUtils.isEmpty(node.getId())) {
					count++;
					shareUserList.add(new SharePerson(node.getAttributes().getUserId()));
					sbuffer.append(node.getText());
					sbuffer.append(",");
				}
			} else {
				if (!StringUtils.isEmpty(node.getUserId())) {
					count++;
					shareUserList.add(new SharePerson(node.getUserId()));
					sbuffer.append(node.getText());
					sbuffer.append(",");
				}
			}
		}

		// With no valid recipient, no dialog is built and a warning is shown instead.
		if (count > 0) {
			if (sbuffer.length() > 0) {
				sbuffer.deleteCharAt(sbuffer.length() - 1);
			}
			// Recipients are sent as a JSON array of SharePerson built by Gson.
			final String shareUidJson = new Gson().toJson(shareUserList);
			String content = "";
			// The subject names only the first folder, with "等" appended when there are several.
			// Files are named only when no folder is shared, so one folder plus two files shows
			// just the folder's name.
			if (folderNeedShare.size() > 0) {
				if (folderNeedShare.size() == 1) {
					content = folderNeedShare.get(0).getFolderName();
				} else {
					content = folderNeedShare.get(0).getFolderName() + "等";
				}
			} else {
				if (fileNeedShare.size() == 1) {
					content = fileNeedShare.get(0).getFileName();
				} else {
					content = fileNeedShare.get(0).getFileName()
							+ "等";
				}
			}
			String positiveText = res.getString(R.string.share_tv_texts);
			final ShareDialog dialog = new ShareDialog(getContext());
			dialog.setTitle(sbuffer.toString()); // 显示好友姓名,多个时用逗号分隔
			dialog.setContent(content);// 要分享的内容
			dialog.setPositiveButtonText(positiveText);// 分享
			dialog.setOnPositiveButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A remark over 40 characters is refused with a warning and the dialog stays
					// open; an empty remark is allowed.
					String content = dialog.getEditTextValue();
					if (!StringUtils.isEmpty(content)
							&& content.length() > 40) {
						FoxToast.showWarning(getActivity(),
								R.string.online_disk_remark_length_too_long, Toast.LENGTH_SHORT);
						return;
					}

					String fileIds = listToString(fileNeedShare);
					String folderIds = listToString(folderNeedShare);
					mPresenter.shareFile(fileIds, folderIds, content,
							shareUidJson);
					dialog.dismiss();
				}
			});
			// 取消
			dialog.setOnNegativeButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// 输入框
			dialog.setETHint(res.getString(R.string.online_disk_remark));
			dialog.setETTextWatcher(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					// The counter shows the current length out of 40 and turns red past 40,
					// matching the check made on confirm.
					dialog.setTipText(s.toString().length()
							+ "/40");// 提示字数
					if (s.toString().length() > 40) {
						dialog.setTipColor(Color.RED);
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
			FoxToast.showWarning(getActivity(),
					R.string.online_disk_share_user_not_exist, Toast.LENGTH_SHORT);
		}
	}

	private void showDownloadDialog(OnlineDiskFileBean item) {
		ClassFileDTO classFile = new ClassFileDTO();

		// The switch reads the status of the ClassFileDTO created just above. The status-0 branch
		// fills a download job (id, names, URL, save path and name, action "download", the
		// ONLINE_DISK_MODE_UPLOAD model id, suffix and size), marks it status 2 and passes it to
		// the remote manager.
		switch (classFile.getNotityStatus()) {
			case 0:// 未下载
				classFile.setId(item.getId());
				classFile.setName(item.getFileName());

				classFile.setFilePath(savePath + item.getFileName());

				classFile.setNotityStatus(2);
				classFile.setUrl(api.getDownloadURL(classFile.getId()));
				classFile.setSavePath(savePath);
				classFile.setSaveName(item.getFileName());
				classFile.setAction("download");
				classFile.setModelId(RemoteJob.ONLINE_DISK_MODE_UPLOAD);
				classFile.setSuffix(FileUtils.getExt(item.getFileName()));

				classFile.setResName(item.getFileName());
				classFile.setSize(item.getFileSize());

				appContext.getRemoteManager().remoteLoad(classFile);
				break;
			case 1:// 已下载
				FileUtils.openLocalFile(classFile.getSavePath(), getActivity());
				break;
			case 2:// 等待下载
				FoxToast.showToast(getActivity(),
						R.string.classfile_down_waiting, Toast.LENGTH_SHORT);
				break;
		}
	}

	/**
	 * 分类筛选pop
	 */
	private void showPopWindow(final View view) {
		// Built only on the first call, so the view passed then stays its anchor. Picking a
		// category opens the search screen with isFromSearch false and the chosen title and type.
		if (popWindow == null) {
			popWindow = new OnlineDiskTopPopWindow(getActivity(), view);
			List<OnlineDiskTopPopWindow.OnlineDiskPopModel> pops = new ArrayList<OnlineDiskTopPopWindow.OnlineDiskPopModel>();
			pops.add(popWindow.new OnlineDiskPopModel("文档",
					R.drawable.onlinedisk_document));
			pops.add(popWindow.new OnlineDiskPopModel("图片",
					R.drawable.onlinedisk_image));
			pops.add(popWindow.new OnlineDiskPopModel("视频",
					R.drawable.onlinedisk_videl));
			pops.add(popWindow.new OnlineDiskPopModel("音频",
					R.drawable.onlinedisk_music));
			pops.add(popWindow.new OnlineDiskPopModel("其他",
					R.drawable.onlinedisk_other));
			popWindow.setInitAdapter(pops);
			popWindow
					.setListViewItemListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {

							String typeTitle = "";
							// Maps the row position to a display title and a server type. For
							// example, position 1 gives "图片" and "photo"; a position outside 0 to
							// 4 keeps an empty title and the previous typeText.
							switch (position) {
								case 0:
									typeTitle = "文档";
									typeText = "office";
									break;
								case 1:
									typeTitle = "图片";
									typeText = "photo";
									break;
								case 2:
									typeTitle = "视频";
									typeText = "video";
									break;
								case 3:
									typeTitle = "音频";
									typeText = "audio";
									break;
								case 4:
									typeTitle = "其他";
									typeText = "other";
									break;
								default:
									break;
							}

							Intent intent = new Intent(getActivity(),
									OnlinediskSearchActivity.class);
							intent.putExtra("isCloud", isCloud);
							intent.putExtra("isFromSearch", false);
							intent.putExtra("typeText", typeText);
							intent.putExtra("typeTitle", typeTitle);
							startActivity(intent);
							popWindow.dismiss();
						}
					});

		}
		popWindow.show();
	}

	private void newFolderConfirmDialog() {

		// A new dialog is built on every call and stored in the field that its own listeners hide.
		// The input is capped at 50 characters by the filter.
		dialogConfirm = new FoxConfirmDialog(getActivity(),
				R.string.online_disk_new_folder,
				R.string.online_disk_new_folder_tips);
		final EditText et = dialogConfirm.setEditTextVisbile();
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		dialogConfirm.setTextViewContentMinLines(2);
		dialogConfirm.setDismissDisable();
		dialogConfirm.setOnPositiveButtonClickListener(
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The empty check uses the untrimmed text, while the name sent to the server is
				// trimmed.
				if (StringUtils.isEmpty(et.getText().toString())) {
					FoxToast.showWarning(getActivity(), "文件夹不能空，请重新输入", Toast.LENGTH_SHORT);
				} else {

					String newName = et.getText().toString().trim();
					Pattern pattern = Pattern
							.compile(
									"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
									Pattern.UNICODE_CASE
											| Pattern.CASE_INSENSITIVE);
					// Spaces are removed before the pattern is applied, and any match rejects the
					// name while keeping the dialog open. Otherwise the presenter creates the
					// folder under the current parentId.
					Matcher matcher = pattern.matcher(newName
							.replaceAll(" ", ""));
					boolean result = matcher.find();
					if (result) {
						FoxToast.showWarning(getActivity(), "名称中有非法字符，请重新命名！",
								Toast.LENGTH_SHORT);
						return;
					} else {
						mPresenter.newFolder(parentId, newName);
						dialogConfirm.hide();
					}

				}
			}
		}).setOnNegativeButtonClickListener(
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogConfirm.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now)
				.setNegativeButtonText(R.string.sys_delete_cancel);

		dialogConfirm.show();
	}

	private void renameFolderConfirmDialog(final String id,
			final String currentName) {

		// Same validation as new-folder, but the field is pre-filled with the folder's current
		// name and the dialog is hidden before the presenter call.
		dialogRenameFolder = new FoxConfirmDialog(getActivity(),
				R.string.online_disk_rename, R.string.online_disk_rename_tips);
		final EditText et = dialogRenameFolder.setEditTextVisbile();
		et.setText(currentName);
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		dialogRenameFolder.setTextViewContentMinLines(2);
		dialogRenameFolder.setDismissDisable();
		dialogRenameFolder.setOnPositiveButtonClickListener(
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (StringUtils.isEmpty(et.getText().toString())) {
					FoxToast.showWarning(getActivity(), "文件夹名不能为空，请重新输入",
							Toast.LENGTH_SHORT);
				} else {

					String newName = et.getText().toString().trim();
					Pattern pattern = Pattern
							.compile(
									"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
									Pattern.UNICODE_CASE
											| Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(newName
							.replaceAll(" ", ""));
					boolean result = matcher.find();
					if (result) {
						FoxToast.showWarning(getActivity(), "名称中有非法字符，请重新命名！",
								Toast.LENGTH_SHORT);
						return;
					} else {
						dialogRenameFolder.hide();
						mPresenter.renameFolder(id, newName);
					}

				}
			}
		}).setOnNegativeButtonClickListener(
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogRenameFolder.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now)
				.setNegativeButtonText(R.string.sys_delete_cancel);

		dialogRenameFolder.show();
	}

	private void renameFileConfirmDialog(final String id,
			final String currentName) {
		// Pre-filled with FileUtils.getFileName of the current name. The entered text is validated
		// like a folder name and sent unchanged to the presenter as the new name.
		dialogRenameFile = new FoxConfirmDialog(getActivity(),
				R.string.online_disk_rename, R.string.online_disk_rename_tips);
		final EditText et = dialogRenameFile.setEditTextVisbile();
		et.setText(FileUtils.getFileName(currentName));
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		dialogRenameFile.setTextViewContentMinLines(2);
		dialogRenameFile.setDismissDisable();
		dialogRenameFile.setOnPositiveButtonClickListener(
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (StringUtils.isEmpty(et.getText().toString())) {
					FoxToast.showWarning(getActivity(), "文件名不能为空，请重新输入", Toast.LENGTH_SHORT);
				} else {

					String newName = et.getText().toString().trim();
					Pattern pattern = Pattern
							.compile(
									"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
									Pattern.UNICODE_CASE
											| Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(newName
							.replaceAll(" ", ""));
					boolean result = matcher.find();
					if (result) {
						FoxToast.showWarning(getActivity(), "名称中有非法字符，请重新命名！",
								Toast.LENGTH_SHORT);
						return;
					} else {
						dialogRenameFile.hide();
						mPresenter.renameFile(id, newName);
					}

				}
			}
		}).setOnNegativeButtonClickListener(
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogRenameFile.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now)
				.setNegativeButtonText(R.string.sys_delete_cancel);

		dialogRenameFile.show();
	}

	/**
	 * 上传类型pop
	 */
	private void showUploadPopWindow(final View view) {
		// Built only on the first call. Each row chooses a picker screen, plus a chooseFileType
		// for the document picker (0, 2 or 1). Every choice also passes isCloud, a title and the
		// current folder as the upload target.
		if (uploadWindow == null) {
			uploadWindow = new OnlineDiskTopPopWindow(getActivity(), view);
			List<OnlineDiskTopPopWindow.OnlineDiskPopModel> pops = new ArrayList<OnlineDiskTopPopWindow.OnlineDiskPopModel>();
			pops.add(uploadWindow.new OnlineDiskPopModel("文件",
					R.drawable.onlinedisk_document));
			pops.add(uploadWindow.new OnlineDiskPopModel("图片",
					R.drawable.onlinedisk_image));
			pops.add(uploadWindow.new OnlineDiskPopModel("视频",
					R.drawable.onlinedisk_videl));

			pops.add(uploadWindow.new OnlineDiskPopModel("音频",
					R.drawable.onlinedisk_music));

			pops.add(uploadWindow.new OnlineDiskPopModel("其他",
					R.drawable.onlinedisk_other));
			uploadWindow.setInitAdapter(pops);
			uploadWindow
					.setListViewItemListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {

							Intent intent = new Intent();
							String typeTitle = "";
							switch (position) {
								// 文档
								case 0:
									intent.setClass(getActivity(),
											OnlinediskChooseDocumentActivity.class);
									intent.putExtra("chooseFileType", 0);
									typeText = "office";
									typeTitle = "文档";
									break;
								// 图片
								case 1:
									intent.setClass(getActivity(),
											OnlinediskChooseImageActivity.class);
									typeText = "photo";
									typeTitle = "图片";
									break;
								// 视频
								case 2:
									intent.setClass(getActivity(),
											OnlinediskChooseDocumentActivity.class);
									intent.putExtra("chooseFileType", 2);
									typeText = "video";
									typeTitle = "视频";
									break;
								// 音频
								case 3:
									intent.setClass(getActivity(),
											OnlinediskChooseDocumentActivity.class);
									intent.putExtra("chooseFileType", 1);
									typeText = "music";
									typeTitle = "视频";
									break;
								// 其他
								case 4:
									intent.setClass(getActivity(),
											OnlineDiskChooseFileActivity.class);
									intent.putExtra("fromYunpan", true);
									typeText = "other";
									typeTitle = "其他";
									break;
								default:
									break;
							}

							intent.putExtra("isCloud", isCloud);
							intent.putExtra("typeTitle", typeTitle);
							// The upload lands in the folder shown when the row was tapped, using
							// parentId and parentName as they are at that moment.
							intent.putExtra("folderId", parentId);
							intent.putExtra("folderName", parentName);
							startActivity(intent);
							uploadWindow.dismiss();
						}
					});

		}
		uploadWindow.show();
	}

	/**
	 * Returns null for a null or empty list, otherwise the ids joined with commas. Ids a, b and c
	 * give "a,b,c", and a single id gives "a", because the final comma is cut off by substring.
	 */
	private String listToString(List<OnlineDiskFileBean> list) {
		if (list == null || (list != null && list.size() == 0)) {
			return null;
		} else {
			int len = list.size();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < len; i++) {
				sb.append(list.get(i).getId()).append(",");
			}
			String str = sb.toString();
			str = str.substring(0, str.length() - 1);
			return str;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so a later view starts with a single remote
		// observer.
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is handled in order. First it leaves edit mode. If not in edit mode, it
		// passes the key to the newest PlatContactsSelectFragment in the activity, if any.
		// Otherwise it finishes the activity at the top folder, or else goes up one level.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (adapter.isEditMode()) {
				// 编辑模式
				adapter.setEditMode(false);

				header_cancel.setVisibility(View.GONE);
				header_back.setVisibility(View.VISIBLE);
				ll_operate_box.setVisibility(View.VISIBLE);
				hs_file_nav.setVisibility(View.VISIBLE);
				header_title.setText(res
						.getString(R.string.online_disk_tab_my_files));
				header_operate.setVisibility(View.GONE);
				header_chooseall.setVisibility(View.VISIBLE);
				header_upload.setVisibility(View.VISIBLE);
				((OnlinediskIndexActivity) getActivity()).cancelEditModel();
				return true;
			} else {
				// 选中好友
				List<Fragment> fragments = getActivity()
						.getSupportFragmentManager().getFragments();
				if (fragments != null) {
					// Scans from the end so the most recently added picker gets the key.
					for (int i = fragments.size() - 1; i >= 0; --i) {
						Fragment fragment = fragments.get(i);
						if (fragment != null
								&& fragment instanceof PlatContactsSelectFragment) {
							((PlatContactsSelectFragment) fragment).onKeyDown(
									keyCode, event);
							return true;
						}
					}
				}

				// 目录
				if (ll_file_nav != null && ll_file_nav.getChildCount() == 1) {
					getActivity().finish();
					return true;
				} else if (ll_file_nav != null
						&& ll_file_nav.getChildCount() > 1) {
					// Going up reads the second-to-last crumb's tags as the new folder and removes
					// the last crumb. With crumbs [top, A, B], the list reloads A and the crumbs
					// become [top, A].
					String _navTte = (String) ll_file_nav
							.getChildAt(ll_file_nav.getChildCount() - 2)
							.getTag(R.id.tag_first);
					String _navName = (String) ll_file_nav.getChildAt(
							ll_file_nav.getChildCount() - 2).getTag(
							R.id.tag_second);
					parentId = _navTte;
					parentName = _navName;
					ll_file_nav
							.indexOfChild(ll_file_nav
									.getChildAt(ll_file_nav.getChildCount() - 1));
					ll_file_nav.removeViews(ll_file_nav.getChildCount() - 1, 1);
					listview.startRefresh();

				}
			}
		}

		// The back key is always reported as consumed; any other key goes to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void update(Observable observable, Object data) {

		// Called by MsgObservable on whatever thread notifies. Upload success is copied into a new
		// Message and posted, so the change to items runs on mHandler's looper.
		if (data instanceof Message) {
			Message msg = (Message) data;
			switch (msg.what) {
			case MsgObservable.CLASS_FILE_UPLOAD_SUCCESS:// 上传
				RemoteJob remoteJob = (RemoteJob) msg.obj;

				Message m2 = new Message();
				m2.obj = remoteJob;
				m2.what = UPLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
				mHandler.sendMessage(m2);

				break;
			// Removes the row whose index was stored in movePosition when the move screen was
			// opened. That index refers to items as they were at that moment, so a refresh or
			// load-more in between can make it point at a different row. Only a non-negative value
			// is acted on, and it is used once: a later move (from search) leaves this list alone.
			case MsgObservable.TYPE_ONLINEDISK_MOVE_SUCCESS:// 移动完成
				if (movePosition >= 0) {
					items.remove(movePosition);
					movePosition = -1;
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops presenter work and removes the MsgObservable observer registered in onCreateView.
		mPresenter.clearTasks();
		MsgObservable.getInstance().deleteObserver(this);
	}

	/******************************** 上传下载 start ***************************/
	public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 0x005;
	public static final int VIEW_STATE_ERROR = 0x003;
	public static final int VIEW_STATE_CANCEL = 0x004;

	/**
	 * Posts a message to mHandler for every transfer status change. Cancel is posted as
	 * VIEW_STATE_CANCEL, and an error is posted with its code left at the default. Any other
	 * status sends a progress message that carries both job queues.
	 */
	private RemotoObserver observer = new RemotoObserver() {

		@Override
		public void onRemoteStatusChanged(RemoteManager manager,
										  OperatingStatus status) {

			Message m = mHandler.obtainMessage();
			if (OperatingStatus.CANCELED == status) {
				m.what = VIEW_STATE_CANCEL;
				LogUtils.d("下载取消**********************");
			} else if (OperatingStatus.ERRED == status) {
				LogUtils.d("下载失败-----------------------");
			} else {
				LogUtils.d("下载进行中");
				m.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
				List<RemoteJob> downJob = manager
						.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_UPLOAD);
				List<RemoteJob> uploadJob = manager
						.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_DOWN_SINGLE);

				// The two queues are merged into a fresh ArrayList, with the
				// ONLINE_DISK_MODE_UPLOAD jobs first; MHandler casts msg.obj to that type and
				// reads only the first entry.
				ArrayList<RemoteJob> jobs = new ArrayList<>();
				jobs.addAll(downJob);
				jobs.addAll(uploadJob);

				m.obj = jobs;
			}
			mHandler.sendMessage(m);
		}
	};

	/******************************** 上传下载 end ***************************/

}
