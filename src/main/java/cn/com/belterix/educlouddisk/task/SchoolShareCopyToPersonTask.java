/*
 * Runs schoolShareCopyToPerson for a file_id and folder_id, passed as given, and returns the
 * operation result or null after publishing an HttpConnectException.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

public class SchoolShareCopyToPersonTask extends BaseTask<Void, EduDiskOperateResult> {
	private String file_id;
	private String folder_id;
	private EduCloudDiskApi api;
	
	public SchoolShareCopyToPersonTask(String file_id, String folder_id) {
		super();
		this.file_id = file_id;
		this.folder_id = folder_id;

		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult  result = null;
		try {
			result = api.schoolShareCopyToPerson(file_id, folder_id);
		} catch (HttpConnectException e) {
			// Only the message passes from the caught exception to the published one; the original
			// trace is just printed.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
