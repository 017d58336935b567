/*
 * Deletes a resource from the school share in the background by passing its file id and folder id
 * to the cloud disk API. A connection error is published as progress and the task returns null.
 * DeleteShareRecordTask has the same structure but calls a different endpoint.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

/**
 * 删除学校共享资源
 * 
 * @see DeleteShareRecordTask
 */
public class DeleteSchoolShareResourceTask extends
		BaseTask<Void, EduDiskOperateResult> {

	private String file_id;
	private String folder_id;
	private EduCloudDiskApi api;

	public DeleteSchoolShareResourceTask(String file_id, String folder_id) {
		this.file_id = file_id;
		this.folder_id = folder_id;
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult result = null;
		try {
			// The file id comes before the folder id, matching the constructor's order.
			result = api.schoolShareResourceDelete(file_id, folder_id);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
