/*
 * Fetches one page of the approval list by passing seven filter strings to getMyApprovalList and
 * returns it as a MaintenanceListBean. All filters, page and row included, travel as strings and
 * are not parsed or given defaults here. The caller must supply them in the form the API expects.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.MaintenanceListBean;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetMyApprovalListTask extends BaseTask<Void, MaintenanceListBean> {
	private AttendanceApi api = new AttendanceApiImpl();
	private String typeId;
	private String defendType;
	private String dateStarrt;
	private String dateEnd;
	private String approveState;
	private String page;
	private String row;
	
	/**
	 * The argument order matches the API call: typeId, defendType, dateStarrt, dateEnd,
	 * approveState, page, row. Swapping two of these strings still compiles but sends the wrong
	 * filters.
	 */
	public GetMyApprovalListTask(String typeId, String defendType, String dateStarrt, String dateEnd,
			String approveState, String page, String row) {
		super();
		this.typeId = typeId;
		this.defendType = defendType;
		this.dateStarrt = dateStarrt;
		this.dateEnd = dateEnd;
		this.approveState = approveState;
		this.page = page;
		this.row = row;
	}

	@Override
	protected MaintenanceListBean doInBackground(Void... params) {
		MaintenanceListBean maintenanceDetailBean = null;
		try {
			maintenanceDetailBean = api.getMyApprovalList(typeId, defendType, dateStarrt, dateEnd, approveState, page, row);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return maintenanceDetailBean;
	}

}
