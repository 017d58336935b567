/*
 * Creates a new school share folder by passing a name, a directory, an int mark and four *_with
 * strings to schoolShareNewFolder. It returns the new-folder result, or null on a connection
 * failure.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.ResourceNewFolderResult;

public class SchoolShareNewFolderTask extends BaseTask<Void, ResourceNewFolderResult> {
	private String name;
	private String directory;
	private int mark;
	private String manage_with;
	private String edit_with;
	private String download_with;
	private String view_with;
	private EduCloudDiskApi api;
	

	/**
	 * The four *_with values travel in the fixed order manage, edit, download, view. Since all are
	 * strings, a caller who mixes up their order gets no compile error; mark is passed on
	 * unchanged.
	 */
	public SchoolShareNewFolderTask(String name, String directory, int mark, String manage_with,
			String edit_with, String download_with, String view_with) {
		super();
		this.name = name;
		this.directory = directory;
		this.mark = mark;
		this.manage_with = manage_with;
		this.edit_with = edit_with;
		this.download_with = download_with;
		this.view_with = view_with;
		
		this.api = new EduCloudDiskApiImpl();

	}

	@Override
	protected ResourceNewFolderResult doInBackground(Void... params) {
		ResourceNewFolderResult  result = null;
		try {
			result = api.schoolShareNewFolder(name, directory, mark, manage_with, edit_with, download_with, view_with);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
