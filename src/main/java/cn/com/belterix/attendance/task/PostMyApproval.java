/*
 * Submits one approval decision: the record id, status, bz text and next user id go to
 * postMyApproval in that order. It returns the PostResult, or null after a connection failure.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.PostResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

/**
 * 异常考勤审批
 * @ClassName PostMyApproval
 */
public class PostMyApproval extends BaseTask<Void, PostResult> {

	private AttendanceApi api = new AttendanceApiImpl();
	private String id;
	private String status;
	private String bz;
	/**
	 * The next user id is forwarded unchanged, and this task does not check it against any
	 * approver list.
	 */
	private String nextUserId;
	
	public PostMyApproval(String id, String status, String bz, String nextUserId) {
		super();
		this.id = id;
		this.status = status;
		this.bz = bz;
		this.nextUserId = nextUserId;
	}

	@Override
	protected PostResult doInBackground(Void... params) {
		PostResult postMyApproval = null;
		try {
			postMyApproval = api.postMyApproval(id, status, bz, nextUserId);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return postMyApproval;
	}

}
