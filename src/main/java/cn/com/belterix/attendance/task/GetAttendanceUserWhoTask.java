/*
 * Asks getAttendanceUserWho for an AttendanceUserResult and takes no parameters.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.AttendanceUserResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetAttendanceUserWhoTask extends BaseTask<Void, AttendanceUserResult> {

	private AttendanceApi api = new AttendanceApiImpl();
	@Override
	protected AttendanceUserResult doInBackground(Void... params) {
		// Remains null when HttpConnectException is thrown, and the failure is reported only
		// through publishProgress and the printed stack trace.
		AttendanceUserResult attendanceUserWho = null;
		try {
			attendanceUserWho = api.getAttendanceUserWho();
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return attendanceUserWho;
	}

}
