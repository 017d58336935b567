/*
 * Sends and fetches feed-related data: vote refreshes, the cover-image upload, ad info and the
 * splash image. Every method first loads and caches the HttpUtils bean, base URL and uid through
 * initBeans, then goes through doGet, doPost or HttpUtils directly. Checked HttpException, and in
 * getSplashImage any exception, is wrapped in HttpConnectException, with the cause kept.
 */
package cn.com.belterix.clover.album.api;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.DiskCacheProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TweetApiImpl implements TweetApi {

	private HttpUtils httpUtils;
	private String baseUrl;
	private String uid;

	
	@Override
	public String refreshVoteResult(Context context, String... params)throws HttpConnectException {
		initBeans(context);
		// params[0] becomes the path segment before "/vote", so at least one param is required.
		String url=baseUrl+"/user/"+uid+"/refresh/"+params[0]+"/vote";
		try {
			return doGet(context, url, null);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}
	
	/*上传背景图*/
	@Override
	public String UpdateBackPicture(Context context,File file, String... params) throws HttpConnectException {
		initBeans(context);
		String url = baseUrl+"/user/"+uid+"/cover/upload";
		Map<String,Object>fieldMap = new HashMap<String,Object>();
		// Only the first param is used. With none, the "front" field is omitted.
		if(params != null && params.length >0) 
		fieldMap.put("front",params[0]);
		fieldMap.put("userId", uid);
		Map<String,File>fileMap = new LinkedHashMap<String, File>();
		// A null or missing file leaves the map empty, so only form fields are posted. A present
		// file is keyed by its file name.
		if(file != null&&file.exists()) {
			fileMap.put(file.getName(), file);
		}
		String result = "";
		try {
			result=doPost(context, url, fieldMap, fileMap);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
		return result;
	}
	
	
	/*获取广告信息*/
	@Override
	public String loadAdInfo(Context context, String... params)
			throws HttpConnectException {
		initBeans(context);
		// params[0] is placed in the path in place of uid, and params[1] is the role, so both are
		// required.
		String url = baseUrl+"/"+params[0]+"/advertisement/new";
		Map<String,Object> params2 = new HashMap<String, Object>();
		params2.put("role",params[1]);
		params2.put("version", 1);
		try {
			return doGet(context, url, params2);
		} catch (HttpException e) {
			throw new HttpConnectException(e);
		}
	}
	
	/*替换启动页广告图*/
	@Override
	public boolean getSplashImage(Context context, String... params)throws HttpConnectException {
		initBeans(context);
		// The URL comes from Constants rather than baseUrl. initBeans is still needed so httpUtils
		// is set.
		String url = Constants.buildSplashUrl();
		Map<String,Object>params2 = new HashMap<String, Object>();
		params2.put("loadingLatestTime", params[0]);
		String formatUrl=HttpUtils.formatUrl(url,params2);
		try {
			Bitmap bitmap = httpUtils.getNetBitmap(formatUrl);
			if(bitmap != null) {
				// The cache key is the unformatted URL, without loadingLatestTime, so each
				// download overwrites the same entry. The method returns true only after a
				// non-null bitmap is saved, and false when getNetBitmap returns null.
				DiskCacheProxy.sInstance.get().save(url, bitmap);
				return true;
			}
		} catch (Exception e) {
			// Also catches failures from the disk-cache save, not only network errors.
			throw new HttpConnectException(e);
		}
		return false;
	}
	
	private void initBeans(Context context){
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy
					.getBean("httpUtils");
			baseUrl = httpUtils.getHost()+"services/lexin";
			uid = AppContext.getInstance().getHost().getId();
		}
	}
	
	
	public String doGet(Context context, String url, Map<String, Object> params)
			throws HttpException {
		if (params != null && params.size() > 0) {
			url = HttpUtils.formatUrl(url, params);
		}
		return httpUtils.httpGetForString(context, url);
	}


	/**
	 * The file map is passed through unchanged and may be empty.
	 */
	public String doPost(Context context, String url,Map<String, Object> fieldMap,Map<String, File> fileMap)throws HttpException {
		return httpUtils.httpPostForString(context, url, fieldMap, fileMap);
	}
	

	
}
