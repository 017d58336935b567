/*
 * Looks up the approver user ids for one task id through getAppeovalUserIds and returns the
 * ApproveUser result.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.ApproveUser;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetAppeovalUserIds extends BaseTask<Void, ApproveUser>{
	
	private AttendanceApi api = new AttendanceApiImpl();
	private String taskId;
	
	public GetAppeovalUserIds(String taskId) {
		super();
		this.taskId = taskId;
	}

	@Override
	protected ApproveUser doInBackground(Void... params) {
		ApproveUser appeovalUserIds = null;
		try {
			appeovalUserIds = api.getAppeovalUserIds(taskId);
		} catch (HttpConnectException e) {
			// A fresh exception with the original message is published so the caller can react,
			// while the original stack trace only goes to standard error.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return appeovalUserIds;
	}

}
