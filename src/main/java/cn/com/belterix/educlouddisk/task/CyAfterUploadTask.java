/*
 * Submits an uploaded file's details (folder, url, length, md5, name, root) as a background task
 * and returns the server's upload result. It makes the same API call that
 * CyAfterUploadIntentService makes, but it hands the result to the task's caller and does not
 * notify observers. A connection failure is published as progress and yields null.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduUploadResult;

public class CyAfterUploadTask extends BaseTask<Void, EduUploadResult> {

	private String md5;
	private String folder_id;
	private String url;
	private String length;
	private String file_name;
	private String root;
	private EduCloudDiskApi api;

	public CyAfterUploadTask(String folder_id, String url, String length,
			String md5, String file_name, String root) {
		this.md5 = md5;
		this.folder_id = folder_id;
		this.url = url;
		this.length = length;
		this.file_name = file_name;
		this.root = root;
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduUploadResult doInBackground(Void... params) {
		EduUploadResult result = null;
		try {
			// Length is sent as the String it was given; nothing here checks that it is numeric.
			result = api.cyAfterUpload(folder_id, url, length, md5, file_name,
					root);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
