/*
 * Saves a received file by calling saveReceiveFile with file_id, folder_id and dest_folder_id. The
 * operation result is returned, or null when the connection fails.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

public class SaveReceiveFileTask extends BaseTask<Void, EduDiskOperateResult> {
	private String file_id;
	private String folder_id;
	private EduCloudDiskApi api;
	private String dest_folder_id;
	
	public SaveReceiveFileTask(String file_id, String folder_id, String dest_folder_id) {
		super();
		this.file_id = file_id;
		this.folder_id = folder_id;
		this.dest_folder_id = dest_folder_id;
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult  result = null;
		try {
			// dest_folder_id is the third argument, after the source folder_id. Because all three
			// are plain strings, swapped constructor arguments would not be detected here.
			result = api.saveReceiveFile(file_id, folder_id, dest_folder_id);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
