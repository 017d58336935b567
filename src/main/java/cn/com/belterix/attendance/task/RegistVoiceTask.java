/*
 * Registers a voice id through voiceCollect and returns a RegistVoiceResult. It works the same way
 * as RegistFaceTask, with a different API call and result type.
 */
package cn.com.belterix.attendance.task;

import cn.com.belterix.attendance.api.AttendanceApi;
import cn.com.belterix.attendance.api.AttendanceApiImpl;
import cn.com.belterix.attendance.bean.RegistVoiceResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class RegistVoiceTask extends BaseTask<Void, RegistVoiceResult>{
	private AttendanceApi api = new AttendanceApiImpl();
	private String voiceId;
	
	public RegistVoiceTask(String voiceId) {
		super();
		this.voiceId = voiceId;
	}
	
	@Override
	protected RegistVoiceResult doInBackground(Void... arg0) {
		RegistVoiceResult result = null;
		try {
			// If voiceCollect throws HttpConnectException, result keeps its null default and the
			// failure is reported through publishProgress.
			result = api.voiceCollect(voiceId);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
