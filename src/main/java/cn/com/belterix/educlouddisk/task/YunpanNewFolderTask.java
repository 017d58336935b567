/*
 * Creates a new folder through yunpanNewFolder from an int type, a name, a directory_id, a
 * parent_id and a share_with string. It returns the new-folder result, or null after publishing a
 * connection failure.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.ResourceNewFolderResult;

public class YunpanNewFolderTask extends BaseTask<Void, ResourceNewFolderResult> {
	private int type;
	private String name;
	private String directory_id;
	private String parent_id;
	private String share_with;
	private EduCloudDiskApi api;
	
	

	/**
	 * All five values are stored as given and forwarded in this constructor order. A caller can
	 * swap the three id-like strings without any compile error.
	 */
	public YunpanNewFolderTask(int type, String name, String directory_id, String parent_id, String share_with) {
		super();
		this.type = type;
		this.name = name;
		this.directory_id = directory_id;
		this.parent_id = parent_id;
		this.share_with = share_with;
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected ResourceNewFolderResult doInBackground(Void... params) {
		ResourceNewFolderResult  result = null;
		try {
			result = api.yunpanNewFolder(type, name, directory_id, parent_id, share_with);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
