/*
 * Posts an asset lookup to the /zc/queryAssetInfo.do endpoint and turns the JSON reply into an
 * object whose class is chosen by its "name" value. The base URL and token are copied from
 * Constants when the object is built. The HTTP helper is fetched from the bean factory in the
 * constructor, so a lookup depends on that bean being registered. Request and parse failures are
 * rethrown as HttpConnectException; a non-JSON reply or an unrecognised name gives null.
 */
package cn.com.belterix.property;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class PropertyApiImpl implements PropertyApi {

	private String baseUrl = Constants.leXueHost;
	private String token = Constants.leXueToken;
	private HttpUtils httpUtils;

	public PropertyApiImpl() {
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
	}

	@Override
	public Object getPropertyInfo(String lsh,String page )
			throws HttpConnectException {
		String url = baseUrl + "/zc/queryAssetInfo.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lsh", lsh);
// page is sent only when non-empty; the detail screen passes null, so there only lsh is posted.
if(!StringUtils.isEmpty(page)){
	map.put("page", page);

}
		String result;
		try {
			result = httpUtils.httpPostForString(token,
					AppContext.getInstance(), url, map);

			if (StringUtils.isJson(result)) {
				Gson gson = new Gson();
				// Parsed once as a generic map just to read "name", then parsed a second time into
				// the chosen class.
				Map<String, Object> temp = gson.fromJson(result,
						new TypeToken<Map<String, Object>>() {
						}.getType());
				// the "name" field selects the result type
				if (temp.containsKey("name")
						&& "zc".equals(temp.get("name"))) {
					return gson.fromJson(result, CaptureResultZc.class);
				} else if (temp.containsKey("name")
						&& "fj".equals(temp.get("name"))) {
					return gson.fromJson(result,
							CaptureResultFj.class);
				} else if ((temp.get("name") == null)) {
					// A reply whose "name" is missing or null is parsed straight as a
					// CaptureEquip; any other name value falls through to return null.
					return gson.fromJson(result,
							CaptureEquip.class);
				}
				return null;

			}
		} catch (Exception e) {
			// Also catches Gson parse errors, so callers see a single exception type for every
			// failure.
			throw new HttpConnectException(e);
		}
		return null;
	}

}
