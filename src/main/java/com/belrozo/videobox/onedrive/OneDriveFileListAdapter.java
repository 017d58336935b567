/*
 * Bridges a cloud-drive client to the shared file-list adapter: init creates the drive reference
 * and registers this adapter for auth events, which it forwards to the file-list listener. Folder
 * opens and file downloads run asynchronously, and their results come back through the folder-load
 * and download listener fields. A folder-load result sets the current directory, caches the folder
 * object by path, rebuilds and sorts the entry list and refreshes the UI. Each started task shows
 * a waiting dialog, and cancelling that dialog, pressing back or destroying the adapter cancels
 * the drive's pending work. init must run before the other methods, since they all use the drive
 * reference it sets.
 */
package com.belrozo.videobox.onedrive;

import android.content.DialogInterface;

import com.microsoft.live.LiveAuthException;
import com.belrozo.cmmlib.AppUtil;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMFileListBaseAdapter;
import us.zoom.androidlib.app.ZMFileListEntry;
import us.zoom.androidlib.app.ZMFileListListener;
import us.zoom.androidlib.util.AndroidAppUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.videomeetings.R;

/**
 * OneDrive Adapter类
 */
public class OneDriveFileListAdapter extends ZMFileListBaseAdapter implements OneDrive.Listener {

	private OneDrive mOneDrive;
	private ZMFileListListener mListener;
	
	private String mCachedDir;
	private String mCurrentDir;
	
	/**
	 * Maps a folder path to the folder object loaded for it, so gotoParentDir can reload a parent
	 * by object instead of by path; entries are added here and never removed.
	 */
	private HashMap<String, OneDriveObj> mDirCached = new HashMap<String, OneDriveObj>();
	
	@Override
	public void init(ZMActivity activity, ZMFileListListener lister) {
		super.init(activity, lister);
		mListener = lister;
		// init 文件cache路径
		mCachedDir = AppUtil.getCachePath();
		
		mOneDrive = OneDriveMgr.getInstance(activity.getApplicationContext()).getOneDrive();
		mOneDrive.setListener(this);
		mOneDrive.initial();
	}
	
	@Override
	public void login() {
		mOneDrive.login(mActivity);
	}
	
	@Override
	public void logout() {
		mOneDrive.logout();
	}
	
	@Override
   public void onResume() {
		mOneDrive.onResume(mActivity);
	}
    
    @Override
    public void onDestroy() {
        cancel();
        // Detaches the adapter so the drive stops calling back into it after destruction.
        mOneDrive.setListener(null);
    }
    
    @Override
    public boolean onBackPressed() {
    	cancel();
		return super.onBackPressed();
	}
	
    private void cancel() {
    	// 取消异步任务
    	mOneDrive.cancel();
    }
	
	/**
	 * 打开指定目录
	 */
	@Override
	public boolean openDir(String path) {
		// A null or empty path opens the root "/".
		if(StringUtil.isEmptyOrNull(path)) {
			path = "/";
		}
		
		// A dialog is shown only when a load actually started; the folder listener's callbacks
		// dismiss it.
		boolean isAsyncLoad = mOneDrive.asyncLoadFolder(path, mFloderListener);
		if(isAsyncLoad) {
			showWaitingDialog(mActivity.getString(R.string.zm_msg_loading), 
					mWaitingDialogCancelListener);
		}
		return isAsyncLoad;
	}
	
	@Override
	protected void openDir(ZMFileListEntry dirEntry) {
		
		// Entries that are not directories, or that did not come from this drive, are ignored.
		if(dirEntry == null || !dirEntry.isDir()) {
			return;
		}
		
		if(!(dirEntry instanceof OneDriveEntry)) {
			return;
		}
		
		OneDriveEntry entry = (OneDriveEntry)dirEntry;
		boolean isAsyncLoad = mOneDrive.asyncLoadFolder(entry.getObject(), mFloderListener);
		if(isAsyncLoad) {
			showWaitingDialog(mActivity.getString(R.string.zm_msg_loading), 
					mWaitingDialogCancelListener);
		}
	}

	@Override
	protected void openFile(ZMFileListEntry fileEntry) {
		if(fileEntry == null) {
			return;
		}

		// The size check runs before the type checks, so an entry that is too large raises the
		// alert even if a later check would have rejected it.
		if(!AppUtil.hasEnoughDiskSpace(mCachedDir, fileEntry.getBytes())) {
			alertMemoryNotEnough(
					mActivity.getString(R.string.zm_title_error),
					mActivity.getString(R.string.zm_msg_memory_size_insufficient));
			return;
		}
		
		if(!(fileEntry instanceof OneDriveEntry)) {
			return;
		}
		
		OneDriveEntry entry= (OneDriveEntry)fileEntry;
		OneDriveObj obj = entry.getObject();
		if(obj == null){
			return;
		}
		
		if(obj.isFolder()){
			return;
		}
		
		// Files whose type the base adapter rejects are skipped without any message.
		boolean isAccept = acceptFileType(obj.getPath());
		if(!isAccept) {
			return;
		}
		
		boolean isAsycChooseFile = mOneDrive.asyncDownloadFile(
				obj, mCachedDir, mFileDownloadListener);
		if(isAsycChooseFile) {
			// The dialog starts at 0 percent, and the download listener's onProgress updates the
			// same message.
			showWaitingDialog(
					mActivity.getString(R.string.zm_msg_download_file_progress, 0),
					mWaitingDialogCancelListener);
		}
	}
	
