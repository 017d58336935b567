/*
 * Cancels the sharing of a file in the background, passing the stored file, folder and user ids to
 * the cloud disk API. A connection failure is published as progress and leaves the returned result
 * null.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

/**
 * 取消文件共享
 * 
 */
public class CancelShareFileTask extends BaseTask<Void, EduDiskOperateResult> {

	private String file_id;
	private String folder_id;
	private String user_id;
	private EduCloudDiskApi api;

	public CancelShareFileTask(String file_id, String folder_id, String user_id) {
		this.file_id = file_id;
		this.folder_id = folder_id;
		this.user_id = user_id;
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult result = null;
		try {
			// The ids are sent in the same order the constructor takes them (file, folder, user),
			// so a caller who swaps arguments sends them swapped to the server.
			result = api.cancelShareFile(file_id, folder_id, user_id);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
