/*
 * Copies a file into school share via yunpanUploadToSchoolShare with file_id, folder_id and root,
 * returning the operation result or null when the connection fails.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

public class YunpanCopyToSchoolShareTask extends BaseTask<Void, EduDiskOperateResult> {
	private String file_id;
	private String folder_id;
	private String root;
	private EduCloudDiskApi api;
	
	public YunpanCopyToSchoolShareTask(String file_id, String folder_id, String root) {
		super();
		this.file_id = file_id;
		this.folder_id = folder_id;
		this.root = root;
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult  result = null;
		try {
			result = api.yunpanUploadToSchoolShare(file_id, folder_id, root);
		} catch (HttpConnectException e) {
			// Unlike the other tasks, the published HttpConnectException here is built without the
			// caught message, so only the printed trace shows the cause.
			publishProgress(new HttpConnectException());
			e.printStackTrace();
		}
		return result;
	}

}
