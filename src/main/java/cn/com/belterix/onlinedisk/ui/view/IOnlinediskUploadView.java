package cn.com.belterix.onlinedisk.ui.view;

import cn.com.belterix.onlinedisk.bean.OnlineDiskSpaceResult;

/**
 * 网盘上传页面：显示网盘剩余空间
 */
public interface IOnlinediskUploadView {
	/**
	 * 获取网盘空间成功
	 */
	void getSpaceSuccess(OnlineDiskSpaceResult result);
}
