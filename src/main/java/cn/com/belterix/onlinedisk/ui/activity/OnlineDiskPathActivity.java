/*
 * Lets the user browse the online disk's folder tree and pick a destination folder, then returns
 * its id and path name to the caller. Opening a folder, tapping a breadcrumb or pressing back
 * updates parentId, uploadPath and the breadcrumb row ll_file_nav together, then starts a list
 * refresh. The refresh and load-more listeners ask the presenter for a page of parentId's
 * contents, and the presenter answers through the IOnlinediskMoveView callbacks, which keep only
 * folders. The move button puts parentId and uploadPath into the result, and the header button
 * creates a subfolder in parentId through the presenter.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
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

public class OnlineDiskPathActivity extends BaseActivity implements IOnlinediskMoveView {
	
	private static final int LOAD_MORE = 0x110;
	private static final int LOAD_REFREASH = 0x111;
	
	/** 返回*/
	@Bind(R.id.widget_header_back)
	RotateImageView tvCancel;
	/** 移动*/
	@Bind(R.id.tv_move)
	TextView tvMove;
	/** 头部标题*/
	@Bind(R.id.header_title)
	TextView headerTitle;
	/** 头部创建文件夹*/
	@Bind(R.id.header_new_folder)
	TextView headerNewFolder;
	@Bind(us.zoom.videomeetings.R.id.file_list)
	IXListView listview;
	/** 空视图*/
	@Bind(R.id.empty_view)
	View emptyView;
	@Bind(R.id.hs_file_nav)
	HorizontalScrollView hs_file_nav;
	@Bind(R.id.ll_file_nav)
	LinearLayout ll_file_nav;
	
	
	/**
	 * Page counter shared by both listeners and showError. limit is the page size and also the
	 * threshold below which load-more is turned off.
	 */
	private int pageNum = 1;
	private int limit = 15;
	private OnlineDiskFileAdapter adapter;
	private List<OnlineDiskFileBean> items = new ArrayList<OnlineDiskFileBean>();
	private Context ctx;
	private RefreshListener refreshListener;
	private LoadMoreListener loadMoreLister;
	private AppContext appContext;
	private Resources res;
	/**
	 * Id of the root folder: it is the first breadcrumb and the starting parentId.
	 */
	private String defaultFolderId = "document";// 默认的选中文件夹
	private String defaultFolderName = "";// 默认的选中文件夹
	/** 用来存储父目录ID，移动的时候使用*/
	private String parentId = "";
	private String parentName = "";
	// 大文件管理缓存路径
	private String savePath = "";
	private InputMethodManager imm;
	/** 当前选中目录的路径名称*/
	private String uploadPath = "";
	private FoxConfirmDialog dialogConfirm;
	/** 标识需要移动文件id*/
	private String fileIds;
	/** 标识需要移动文件夹id*/
	private String folderIds;
	/** 标识移动文件类*/
	private String objType;
	/** 标识移动文件对象id*/
	private String objId;
	
	private String pageType;
	
	/**
	 * Keys of the result extras holding the chosen folder's id and its path name.
	 */
	public final static String KEY_RESULT_PATH = "key_result_path";
	public final static String KEY_RESULT_PATH_NAME = "key_result_path_name";
	private OnlinediskMovePresenter mPresenter;
	
	private boolean isCloud;
	
	/**
	 * The presenter is created before onCreate, so it exists for every callback and for onDestroy.
	 */
	public OnlineDiskPathActivity() {
		mPresenter = new OnlinediskMovePresenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_disk_path);
		ctx = this;
		res = getResources();
		appContext = (AppContext) this.getApplication();
		imm = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Without extras, isCloud stays false and the string fields stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isCloud = bundle.getBoolean("isCloud", false);
			objType = bundle.getString("objType");
			objId = bundle.getString("objId");
			fileIds = bundle.getString("fileIds");
			folderIds = bundle.getString("folderIds");
			pageType = bundle.getString("pageType");
		}
		
		// savePath is built from the host id and one of two fixed ids chosen by isCloud.
		String objId = "00dd286646df4307977e728fb61cbe4f";
		if(isCloud){
			objId = "40c3ff9bbf8a4099a8d91c8fe5ba3787";
		}
		savePath = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), objId);
		
		initViews();
		
		hs_file_nav.setVisibility(View.VISIBLE);
		defaultFolderName = res.getString(R.string.online_disk_all_file);
		uploadPath = defaultFolderName;
		// The root breadcrumb must exist before any navigation, because onKeyDown and the
		// breadcrumb clicks read ids back from the breadcrumb views.
		addNavView(defaultFolderName, defaultFolderId);
		parentId = defaultFolderId;
		parentName = defaultFolderName;
		tvMove.setText("选定");
		adapter = new OnlineDiskFileAdapter(ctx, 99, savePath);
		adapter.setCloud(isCloud);
		// Only folder taps act; the choose and long-click handlers are empty.
		adapter.setListener2(new OnlineDiskFileAdapter.ClickListener2() {
			public void onItemChooseClick(OnlineDiskFileBean f) {
            }
			
			public void onItemShortClick(OnlineDiskFileBean f, int position, View view) {
				if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(f.getFileType())) {
					addNavView(f.getFolderName(), f.getId());
					// parentId must change before startRefresh because the refresh listener
					// queries it. uploadPath grows by one segment, e.g. root name R and folder
					// Docs give R/Docs.
					parentId = f.getId();
					listview.startRefresh();
					parentName = f.getFolderName();
					uploadPath = uploadPath.concat("/" + parentName);
					tvMove.setText("选定");
				}
            }
			
			public void onItemLongTimeClick(OnlineDiskFileBean f, int position, View view) {
				
            }
		});
		listview.setAdapter(adapter);

		refreshListener = new RefreshListener();
		listview.setPullRefreshEnable(refreshListener);
		loadMoreLister = new LoadMoreListener();
		listview.setPullLoadEnable(loadMoreLister);
		
		// Initial load of the root folder, which goes through RefreshListener.
		listview.startRefresh();
	}
	
	private void initViews(){
		tvMove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Returns the current folder as RESULT_OK, with parentId under KEY_RESULT_PATH and
				// uploadPath under KEY_RESULT_PATH_NAME.
				Intent intent = new Intent();  
	            Bundle bundle = new Bundle();  
	            bundle.putString(KEY_RESULT_PATH, parentId);  
	            bundle.putString(KEY_RESULT_PATH_NAME, uploadPath);  
	            intent.putExtras(bundle);  
	            setResult(RESULT_OK, intent);  
	            finish(); 
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		headerNewFolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newFolderConfirmDialog();
			}
		});
	}
	
	/**
	 * Appends a breadcrumb for the given folder. Its id and name are kept in the view tags, which
	 * is how onKeyDown and the click handler below recover them, so the breadcrumb row acts as the
	 * navigation stack.
	 */
	private void addNavView(String name, String id){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
		params.setMargins(10, 0, 0, 0);  
		params.gravity = Gravity.CENTER_VERTICAL;
	    TextView nav = new TextView(ctx);  
	    nav.setLayoutParams(params);
	    nav.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	    nav.setTextColor(getResources().getColor(R.color.main_text));
	    nav.setTag(R.id.tag_first, id);  
	    nav.setTag(R.id.tag_second, name);  
	    nav.setText(name + " > ");
	    nav.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v){
	    		String parentId = (String) v.getTag(R.id.tag_first);
	    		String parentName = (String) v.getTag(R.id.tag_second);
	    		// Tapping the current folder's breadcrumb returns early without a reload.
	    		if(parentId.equals(OnlineDiskPathActivity.this.parentId)){
	    			return;
	    		}
	    		
	    		OnlineDiskPathActivity.this.parentId = parentId;
	    		// 移除当前导航项之后的所有层级
	    		int index = ll_file_nav.indexOfChild(v);
    			// Drops every breadcrumb after the tapped one. With 4 crumbs and index 1, it
    			// removes 4 - 1 - 1 = 2 views starting at index 2, which leaves the tapped crumb
    			// last.
    			ll_file_nav.removeViews(index + 1, ll_file_nav.getChildCount() - index - 1);
	    		listview.startRefresh();
	    		
	    		// uploadPath becomes only the tapped crumb's name, not the joined path.
	    		uploadPath = parentName;
				tvMove.setText("选定");
	    	}
	    });
	    ll_file_nav.addView(nav);
	}

	@Override
	public void refreash(OnlineDiskFileListResult fileListResult) {
		listview.stopRefresh();
		listview.stopLoadMore();
		List<OnlineDiskFileBean> fileBeanList = new ArrayList<OnlineDiskFileBean>();
		List<OnlineDiskFileBean> folders = fileListResult.getFolders();
		if(!CollectionUtils.isEmpty(folders)){
			for(OnlineDiskFileBean bean : folders){
				bean.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
			}
			fileBeanList.addAll(folders);
		}
		
		// An empty first page hides the list and shows emptyView instead.
		if(CollectionUtils.isEmpty(fileBeanList)){
			updateEmptyStatus(true);
		}else{
			updateEmptyStatus(false);
		}
		
		// A short page means there is no more data. With limit 15, a page of 12 folders disables
		// load-more, while a page of 15 keeps it on.
		if(fileBeanList.size() < limit){
			listview.disablePullLoad();
		}else{
			listview.setPullLoadEnable(loadMoreLister);
		}
		
		items.clear();
		items.addAll(fileBeanList);
		adapter.setList(items);
	}

	@Override
	public void loadMore(OnlineDiskFileListResult fileListResult) {
		listview.stopRefresh();
		listview.stopLoadMore();
		List<OnlineDiskFileBean> fileBeanList = new ArrayList<OnlineDiskFileBean>();
		List<OnlineDiskFileBean> folders = fileListResult.getFolders();
		if(!CollectionUtils.isEmpty(folders)){
			for(OnlineDiskFileBean bean : folders){
				bean.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
			}
			fileBeanList.addAll(folders);
		}
		
		if(CollectionUtils.isEmpty(fileBeanList)){
		}else{
			updateEmptyStatus(false);
		}
		
		if(fileBeanList.size() < limit){
			listview.disablePullLoad();
		}else{
			listview.setPullLoadEnable(loadMoreLister);
		}
		
		items.addAll(fileBeanList);
		adapter.setList(items);
	}

	@Override
	public void showError(String msg) {
		FoxToast.showException(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		// Undoes the increment made by LoadMoreListener, so the next load-more asks for the same
		// page again. For example, a failed page 3 sets pageNum back to 2; after a refresh,
		// pageNum is 1 and stays 1.
		if (pageNum > 1) {
			pageNum--;
		}
		listview.setLoadFailed();
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void operateSuccess(String msg) {
		// Reloads the current folder so the change, such as a new folder, appears in the list.
		listview.startRefresh();
		FoxToast.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void operateFailed(String msg) {
		FoxToast.showException(getApplicationContext(), msg, Toast.LENGTH_SHORT);
	}
	
	@Override
	public void onSavefileSuccess(String msg) {
		setResult(12);
		finish();
		FoxToast.showToast(ctx, msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void onFileOperateSuccess(String msg) {
		finish();
		FoxToast.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
	}
	
	private void updateEmptyStatus(boolean isEmpty){
		if(isEmpty){
			listview.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			listview.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	private class RefreshListener implements IXListViewRefreshListener {
		@Override
		public void onRefresh() {
			// Every refresh restarts from page 1 of the folder in parentId.
			pageNum = 1;
			mPresenter.getAllFileList(parentId, pageNum, limit);
		}
	}

	private class LoadMoreListener implements IXListViewLoadMore {
		public void onLoadMore() {
			// Incremented before the request; showError rolls it back if the request fails.
			pageNum++;
			mPresenter.getAllFileList(parentId, pageNum, limit);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With only the root breadcrumb, back closes the screen. With more, it pops the last crumb
		// and moves to the one before it, whose tags give the new parentId and uploadPath. The
		// else branch only sees two or more children, so index count - 2 is valid. With no row or
		// no children, the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ll_file_nav != null && ll_file_nav.getChildCount() == 1) {
				finish();
				return true;
			}else if(ll_file_nav != null && ll_file_nav.getChildCount() > 0){
				// 返回上一级目录
				String parentId = (String) ll_file_nav.getChildAt(ll_file_nav.getChildCount() - 2).getTag(R.id.tag_first);
				String parentName = (String) ll_file_nav.getChildAt(ll_file_nav.getChildCount() - 2).getTag(R.id.tag_second);
				this.parentId = parentId;
				this.uploadPath = parentName;
				ll_file_nav.removeViews(ll_file_nav.getChildCount() - 1, 1);
				listview.startRefresh();
				tvMove.setText("选定");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 新建文件夹
	 */
	private void newFolderConfirmDialog() {
		
		dialogConfirm = new FoxConfirmDialog(OnlineDiskPathActivity.this, R.string.online_disk_new_folder, R.string.online_disk_new_folder_tips);
		final EditText et = dialogConfirm.setEditTextVisbile();
		// Folder names are capped at 50 characters.
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		dialogConfirm.setTextViewContentMinLines(2);
		// The dialog stays open on a positive click so invalid input can be corrected. It is
		// hidden by hand only once a name passes both checks, or on cancel.
		dialogConfirm.setDismissDisable();
		dialogConfirm.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (StringUtils.isEmpty(et.getText().toString())) {
					FoxToast.showWarning(ctx, "文件夹不能空，请重新输入", Toast.LENGTH_SHORT);
				}else{
					String folderName = et.getText().toString().trim();
					// Matches code points in U+1F000–U+1F7FF (written as surrogate pairs) and in
					// U+2600–U+27FF. Spaces are removed before matching, and any match rejects the
					// name.
					String str = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]"; // unicode编码的范围 
		            Pattern pattern = Pattern.compile(str, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE); 
		            Matcher matcher = pattern.matcher(folderName.replaceAll(" ", ""));
		            if(matcher.find()){
		            	FoxToast.showWarning(ctx, "名称中有非法字符，请重新命名！", Toast.LENGTH_SHORT);
		            }else{
		            	dialogConfirm.hide();
						// The folder is created inside parentId, the folder currently shown.
						mPresenter.newFolder(parentId, folderName);
		            }
				}
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogConfirm.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now)
			.setNegativeButtonText(R.string.sys_delete_cancel);
		dialogConfirm.show();
	}
	
	/**
	 * Joins the beans' ids with commas, e.g. ids a and b give a,b. Null or empty input gives null
	 * rather than an empty string.
	 */
	private String listToString(List<OnlineDiskFileBean> list){
		if(list == null || (list != null && list.size() == 0)){
			return null;
		}
		
		int size = list.size();
		
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < size; i++){
			sb.append(list.get(i).getId());
			sb.append(",");
		}
		String ids = sb.toString().substring(0, sb.length() - 1);
		return ids;
	}
	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(View v){
		// Does nothing before imm is set in onCreate. Any exception from the call is printed and
		// swallowed.
		if(imm != null){
			try{
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.clearTasks();
    }

	@Override
	public void deleteSuccess(String msg, int i) {
		
	}
}
