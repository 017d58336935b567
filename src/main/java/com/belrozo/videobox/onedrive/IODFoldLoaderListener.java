package com.belrozo.videobox.onedrive;

import java.util.List;

/**
 * 读取文件夹的结果
 */
public interface IODFoldLoaderListener {

	/**
	 * @param isPath 按路径读取（否则按文件夹对象读取）
	 * @param path 按路径读取时的路径
	 * @param folder 按对象读取时的文件夹
	 * @param objLst 文件夹中的内容
	 */
	void onLoadFoldCompeleted(boolean isPath, String path, OneDriveObj folder, List<OneDriveObj> objLst);

	void onError(String pathOfFold, String message);

	void onCanceled(String pathOfFold);
}
