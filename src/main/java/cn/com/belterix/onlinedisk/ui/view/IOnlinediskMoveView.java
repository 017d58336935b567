package cn.com.belterix.onlinedisk.ui.view;

import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;

/**
 * 网盘选择目录页面（移动、转存、新建文件夹）
 */
public interface IOnlinediskMoveView {
	/**
	 * 刷新目录列表
	 */
	void refreash(OnlineDiskFileListResult result);

	/**
	 * 加载更多目录
	 */
	void loadMore(OnlineDiskFileListResult result);

	/**
	 * 加载目录失败
	 */
	void showError(String error);

	/**
	 * 新建文件夹成功
	 */
	void operateSuccess(String msg);

	/**
	 * 操作失败
	 */
	void operateFailed(String msg);

	/**
	 * 转存到网盘成功
	 */
	void onSavefileSuccess(String msg);

	/**
	 * 移动文件成功
	 */
	void onFileOperateSuccess(String msg);

	/**
	 * 删除成功
	 */
	void deleteSuccess(String msg, int position);
}
