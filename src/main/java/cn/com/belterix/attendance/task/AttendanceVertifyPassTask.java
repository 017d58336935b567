/*
 * Checks a username and password with the attendance API's login call and returns the matching
 * ContactDTO, or null when the connection fails.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.contact.bean.ContactDTO;

public class AttendanceVertifyPassTask extends BaseTask<Void, ContactDTO>{
	private AttendanceApi api = new AttendanceApiImpl();
	private String username;
	private String password;
	

	/**
	 * The arguments arrive as username then password, the same order login takes them; the order
	 * of the two assignments inside does not matter.
	 */
	public AttendanceVertifyPassTask(String username, String password) {
		super();
		this.password = password;
		this.username = username;
	}

	@Override
	protected ContactDTO doInBackground(Void... arg0) {
		ContactDTO contact = null;
		try {
			contact = api.login(username, password);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return contact;
	}

}
