/*
 * Loads the detail record for one id through getExceptionDetail and returns it as a
 * MaintenanceDetailBean.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.MaintenanceDetailBean;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetExceptionDetailTask extends BaseTask<Void, MaintenanceDetailBean> {
	
	private AttendanceApi api = new AttendanceApiImpl();
	/**
	 * The only input, fixed at construction, so a different record needs a new task.
	 */
	private String id;
	

	public GetExceptionDetailTask(String id) {
		super();
		this.id = id;
	}

	@Override
	protected MaintenanceDetailBean doInBackground(Void... params) {
		MaintenanceDetailBean exceptionDetail = null;
		try {
			exceptionDetail = api.getExceptionDetail(id);
		} catch (HttpConnectException e) {
			// On failure the message is published again as a new HttpConnectException, and null is
			// returned.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return exceptionDetail;
	}

}
