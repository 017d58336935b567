/*
 * Fetches the sign records for one date through getSignRecords and returns them as a raw string.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetSignRecordsTask extends BaseTask<Void, String>{
	private AttendanceApi api = new AttendanceApiImpl();
	private String date;
	
	public GetSignRecordsTask(String date) {
		super();
		this.date = date;
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		// Starts as an empty string rather than null, so after a connection failure this task
		// returns an empty string, while the other tasks here return null.
		String result = "";
		try {
			result = api.getSignRecords(date);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
