/*
 * Browses the school share disk one folder at a time in pages of ten. It keeps a stack of opened
 * folders in openDatas, so the back button can climb one level and reload. Every list load goes
 * through getSchoolShareResource: a refresh resets page to 1 and replaces datas, while a load-more
 * increments page and appends. The shared listener undoes that increment when a load-more fails or
 * returns no list. In search mode the same listener is fed by a search task keyed on searchText
 * instead of directory. Rename, new-folder and copy tasks each live in their own field, so a
 * running one is cancelled before a new one starts, and onDestroyView cancels any still running.
 */
package cn.com.belterix.educlouddisk.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.educlouddisk.EduPersonDiskActivity;
import cn.com.belterix.educlouddisk.EduSchoolShareMoveActivity;
import cn.com.belterix.educlouddisk.EduSearchActivity;
import cn.com.belterix.educlouddisk.EduSearchResultActivity;
import cn.com.belterix.educlouddisk.EduShareFolderPermissionActivity;
import cn.com.belterix.educlouddisk.adapter.EduFilesAdapter;
import cn.com.belterix.educlouddisk.bean.EduDiskFileModel;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;
import cn.com.belterix.educlouddisk.bean.ResourceNewFolderResult;
import cn.com.belterix.educlouddisk.bean.SchoolShareResourceResult;
import cn.com.belterix.educlouddisk.task.GetEduSchoolShareResourceTask;
import cn.com.belterix.educlouddisk.task.GetEduSchoolShareSearchTask;
import cn.com.belterix.educlouddisk.task.SchoolShareCopyToPersonTask;
import cn.com.belterix.educlouddisk.task.SchoolShareNewFolderTask;
import cn.com.belterix.educlouddisk.task.SchoolShareResRenameTask;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseFragment;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 教育云盘-校共享盘Fragment。
 * 从"school_root"开始逐级浏览校共享盘，每页10条，可下拉刷新、加载更多；可上传、新建校共享夹，
 * 对文件夹可设置权限、重命名、复制到我的云盘、移动，对文件可重命名、复制到我的云盘、移动。
 * 参数"is_search"为true时用于搜索页：隐藏标题栏和搜索框，由setSearchText/setEmptySearch控制列表；
 * 参数"isSearchResult"为true时显示搜索结果中某个文件夹（"directory"、"directoryName"）的内容
 */
public class EduSchoolShareDiskFragment extends BaseFragment {

	/**
	 * Set in onCreateView and used for every Intent, dialog and adapter, so it is null before that
	 * call.
	 */
	private Activity activity;

	private View headerView;
	private RotateImageView headerBack;
	private TextView headerTitle;
	private RotateImageView headerOperate;
	private EditText editText;
	private IXListView listView;
	private View viewEmpty;

	/**
	 * TYPE_REFRESH replaces datas with the returned page, while TYPE_LOADMORE appends to it; the
	 * listener compares each page's size with per_page to decide whether more pages may exist.
	 */
	private static final int TYPE_REFRESH = 1;
	private static final int TYPE_LOADMORE = 2;
	/**
	 * Page number counted from 1. RefreshListener sets it to 1 and LoadMoreListener increments it
	 * before requesting. A failed or empty load-more steps it back, so the same page is asked for
	 * again on the next pull.
	 */
	private int page;
	private int per_page = 10;
	private EduFilesAdapter adapter;
	/**
	 * The list the adapter shows. A refresh clears and refills this same object, so a load-more
	 * only needs notifyDataSetChanged.
	 */
	private List<EduDiskFileModel> datas = new ArrayList<EduDiskFileModel>();

	private String directory;//当前路径
	/**
	 * Title of the current folder, kept in step with directory and shown in headerTitle.
	 */
	private String directoryName;
	/**
	 * 已打开的文件夹，第一个为根目录
	 */
	private List<EduDiskFileModel> openDatas = new ArrayList<EduDiskFileModel>();
	private boolean isSearch;
	private boolean isSearchResult;
	/**
	 * Only read when isSearch is true; a null or empty value makes getSchoolShareResource stop the
	 * spinners without sending a request.
	 */
	private String searchText;

