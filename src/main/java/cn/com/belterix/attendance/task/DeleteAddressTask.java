/*
 * Deletes one saved location by its id through the attendance API and returns the same result type
 * the add task uses.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.AddAddressResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class DeleteAddressTask extends BaseTask<Void, AddAddressResult>{
	private AttendanceApi api = new AttendanceApiImpl();
	/**
	 * The id goes to deleteLocation unchanged, and a null id is not checked here.
	 */
	private String locId;  
	
	public DeleteAddressTask(String locId) {
		super();
		this.locId = locId;
	}
	
	@Override
	protected AddAddressResult doInBackground(Void... arg0) {
		// Stays null if the request fails, so callers must treat null as failure.
		AddAddressResult deleteLocation = null;
		try {
			deleteLocation = api.deleteLocation(locId);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return deleteLocation;
	}
}
