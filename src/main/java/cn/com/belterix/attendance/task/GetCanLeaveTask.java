/*
 * Queries getCanLeave for a given day and type and returns a MaintenanceStateBean, or null when
 * the connection fails.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.MaintenanceStateBean;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetCanLeaveTask extends BaseTask<Void, MaintenanceStateBean> {

	private AttendanceApi api = new AttendanceApiImpl();
	private String day;
	private String type;
	
	/**
	 * Both strings are forwarded as they are, day first then type, in the same order as the API
	 * call; no format check is made here.
	 */
	public GetCanLeaveTask(String day, String type) {
		super();
		this.day = day;
		this.type = type;
	}

	@Override
	protected MaintenanceStateBean doInBackground(Void... params) {
		MaintenanceStateBean canLeave = null;
		try {
			canLeave= api.getCanLeave(day, type);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return canLeave;
	}

}