	@Override
	public boolean isRootDir() {
		// A null current directory, as before the first load completes, counts as root.
		if(mCurrentDir == null || mCurrentDir.equals("/")) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getCurrentDirName() {
		if(StringUtil.isEmptyOrNull(mCurrentDir)) {
			return "";
		}
		return AndroidAppUtil.getPathLastName(mCurrentDir);
	}
	
	@Override
	public String getCurrentDirPath() {
		if(StringUtil.isEmptyOrNull(mCurrentDir)) {
			return "";
		}
		return mCurrentDir;
	}
	
	@Override
	protected void gotoParentDir() {
		if(isRootDir() || mCurrentDir == null) {
			return;
		}
		
		if(!mOneDrive.isAuthed()) {
			return;
		}
		
		StringBuilder parentPath = new StringBuilder(getCurrentDirPath());
		// Worked example: "/a/b/" loses its trailing slash to become "/a/b", is cut after the last
		// slash to "/a/", and then loses that slash to become "/a"; "/a" is cut to "/" and stays
		// "/".
		if(parentPath.toString().endsWith("/")) {
			String path = parentPath.toString();
			int index = path.lastIndexOf('/');
			parentPath = new StringBuilder(path.substring(0, index));
		}

		int index = parentPath.toString().lastIndexOf("/");
		String addPath = parentPath.toString().substring(0, index + 1);
		parentPath = new StringBuilder(addPath);
		if(parentPath.toString().equals(getCurrentDirName())) {
			return;
		}
		
		if(!parentPath.toString().equals("/") && parentPath.toString().endsWith("/")) {
			String path = parentPath.toString().substring(0, parentPath.toString().length() - 1);
			parentPath = new StringBuilder(path);
		}
		
		// A cached folder object is preferred; without one, the parent is loaded by its path
		// string.
		OneDriveObj oneDriveObj = null;
		if(mDirCached.containsKey(parentPath.toString()))
		{
			oneDriveObj = mDirCached.get(parentPath.toString());
		}
	
		boolean isAsyncLoad = false;
		if(oneDriveObj == null) {
			isAsyncLoad = mOneDrive.asyncLoadFolder(parentPath.toString(), mFloderListener);
		} else {
			isAsyncLoad = mOneDrive.asyncLoadFolder(oneDriveObj, mFloderListener);
		}
		
		if(isAsyncLoad) {
			showWaitingDialog(mActivity.getString(R.string.zm_msg_loading), 
					mWaitingDialogCancelListener);
		}
	}
	
	private IODFoldLoaderListener mFloderListener = new IODFoldLoaderListener() {
		
		@Override
		public void onLoadFoldCompeleted(boolean isPath, String path, OneDriveObj folder, List<OneDriveObj> objLst) {
			
			dismissWaitingDialog();
			
			// Path-based loads take the requested path and are not cached; a null folder means the
			// root was loaded.
			if(isPath){
				mCurrentDir = path;
			}else{
				if(folder == null) {
					mCurrentDir = "/";
				} else {
					mCurrentDir = folder.getPath();
					mDirCached.put(mCurrentDir, folder);
				}			
				
			}

			mFileList.clear();
			for(OneDriveObj obj : objLst) {
				// Folders are always listed, while files are kept only if their type is accepted.
				if(!obj.isFolder() && !acceptFileType(obj.getPath())) {
					continue;
				}
				
				OneDriveEntry entry = new OneDriveEntry(obj, folder);
				mFileList.add(entry);
			}
			
			sortFileList();
			notifyDataSetChanged();
			if(mListener != null) {
				mListener.onRefresh();
			}
		}
		
		@Override
		public void onError(String pathOfFold, String message) {
			
			dismissWaitingDialog();
			if(mListener != null) {
				// Without a message from the drive, a generic failure naming the folder path is
				// used.
				if(StringUtil.isEmptyOrNull(message)) {
					message = mActivity.getString(R.string.zm_msg_load_dir_fail, pathOfFold);
				}
				mListener.onOpenDirFailed(message);
			}
		}
		
		@Override
		public void onCanceled(String pathOfFold) {
			dismissWaitingDialog();
		}
		
	};
	
	private IODFileDownloadListener mFileDownloadListener = new IODFileDownloadListener(){

		@Override
		public void onDownloadFileCompeleted(OneDriveObj object, String filePath) {
			dismissWaitingDialog();
			if(mListener != null) {
				mListener.onSelectedFile(filePath, object.getName());
			}
		}

		@Override
		public void onError(OneDriveObj object) {
			dismissWaitingDialog();
			// A null object only dismisses the dialog, and no failure is reported.
			if(object == null){				
				return;
			}
			if(mListener != null) {
				String message = mActivity.getString(R.string.zm_msg_load_file_fail, object.getPath());
				mListener.onOpenFileFailed(message);
			}
		}

		@Override
		public void onCanceled(OneDriveObj object) {
			dismissWaitingDialog();			
		}

		@Override
		public void onProgress(int progress) {
			String message = mActivity.getString(R.string.zm_msg_download_file_progress, progress);
			updateProgressWaitingDialog(message);
		}
	};
	
	private DialogInterface.OnCancelListener mWaitingDialogCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling the waiting dialog aborts whichever folder load or download is pending.
			mOneDrive.cancel();
		}
	};

	@Override
	public void onAuthStarting() {
		if(mListener != null) {
			mListener.onStarting();
		}
	}

	@Override
	public void onAuthSuccess() {
		if(mListener != null) {
			mListener.onStarted(true, null);
		}
	}

	@Override
	public void onAuthError(LiveAuthException exp) {
		if(mListener != null) {
			// With no exception, a generic token-failure message is reported.
			if(exp != null) {
				mListener.onStarted(false, exp.getMessage());
			} else {
				mListener.onStarted(false, mActivity.getString(R.string.zm_alert_auth_token_failed_msg));
			}
		}
	}

	@Override
	public boolean isNeedAuth() {
		// Always true: this source cannot be browsed without signing in.
		return true;
	}
}
