/*
 * Deletes a file from the personal cloud disk in the background, given its file id and folder id.
 * On a connection failure the task publishes the error's message as progress and returns null
 * instead of a result.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

/**
 * 个人云盘的 删除文件
 * 
 */
public class DeleteYunpanFileTask extends BaseTask<Void, EduDiskOperateResult> {

	private String file_id;
	private String folder_id;
	private EduCloudDiskApi api;

	public DeleteYunpanFileTask(String file_id, String folder_id) {
		this.file_id = file_id;
		this.folder_id = folder_id;
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult result = null;
		try {
			// Both ids are sent unchanged; an empty or null id is passed through to the API
			// without any check.
			result = api.deleteYunpanFile(file_id, folder_id);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
