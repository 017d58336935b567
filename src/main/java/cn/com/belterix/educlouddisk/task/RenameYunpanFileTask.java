/*
 * Renames one item by sending its id and new name to renameYunpanFile and returning the operation
 * result, or null when an HttpConnectException was caught.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

public class RenameYunpanFileTask extends BaseTask<Void, EduDiskOperateResult> {
	private String id;
	private String name;
	private EduCloudDiskApi api;
	
	public RenameYunpanFileTask(String id, String name) {
		super();
		this.id = id;
		this.name = name;
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult  result = null;
		try {
			result = api.renameYunpanFile(id, name);
		} catch (HttpConnectException e) {
			// The caught exception's message is copied into a fresh HttpConnectException for
			// publishProgress, and its trace is printed.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
