/*
 * Turns a scanned barcode into a student information page. The scan text must be JSON whose url
 * has the same host as the configured server. The user's info is then fetched from the server, and
 * the first entry's school host and token are added to the scanned url as query parameters before
 * it opens in a web view. A failure at any step shows the same not-found warning.
 */
package cn.com.belterix.clover.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

import http.OkHttpUtils;
import http.WebCallback;
import http.request.GetRequestBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeResultParser {
	
	/**
	 * Gson fills these fields by name from each object in the returned array.
	 */
	private class StudentInfo {
		String schoolhost;
		String token;
	}
	public void getStudentInfo(final Activity activity,String result){
		
		final String getStudentUrl;
		try {
			JSONObject object = new JSONObject(result);
			getStudentUrl = object.getString("url");
		} catch (JSONException e) {
			FoxToast.showWarning(AppContext.getInstance(), R.string.not_found_the_student, Toast.LENGTH_SHORT);
			return;
		}
		// A url with no host, or with any other host, is refused before any request is sent.
		if(getStudentUrl == null || !isTrustedUrl(getStudentUrl)){
			FoxToast.showWarning(AppContext.getInstance(), R.string.not_found_the_student, Toast.LENGTH_SHORT);
			return;
		}
		// Requires a logged-in host user; e.g. id 42 gives the base url followed by
		// services/lexin/plat/user/42/info.
		final String id = AppContext.getInstance().getHost().getId();
		final String url = SettingManager.getBaseUrl()+"services/lexin/plat/user/"+id+"/info";
		GetRequestBuilder builder = OkHttpUtils.get();
		WebCallback.SimpleCallback<String> simpleCallback = new WebCallback.SimpleCallback<String>() {

			@Override
			public String parseNetworkResponse(Response response)
					throws Exception {
				
				final String bodyString = response.body().source().readUtf8();
				// the body carries the access token, so only its size is logged
				LogUtils.d("barcode json length:"+bodyString.length());
				List<StudentInfo> list = new Gson().fromJson(bodyString, new TypeToken<List<StudentInfo>>(){}.getType());
				// An empty list yields null, which onSuccess turns into the warning.
				if(!CollectionUtils.isEmpty(list)){
					StudentInfo info = list.get(0);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("host", info.schoolhost);
					params.put("token", info.token);
					return HttpUtils.formatUrl(getStudentUrl,params);
				}
				return null;
			}

			@Override
			public void onSuccess(String rUrl) {
				super.onSuccess(rUrl);
				if(TextUtils.isEmpty(rUrl)){
					FoxToast.showWarning(AppContext.getInstance(), R.string.not_found_the_student, Toast.LENGTH_SHORT);
				}else{
					// the formatted url contains the token, so the url without it is logged
					LogUtils.d("barcode url:"+getStudentUrl);
					UIhelper.goToWebView(activity , rUrl, activity.getString(R.string.student_info));
				}
			}

			@Override
			public void onFailure(Exception e) {
				FoxToast.showWarning(AppContext.getInstance(), R.string.not_found_the_student, Toast.LENGTH_SHORT);
			}
		};
		builder.url(url).callback(simpleCallback).build().asyncExecute();
		
	}
	
	/**
	 * Compares hosts case-insensitively; the scheme, port and path of the scanned url are not
	 * checked.
	 */
	private static boolean isTrustedUrl(String url){
		String host = Uri.parse(url).getHost();
		String baseHost = Uri.parse(SettingManager.getBaseUrl()).getHost();
		return host != null && host.equalsIgnoreCase(baseHost);
	}
	
}
