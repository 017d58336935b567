/*
 * Fetches the logged-in user's identity information in the background. It takes no parameters, so
 * the constructor only creates the API client. A connection failure is published as progress and
 * returns null, which EduDiskUserWhoHelper turns into its error callback.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduDiskWhoResult;
import cn.com.belterix.util.LogUtils;

/**
 * 判断当前登录用户的身份信息
 * 
 * @see EduDiskWhoResult
 * 
 */
public class GetEduDiskWhoTask extends BaseTask<Void, EduDiskWhoResult> {

	private EduCloudDiskApi api;

	public GetEduDiskWhoTask() {
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected EduDiskWhoResult doInBackground(Void... params) {
		EduDiskWhoResult result = null;
		try {
			// Logs before the request, so a log line with no matching result marks a call that
			// failed or hung.
			LogUtils.d("个人信息api.getEduDiskWho()");
			result = api.getEduDiskWho();
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
