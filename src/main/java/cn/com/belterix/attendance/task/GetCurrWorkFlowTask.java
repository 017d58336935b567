/*
 * Requests the current workflow state for a day and type through getCurrWorkFlow. It takes the
 * same inputs and gives the same result type as GetCanLeaveTask, but calls a different API method.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.MaintenanceStateBean;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetCurrWorkFlowTask extends BaseTask<Void, MaintenanceStateBean> {

	private AttendanceApi api = new AttendanceApiImpl();
	private String day;
	private String type;
	
	public GetCurrWorkFlowTask(String day, String type) {
		super();
		this.day = day;
		this.type = type;
	}



	@Override
	protected MaintenanceStateBean doInBackground(Void... params) {
		// Null is returned when the request throws HttpConnectException, so callers must check for
		// null before using the bean.
		MaintenanceStateBean currWorkFlow = null;
		try {
			currWorkFlow = api.getCurrWorkFlow(day, type);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return currWorkFlow;
	}

}
