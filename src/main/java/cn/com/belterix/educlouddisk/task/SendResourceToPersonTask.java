/*
 * Sends a file by calling sendResourceToPerson with file_id, folder_id, receive and an int flag,
 * returning the operation result or null if the connection fails.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;

public class SendResourceToPersonTask extends BaseTask<Void, EduDiskOperateResult> {
	private String file_id;
	private String folder_id;
	private String receive;
	private int flag;
	private EduCloudDiskApi api;
	
	public SendResourceToPersonTask(String file_id, String folder_id, String receive, int flag) {
		super();
		this.file_id = file_id;
		this.folder_id = folder_id;
		this.receive = receive;
		this.flag = flag;

		this.api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskOperateResult doInBackground(Void... params) {
		EduDiskOperateResult  result = null;
		try {
			// receive and flag are forwarded exactly as stored. No value of flag is checked or
			// mapped here, so its meaning rests entirely on the api call.
			result = api.sendResourceToPerson(file_id, folder_id, receive, flag);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
