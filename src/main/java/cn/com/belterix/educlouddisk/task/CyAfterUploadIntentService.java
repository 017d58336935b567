/*
 * Runs on an IntentService worker thread, one intent at a time, to send a finished upload's file
 * details to the server. Each intent carries the upload response as JSON, plus the root and the
 * target directory id. The JSON is parsed and its url, length, md5 and filename are submitted. A
 * successful reply is broadcast to MsgObservable observers as a Message; a failed reply or a
 * connection error is dropped after printing the stack trace.
 */
package cn.com.belterix.educlouddisk.task;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.api.EduDiskConstants;
import cn.com.belterix.educlouddisk.bean.EduCyUploadResult;
import cn.com.belterix.educlouddisk.bean.EduUploadResult;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 
 * 上传完成后在后台提交文件信息
 */
public class CyAfterUploadIntentService extends IntentService {

	private boolean isRunning = true;
	private int count = 0;
	private EduCloudDiskApi api;

	public CyAfterUploadIntentService() {
		super("CyAfterUploadIntentService");
		api = new EduCloudDiskApiImpl();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sendServiceStatus("服务启动");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		String jsonString = extras.getString("jsonString");
		String root = extras.getString("root");
		String directoryId = extras.getString("directory_id");

		// Text that is not JSON ends the intent before Gson runs, so nothing is submitted and no
		// message is sent.
		if (!StringUtils.isJson(jsonString)) {
			return;
		}

		// The anonymous TypeToken names a plain, non-generic type, so this parses the same way as
		// passing EduCyUploadResult.class.
		EduCyUploadResult cyResult = new Gson().fromJson(jsonString,
				new TypeToken<EduCyUploadResult>() {
				}.getType());

		if (cyResult == null) {
			return;
		}
		
		try {
			EduUploadResult result = api.cyAfterUpload(directoryId,
					cyResult.getUrl(), cyResult.getLength(), cyResult.getMd5(),
					cyResult.getFilename(), root);

			if (result != null && result.isSuccess()) {
				// 上传成功, 发送数据给被观察者

				Message msg = new Message();
				msg.what = EduDiskConstants.CY_FILE_UPLOAD_SUCCESS;

				msg.obj = result.getData();
				// The comparison starts from the literal, so a null root does not throw and gives
				// arg1 = 1. For example, root "document" gives 0, while "share" or null gives 1.
				if ("document".equals(root)) {
					msg.arg1 = 0;
				}else {
					msg.arg1 = 1;
				}
				// Observers get the server's data object in obj and the root flag in arg1, and
				// they must check what to pick out this message.
				MsgObservable.getInstance().notifyMsgObservers(msg);
			}

		} catch (HttpConnectException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sendServiceStatus("服务结束");
	}

	private void sendServiceStatus(String str) {
	}

	private void sendThreadStatus(String str, int len) {
	}

}
