/*
 * Fetches the maintenance type list filtered by a status string through getMaintenanceTypeList,
 * and returns null if the connection fails.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.MaintenanceTypeBean;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetMaintenanceTypeList extends BaseTask<Void, MaintenanceTypeBean> {

	private AttendanceApi api = new AttendanceApiImpl();
	/**
	 * Passed through unchanged; the task gives no meaning of its own to its values.
	 */
	private String status;
	
	public GetMaintenanceTypeList(String status) {
		super();
		this.status = status;
	}

	@Override
	protected MaintenanceTypeBean doInBackground(Void... params) {
		// Starts null, so a caught HttpConnectException yields a null result rather than a partial
		// one.
		MaintenanceTypeBean maintenanceTypeList = null;
		try {
			maintenanceTypeList = api.getMaintenanceTypeList(status);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return maintenanceTypeList;
	}

}
