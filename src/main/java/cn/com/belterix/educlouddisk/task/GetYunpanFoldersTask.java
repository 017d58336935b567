/*
 * Loads a list of folder results via getYunpanFolder for folder_id, is_shift and root_folder,
 * returning the list or null when the connection fails. The failure is surfaced through
 * publishProgress rather than thrown.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.SchoolShareResourceFolderResult;

import java.util.List;

public class GetYunpanFoldersTask extends BaseTask<Void, List<SchoolShareResourceFolderResult>> {
	private String folder_id;
	private int is_shift;
	private String root_folder;
	private EduCloudDiskApi api;

	public GetYunpanFoldersTask(String folder_id, int is_shift, String root_folder) {
		super();
		this.folder_id = folder_id;
		this.is_shift = is_shift;
		this.root_folder = root_folder;
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected List<SchoolShareResourceFolderResult> doInBackground(Void... params) {
		List<SchoolShareResourceFolderResult>  result = null;
		try {
			// Here a null return comes only from the caught HttpConnectException. Whatever
			// getYunpanFolder itself returns, including an empty list, is passed back untouched.
			result = api.getYunpanFolder(folder_id, is_shift, root_folder);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
