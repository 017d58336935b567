/*
 * Callbacks for one download: finish with a file path, error, cancel, or percent progress.
 */
package com.belrozo.videobox.onedrive;

/**
 * 下载文件的结果和进度
 */
public interface IODFileDownloadListener {

	void onDownloadFileCompeleted(OneDriveObj object, String filePath);

	void onError(OneDriveObj object);

	void onCanceled(OneDriveObj object);

	/** 进度百分比 */
	void onProgress(int progress);
}
