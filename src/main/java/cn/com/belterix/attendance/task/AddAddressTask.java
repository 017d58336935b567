/*
 * Saves a named location with its longitude, latitude and range through the attendance API in one
 * call, and returns the result object, or null. A connection failure is reported through
 * publishProgress instead of being thrown.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.AddAddressResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class AddAddressTask extends BaseTask<Void, AddAddressResult>{
	/**
	 * Each task instance builds its own AttendanceApiImpl, so no API object is shared between
	 * tasks.
	 */
	private AttendanceApi api = new AttendanceApiImpl();
	private String name;
	private double lng;
	private double lat;
	private int range;
	
	
	public AddAddressTask(String name, double lng, double lat, int range) {
		super();
		this.name = name;
		this.lng = lng;
		this.lat = lat;
		this.range = range;
	}


	@Override
	protected AddAddressResult doInBackground(Void... arg0) {
		AddAddressResult result = null;
		try {
			result = api.saveLocation(name, lng, lat, range);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
