/*
 * Runs a file browser activity that lists a storage folder tree and either picks files, up to a
 * limit, or previews them. onCreate reads the intent extras and then asks for read permission
 * through FileExpPermissionsDispatcher. Only once the permission is held does checkEnvironment
 * choose the root folder, build the UI with initUI and open the root with initData. Tapping a
 * folder calls open, which adds a breadcrumb, and then showFilesInFolder lists the sorted folders
 * and matching files. Tapping a file in choose mode toggles its absolute path in mSelectedFiles,
 * and setResultData returns those paths with RESULT_OK.
 */
package cn.com.belterix.clover.view;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.FileExpAdapter;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.pushnotification.DeviceUtils;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FileExp  extends  BaseActivity{
	/**
	 * TYPE_SUF is used twice: as the extra key that is read into type, and as one of the values
	 * addItem compares type against, next to TYPE_OPUS_RESULT. Any other value selects
	 * suffitString.
	 */
	public static final String TYPE_SUF = "type_suff";
	public static final String TYPE_OPUS_RESULT = "type_opus_result";
	public static final String FILES_DATA = "list_data";
	public static final String FILES_COUNT = "count";
	public static final String FILES_MAX_COUNT = "max_count";
	public static final String ROOT_PATH = "root_path";
	public static final String ACTION_SYN = "syn";
	public static final String MODEL = "model";
	public static final int MODEL_CHOOSE = 1;
	public static final int MODEL_PREVIEW = 2;


	private HeaderView headerView;

	private String action;
	private String type;
	private ListView mListView = null;
	private CheckBox saveOption;
	private TextView mNoTextView = null;
	private Button mcompleteButton = null;
	private List<File> mfiles = null;
	private ArrayList<String> mSelectedFiles = null;
	private boolean isSyn;
	private FileExpAdapter madapter = null;
	private String mSDCardPath = null;
	/**
	 * Stays null until the first folder is listed, and onKeyDown relies on that to tell whether
	 * anything was loaded.
	 */
	private File mCurrentPathFile = null;
	private String defaultRootFolderName;

	//当前界面已选文件的数目
	private int mCount = 0;
	private int maxCount = 9;
	
	private int viewModel;
	private boolean isClassGroup;
	
	/**
	 * Extension lists are comma-joined strings. addItem tests the comma-wrapped lowercased
	 * extension with contains() rather than splitting on commas.
	 */
	private String groupNotice = "doc,docx,ppt,pptx,txt,xls,xlsx,pdf,xps";
	private String activityOpusResult = "jpg,gif,png,bmp,doc,docx,xls,xlsx";
	private String suffitString = "doc,docx,ppt,pptx,txt,xls,xlsx,gif,apk,txt,rar,zip,pdf,rm,rmvb,flv,mov,amv,3gp,avi,mp4,wmv,wav,mp3,wav,wma,png,jpg,jpeg,bmp";

	/**当前路径组件的集合*/
	@Bind(R.id.ll_file_nav)
	LinearLayout ll_file_nav;

	/**
	 * Each breadcrumb is a TextView whose tag holds its absolute path, so the click handler can
	 * reload that folder without keeping separate state.
	 */
	private void addNavView(String text,String path){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10,0,0,0);
		lp.gravity = Gravity.CENTER_VERTICAL;
		TextView textView = new TextView(this);
		textView.setLayoutParams(lp);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		textView.setTextColor(getResources().getColor(R.color.main_text));
		textView.setTag(path);
		textView.setText(text + " >");
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = (String) v.getTag();
				// Clicking a crumb removes every crumb after it, leaving the clicked one last. For
				// example, with 4 crumbs, clicking index 1 gives count = 4 - 1 - 1 = 2, which
				// removes the crumbs at 2 and 3.
				int index = ll_file_nav.indexOfChild(v);
				int count = ll_file_nav.getChildCount() - index - 1;
				ll_file_nav.removeViews(index + 1,count);
				File file = new File(path);
				showFilesInFolder(file);
			}
		});
		ll_file_nav.addView(textView);
	}

	/**
	 * Kept so that initUI, which may run later from the permission result callback rather than
	 * inside onCreate, can still pass the saved state to HeaderView.
	 */
	private Bundle savedInstanceState;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		setContentView(R.layout.file_exp);
		Intent intent = getIntent();
		action = intent.getAction();
		type = intent.getStringExtra(TYPE_SUF);
		// This is a count supplied by the caller. open adds it to the local selection size, both
		// for the maxCount check and for the button label.
		mCount = intent.getIntExtra(FILES_COUNT, 0);
		maxCount = intent.getIntExtra(FILES_MAX_COUNT, 9);
		mSDCardPath = intent.getStringExtra(ROOT_PATH);
		viewModel = intent.getIntExtra(MODEL, MODEL_CHOOSE);
		isClassGroup = intent.getBooleanExtra("isClassGroup", false);


		// No views are looked up here. If permission is never granted, initUI does not run,
		// mCurrentPathFile stays null, and Back simply finishes.
		FileExpPermissionsDispatcher.checkEnvironmentWithPermissionCheck(this);

	}
	/**
	 * Must run before initData, because open uses madapter, mSelectedFiles and mcompleteButton,
	 * which are all created here.
	 */
	public void initUI(Bundle savedInstanceState) {
		mListView = (ListView) findViewById(R.id.files_list);
		mNoTextView = (TextView) findViewById(R.id.files_nofile);
		mcompleteButton = (Button) findViewById(R.id.bt);
		
		if (FileExp.MODEL_PREVIEW == viewModel)
			mcompleteButton.setVisibility(View.GONE);
		
		// The checkbox is only made visible for teachers. Its listener is still attached in any
		// syn launch, and the result only carries the flag when it was checked.
		if (ACTION_SYN.equals(action)) {
			saveOption = (CheckBox) this.findViewById(R.id.save_option);
			boolean isTeacher = AppContext.getInstance().getHost().isTeacher();
			if (isTeacher) {
				saveOption.setVisibility(View.VISIBLE);
				if (isClassGroup) {
					saveOption.setText(R.string.save_class_file);
				} else {
					saveOption.setText(R.string.save_file_tips);
				}
			}
			saveOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					isSyn = isChecked;
				}
			});
		}

		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		// The header button returns the result in the same way as the complete button.
		headerView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
			@Override
			public boolean onClick(View view) {
				setResultData();
				return true;
			}
		});
		headerView.getOperateTextView().setVisibility(View.GONE);
		headerView.getOperateTextView().setText("");
		headerView.setTitle(viewModel == MODEL_CHOOSE ? R.string.classfile_select_file : R.string.preview_title);

		//"确认按钮"上的文字
		String s = getString(R.string.files_checked_maxcount);
		// The label is formatted with the already-selected count and then the limit. At this point
		// only mCount is counted, because the local selection is still empty.
		s = String.format(s, mCount, maxCount);
		mcompleteButton.setText(s);
		mcompleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResultData();
			}
		});
		// The activity changes these lists in place and then calls notifyDataSetChanged on
		// madapter. They are created once and never reassigned.
		mfiles = new ArrayList<>();
		mSelectedFiles = new ArrayList<>();
		madapter = new FileExpAdapter(this, mfiles, mSelectedFiles);
		// Selection controls are turned on only in choose mode.
		madapter.setSelect(viewModel == MODEL_CHOOSE);
		mListView.setAdapter(madapter);

		//列表点击事件处理
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// In preview mode a file is handed to FileUtils.openLocalFile and a folder is
				// opened. In choose mode open either toggles the file's selection or enters the
				// folder.
				File file = madapter.getItem(position);
				if (file != null){
					//这是在查看文件的情况
					if (MODEL_PREVIEW == viewModel){
						if (file.isFile()) {
							//文件预览
							FileUtils.openLocalFile(file.getPath(), FileExp.this);
						} else {
							//进入文件目录
							open(file);
						}
					}
					//这是在选择文件的情况
					else{
						open(file);
					}
				}
			}
		});

		mListView.setEmptyView(mNoTextView);
	}

	/**
	 * The selected paths go under FILES_DATA, and RESULT_OK is returned even if the list is empty.
	 * The ACTION_SYN key is added only when the checkbox was ticked, so the receiver gets no key
	 * at all otherwise.
	 */
	private void setResultData() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(FILES_DATA, mSelectedFiles);
		if (isSyn){
			bundle.putBoolean(ACTION_SYN, true);
		}
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * If there is no ROOT_PATH extra and external storage is not mounted, mSDCardPath is null,
	 * nothing loads, and only the empty view shows.
	 */
	private void initData() {
		File file = null;
		if (mSDCardPath != null){
			file = new File(mSDCardPath);
		}
		if (file != null) {
			open(file);
		}
	}

	/** 加载文件夹到listview(只是加载当前目录下面的内容) */
	private void showFilesInFolder(File path) {
		// The list is cleared first and the current folder is recorded before listing. This way a
		// folder with no readable entries still shows as empty, and Back still goes to its parent.
		deleteAllItems();
		mCurrentPathFile = path;
		File[] files = path.listFiles();
		if (!CollectionUtils.isEmpty(files)) {
			// Arrays.asList wraps the array, so the sort reorders it in place: folders first, then
			// newest first.
			List<File> fileList = Arrays.asList(files);
			Collections.sort(fileList, new FileComparator());

			for (File file : fileList) {
				// Hidden and unreadable entries are skipped, which matches the canRead check in
				// open.
				if (!file.isHidden() && file.canRead()) {
					addItem(file);
				}
			}
			madapter.notifyDataSetChanged();
		}
	}

	/**
	 * Missing or unreadable entries are ignored without any message.
	 */
	private void open(File file) {
		if (file == null)
			return;
		if (!file.exists())
			return;
		if (!file.canRead())
			return;

		//如果是对文件的操作
		if (file.isFile()) {
			try {
				// Tapping a selected file removes it, and removal is never limited. A new file is
				// added only while the total is below the limit. For example, with maxCount 9,
				// mCount 3 and 6 files selected, 3 + 6 = 9 is not below 9, so a warning toast
				// shows instead.
				if (mSelectedFiles.contains(file.getAbsolutePath())){
					//移除
					mSelectedFiles.remove(file.getAbsolutePath());
					//更新"确认按钮"上的文字
					String s = getString(R.string.files_checked_maxcount);
					s = String.format(s, mCount + mSelectedFiles.size(), maxCount);
					mcompleteButton.setText(s);

				} else if (mSelectedFiles.size() + mCount < maxCount) {
					//添加
					mSelectedFiles.add(file.getAbsolutePath());
					//更新"确认按钮"上的文字
					String s = getString(R.string.files_checked_maxcount);
					s = String.format(s, mCount + mSelectedFiles.size(), maxCount);
					mcompleteButton.setText(s);
				} else {
					String tips = String.format(getString(R.string.choose_file_format), maxCount);
					FoxToast.showWarning(FileExp.this, tips,  Toast.LENGTH_SHORT);
				}
				madapter.notifyDataSetChanged();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		//如果是文件夹的操作
		else if (file.isDirectory()) {
			// The root folder is labelled with defaultRootFolderName instead of its own name. open
			// assumes mSDCardPath is set, which initData guarantees before its first call.
			if (mSDCardPath.equals(file.getAbsolutePath())){
				addNavView(defaultRootFolderName, file.getAbsolutePath());
			}else{
				addNavView(file.getName(),file.getAbsolutePath());
			}
			// The crumb is added before the listing, so its position always matches the folder
			// that is shown.
			showFilesInFolder(file);
		}

	}

	/**
	 * Folders are always added. A file is added only if the text after the last '.' in its
	 * absolute path, lowercased and wrapped in commas, appears in the list chosen by type. For
	 * example, "Report.PDF" gives ",pdf,", which groupNotice contains. For "/a.b/readme" the text
	 * is "b/readme", which matches nothing, so the file is left out.
	 */
	private void addItem(File file) {
		if(file.isDirectory()){			
			mfiles.add(file);
		}
		
			if(TYPE_SUF.equals(type)){
				if(file.isFile()){
					if(file.getAbsolutePath().lastIndexOf(".") != -1&&(","+groupNotice+",").contains(","+file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")+1).toLowerCase()+",")){
						mfiles.add(file);
					}
				}
			}else if(TYPE_OPUS_RESULT.equals(type)){
				if(file.isFile()){
					if(file.getAbsolutePath().lastIndexOf(".") != -1&&(","+activityOpusResult+",").contains(","+file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")+1).toLowerCase()+",")){
						mfiles.add(file);
					}
				}
			}else {
				if(file.isFile()){
					if(file.getAbsolutePath().lastIndexOf(".") != -1&&(","+suffitString+",").contains(","+file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")+1).toLowerCase()+",")){
						mfiles.add(file);
					}
				}
			}
	}

	/** 列表清空 */
	private void deleteAllItems() {
		mfiles.clear();
		madapter.notifyDataSetChanged();
	}

	@NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
	public void checkEnvironment() {

		// A ROOT_PATH extra takes priority. Otherwise the external storage root is used, but only
		// when storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) && mSDCardPath == null) {
			mSDCardPath = Environment.getExternalStorageDirectory().toString();
		}
		// The root name must be set before initData, because the root folder's breadcrumb uses it.
		defaultRootFolderName = getString(R.string.sdcard_rootpath_name);
		initUI(savedInstanceState);
		initData();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// NOTE: delegate the permission handling to generated method
		FileExpPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,grantResults);
	}
	/**
	 * The dialog cannot be dismissed without a choice. Confirming asks the system for the
	 * permission again through request.proceed. Declining cancels the request and closes the
	 * activity, since nothing can be shown without read access.
	 */
	@OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
	public void SsstorageRationale(final PermissionRequest request) {
		final FoxConfirmDialog foxDialog = new FoxConfirmDialog(this, AppContext.getInstance().getString(R.string.request_permission),
				AppContext.getInstance().getString(
						R.string.format_request_permission,
						AppContext.getInstance().getString(R.string.permission_for_storage)));
		foxDialog.setCanceledOnTouchOutside(false);
		foxDialog.setCancelable(false);
		foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				foxDialog.dismiss();
				request.proceed();
			}
		});
		foxDialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				foxDialog.dismiss();
				request.cancel();
				FileExp.this.finish();
			}
		});
		foxDialog.setPositiveButtonText(R.string.tv_ok);
		foxDialog.setNegativeButtonText("应用");
		foxDialog.show();

	}

	/**
	 * Runs when the permission is denied and the system will no longer show a rationale. The
	 * positive button opens the app settings through DeviceUtils and leaves the activity open. The
	 * other button closes the activity.
	 */
	@OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
	public void StorageNeverAsk() {
		String appName = getResources().getString(R.string.app_name);
		final FoxConfirmDialog foxDialog = new FoxConfirmDialog(this,AppContext.getInstance().getString(R.string.request_permission),
				getResources()
						.getString(
								R.string.format_rationale,
								appName,
								getResources().getString(R.string.permission_for_storage)));
		foxDialog.setCanceledOnTouchOutside(false);
		foxDialog.setCancelable(false);
		foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				foxDialog.dismiss();
				DeviceUtils.launcherSetting(FileExp.this);
			}
		});
		foxDialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				foxDialog.dismiss();
				finish();
			}
		});
		foxDialog.setPositiveButtonText(R.string.to_setting);
		foxDialog.setNegativeButtonText("关闭");
		foxDialog.show();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. It finishes before a folder is loaded (read permission denied)
		// and at the root. Otherwise it loads the parent and drops the last breadcrumb.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCurrentPathFile == null) {// 没有内容
				finish();
				return true;
			} else if (mSDCardPath.equals(mCurrentPathFile.getAbsolutePath())) {// 已经是根目录
				finish();

			} else {// 返回上一层
				// The parent is listed first and then the last crumb is dropped. For example, at
				// /root/a/b with crumbs [root, a, b], Back lists /root/a and removes "b". If there
				// are no crumbs, Back is still consumed but does nothing.
				if(ll_file_nav != null && ll_file_nav.getChildCount() > 0){
					showFilesInFolder(mCurrentPathFile.getParentFile());
					ll_file_nav.removeViews(ll_file_nav.getChildCount() -1,1);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/** 文件及文件夹排序类 */
	private class FileComparator implements Comparator<File> {
		@Override
		public int compare(File first, File second) {
			if (first.isDirectory() && !second.isDirectory())
				return -1;
			else if (!first.isDirectory() && second.isDirectory())
				return 1;
			
			long time = first.lastModified() - second.lastModified();
			if(time > 0)
				return -1;
			else if(time < 0)
				return 1;
			return 0;
		}
	}



}
