/*
 * Intent service that reports to the server that a chapter of a book was studied. It reads
 * bookCode, chaptersCode and code from the intent and posts the first two with updateCourse. On
 * success it posts the book code and the server's completeCount to MsgObservable as a String
 * array. On failure it removes code from the value saved for this user and book.
 */
package cn.com.belterix.xiaona;

import android.app.IntentService;
import android.content.Intent;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.xiaona.api.XiaoNaApi;
import cn.com.belterix.xiaona.api.XiaoNaApiImpl;

import com.google.gson.Gson;

import http.WebCallback;

import okhttp3.Response;

/**
 * update record
 */
public class UpdateRecordService extends IntentService {
	private XiaoNaApi service = new XiaoNaApiImpl();

	public UpdateRecordService() {
		super("update_record");
	}
	
	class Result extends MsgResult{
		/**
		 * Gson reads this from the response JSON under the key completeCount.
		 */
		int completeCount;
	}

	
	@Override
	protected void onHandleIntent(Intent intent) {
		final String bookCode = intent.getStringExtra("bookCode");
		final String chaptersCode = intent.getStringExtra("chaptersCode");
		final String code = intent.getStringExtra("code");
		// A missing book or chapter code ends the work without a request, while code is not
		// checked here.
		if (bookCode == null || chaptersCode == null) {
			return;
		}
		service.updateCourse(bookCode, chaptersCode, new WebCallback.SimpleCallback<MsgResult>(){
			@Override
			public MsgResult parseNetworkResponse(Response response) throws Exception {
				String string = response.body().source().readUtf8();
				return new Gson().fromJson(string, Result.class);
			}
			
			@Override
			public void onSuccess(MsgResult t) {
				if (t.isSuccess()) {
					String[] data = new String[]{bookCode, String.valueOf(((Result)t).completeCount)};
					MsgObservable.getInstance().sendObjectResult(data);
				}
			}
			
			@Override
			public void onFailure(Exception e) {
				// drop the locally recorded code again so it is not considered marked
				SettingManager sm = AppContext.getInstance().getSettingManager();
				String key = AppContext.getInstance().getHost().getId() + bookCode;
				String value = sm.getString(key);
				// replace removes every occurrence, so a saved value of c1c2 with code c2 becomes
				// c1.
				sm.putConfig(key, value.replace(code, ""));
			}
		});
	}
}
