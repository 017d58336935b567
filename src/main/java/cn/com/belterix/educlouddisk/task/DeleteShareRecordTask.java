/*
 * Deletes a share record in the background by sending the file id and folder id to the cloud disk
 * API. If the connection fails, the error message is published as a new HttpConnectException and
 * null is returned.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

/**
 * 
 * 删除共享记录
 * 
 */
public class DeleteShareRecordTask extends
		BaseTask<Void, EduDiskOperateResult> {

	private String file_id;
	private String folder_id;
	private EduCloudDiskApi api;

	public DeleteShareRecordTask(String file_id, String folder_id) {
		this.file_id = file_id;
		this.folder_id = folder_id;
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult result = null;
		try {
			// The order of the arguments matches the constructor: file id first, then folder id.
			result = api.deleteShareRecord(file_id, folder_id);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
