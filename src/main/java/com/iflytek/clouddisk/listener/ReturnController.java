package com.iflytek.clouddisk.listener;

/**文件夹回退接口*/
public interface ReturnController {
	/**改变文件夹回退等级*/
	void onLevelChange();
}
