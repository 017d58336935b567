/*
 * Looks up the share user ids for one id through getShareUserIds and returns them. On
 * HttpConnectException it publishes a new exception with the same message and returns null.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskShareUsersResult;

public class GetPersonShareUserIdsTask extends BaseTask<Void, EduDiskShareUsersResult> {
	private String id;
	private EduCloudDiskApi api;
	
	public GetPersonShareUserIdsTask(String id) {
		super();
		this.id = id;
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskShareUsersResult doInBackground(Void... params) {
		EduDiskShareUsersResult  result = null;
		try {
			// Only HttpConnectException is handled here; any other exception from getShareUserIds
			// is not caught by doInBackground.
			result = api.getShareUserIds(id);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
