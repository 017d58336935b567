/*
 * Renames a school share item by calling schoolShareResourceRename with id, name and is_folder,
 * and returns the operation result or null when an HttpConnectException occurs.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

public class SchoolShareResRenameTask extends BaseTask<Void, EduDiskOperateResult> {
	private String name;
	private String id;
	private EduCloudDiskApi api;
	private int is_folder;
	
	
	/**
	 * The constructor takes id before name while the fields declare name first; the api call uses
	 * the order id, name, is_folder.
	 */
	public SchoolShareResRenameTask(String id, String name, int is_folder) {
		super();
		this.name = name;
		this.id = id;
		this.is_folder = is_folder;
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult  result = null;
		try {
			result = api.schoolShareResourceRename(id, name, is_folder);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
