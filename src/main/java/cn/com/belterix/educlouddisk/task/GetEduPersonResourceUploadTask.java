/*
 * Fetches one page of personal disk entries for a directory through the upload-listing endpoint,
 * in the background. It returns the same PersonDiskResourceResult type as
 * GetEduPersonResourceTask, but it has no filter or keyword. A connection error is published as
 * progress and gives null.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.PersonDiskResourceResult;

public class GetEduPersonResourceUploadTask extends BaseTask<Void, PersonDiskResourceResult> {

	private String directory;
	private int page;
	private int per_page;
	private EduCloudDiskApi api;

	public GetEduPersonResourceUploadTask(String directory, int page,
			int per_page) {
		this.directory = directory;
		this.page = page;
		this.per_page = per_page;
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected PersonDiskResourceResult doInBackground(Void... params) {
		PersonDiskResourceResult result = null;
		try {
			// Page and per_page go through unchanged; no range checks are made here, so a zero or
			// negative value reaches the API as is.
			result = api.getPersonDiskResourceUpload(directory,  page,
					per_page);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
