/*
 * Reads the attendance server's time with getAttendanceServerTime and returns it as a
 * ServerTimeResult. After a connection failure it returns null, and the failure is published
 * rather than thrown.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.ServerTimeResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetServerTimeTask extends BaseTask<Void, ServerTimeResult>{
	/**
	 * A new API object is made for each task, so nothing is cached between runs.
	 */
	private AttendanceApi api = new AttendanceApiImpl();
	
	@Override
	protected ServerTimeResult doInBackground(Void... params) {
		ServerTimeResult result = null;
		try {
			result = api.getAttendanceServerTime();
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
