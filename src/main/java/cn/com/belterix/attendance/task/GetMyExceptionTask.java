/*
 * Retrieves one page of exception records filtered by type id, defend type, state and date range
 * through getMyException, and returns it as a MaintenanceListBean.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.MaintenanceListBean;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetMyExceptionTask extends BaseTask<Void, MaintenanceListBean>{
	private AttendanceApi api = new AttendanceApiImpl();
	private String typeId;
	private String defendType;
	private String state;
	private String dateStarrt;
	private String dateEnd;
	private String page;
	private String row;
	
	/**
	 * Unlike GetMyApprovalListTask, the state filter comes third, before the dates. All seven
	 * strings reach the API in the order taken here, so swapping two still compiles but sends the
	 * wrong filters.
	 */
	public GetMyExceptionTask(String typeId, String defendType, String state, String dateStarrt, String dateEnd,
			String page, String row) {
		super();
		this.typeId = typeId;
		this.defendType = defendType;
		this.state = state;
		this.dateStarrt = dateStarrt;
		this.dateEnd = dateEnd;
		this.page = page;
		this.row = row;
	}

	@Override
	protected MaintenanceListBean doInBackground(Void... params) {
		// Null after a caught connection failure.
		MaintenanceListBean myException = null;
		try {
			myException = api.getMyException(typeId, defendType, state, dateStarrt, dateEnd, page, row);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return myException;
	}
}
