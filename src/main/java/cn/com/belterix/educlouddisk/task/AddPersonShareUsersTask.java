/*
 * Adds users to a personal share as a background task that sends the stored folder id and id
 * through the cloud disk API. When the connection fails, the task reports the error through
 * publishProgress and returns null, so callers must handle a null result.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

/**
 * 个人共享，添加共享用户
 * 
 */
public class AddPersonShareUsersTask extends BaseTask<Void, EduDiskOperateResult> {

	private String id;
	private String folder_id;
	private EduCloudDiskApi api;

	public AddPersonShareUsersTask(String folder_id, String id) {
		this.folder_id = folder_id;
		this.id = id;
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult result = null;
		try {
			result = api.addShareUsers(folder_id, id);
		} catch (HttpConnectException e) {
			// Only the message is copied into the new exception, so the original cause and stack
			// trace stay behind in the print below.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
