/*
 * Reads the permission data of one school share folder through getSchoolShareFolderPermission and
 * returns it, with null standing for a caught HttpConnectException.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.SchoolShareFolderPermissionResult;

public class GetShareFolderPermissionTask extends BaseTask<Void, SchoolShareFolderPermissionResult> {
	private String id;
	private EduCloudDiskApi api;
	
	/**
	 * Each task instance builds and holds its own EduCloudDiskApiImpl here; the id is stored
	 * without any null or empty check.
	 */
	public GetShareFolderPermissionTask(String id) {
		super();
		this.id = id;
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected SchoolShareFolderPermissionResult doInBackground(Void... params) {
		SchoolShareFolderPermissionResult  result = null;
		try {
			result = api.getSchoolShareFolderPermission(id);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
