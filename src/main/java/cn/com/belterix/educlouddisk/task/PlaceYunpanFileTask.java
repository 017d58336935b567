/*
 * Places one file by calling placeYunpanFile with file_id, folder_id, target and type and returns
 * the operation result. A caught HttpConnectException is republished with its message and the
 * result stays null.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

public class PlaceYunpanFileTask extends BaseTask<Void, EduDiskOperateResult> {
	private String file_id;
	private String folder_id;
	private String target;
	private EduCloudDiskApi api;
	private String type;
	
	/**
	 * All four strings are stored unchecked and forwarded in constructor order, so callers must
	 * supply them in the order the api method expects.
	 */
	public PlaceYunpanFileTask(String file_id, String folder_id, String target, String type) {
		super();
		this.file_id = file_id;
		this.folder_id = folder_id;
		this.target = target;
		this.type = type;
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult  result = null;
		try {
			result = api.placeYunpanFile(file_id, folder_id, target, type);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
