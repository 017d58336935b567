/*
 * Implements QuestionApi by building GET URLs from the HttpUtils host, with the schoolId appended
 * and page, limit or text values passed to HttpUtils.formatUrl. Each public method calls init
 * first, so the HttpUtils bean is fetched from BeanFactoryProxy once and reused afterwards. All
 * three methods request the same path and differ only in their parameters. Responses are parsed
 * with Gson for the list and single bean, and with org.json for the submit message.
 */
package cn.com.belterix.askanswer.api;

import android.content.Context;

import cn.com.belterix.askanswer.bean.QuestionBean;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionApiImpl implements QuestionApi {
		/**
		 * Stays null until the first init call, then is shared by every later request on this
		 * instance.
		 */
		private HttpUtils httpUtils;
	
	private void init(Context context){
		if(httpUtils == null){
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		}
	}

	@Override
	public ArrayList<QuestionBean> questionList(Context context,
			String search, int page, int limit, String schoolId) throws HttpException {
		this.init(context);
		String host=httpUtils.getHost()+"services/lexin/homework/list/"+schoolId;
		HashMap<String, Object> prms=new HashMap<String, Object>();
		prms.put("page", page);
		prms.put("limit", limit);
		prms.put("search", search);
		host=HttpUtils.formatUrl(host, prms);
		String responseStr=httpUtils.httpGetForString(context, host);
		Gson g=new Gson();
		Type ts=new TypeToken<ArrayList<QuestionBean>>(){}.getType();
		ArrayList<QuestionBean> list=null;
		// A JsonSyntaxException is only printed, and the method returns null instead of throwing,
		// so callers must handle a null list.
		try{
			list=g.fromJson(responseStr,ts);
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public String submitQuestion(Context context, String question, String schoolId)
			throws HttpException {
		this.init(context);
		String host=httpUtils.getHost()+"services/lexin/homework/list/"+schoolId;
		HashMap<String, Object> prms=new HashMap<String, Object>();
		prms.put("question", question);
		host=HttpUtils.formatUrl(host, prms);
		String responseStr=httpUtils.httpGetForString(context, host);
		JSONObject jo;
		String msg = null;
		try {
			jo = new JSONObject(responseStr);
			// The boolean is discarded, but a missing or non-boolean "success" still throws
			// JSONException, which skips reading "msg" and leaves the result null.
			jo.getBoolean("success");
			msg= jo.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	@Override
	public QuestionBean answerList(Context context, String answered,
			int page, int limit, String schoolId) throws HttpException {
		this.init(context);
		String host=httpUtils.getHost()+"services/lexin/homework/list/"+schoolId;
		HashMap<String, Object> prms=new HashMap<String, Object>();
		prms.put("page", page);
		prms.put("limit", limit);
		prms.put("answered", answered);
		host=HttpUtils.formatUrl(host, prms);
		String responseStr=httpUtils.httpGetForString(context, host);
		Gson g=new Gson();
		QuestionBean questionBean = null;
		// There is no catch here, so a JsonSyntaxException reaches the caller as an unchecked
		// exception, unlike in questionList.
		questionBean =g.fromJson(responseStr,QuestionBean.class);
		return questionBean;
	}

}
