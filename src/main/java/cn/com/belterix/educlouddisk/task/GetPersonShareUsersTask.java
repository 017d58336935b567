/*
 * Requests one page of share users for an id through getShareUsers, using the page and per_page
 * fixed at construction. It returns the result, or null after publishing a connection failure.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskShareUsersResult;

public class GetPersonShareUsersTask extends BaseTask<Void, EduDiskShareUsersResult> {
	private String id;
	private int page;
	private int per_page;
	private EduCloudDiskApi api;
	
	public GetPersonShareUsersTask(String id, int page, int per_page) {
		super();
		this.id = id;
		this.page = page;
		this.per_page = per_page;
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskShareUsersResult doInBackground(Void... params) {
		EduDiskShareUsersResult  result = null;
		try {
			result = api.getShareUsers(id, page, per_page);
		} catch (HttpConnectException e) {
			// The published exception is a new one holding only the caught message, so the
			// original stack trace appears only in the printout below.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
