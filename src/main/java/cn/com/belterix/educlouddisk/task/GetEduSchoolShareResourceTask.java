/*
 * Fetches one page of the contents of a school share folder in the background, given the parent
 * directory, page number and page size. A connection error is published as a new
 * HttpConnectException with the same message, and the task then returns null.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.SchoolShareResourceResult;

/**
 * 
 *获取学校共享文件夹下的内容
 * 
 * @see SchoolShareResourceResult
 */
public class GetEduSchoolShareResourceTask extends
		BaseTask<Void, SchoolShareResourceResult> {

	/**
	 * 父级
	 */
	private String directory;

	private int page;

	private int per_page;
	private EduCloudDiskApi api;

	public GetEduSchoolShareResourceTask(String directory, int page,
			int per_page) {
		this.directory = directory;
		this.page = page;
		this.per_page = per_page;
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected SchoolShareResourceResult doInBackground(Void... params) {
		SchoolShareResourceResult result = null;
		try {
			// The page values go through unchanged; for example, page 3 with per_page 10 requests
			// the third group of ten entries.
			result = api.getSchoolShareResource(directory, page, per_page);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
