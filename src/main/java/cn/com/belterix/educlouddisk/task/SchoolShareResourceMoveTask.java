/*
 * Moves a school share resource by calling schoolShareResourceMove with file_id, folder_id and
 * target_id, then returns the operation result. A connection failure gives null plus a published
 * exception.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

public class SchoolShareResourceMoveTask extends BaseTask<Void, EduDiskOperateResult> {
	private String file_id;
	private String folder_id;
	private String target_id;
	private EduCloudDiskApi api;
	
	public SchoolShareResourceMoveTask(String file_id, String folder_id, String target_id) {
		super();
		this.file_id = file_id;
		this.folder_id = folder_id;
		this.target_id = target_id;
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult  result = null;
		try {
			// folder_id and target_id are both plain strings forwarded unchanged, so their order
			// must match what the constructor caller intended.
			result = api.schoolShareResourceMove(file_id, folder_id, target_id);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
