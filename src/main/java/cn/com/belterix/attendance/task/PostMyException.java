/*
 * Submits an exception entry for a date, with a bz text, next user id, type id and defend type,
 * through postMyException and returns the PostResult, or null after a connection failure.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.PostResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

/**
 * 提交异常考勤
 */
public class PostMyException extends BaseTask<Void, PostResult>{
	private AttendanceApi api = new AttendanceApiImpl();
	private String date;
	private String bz;
	private String nextUserId;
	private String typeId;
	private String defendType;
	
	/**
	 * All five are strings passed to postMyException in this order, so swapping two still compiles
	 * but sends the wrong values; none of them is checked here.
	 */
	public PostMyException(String date, String bz, String nextUserId, String typeId, String defendType) {
		super();
		this.date = date;
		this.bz = bz;
		this.nextUserId = nextUserId;
		this.typeId = typeId;
		this.defendType = defendType;
	}

	@Override
	protected PostResult doInBackground(Void... params) {
		PostResult postMyException = null;
		try {
			postMyException = api.postMyException(date, bz, nextUserId, typeId, defendType);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return postMyException;
	}

}
