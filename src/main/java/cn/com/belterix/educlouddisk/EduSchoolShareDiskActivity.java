/*
 * Shows a paged list of the school shared disk, starting at "school_root", and lets the user open
 * folders, search, create folders, rename items, copy them to the personal disk, or open the move,
 * permission and upload screens. Pull-to-refresh sets page to 1 and load-more increments it; both
 * go through getSchoolShareResource, which fetches the current directory and then either replaces
 * or extends datas, the list the adapter shows. Tapping a folder changes directory and refreshes,
 * so directory, page and datas are state shared by every fetch and its callbacks. Each kind of
 * background task is held in a field, so a new request cancels a running one of the same kind, and
 * onDestroy cancels all four.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.educlouddisk.adapter.EduFilesAdapter;
import cn.com.belterix.educlouddisk.bean.EduDiskFileModel;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;
import cn.com.belterix.educlouddisk.bean.ResourceNewFolderResult;
import cn.com.belterix.educlouddisk.bean.SchoolShareResourceResult;
import cn.com.belterix.educlouddisk.task.GetEduSchoolShareResourceTask;
import cn.com.belterix.educlouddisk.task.SchoolShareCopyToPersonTask;
import cn.com.belterix.educlouddisk.task.SchoolShareNewFolderTask;
import cn.com.belterix.educlouddisk.task.SchoolShareResRenameTask;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EduSchoolShareDiskActivity extends BaseActivity{

	private AppContext appContext;
	/**
	 * Same object as this, kept so anonymous listeners can pass the activity as a Context.
	 */
	private Activity activity;
	
	/**
	 * The bound header views are used right after setContentView in onCreate, so binding must
	 * already have happened by then.
	 */
	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.header_plus)
	RotateImageView headerOperate;
	
	@Bind(R.id.et_search_keyword)
	EditText editText;
	
	@Bind(R.id.listview)
	IXListView listView;
	@Bind(R.id.view_empty)
	View viewEmpty;
	
	/**
	 * Tells the fetch callback whether to replace the list (refresh) or append to it (load more).
	 */
	private static final int TYPE_REFRESH = 1;
	private static final int TYPE_LOADMORE = 2;
	/**
	 * One-based page of the current fetch: RefreshListener sets it to 1, LoadMoreListener
	 * increments it, and a failed load-more decrements it again.
	 */
	private int page;
	/**
	 * Page size sent with each fetch; a reply shorter than this is taken as the last page and
	 * turns load-more off.
	 */
	private int per_page = 10;
	private EduFilesAdapter adapter;
	/**
	 * Rows shown by the adapter: refresh clears and refills it, load-more appends, and a newly
	 * created folder is inserted at index 0.
	 */
	private List<EduDiskFileModel> datas = new ArrayList<EduDiskFileModel>();  
	
	/**
	 * Id of the folder being listed; starts at "school_root" and becomes a folder's id when that
	 * folder is tapped.
	 */
	private String directory;//当前路径
	
	/**
	 * Kept so a new fetch can cancel one still running, e.g. when a folder is tapped during a
	 * refresh.
	 */
	private GetEduSchoolShareResourceTask getEduSchoolShareResourceTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_school_share_disk);
		 
		appContext = AppContext.getInstance();
		activity = this;
		directory = "school_root";

		headerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerTitle.setText("校共享盘");
		headerOperate.setVisibility(View.VISIBLE);
		headerOperate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new dialog and adapter are built on each tap before the dialog is shown.
				initHeaderOperateDialog();
				headerOperateDialog.show(false);
			}
		});
		
		// With both focus modes off, tapping the box never opens the keyboard; the tap only
		// launches the search screen through showSearchView.
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		
		adapter = new EduFilesAdapter(activity);
		adapter.setListener(new EduFilesAdapter.ClickListener() {
			
			@Override
			public void onFileClick(EduDiskFileModel data, int position, View anchor) {
				// Only entries with getFolder() == 1 navigate: their id becomes directory and the
				// list is refreshed for it.
				if(data.getFolder() == 1){
					directory = data.getId();
					listView.startRefresh();
				}
			}

			@Override
			public void onItemChooseClick(EduDiskFileModel data) {
			}

			@Override
			public void onFunctionClick(EduDiskFileModel data, int position, View anchor) {
				// Folders get the folder menu, files the file menu. The file title adds "." and
				// the suffix when one exists, e.g. name "plan" with suffix "doc" gives "plan.doc",
				// while an empty suffix leaves "plan".
				if(data.getFolder() == 1){
					initFolderOperateDialog(data, data.getName());
					folderOperateDialog.show(false);
				}else {
					initFileOperateDialog(data, data.getName() + (StringUtils.isEmpty(data.getSuffix())?"":"." + data.getSuffix()));
					fileOperateDialog.show(false);
				}
			}

			@Override
			public void onChooseMax() {
			}
		});
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(new RefreshListener());
        listView.setPullLoadEnable(new LoadMoreListener());
        
        listView.startRefresh();
	}

	/**
	 * A pull-down starts over from page 1 of directory.
	 */
	private class RefreshListener implements IXListViewRefreshListener{
		@Override
		public void onRefresh() {
			page = 1;
			getSchoolShareResource(TYPE_REFRESH);
		}
	}
	/**
	 * Moves to the next page before fetching; onFailed undoes the increment, so a retry asks for
	 * the same page.
	 */
	private class LoadMoreListener implements IXListViewLoadMore{

		@Override
		public void onLoadMore() {
			page++;
			getSchoolShareResource(TYPE_LOADMORE);
		}
		
	}
    /**
     * Requests cancellation of any fetch still running, then queries directory at page with
     * per_page items on the thread pool. type decides in the callback whether the reply replaces
     * datas or is appended.
     */
    private void getSchoolShareResource(final int type){
    	if(getEduSchoolShareResourceTask != null && getEduSchoolShareResourceTask.getStatus() == AsyncTask.Status.RUNNING){
    		getEduSchoolShareResourceTask.cancel(true);
    	}
    	getEduSchoolShareResourceTask = new GetEduSchoolShareResourceTask(directory, page, per_page);
    	getEduSchoolShareResourceTask.setTaskListener(new BaseTask.TaskListener<SchoolShareResourceResult>() {

			@Override
			public void onSuccess(SchoolShareResourceResult result) {
				listView.stopRefresh();
				listView.stopLoadMore();
				// Refresh replaces the list. An empty first page shows the empty view, and a page
				// shorter than per_page, e.g. 7 of 10, turns load-more off because no further page
				// is expected.
				if(type == TYPE_REFRESH){
					if(result.getData().size() == 0) {
	                	updateEmptyStatus(true);
	                }else {
	                	updateEmptyStatus(false);
	                }
					listView.stopRefresh();
					listView.stopLoadMore();
					if(result.getData().size() < per_page) {
	                	listView.disablePullLoad();
	                }else {
	                	// A full page registers a load-more listener again, which turns load-more
	                	// back on after an earlier short page disabled it.
	                	listView.setPullLoadEnable(new LoadMoreListener());
	                }   
	                
					datas.clear();
					datas.addAll(result.getData());
					adapter.setList(datas);
				}else{
					// Load-more appends and only notifies the adapter; the empty view is left
					// alone because earlier pages are already shown.
					if(result.getData().size() < per_page) {
	                	listView.disablePullLoad();
	                }else {
	                	listView.setPullLoadEnable(new LoadMoreListener());
	                }
					
					datas.addAll(result.getData());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// A failed load-more rolls page back, e.g. from 3 to 2, so the next pull asks for
				// page 3 again. The empty view shows only when nothing has been loaded at all.
				if(type == TYPE_LOADMORE){
					page--;
				}
				if(datas.size() == 0) {
					updateEmptyStatus(true);
				}else {
					updateEmptyStatus(false);
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
    	getEduSchoolShareResourceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    private void updateEmptyStatus(boolean show) {
        if (show) {
        	viewEmpty.setVisibility(View.VISIBLE);
        } else {  
        	viewEmpty.setVisibility(View.GONE);    
        }
    }
    
    @OnClick(R.id.et_search_keyword)
	public void showSearchView() {
    	// Opens the search screen with page_type "school_share"; no keyword is passed from here.
    	Intent intent = new Intent(activity, EduSearchActivity.class);  
    	Bundle bundle = new Bundle();
    	bundle.putString("page_type", "school_share");
    	intent.putExtras(bundle);
		startActivity(intent);
	}
    
    private FoxListViewDialog headerOperateDialog;
    /**
     * The switch positions must stay in step with the order of the entries added below. Position 0
     * opens the personal disk with page_type 1 and the current directory as share_folder_id, and
     * position 4 opens the new-folder dialog. The dialog hides after any choice.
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
				if(headerOperateDialog != null){
					headerOperateDialog.hide();
				}
			}
		});
    }
    
    private FoxListViewDialog folderOperateDialog;
    /**
     * item is captured by the listener, so each menu acts on the folder it was opened for.
     * Positions follow the list: 0 opens permission settings for the folder id, 1 renames, 2
     * copies and 3 moves. For copy and move the folder id goes in the second argument and the file
     * id is empty.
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
     * Like the folder menu but without the settings entry, so each action sits one position lower.
     * Here the file id goes in the first argument and the folder id is empty.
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
     * Callers put the id in fileId for a file or in folderId for a folder and leave the other
     * empty; both are passed on as file_id and folder_id.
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
		// Both buttons hide the dialog themselves, and an invalid name only shows a warning, so
		// the dialog stays up for the user to correct it.
		final FoxConfirmDialog dialogConfirm = new FoxConfirmDialog(activity, "新建校共享夹", "请输入文件夹名称");
		final EditText et = dialogConfirm.setEditTextVisbile();
		// Typed names are capped at 20 characters.
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		dialogConfirm.setTextViewContentMinLines(2);
		dialogConfirm.setDismissDisable();
		dialogConfirm.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(StringUtils.isEmpty(et.getText().toString()))
					FoxToast.showWarning(activity, "文件夹不能空，请重新输入", Toast.LENGTH_SHORT);
				else {
					// Spaces are stripped only for the character check; the trimmed name, with any
					// inner spaces kept, is the one sent.
					String name = et.getText().toString().trim();
					// reject names containing emoji or symbol characters
					if (Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
							Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE).matcher(name.replaceAll(" ", "")).find()) {
						FoxToast.showWarning(activity,
								"名称中有非法字符，请重新命名！", Toast.LENGTH_SHORT);
					} else {

						// Creates the folder under directory, the folder currently shown, with
						// type 0. The dialog closes only after a name has been sent.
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
     * On success the new folder goes to the top of datas with the server's id and the typed name,
     * so it appears without a reload, and the empty view is hidden.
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
					datas.add(0, new EduDiskFileModel(result.getId(), "folder", name));
					adapter.notifyDataSetChanged();
					updateEmptyStatus(false);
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
    
    private void showResRenameDialog(final EduDiskFileModel model) {
		final FoxConfirmDialog dialogConfirm = new FoxConfirmDialog(activity, "重命名", "请输入要修改的名称");
		// Prefilled with the current name, with the same 20-character cap and character check as
		// the new-folder dialog.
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
					// reject names containing emoji or symbol characters
					if (Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
							Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE).matcher(name.replaceAll(" ", "")).find()) {
						FoxToast.showWarning(activity,
							"名称中有非法字符，请重新命名！", Toast.LENGTH_SHORT);
					} else {
						// model is passed along so the success callback can update that row in
						// place.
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
    /**
     * On success the new name is set on the shown model and the list is redrawn; nothing is
     * fetched again, and on a rejected rename the row keeps its old name.
     */
    private void schoolShareResRename(final EduDiskFileModel model, String fileId, final String name, int folder) {
    	if(schoolShareResRenameTask != null && schoolShareResRenameTask.getStatus() == AsyncTask.Status.RUNNING){
    		schoolShareResRenameTask.cancel(true);
    	}
    	schoolShareResRenameTask = new SchoolShareResRenameTask(fileId, name, folder);
    	schoolShareResRenameTask.setTaskListener(new BaseTask.TaskListener<EduDiskOperateResult>() {

			@Override
			public void onSuccess(EduDiskOperateResult result) {
				if(result.isSuccess()){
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
     * Only a toast reports the outcome; the shown list is not changed.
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
     * Requests cancellation of each of the four task kinds that is still running.
     */
    private void clearTask() {
		if(getEduSchoolShareResourceTask != null && getEduSchoolShareResourceTask.getStatus() == AsyncTask.Status.RUNNING){
			getEduSchoolShareResourceTask.cancel(true);
		}
		if(schoolShareNewFolderTask != null && schoolShareNewFolderTask.getStatus() == AsyncTask.Status.RUNNING){
			schoolShareNewFolderTask.cancel(true);
		}
		if(schoolShareResRenameTask != null && schoolShareResRenameTask.getStatus() == AsyncTask.Status.RUNNING){
			schoolShareResRenameTask.cancel(true);
		}
		if(schoolShareCopyToPersonTask != null && schoolShareCopyToPersonTask.getStatus() == AsyncTask.Status.RUNNING){
			schoolShareCopyToPersonTask.cancel(true);
		}
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs when the screen is destroyed, so no task started here is left running for it.
		clearTask();
	}
}
