/*
 * Asks the server for app update data by joining the shared HTTP helper's host to a fixed path,
 * fetching the reply as a string and turning it into an Update only when the body is JSON.
 */
package cn.com.belterix.clover.manager.app;

import android.content.Context;

import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.lechat.core.entity.Update;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.tools.HttpUtils;

public class AppServiceImpl implements AppService {
	
	private HttpUtils httpUtils;
	@Override
	public Update isExistNewVersion(Context ctx) throws HttpException {
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		String url = httpUtils.getHost() + Constants.APP_UPDATE_URI;
		Update update = null;
		try {
			String result = httpUtils.httpGetForString(ctx, url);
			if(StringUtils.isJson(result)){
				Gson gson = new Gson();
				update = gson.fromJson(result, Update.class);
			}
		} catch (Exception e) {
		}
		return update;
	}
}
