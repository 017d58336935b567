/*
 * Stand-in for ZMFileListListener (the Zoom SDK's Android helper library, not served by any registry): told by a file-list adapter about listing, opening and
 * choosing files and about its sign-in.
 */
package us.zoom.androidlib.app;

/**
 * 文件列表监听。
 */
public interface ZMFileListListener {

	void onRefresh();

	void onOpenDirFailed(String message);

	void onOpenFileFailed(String message);

	/** 选中（已下载的）文件：本地路径与显示名。 */
	void onSelectedFile(String filePath, String displayName);

	void onStarting();

	void onStarted(boolean success, String message);
}
