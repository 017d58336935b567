/*
 * Fetches the subfolders of a school share folder in the background and returns them as a list.
 * The parent folder id and the integer is_shift flag are sent unchanged to the API. On a
 * connection failure the error message is published and the list is null, which callers must tell
 * apart from an empty list.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.SchoolShareResourceFolderResult;

import java.util.List;

/**
 * 
 * 获取学校共享目录的子文件夹
 * 
 * @see SchoolShareResourceFolderResult
 */
public class GetEduSchoolShareFoldersTask extends
		BaseTask<Void, List<SchoolShareResourceFolderResult>> {

	/**
	 * 父级
	 */
	private String folder_id;

	/**
	 * 是否转移
	 */
	private int is_shift;
	private EduCloudDiskApi api;

	public GetEduSchoolShareFoldersTask(String folder_id, int is_shift) {
		this.folder_id = folder_id;
		this.is_shift = is_shift;
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected List<SchoolShareResourceFolderResult> doInBackground(Void... params) {
		List<SchoolShareResourceFolderResult> result = null;
		try {
			// The is_shift flag is passed as a plain int, so what each value means is decided by
			// the API and not checked here.
			result = api.getSchoolShareResourceFolder(folder_id, is_shift);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
