/*
 * Fetches one page of share record resources, filtered by search and type, through
 * getShareRecordResource. The result comes back as it is, or null when an HttpConnectException was
 * caught and published.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduShareFileResult;

public class GetShareRecordResourceTask extends BaseTask<Void, EduShareFileResult> {
	private String type;
	private String search;
	private EduCloudDiskApi api;
	private int per_page;
	private int page;
	
	/**
	 * Arguments arrive as page, per_page, search, type and are forwarded in that same order.
	 * search and type are stored without any null check.
	 */
	public GetShareRecordResourceTask(int page, int per_page, String search, String type) {
		super();
		this.type = type;
		this.search = search;
		this.page = page;
		this.per_page = per_page;
		
		
		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduShareFileResult doInBackground(Void... params) {
		EduShareFileResult  result = null;
		try {
			result = api.getShareRecordResource(page, per_page, search, type);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
