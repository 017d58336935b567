/*
 * Wraps four settings-related server calls. Unlike the cached fields in the sibling api classes,
 * each method here looks up the HttpUtils bean and reads the host's uid afresh on every call, so
 * the class holds no state between calls. Raw response strings are returned, and HttpException
 * propagates.
 */
package cn.com.belterix.clover.album.api;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class SettingApiImpl implements SettingApi {

	@Override
	public String loadNoticeConfig(Context context) throws HttpException {
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		String uid = AppContext.getInstance().getHost().getId();
		String url = httpUtils.getHost() + "services/lexin/" + uid + "/noticeConfig";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		// uid appears both in the path and as a query field.
		return httpUtils.httpGetForString(context,HttpUtils.formatUrl(url, params));
		
	}

	@Override
	public String getDxingPwChangeUri() throws HttpException {
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		String uid = AppContext.getInstance().getHost().getId();
		String url = httpUtils.getHost() + "services/lexin/u/" + uid + "/enterModifyPwd";
		// Uses the application instance as the context, because no Context parameter is available.
		return httpUtils.httpGetForString(AppContext.getInstance(), url);
	}

	@Override
	public String preLoadConfig(String resKey) throws HttpException {
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		String uid = AppContext.getInstance().getHost().getId();
		String url = httpUtils.getHost() + "services/lexin/preload/"+ uid;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("paramArr", resKey);
		params.put("version", 1);
		// Uses the Context-free POST overload, and version is always 1.
		return httpUtils.httpPostForString(url, params);
	}

    @Override
    public String queryAppStatus(String... params) throws HttpException {
        HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        String uid = AppContext.getInstance().getHost().getId();
        String url = httpUtils.getHost() + "services/lexin/appstore/" + uid + "/auth";
        Map<String, Object> fieldMap = new HashMap<String, Object>();
        fieldMap.put("uid", uid);
        // Joins the ids with commas, so ("a", "b") becomes "a,b" and no ids give an empty string.
        fieldMap.put("appIds", TextUtils.join(",", params));
        return httpUtils.httpGetForString(HttpUtils.formatUrl(url, fieldMap));
    }
}
