/*
 * Removes share users by calling removeShareUsers with a folder id and an id, returning the
 * operation result or null after a published connection failure.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

public class RemovePersonShareUsersTask extends BaseTask<Void, EduDiskOperateResult> {
	private String folder_id;
	private String id;
	private EduCloudDiskApi api;
	
	public RemovePersonShareUsersTask(String folder_id, String id) {
		super();
		this.folder_id = folder_id;
		this.id = id;
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult  result = null;
		try {
			// Only HttpConnectException is caught; other exceptions from removeShareUsers are not
			// handled in doInBackground.
			result = api.removeShareUsers(folder_id, id);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
