/*
 * Registers a face id with the attendance API through faceCollect and returns a RegistFaceResult,
 * or null when a connection failure is caught and published.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.RegistFaceResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class RegistFaceTask extends BaseTask<Void, RegistFaceResult>{
	private AttendanceApi api = new AttendanceApiImpl();
	/**
	 * Sent as given; the task neither reads nor produces face data itself.
	 */
	private String faceId;
	
	public RegistFaceTask(String faceId) {
		super();
		this.faceId = faceId;
	}
	
	@Override
	protected RegistFaceResult doInBackground(Void... arg0) {
		RegistFaceResult result = null;
		try {
			result = api.faceCollect(faceId);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
