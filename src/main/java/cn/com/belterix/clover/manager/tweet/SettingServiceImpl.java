/*
 * Reads and updates a user's privacy settings and uploads an avatar image through the remote user
 * service. Each public method first calls initBeans to get the shared HttpUtils bean, then builds
 * a URL from the host plus "services/lexin/user/{userId}/" and a method-specific suffix. JSON
 * replies are decoded with Gson into PrivacySettingDTO or ServerResult, and any reply that is not
 * JSON, decodes to null or reports failure becomes a SettingException. The avatar upload sends the
 * file and ignores the reply, so only the transport's HttpException can reach its caller.
 */
package cn.com.belterix.clover.manager.tweet;

import android.content.Context;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.PrivacySettingDTO;
import cn.com.belterix.clover.manager.dto.ServerResult;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.entity.PrivacySetting;
import cn.com.belterix.tweet.exception.SettingException;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tools.HttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class SettingServiceImpl implements SettingService {

	
	private HttpUtils httpUtils;
	
	public static final String TAG = "Clover-SettingServiceImpl";
	
	/**
	 * 
	 * @Title: initBeans
	 * @Description: 初始化相关beans
	 */
	private void initBeans() {
		// httpUtils stays null until the first service call, so every public method must call this
		// before it touches httpUtils.
		if(null == httpUtils) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		}
	}
	
	@Override
	public PrivacySetting loadPrivacySetting(String userId, Context context)
			throws HttpException, SettingException {
		
		initBeans();
		
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append(httpUtils.getHost()).append("services/lexin/user/").append(userId).append("/")
			.append("privacy");
		
		String url = requestBuilder.toString();
		// For userId "42" the URL is "{host}services/lexin/user/42/privacy"; a null userId is
		// appended as the text "null".
		String reuslt = httpUtils.httpGetForString(context, url);
		LogUtils.d("result = " + reuslt);
		try{
			
			// A non-JSON reply or a null dto raises the ex_response_illegal message, while a
			// decoded reply with success false raises the server's own message.
			if(StringUtils.isJson(reuslt)) {
				Gson gson = new Gson();
				PrivacySettingDTO dto = gson.fromJson(reuslt, PrivacySettingDTO.class);
				if(null == dto) {
					throw new SettingException(R.string.ex_response_illegal, context);
				}else {
					if(dto.getSuccess()) {
						return dto.toPrivacySetting();
					}else {
						throw new SettingException(dto.getMessage());
					}
				}
			}else {
				throw new SettingException(R.string.ex_response_illegal, context);
			}
		}catch (JsonSyntaxException e) {
			// Malformed JSON that still passes isJson is printed and then reported as
			// SettingException with ex_response_illegal.
			e.printStackTrace();
		}
		
		throw new SettingException(R.string.ex_response_illegal, context);
	}

	@Override
	public void changePrivacySetting(String userId, String key, HashMap<String, Object> map,
			Context context) throws HttpException, SettingException {
		initBeans();
		
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append(httpUtils.getHost()).append("services/lexin/user/").append(userId).append("/")
			.append("privacy/update");
		
		String url = requestBuilder.toString();
		// The caller's map is posted as the request parameters; the same URL scheme ends in
		// "privacy/update".
		String result = httpUtils.httpPostForString(context, url, map,null);
		try{
			
			if(StringUtils.isJson(result)) {
				Gson gson = new Gson();
				ServerResult ret = gson.fromJson(result, ServerResult.class);
				
				if(null == ret) {
					throw new SettingException(R.string.ex_response_illegal, context);
				}else {
					// A successful reply returns with no value, so only a failure flag or a bad
					// reply is reported to the caller.
					if(!ret.getSuccess()) {
						throw new SettingException(ret.getMessage());
					}
				}
				
			}else {
				throw new SettingException(R.string.ex_response_illegal, context);
			}
			
		}catch(JsonSyntaxException e) {
			e.printStackTrace();
			// Unlike loadPrivacySetting, the parse error is rethrown from inside the catch, so the
			// method ends there.
			throw new SettingException(R.string.ex_response_illegal, context);
		}
		
	}

	@Override
	public void changeHeadPicture(String userId, String picPath) throws HttpException, SettingException {
		initBeans();
		
		LinkedHashMap<String, File> fileMap = new LinkedHashMap<String, File>();
		LinkedList<String> contentType = new LinkedList<String>();
		try {
			// An empty path leaves fileMap and contentType empty, and the POST below is still sent
			// without a file; otherwise each gets one entry, keyed by the path itself.
			if(!StringUtils.isEmpty(picPath)) {
				fileMap.put(picPath, new File(picPath));
				contentType.add("avatar.png");
			}
		
		}catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append(httpUtils.getHost()).append("services/lexin/user/").append(userId).append("/")
			.append("avatar/upload");
		String url = requestBuilder.toString();
		// The reply string is discarded, so a server-side rejection is not reported.
		httpUtils.httpPostForString(url, null, fileMap, contentType);
	}

}
