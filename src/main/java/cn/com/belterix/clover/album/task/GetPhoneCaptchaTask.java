/*
 * Requests a phone verification code for the number in the first parameter and parses the reply
 * into a Result with ResultBuilder. Only params[0] is read; on a connection error the failure is
 * published and null is returned.
 */
package cn.com.belterix.clover.album.task;

import android.content.Context;

import cn.com.belterix.account.api.RegisterApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.ResultBuilder;
import cn.com.belterix.clover.entity.Result;

/**
 * <p>Title: 获取手机验证码的异步任务</p>
 */
public class GetPhoneCaptchaTask extends BaseTask<String, Result> {
	
	public GetPhoneCaptchaTask(Context context) {
		super(context);
	}


    @Override
	protected Result doInBackground(String... params) {
    	RegisterApiImpl api = new RegisterApiImpl();
    	try {
    		String listItemList = api.getPhoneCaptcha(mContext, params[0]);
			return new ResultBuilder().build(listItemList);
		} catch (HttpConnectException e) {
			publishProgress(e);
		}
    	return null;
	}
}
