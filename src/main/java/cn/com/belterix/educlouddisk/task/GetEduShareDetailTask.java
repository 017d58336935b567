/*
 * Fetches one page of share detail for an id by calling getShareDetail on the task's own
 * EduCloudDiskApiImpl and returning the result. An HttpConnectException becomes a published
 * progress value and a null result.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskShareDetailResult;

public class GetEduShareDetailTask extends BaseTask<Void, EduDiskShareDetailResult> {
	private String id;
	private int per_page;
	private int page;
	private EduCloudDiskApi api;
	
	public GetEduShareDetailTask(String id, int page, int per_page) {
		super();
		this.id = id;
		this.page = page;
		this.per_page = per_page;
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskShareDetailResult doInBackground(Void... params) {
		EduDiskShareDetailResult  result = null;
		try {
			// page and per_page are passed on unchecked, so zero or negative values reach the api
			// as given. Note that the constructor takes page before per_page.
			result = api.getShareDetail(id, page, per_page);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
