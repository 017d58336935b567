/*
 * Manages a user's role bindings and parent links: listing and creating bindings, updating the
 * relation, and letting a child bind a parent through a phone captcha. Each method runs initBeans,
 * builds a URL under baseUrl with the cached uid, and returns the raw reply string, passing
 * HttpException through unchanged. Most requests are GETs with their values in the path or query,
 * and doPost is used only for the relation update and the named child binding.
 */
package cn.com.belterix.account.api;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.StringUtils;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class RoleApiImpl implements RoleApi {

	private HttpUtils httpUtils;
	private String baseUrl;
	private String uid;

	@Override
	public String userBindList(Context context) throws HttpException {
		initBeans(context);
		// uid appears in the path and again as a query parameter.
		String url = baseUrl + "/user/" + uid + "/bind/list";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		return doGet(context, url, params);
	}

	@Override
	public String userBindRole(Context context, String role, long schoolId, String param2, int relation)
			throws HttpException {
		initBeans(context);
		String url = baseUrl + "/user/" + uid + "/bind/" + role;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("role", role);
		// Teachers send schoolId and param2 as a URL-encoded name; every other role sends param2
		// as a URL-encoded code plus relation, and schoolId is not sent.
		if ("teacher".equals(role)) {
			params.put("schoolId", schoolId);
			params.put("name", StringUtils.encodeURL(param2));
		} else {
			params.put("code", StringUtils.encodeURL(param2));
			params.put("relation", relation);
		}
		return doGet(context, url, params);
	}
	
	@Override
	public String boundRelation(Context context, int relation) throws HttpException {
		initBeans(context);
		// The path ends with "/update/", and the change travels in the POST body as uid and
		// relation.
		String url = baseUrl + "/user/" + uid + "/update/";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("relation", relation);
		return doPost(context, url, params);
	}

	@Override
	public String bindParentSendPhoneCaptcha(int relation, String phone) throws HttpException {
		initBeans(AppContext.getInstance());
		// Every value is a path segment, e.g. uid 42, relation 1 and phone P give baseUrl +
		// "/register/parent/42/1/P/captcha".
		String url = baseUrl + "/register/parent/" + uid + "/" + relation + "/" + phone + "/captcha";
		return doGet(AppContext.getInstance(), url, null);
	}

	@Override
	public String childBindParent(int relation, String phone, String captcha,String childName) throws HttpException {
		initBeans(AppContext.getInstance());
		// With no childName the whole request is a GET with its values in the path; with a name it
		// is a POST to "/withName" whose body repeats those values and adds childName.
		if (TextUtils.isEmpty(childName)) {
			String url = baseUrl + "/register/parent/" + uid + "/" + relation + "/" + phone + "/" + captcha + "/regist";
			return doGet(AppContext.getInstance(), url, null);
		} else {
			String url = baseUrl + "/register/parent/" + uid + "/" + relation + "/" + phone + "/" + captcha + "/regist/withName";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("childId", uid);
			params.put("relation", relation);
			params.put("captcha", captcha);
			params.put("childName", childName);
			params.put("mobile", phone);
			return doPost(AppContext.getInstance(), url, params);
		}
	}

	@Override
	public String loadParentInfos() throws HttpException {
		initBeans(AppContext.getInstance());
		String url = baseUrl + "/u/" + uid + "/parents";
		return doGet(AppContext.getInstance(), url, null);
	}

	private void initBeans(Context context) {
		if (httpUtils == null) {
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            baseUrl = httpUtils.getHost() + "services/lexin";
            // uid is read only on the first call, together with the bean and host, and later calls
            // keep that value even if the logged-in user changes.
            uid = AppContext.getInstance().getHost().getId();
		}
	}
	
	public String doGet(Context context, String url, Map<String, Object> params) throws HttpException {
		// Params are added with formatUrl only when there are some; a null map sends the path
		// alone.
		if (params != null && params.size() > 0) 
			url = HttpUtils.formatUrl(url, params);
		
		 return httpUtils.httpGetForString(context, url);
	}

	public String doPost(Context context, String url, Map<String, Object> params) throws HttpException {
		return httpUtils.httpPostForString(context, url, params, null);
	}
}
