/*
 * Gets the download information for one file id from the cloud disk API in the background. When
 * the request hits a connection error, the task publishes a new exception that carries only the
 * error message and returns null, so a null result means the request failed.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduFileDownloadInfoResult;

/**
 * 
 * 获取文件的下载信息
 * 
 */
public class GetEduFileDownloadInfoTask extends
		BaseTask<Void, EduFileDownloadInfoResult> {

	private String file_id;
	private EduCloudDiskApi api;

	public GetEduFileDownloadInfoTask(String file_id) {
		this.file_id = file_id;
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduFileDownloadInfoResult doInBackground(Void... params) {
		EduFileDownloadInfoResult result = null;
		try {
			// The file id is passed as given; the returned object's content is decided by the API.
			result = api.getDownloadUrl(file_id);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
