/*
 * Stand-in for ZMFileListBaseAdapter (the Zoom SDK's Android helper library, not served by any registry). Working replacement: the base of a storage's file-list
 * adapter, a BaseAdapter over mFileList (one row per entry, showing its name, folders marked with
 * a trailing "/"), with back navigation to the parent folder, sorting (folders first, then by
 * name) and the waiting / progress / alert dialogs that subclasses show on mActivity.
 */
package us.zoom.androidlib.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件列表适配器基类。
 */
public abstract class ZMFileListBaseAdapter extends BaseAdapter {

	protected ZMActivity mActivity;
	protected List<ZMFileListEntry> mFileList = new ArrayList<ZMFileListEntry>();
	private ZMFileListListener mListener;
	private ProgressDialog mWaitingDialog;

	public void init(ZMActivity activity, ZMFileListListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	public abstract void login();

	public abstract void logout();

	public abstract void onResume();

	public abstract void onDestroy();

	/** 不在根目录时回到上一级并返回 true；在根目录时返回 false。 */
	public boolean onBackPressed() {
		if (isRootDir()) {
			return false;
		}
		gotoParentDir();
		return true;
	}

	/** 打开路径所指的目录；返回是否开始加载。 */
	public abstract boolean openDir(String path);

	protected abstract void openDir(ZMFileListEntry dirEntry);

	protected abstract void openFile(ZMFileListEntry fileEntry);

	protected abstract void gotoParentDir();

	public abstract boolean isRootDir();

	public abstract String getCurrentDirName();

	public abstract String getCurrentDirPath();

	public abstract boolean isNeedAuth();

	/** 可选的文件类型：任何非空路径。 */
	protected boolean acceptFileType(String path) {
		return path != null && path.length() > 0;
	}

	/** 目录在前，其余按名称（不分大小写）。 */
	protected void sortFileList() {
		Collections.sort(mFileList, new Comparator<ZMFileListEntry>() {
			@Override
			public int compare(ZMFileListEntry a, ZMFileListEntry b) {
				if (a.isDir() != b.isDir()) {
					return a.isDir() ? -1 : 1;
				}
				String na = a.getDisplayName() == null ? "" : a.getDisplayName();
				String nb = b.getDisplayName() == null ? "" : b.getDisplayName();
				return na.compareToIgnoreCase(nb);
			}
		});
	}

	protected void showWaitingDialog(String message, DialogInterface.OnCancelListener cancelListener) {
		dismissWaitingDialog();
		mWaitingDialog = new ProgressDialog(mActivity);
		mWaitingDialog.setMessage(message);
		mWaitingDialog.setCancelable(true);
		mWaitingDialog.setOnCancelListener(cancelListener);
		mWaitingDialog.show();
	}

	protected void updateProgressWaitingDialog(String message) {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.setMessage(message);
		}
	}

	protected void dismissWaitingDialog() {
		if (mWaitingDialog != null) {
			if (mWaitingDialog.isShowing()) {
				mWaitingDialog.dismiss();
			}
			mWaitingDialog = null;
		}
	}

	protected void alertMemoryNotEnough(String title, String message) {
		new AlertDialog.Builder(mActivity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	@Override
	public int getCount() {
		return mFileList.size();
	}

	@Override
	public ZMFileListEntry getItem(int position) {
		return position >= 0 && position < mFileList.size() ? mFileList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		ZMFileListEntry entry = getItem(position);
		String name = entry == null || entry.getDisplayName() == null ? "" : entry.getDisplayName();
		((TextView) view.findViewById(android.R.id.text1)).setText(entry != null && entry.isDir() ? name + "/" : name);
		return view;
	}
}