	/**
	 * Kept so a request still running can be cancelled before the next one for the same list
	 * starts.
	 */
	private GetEduSchoolShareResourceTask getEduSchoolShareResourceTask;
	private GetEduSchoolShareSearchTask getEduSchoolShareSearchTask;

	/**
	 * 搜索：按名称搜索校共享盘
	 */
	public void setSearchText(String searchText) {
		// Uses listView, so it can only be called after onCreateView has run. The list is made
		// visible before the refresh so results appear in place.
		this.searchText = searchText;
		listView.setVisibility(View.VISIBLE);
		listView.startRefresh();
	}

	/**
	 * 清空搜索结果
	 */
	public void setEmptySearch() {
		// With searchText cleared, any later refresh returns early without a request until
		// setSearchText is called again.
		searchText = null;
		datas.clear();
		adapter.setList(datas);
		updateEmptyStatus(true);
		listView.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_edu_school_share_disk, null);
		activity = getActivity();

		// directory and directoryName are read from the arguments only for a search-result folder;
		// otherwise, and also when there are no arguments, the root values below are used.
		Bundle bundle = getArguments();
		if (bundle != null) {
			isSearch = bundle.getBoolean("is_search", false);
			isSearchResult = bundle.getBoolean("isSearchResult", false);
			if (isSearchResult) {
				directory = bundle.getString("directory");
				directoryName = bundle.getString("directoryName");
			}
		}
		if (!isSearchResult) {
			directory = "school_root";
			directoryName = "校共享盘";
		}
		// Seeds the stack with the starting folder, so openDatas is never empty and the back
		// handler can tell the start folder (size 1) from a subfolder.
		openDatas.add(new EduDiskFileModel(directory, "folder", directoryName));

		headerView = view.findViewById(R.id.header_view);
		headerBack = (RotateImageView) view.findViewById(R.id.header_back);
		headerTitle = (TextView) view.findViewById(R.id.header_title);
		headerOperate = (RotateImageView) view.findViewById(R.id.header_plus);
		editText = (EditText) view.findViewById(R.id.et_search_keyword);
		listView = (IXListView) view.findViewById(R.id.listview);
		viewEmpty = view.findViewById(R.id.view_empty);

		headerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When only the starting folder is left, back closes the screen. Otherwise it pops
				// the current folder and reloads its parent. For example, the stack [root, A, B]
				// pops B, sets directory to A's id and refreshes, leaving [root, A].
				if (openDatas.size() <= 1) {
					activity.finish();
				} else {
					//返回上级目录
					openDatas.remove(openDatas.size() - 1);
					directory = openDatas.get(openDatas.size() - 1).getId();
					directoryName = openDatas.get(openDatas.size() - 1).getName();
					headerTitle.setText(directoryName);
					listView.startRefresh();
				}
			}
		});
		headerTitle.setText(directoryName);
		// The add menu is hidden when viewing a folder opened from search results.
		headerOperate.setVisibility(isSearchResult ? View.GONE : View.VISIBLE);
		headerOperate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initHeaderOperateDialog();
				headerOperateDialog.show(false);
			}
		});

		// The search box cannot be typed into here. With focus disabled, a tap only fires the
		// click listener, which opens the separate search screen.
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchView();
			}
		});

		adapter = new EduFilesAdapter(activity);
		adapter.setListener(new EduFilesAdapter.ClickListener() {

			@Override
			public void onFileClick(EduDiskFileModel data, int position, View anchor) {
				// Taps only act on folders; a tap on a file does nothing here. In search mode the
				// folder opens in a new search-result screen with isSearchResult set. Otherwise it
				// is pushed onto openDatas and loaded in place.
				if (data.getFolder() == 1) {
					if (isSearch) {
						Intent intent = new Intent(activity, EduSearchResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("directory", data.getId());
						bundle.putString("directoryName", data.getName());
						bundle.putBoolean("isSearchResult", true);
						bundle.putString("from", "school_share");
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						directory = data.getId();
						directoryName = data.getName();
						openDatas.add(data);
						headerTitle.setText(directoryName);
						listView.startRefresh();
					}
				}
			}

			@Override
			public void onItemChooseClick(EduDiskFileModel data) {
			}

			@Override
			public void onFunctionClick(EduDiskFileModel data, int position, View anchor) {
				if (data.getFolder() == 1) {
					initFolderOperateDialog(data, data.getName());
					folderOperateDialog.show(false);
				} else {
					// The file menu title gets the suffix appended, so the name report with suffix
					// pdf becomes report.pdf; an empty suffix leaves the name unchanged.
					initFileOperateDialog(data, data.getName() + (StringUtils.isEmpty(data.getSuffix()) ? "" : "." + data.getSuffix()));
					fileOperateDialog.show(false);
				}
			}

			@Override
			public void onChooseMax() {
			}
		});
		listView.setAdapter(adapter);
		// Both pull listeners are set once here. The load listener is set again after each full
		// page because a short page disables pulling.
		listView.setPullRefreshEnable(new RefreshListener());
		listView.setPullLoadEnable(new LoadMoreListener());

		if (isSearchResult) {
			editText.setVisibility(View.GONE);
		}
		// In search mode the header and search box are hidden and the list starts hidden, with the
		// empty view shown. startRefresh is not called here, so setSearchText starts the first
		// search.
		if (isSearch) {
			headerView.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			listView.NotRefreshAtBegin();
			updateEmptyStatus(true);
			listView.setVisibility(View.GONE);
		} else {
			listView.startRefresh();
		}
		return view;
	}

	private class RefreshListener implements IXListViewRefreshListener {
		@Override
		public void onRefresh() {
			// A refresh always restarts from the first page.
			page = 1;
			getSchoolShareResource(TYPE_REFRESH);
		}
	}

	private class LoadMoreListener implements IXListViewLoadMore {

		@Override
		public void onLoadMore() {
			// page is bumped before the request, and the listener steps it back if this page fails
			// or has no list.
			page++;
			getSchoolShareResource(TYPE_LOADMORE);
		}
	}

	/**
	 * Builds one listener shared by the browse and search paths, then starts whichever task fits
	 * isSearch. page, per_page, directory and searchText are read at call time, so callers must
	 * set them first.
	 */
	private void getSchoolShareResource(final int type) {
		BaseTask.TaskListener<SchoolShareResourceResult> listener = new BaseTask.TaskListener<SchoolShareResourceResult>() {

			@Override
			public void onSuccess(SchoolShareResourceResult result) {
				// Both spinners are stopped whichever kind of load this was.
				listView.stopRefresh();
				listView.stopLoadMore();
				// A null reply or list leaves datas unchanged. Only a load-more past page 1 is
				// stepped back, so a refresh that ends this way keeps page at 1.
				if (result == null || result.getData() == null) {
					if (type == TYPE_LOADMORE && page > 1) {
						page--;
					}
					return;
				}
				// A refresh sets the empty view from this page alone, and in search mode it also
				// hides the list itself when there are zero results.
				if (type == TYPE_REFRESH) {
					if (result.getData().size() == 0) {
						if (isSearch)
							listView.setVisibility(View.GONE);
						updateEmptyStatus(true);
					} else {
						if (isSearch)
							listView.setVisibility(View.VISIBLE);
						updateEmptyStatus(false);
					}
					// A page shorter than per_page means there are no more pages. With per_page
					// 10, a page of 7 disables pulling, while a page of exactly 10 keeps it on, so
					// one more pull is needed to find the end.
					if (result.getData().size() < per_page) {
						listView.disablePullLoad();
					} else {
						listView.setPullLoadEnable(new LoadMoreListener());
					}
					// Clearing and refilling the same list keeps the adapter's reference valid.
					datas.clear();
					datas.addAll(result.getData());
					adapter.setList(datas);
				} else {
					if (result.getData().size() < per_page) {
						listView.disablePullLoad();
					} else {
						listView.setPullLoadEnable(new LoadMoreListener());
					}
					datas.addAll(result.getData());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// On failure a load-more gives back its page number. The empty view then reflects
				// what is already loaded, not the failed page.
				if (type == TYPE_LOADMORE && page > 1) {
					page--;
				}
				if (datas.size() == 0) {
					updateEmptyStatus(true);
				} else {
					updateEmptyStatus(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				// The exception's message is shown to the user as it is.
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		};
		if (isSearch) {
			//搜索
			if (getEduSchoolShareSearchTask != null && getEduSchoolShareSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
				getEduSchoolShareSearchTask.cancel(true);
			}
			// An empty query stops the spinners and sends no request; datas and the empty view are
			// left as they are.
			if (StringUtils.isEmpty(searchText)) {
				listView.stopRefresh();
				listView.stopLoadMore();
				return;
			}
			getEduSchoolShareSearchTask = new GetEduSchoolShareSearchTask(searchText, page, per_page);
			getEduSchoolShareSearchTask.setTaskListener(listener);
			getEduSchoolShareSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			if (getEduSchoolShareResourceTask != null && getEduSchoolShareResourceTask.getStatus() == AsyncTask.Status.RUNNING) {
				getEduSchoolShareResourceTask.cancel(true);
			}
			// directory is read here, so folder navigation sets directory before calling
			// startRefresh.
			getEduSchoolShareResourceTask = new GetEduSchoolShareResourceTask(directory, page, per_page);
			getEduSchoolShareResourceTask.setTaskListener(listener);
			getEduSchoolShareResourceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void updateEmptyStatus(boolean show) {
		if (show) {
			viewEmpty.setVisibility(View.VISIBLE);
		} else {
			viewEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the search screen tagged with page_type school_share.
	 */
	public void showSearchView() {
		Intent intent = new Intent(activity, EduSearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("page_type", "school_share");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Held in a field so the click handler can hide the dialog it belongs to.
	 */
	private FoxListViewDialog headerOperateDialog;
	/**
	* The dialog is rebuilt on every tap. Click positions follow the order items are added below,
	* so reordering the list changes which action runs.
	*/
	private void initHeaderOperateDialog() {
		List<TagItem> list = new ArrayList<TagItem>();
		list.add(new TagItem("从我的云盘上传"));
		list.add(new TagItem("从文档上传(word、excel、ppt)"));
		list.add(new TagItem("从相册上传"));
		list.add(new TagItem("从本地文件上传"));
		list.add(new TagItem("新建校共享夹"));
		
		ListDialogAdapter adapter = new ListDialogAdapter(list, false, activity, false);
		headerOperateDialog = new FoxListViewDialog(activity, "校共享盘", adapter);
		headerOperateDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// Opens the my-disk screen with page_type 1 and passes the current folder as
					// share_folder_id, read at the moment the item is tapped.
					Intent intent = new Intent(activity, EduPersonDiskActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("page_type", 1);
					bundle.putString("share_folder_id", directory);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					showNewFolderDialog();
					break;
				default:
					break;
				}
				// The dialog is hidden after every tap, whichever item was picked.
				if(headerOperateDialog != null){
					headerOperateDialog.hide();
				}
			}
		});
	}
	
	private FoxListViewDialog folderOperateDialog;
	/**
	 * As in the header menu, click positions follow the order of the list, so the switch must
	 * change with it. The listener captures item, so every action works on the folder that was
	 * tapped.
	 */
	private void initFolderOperateDialog(final EduDiskFileModel item, String title) {
		List<TagItem> list = new ArrayList<TagItem>();
		list.add(new TagItem("设置"));
		list.add(new TagItem("重命名"));
		list.add(new TagItem("复制到我的云盘"));
		list.add(new TagItem("移动到"));
		list.add(new TagItem("转发"));
		list.add(new TagItem("下载"));
		
		ListDialogAdapter adapter = new ListDialogAdapter(list, false, activity, false);
		folderOperateDialog = new FoxListViewDialog(activity, title, adapter);
		folderOperateDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent intent = new Intent(activity, EduShareFolderPermissionActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("folder_id", item.getId());
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 1:
					showResRenameDialog(item);
					break;
				case 2:
					// Folder actions pass an empty file id and the folder's id, and file actions
					// pass the reverse, so exactly one of the two ids is filled in.
					schoolShareCopyToPerson("", item.getId());
					break;
				case 3:
					moveFile("", item.getId());
					break;
				case 4:
					break;
				default:
					break;
				}
				if(folderOperateDialog != null){
					folderOperateDialog.hide();
				}
			}
		});
	}
	
	private FoxListViewDialog fileOperateDialog;
	/**
	 * Same menu as for folders without the first settings item, so each action sits one position
	 * lower; for example, rename is 0 here and 1 for folders.
	 */
	private void initFileOperateDialog(final EduDiskFileModel item, String title) {
		List<TagItem> list = new ArrayList<TagItem>();
		list.add(new TagItem("重命名"));
		list.add(new TagItem("复制到我的云盘"));
		list.add(new TagItem("移动到"));
		list.add(new TagItem("转发"));
		list.add(new TagItem("下载"));
		
		ListDialogAdapter adapter = new ListDialogAdapter(list, false, activity, false);
		fileOperateDialog = new FoxListViewDialog(activity, title, adapter);
		fileOperateDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					showResRenameDialog(item);
					break;
				case 1:
					schoolShareCopyToPerson(item.getId(), "");
					break;
				case 2:
					moveFile(item.getId(), "");
					break;
				case 3:
					break;
				case 4:
					break;
				default:
					break;
				}
				if(fileOperateDialog != null){
					fileOperateDialog.hide();
				}
			}
		});
	}
	
	/**
	 * Starts the move screen with both ids; no result comes back here, so the list is not reloaded
	 * after a move.
	 */
	private void moveFile(String fileId, String folderId) {
		Intent intent = new Intent(activity, EduSchoolShareMoveActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("file_id", fileId);
		bundle.putString("folder_id", folderId);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/** 新建文件夹对话框 **/
	private void showNewFolderDialog() {
		// The input filter limits the name to 20 characters. A blank field is refused with a
		// warning and nothing is sent.
		final FoxConfirmDialog dialogConfirm = new FoxConfirmDialog(activity, "新建校共享夹", "请输入文件夹名称");
		final EditText et = dialogConfirm.setEditTextVisbile();
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		dialogConfirm.setTextViewContentMinLines(2);
		dialogConfirm.setDismissDisable();
		dialogConfirm.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(StringUtils.isEmpty(et.getText().toString()))
					FoxToast.showWarning(activity, "文件夹不能空，请重新输入", Toast.LENGTH_SHORT);
				else {
					String name = et.getText().toString().trim();
					// Spaces are removed before the character check, and a name with any character
					// in the pattern's ranges is refused. Only an accepted, trimmed name creates
					// the folder in the current directory and calls hide.
					if (Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
							Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE).matcher(name.replaceAll(" ", "")).find()) {
						FoxToast.showWarning(activity,
								"名称中有非法字符，请重新命名！", Toast.LENGTH_SHORT);
					} else {

						schoolShareNewFolder(name, directory, 0);
						dialogConfirm.hide();
					}
				}
			}
		})
		.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogConfirm.hide();
			}
		})
		.setNegativeButtonText(R.string.sys_delete_cancel);
		dialogConfirm.show();
	}
	
	private SchoolShareNewFolderTask schoolShareNewFolderTask;
	/**
	 * A creation still running is cancelled first. The type and the four "{}" strings are passed
	 * to the task exactly as given.
	 */
	private void schoolShareNewFolder(final String name, final String parentId, int type){
		if(schoolShareNewFolderTask != null && schoolShareNewFolderTask.getStatus() == AsyncTask.Status.RUNNING){
			schoolShareNewFolderTask.cancel(true);
		}
		schoolShareNewFolderTask = new SchoolShareNewFolderTask(name, parentId, type, "{}", "{}", "{}", "{}");
		schoolShareNewFolderTask.setTaskListener(new BaseTask.TaskListener<ResourceNewFolderResult>() {

			@Override
			public void onSuccess(ResourceNewFolderResult result) {
				if(result.isSuccess()){
					// The new folder is inserted at index 0 so it shows first without a reload.
					// Only id, name and folder 1 are set, and its other fields stay at their
					// defaults.
					datas.add(0, new EduDiskFileModel(result.getId(), "folder", name));
					adapter.notifyDataSetChanged();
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
		schoolShareNewFolderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * The field is pre-filled with getName alone, without the suffix added to the menu title.
	 */
	private void showResRenameDialog(final EduDiskFileModel model) {
		final FoxConfirmDialog dialogConfirm = new FoxConfirmDialog(activity, "重命名", "请输入要修改的名称");
		final EditText et = dialogConfirm.setEditTextVisbile();
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		et.setText(model.getName());
		dialogConfirm.setTextViewContentMinLines(2);
		dialogConfirm.setDismissDisable();
		dialogConfirm.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(StringUtils.isEmpty(et.getText().toString()))
					FoxToast.showWarning(activity, "不能空，请重新输入", Toast.LENGTH_SHORT);
				else {
					String name = et.getText().toString().trim();
					if (Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
							Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE).matcher(name.replaceAll(" ", "")).find()) {
						FoxToast.showWarning(activity,
							"名称中有非法字符，请重新命名！", Toast.LENGTH_SHORT);
					} else {
						// model.getFolder() is sent along with the id and new name, so one task
						// handles both files and folders.
						schoolShareResRename(model, model.getId(), name, model.getFolder());
						dialogConfirm.hide();
					}
				}
			}
		})
		.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogConfirm.hide();
			}
		})
		.setNegativeButtonText(R.string.sys_delete_cancel);
		
		dialogConfirm.show();
	}
	
	private SchoolShareResRenameTask schoolShareResRenameTask;
	private void schoolShareResRename(final EduDiskFileModel model, String fileId, final String name, int folder) {
		if(schoolShareResRenameTask != null && schoolShareResRenameTask.getStatus() == AsyncTask.Status.RUNNING){
			schoolShareResRenameTask.cancel(true);
		}
		schoolShareResRenameTask = new SchoolShareResRenameTask(fileId, name, folder);
		schoolShareResRenameTask.setTaskListener(new BaseTask.TaskListener<EduDiskOperateResult>() {

			@Override
			public void onSuccess(EduDiskOperateResult result) {
				if(result.isSuccess()){
					// On success model is renamed in place and the adapter redraws; nothing is
					// reloaded from the server.
					model.setName(name);
					adapter.notifyDataSetChanged();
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
		schoolShareResRenameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private SchoolShareCopyToPersonTask schoolShareCopyToPersonTask;
	/**
	 * Copies the given file or folder to the user's own disk; the list on this screen is not
	 * changed on success.
	 */
	private void schoolShareCopyToPerson(String fileId, String folderId){
		if(schoolShareCopyToPersonTask != null && schoolShareCopyToPersonTask.getStatus() == AsyncTask.Status.RUNNING){
			schoolShareCopyToPersonTask.cancel(true);
		}
		schoolShareCopyToPersonTask = new SchoolShareCopyToPersonTask(fileId, folderId);
		schoolShareCopyToPersonTask.setTaskListener(new BaseTask.TaskListener<EduDiskOperateResult>() {

			@Override
			public void onSuccess(EduDiskOperateResult result) {
				if(result.isSuccess()){
					FoxToast.showToast(activity, "移动成功", Toast.LENGTH_SHORT);
				}else {
					FoxToast.showWarning(activity, "移动失败", Toast.LENGTH_SHORT);
				}
				
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		schoolShareCopyToPersonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 取消所有未完成的请求
	 */
	private void clearTask() {
		if (getEduSchoolShareResourceTask != null && getEduSchoolShareResourceTask.getStatus() == AsyncTask.Status.RUNNING) {
			getEduSchoolShareResourceTask.cancel(true);
		}
		if (getEduSchoolShareSearchTask != null && getEduSchoolShareSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
			getEduSchoolShareSearchTask.cancel(true);
		}
		if (schoolShareNewFolderTask != null && schoolShareNewFolderTask.getStatus() == AsyncTask.Status.RUNNING) {
			schoolShareNewFolderTask.cancel(true);
		}
		if (schoolShareResRenameTask != null && schoolShareResRenameTask.getStatus() == AsyncTask.Status.RUNNING) {
			schoolShareResRenameTask.cancel(true);
		}
		if (schoolShareCopyToPersonTask != null && schoolShareCopyToPersonTask.getStatus() == AsyncTask.Status.RUNNING) {
			schoolShareCopyToPersonTask.cancel(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Running tasks are cancelled once the view is gone, since their listeners use listView,
		// adapter and activity.
		clearTask();
	}
}
