/*
 * Lets the user pick a target folder on the online disk and then either moves one file or folder
 * there or saves received files and folders into it. The current folder is held both in parentId
 * and in a breadcrumb row of text views, each tagged with a folder id. Tapping a folder, tapping a
 * crumb and pressing back each update both and then start a list refresh. The refresh and
 * load-more listeners ask the presenter for a page of that folder, and the IOnlinediskMoveView
 * callbacks below show only the folders in each result. The move button sends parentId to the
 * presenter, and a successful move or save closes the screen.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;
import cn.com.belterix.onlinedisk.presenter.OnlinediskMovePresenter;
import cn.com.belterix.onlinedisk.ui.adapter.OnlineDiskFileAdapter;
import cn.com.belterix.onlinedisk.ui.view.IOnlinediskMoveView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlinediskMoveActivity extends BaseActivity implements IOnlinediskMoveView {
	@Bind(R.id.widget_header_back)
	RotateImageView tvCancel;
	@Bind(R.id.tv_move)
	TextView		tvMove;
	@Bind(R.id.header_title)
	TextView		headerTitle;
	@Bind(R.id.header_new_folder)
	TextView		headerNewFolder;
	@Bind(us.zoom.videomeetings.R.id.file_list)
	IXListView		listview;
	@Bind(R.id.empty_view)
	View			emptyView;
	@Bind(R.id.hs_file_nav)
	HorizontalScrollView	hs_file_nav;
	@Bind(R.id.ll_file_nav)
	LinearLayout	ll_file_nav;
	private RefreshListener refreshListener;
	private LoadMoreListener loadMoreLister;
	private final static int LOAD_MORE = 272, LOAD_REFREASH = 273;
	private Context	ctx;
	/**
	 * Local path built in onCreate from the host id and the chosen disk id, then passed to the
	 * adapter.
	 */
	private String savePath = "";
	private OnlineDiskFileAdapter adapter;
	private FoxConfirmDialog dialogConfirm;
	private Resources	res;
	private AppContext appContext;
	private InputMethodManager	imm;
	private OnlineDiskApiImpl api;
	private boolean isCloud;
	/**
	 * Id, type and current parent of the item being moved. objId is compared with tapped folders,
	 * and objParentId with the chosen target.
	 */
	private String objId, objType, objParentId;
	/**
	 * Passed unchanged to the presenter's saveFile in receive mode.
	 */
	private String	fileIds,	folderIds;
	/**
	 * The value "receive" switches the button to saving. Only a null or empty value turns on the
	 * check that refuses to open the folder being moved.
	 */
	private String pageType;
	private OnlinediskMovePresenter	mPresenter = new OnlinediskMovePresenter(this);
	/**
	 * pageNum is reset to 1 on refresh and worked out from items on load more. limit is the page
	 * size, and any page shorter than it turns load more off.
	 */
	private int pageNum = 1, limit = 15;
	/**
	 * Rows shown in the list: refreash replaces them, loadMore appends to them, and
	 * LoadMoreListener counts them to find the next page.
	 */
	private List<OnlineDiskFileBean> items = new ArrayList<OnlineDiskFileBean>();
	/**
	 * The root id "document" tags the first crumb and is the starting parentId. parentId is the
	 * folder being listed, and it is where a move, a save or a new folder goes.
	 */
	private String defaultFolderId = "document", defaultFolderName = "", parentId = "";
	/**
	 * When true, a file move skips the check against objParentId, so only the confirmation dialog
	 * is shown.
	 */
	private boolean isfromSearch = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinedisk_move);
		ctx = this;
		res = this.getResources();
		appContext = (AppContext) getApplication();
		imm = (InputMethodManager) appContext.getSystemService(INPUT_METHOD_SERVICE);
		// Extras are read before initViews, because its title and button text depend on pageType.
		// Without extras every field keeps its default, and pageType stays null.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			isfromSearch = bundle.getBoolean("isfromSearch", false);
			isCloud = bundle.getBoolean("isCloud",false);
			objType = bundle.getString("objType");
			objId = bundle.getString("objId");
			objParentId = bundle.getString("objParentId");
			fileIds = bundle.getString("fileIds");
			folderIds = bundle.getString("folderIds");
			pageType = bundle.getString("pageType");
		}
		// One of two fixed disk ids, picked by isCloud, goes into the local file path.
		String onlinediskId = isCloud?"40c3ff9bbf8a4099a8d91c8fe5ba3787":"00dd286646df4307977e728fb61cbe4f";
		savePath = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), onlinediskId);
		initViews();

		// The root crumb is added before parentId is set, so its tag equals parentId and tapping
		// it at the root does nothing.
		hs_file_nav.setVisibility(View.VISIBLE);
		defaultFolderName = res.getString(R.string.online_disk_all_file);
		addNavView(defaultFolderName, defaultFolderId);
		parentId = defaultFolderId;
		api = new OnlineDiskApiImpl();
		adapter = new OnlineDiskFileAdapter(ctx, 99, savePath);
		adapter.setCloud(isCloud);
		adapter.setListener2(new OnlineDiskFileAdapter.ClickListener2() {

			@Override
			public void onItemShortClick(OnlineDiskFileBean bean, int position, View v) {
				// Only folder rows react; taps on file rows are ignored.
				if(OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(bean.getFileType())){// 文件夹
					if (StringUtils.isEmpty(pageType)) {
						// In plain move mode the folder being moved cannot be opened as a target.
						// Because it can never be entered, its subfolders cannot be reached by
						// tapping either.
						if(objId.equals(bean.getId())){
							FoxToast.showWarning(ctx, "不能将文件移至本身或其子目录下" , Toast.LENGTH_SHORT);
						}else{
							// Opening a folder appends its crumb, makes it current and refreshes,
							// which loads page 1 through RefreshListener.
							addNavView(bean.getFolderName(), bean.getId());
							parentId = bean.getId();
							listview.startRefresh();
						}
					} else {
						addNavView(bean.getFolderName(), bean.getId());
						parentId = bean.getId();
						listview.startRefresh();
					}
				}
			}

			@Override
			public void onItemLongTimeClick(OnlineDiskFileBean bean, int position, View v) {

			}

			@Override
			public void onItemChooseClick(OnlineDiskFileBean bean) {

			}
		});
		// startRefresh at the end loads the first page of the root folder. The load-more listener
		// set here is set again after each full page in refreash and loadMore.
		listview.setAdapter(adapter);
		refreshListener = new RefreshListener();
		listview.setPullRefreshEnable(refreshListener);
		loadMoreLister = new LoadMoreListener();
		listview.setPullLoadEnable(loadMoreLister);
		listview.startRefresh();
	}

	private void initViews() {
		// Receive mode relabels the title and the button for saving.
		if (pageType != null && pageType.equals("receive")) {
			headerTitle.setText(R.string.choose_resave_position);
			tvMove.setText(R.string.online_disk_operate_save);
		}
		tvMove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Receive mode saves at once, with no confirmation, into the current folder.
				if (pageType != null && pageType.equals("receive")) {
					mPresenter.saveFile(fileIds, folderIds, parentId);
				} else {
					// Every move path asks for confirmation first and then calls fileOperate with
					// the current parentId.
					if(isfromSearch){
						if ("file".equals(objType)) {
							FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, "提示", "确认移动吗？");
							dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									mPresenter.fileOperate(objType, objId, parentId);
									dialog.dismiss();
								}
							});
							dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							dialog.show();
						} else {
							FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, "提示", "确认移动吗？");
							dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mPresenter.fileOperate(objType, objId, parentId);
									dialog.dismiss();
								}
							});
							dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}else{
						if ("file".equals(objType)) {
							// A file is not moved into the folder it already sits in. Folders and
							// moves started from search skip this check.
							if(objParentId.equals(parentId)){
								FoxToast.showWarning(ctx, "文件已在此，无法移动" , Toast.LENGTH_SHORT);
							}else {
								FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, "提示", "确认移动吗？");
								dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mPresenter.fileOperate(objType, objId, parentId);
										dialog.dismiss();
									}
								});
								dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								dialog.show();
							}
						} else {
							FoxConfirmDialog dialog = new FoxConfirmDialog(ctx, "提示", "确认移动吗？");
							dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mPresenter.fileOperate(objType, objId, parentId);
									dialog.dismiss();
								}
							});
							dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				}
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The new folder is created inside the current parentId through the dialog below.
		headerNewFolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newFolderConfirmDialog();
			}
		});
	}

	/**
	 * 添加导航栏的item
	 * 
	 * @param folderName
	 */
	private void addNavView(String folderName, String folderId) {
		// Each crumb is a wrap-content text view with a 10-pixel left margin, centered vertically
		// in the row.
		LinearLayout.LayoutParams linLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linLayoutParams.setMargins(10, 0, 0, 0);
		linLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		TextView tv_file_nav = new TextView(ctx);
		tv_file_nav.setLayoutParams(linLayoutParams);
		tv_file_nav.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_file_nav.setTextColor(getResources().getColor(R.color.main_text));
		// The tag holds the folder id, which crumb clicks and the back key read back.
		tv_file_nav.setTag(folderId);
		tv_file_nav.setText(folderName + " > ");
		tv_file_nav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				// Tapping the crumb of the folder already shown does nothing.
				if (id.equals(parentId))
					return;
				parentId = id;
				// Every crumb after the tapped one is removed. Example: with crumbs [All, A, B],
				// tapping All (index 0) removes 3 - 0 - 1 = 2 views, which leaves [All].
				int start = ll_file_nav.indexOfChild(v);
				ll_file_nav.removeViews(start + 1, ll_file_nav.getChildCount() - start - 1);
				listview.startRefresh();
			}
		});
		// Crumbs are appended at the end, so the child order matches the path from the root.
		ll_file_nav.addView(tv_file_nav);
	}

	@Override
	public void refreash(OnlineDiskFileListResult result) {
		// Both loading indicators are stopped, since either kind of pull may have led here.
		listview.stopRefresh();
		listview.stopLoadMore();
		List<OnlineDiskFileBean> list = new ArrayList<OnlineDiskFileBean>();
		// Only the folders from the result are kept, and each is given the folder type so the tap
		// handler above will open it.
		List<OnlineDiskFileBean> folders = result.getFolders();
		if (!CollectionUtils.isEmpty(folders)) {
			for (OnlineDiskFileBean item : folders) {
				item.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
			}
			list.addAll(folders);
		}

		// With no folders, the empty view replaces the list.
		if (CollectionUtils.isEmpty(list)) {
			updateEmptyStatus(true);
		} else {
			updateEmptyStatus(false);
		}
		// A page shorter than limit means there are no more pages. Example: 9 folders is fewer
		// than 15, so load more turns off; 15 folders keep it on.
		if (list.size() < limit) {
			listview.disablePullLoad();
		}else {
			listview.setPullLoadEnable(loadMoreLister);
		}
		// items is refilled in place rather than replaced, because the load-more page count reads
		// it.
		items.clear();
		items.addAll(list);
		adapter.setList(items);
	}

	@Override
	public void loadMore(OnlineDiskFileListResult result) {
		listview.stopRefresh();
		listview.stopLoadMore();
		List<OnlineDiskFileBean> list = new ArrayList<OnlineDiskFileBean>();
		List<OnlineDiskFileBean> folders = result.getFolders();
		if (!CollectionUtils.isEmpty(folders)) {
			for (OnlineDiskFileBean item : folders) {
				item.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
			}
			list.addAll(folders);
		}

		// An empty extra page leaves the empty state alone, since the earlier rows are still
		// shown.
		if (!CollectionUtils.isEmpty(list)) {
			updateEmptyStatus(false);
		}
		if (list.size() < limit) {
			listview.disablePullLoad();
		}else {
			listview.setPullLoadEnable(loadMoreLister);
		}
		// New rows are appended after the ones already shown, and the whole list is handed to the
		// adapter again.
		items.addAll(list);
		adapter.setList(items);
	}

	@Override
	public void showError(String error) {
		FoxToast.showException(getApplicationContext(), error, Toast.LENGTH_SHORT);
		// The list is marked as failed to load, and both indicators stop so another pull can
		// start.
		listview.setLoadFailed();
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void operateSuccess(String text) {
		// Reloads the current folder so that a change such as a new folder shows up.
		listview.startRefresh();
		FoxToast.showToast(getApplicationContext(), text, Toast.LENGTH_SHORT);
	}

	@Override
	public void operateFailed(String text) {
		FoxToast.showException(getApplicationContext(), text, Toast.LENGTH_SHORT);
	}

	@Override
	public void onSavefileSuccess(String toast) {
		// Result code 12 is handed back to the starting screen before this one closes.
		setResult(12);
		finish();
		FoxToast.showToast(ctx, toast, Toast.LENGTH_SHORT);
	}

	@Override
	public void onFileOperateSuccess(String text) {
		// Listeners of MsgObservable are told the move succeeded before the screen closes.
		MsgObservable.getInstance().sendEmptyMessage(MsgObservable.TYPE_ONLINEDISK_MOVE_SUCCESS);
		finish();
		FoxToast.showToast(getApplicationContext(), "文件移动成功" , Toast.LENGTH_SHORT);
	}

	@Override
	public void deleteSuccess(String ids, int position) {
	}

	/**
	 * Exactly one of the list and the empty view is visible at a time.
	 */
	private void updateEmptyStatus(boolean empty) {
		if (empty) {
			listview.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks up the breadcrumb. With one crumb the screen closes; otherwise, for example,
		// crumbs [All, A, B] make A current, drop B and reload.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ll_file_nav != null && ll_file_nav.getChildCount() == 1) {
				finish();
				return true;
			}
			if (ll_file_nav != null && ll_file_nav.getChildCount() > 0) {
				View parentTextview = ll_file_nav.getChildAt(ll_file_nav.getChildCount() - 2);
				parentId = (String) parentTextview.getTag();
				ll_file_nav.removeViews(ll_file_nav.getChildCount() - 1, 1);
				listview.startRefresh();
			}
			return true;
		}
		// Only the back key is consumed here; other keys reach the superclass handler.
		return super.onKeyDown(keyCode, event);
	}

	private void newFolderConfirmDialog() {
		// Both buttons hide the dialog themselves. The invalid-input paths return without hiding
		// it, so the user can try again.
		dialogConfirm = new FoxConfirmDialog(this, R.string.online_disk_new_folder, R.string.online_disk_new_folder_tips);
		final EditText et = dialogConfirm.setEditTextVisbile();
		// Names are capped at 50 characters as typed.
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		dialogConfirm.setTextViewContentMinLines(2);
		dialogConfirm.setDismissDisable();
		dialogConfirm.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String folder = et.getText().toString();
				if (StringUtils.isEmpty(folder)) {
					FoxToast.showWarning(ctx, "文件夹不能空，请重新输入", Toast.LENGTH_SHORT);
					return;
				}
				// The trimmed name is what gets sent. Spaces are stripped only for the symbol
				// check below.
				String content = et.getText().toString().trim();
				// reject emoji and other symbol characters in folder names
				Pattern p = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
				Matcher m = p.matcher(content.replaceAll(" ", ""));
				boolean b = m.find();
				if (b) {
					FoxToast.showWarning(ctx, "名称中有非法字符，请重新命名！", Toast.LENGTH_SHORT);
					return;
				}
				dialogConfirm.hide();
				// The new folder is created under the current parentId.
				mPresenter.newFolder(parentId, content);
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogConfirm.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);
		dialogConfirm.show();
	}

	/**
	 * Joins the rows' ids with commas and returns null for a null or empty list. Example: ids a
	 * and b build "a,b,", and dropping the last character gives "a,b".
	 */
	private String listToString(List<OnlineDiskFileBean> items) {
		if (items == null || items.size() == 0) {
			return null;
		}
		int length = items.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			sb.append(items.get(i).getId());
			sb.append(",");
		}
		return sb.toString().substring(0, sb.length() - 1);
	}

	/**
	 * Any exception while hiding the keyboard is printed and then ignored.
	 */
	private void hideSoftInput(View v) {
		if (imm != null) {
			try {
				IBinder binder = v.getWindowToken();
				imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter's tasks are cleared after the activity's own teardown has run.
		mPresenter.clearTasks();
	}

	private class RefreshListener implements IXListViewRefreshListener {
		@Override
		public void onRefresh() {
			// Every refresh starts again from page 1 of the current parentId.
			pageNum = 1;
			mPresenter.getAllFileList(parentId, pageNum, limit);
		}
	}

	/**
	 * Fetches the next page of the current folder; loadMore then appends the folders in it to the
	 * list.
	 */
	private class LoadMoreListener implements IXListViewLoadMore {
		@Override
		public void onLoadMore() {
			// The page number is taken from the rows already shown, so a page that failed is
			// asked for again. Example: after the first page, this asks for page 2 with 15 rows.
			pageNum = items.size() / limit + 1;
			mPresenter.getAllFileList(parentId, pageNum, limit);
		}
	}

}
