/*
 * Reads the personal cloud disk's space information in the background. No input is needed. A
 * connection failure is published as an HttpConnectException with the same message, and the task
 * returns null.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduPersonDiskMemoryResult;

/**
 * 获取云盘的空间信息
 * 
 *
 */
public class GetEduPersonDiskMemoryTask extends BaseTask<Void, EduPersonDiskMemoryResult> {
	
	private EduCloudDiskApi api;
	
	public GetEduPersonDiskMemoryTask(){
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduPersonDiskMemoryResult doInBackground(Void... params) {
		EduPersonDiskMemoryResult result = null;
		try {
			// This call needs no arguments from the caller, so the task can be created and run
			// again without any setup.
			result = api.getYuanpanMemoryInfo();
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
