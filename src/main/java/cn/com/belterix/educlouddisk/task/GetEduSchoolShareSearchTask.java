/*
 * Runs a fuzzy name search over the school share space in the background and returns one page of
 * matches. The result type is the same one used for folder browsing in
 * GetEduSchoolShareResourceTask. A connection failure publishes the message and returns null.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.SchoolShareResourceResult;

/**
 * 学校共享空间的模糊查询
 * 
 * @see SchoolShareResourceResult
 * 
 */
public class GetEduSchoolShareSearchTask
		extends BaseTask<Void, SchoolShareResourceResult> {

	private String name;
	private int page;
	private int per_page;
	private EduCloudDiskApi api;

	public GetEduSchoolShareSearchTask(String name, int page, int per_page) {
		this.name = name;
		this.page = page;
		this.per_page = per_page;
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected SchoolShareResourceResult doInBackground(Void... params) {
		SchoolShareResourceResult result = null;
		try {
			// The name is sent as given; trimming and empty-query handling, if any, happen outside
			// this task.
			result = api.searchSchoolShareResource(name, page, per_page);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
