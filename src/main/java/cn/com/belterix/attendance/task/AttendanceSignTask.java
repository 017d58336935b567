/*
 * Sends one sign request with a description, coordinates and mode to the attendance API and hands
 * back its SignResult. The four constructor values are fixed for each instance, so each sign needs
 * a new task.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.SignResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class AttendanceSignTask extends BaseTask<Void, SignResult>{
	private AttendanceApi api = new AttendanceApiImpl();
	private String desc;
	private double lng;
	private double lat;
	private int mode;
	
	
	public AttendanceSignTask(String desc, double lng, double lat, int mode) {
		super();
		this.desc = desc;
		this.lng = lng;
		this.lat = lat;
		this.mode = mode;
	}


	@Override
	protected SignResult doInBackground(Void... arg0) {
		SignResult result = null;
		try {
			result = api.sign(desc, lng, lat, mode);
		} catch (HttpConnectException e) {
			// Only the message is copied into the published exception, and the result stays null
			// when this branch runs.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
