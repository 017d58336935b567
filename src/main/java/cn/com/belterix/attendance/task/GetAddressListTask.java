/*
 * Fetches the list of saved locations from the attendance API with no input. On a connection
 * failure it reports the error through publishProgress and returns null.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.AddressResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetAddressListTask extends BaseTask<Void, AddressResult>{
	private AttendanceApi api = new AttendanceApiImpl();
	
	@Override
	protected AddressResult doInBackground(Void... params) {
		AddressResult locationsList = null;
		try {
			locationsList = api.getLocationsList();
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return locationsList;
	}
}
