/*
 * Gets the start user ids from getStartUserIds with no input and returns them as an ApproveUser,
 * the same result type GetAppeovalUserIds uses.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.ApproveUser;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetStartUserIds extends BaseTask<Void, ApproveUser>{

	private AttendanceApi api = new AttendanceApiImpl();
	
	@Override
	protected ApproveUser doInBackground(Void... params) {
		// Left null if HttpConnectException is caught, and only the exception's message reaches
		// publishProgress.
		ApproveUser startUserIds = null;
		try {
			startUserIds = api.getStartUserIds();
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return startUserIds;
	}

}
