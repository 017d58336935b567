/*
 * Sends the group feature's server requests (unread message count, classify tags, the trend feed
 * and homework remarks) and reports each outcome to an OnControllerResponseHandler with a
 * MessageConfig code. Every request uses the Context given at construction and carries the tag
 * last passed to setTag, so setTag must run before a request for cancelConnectionOnTAG to reach
 * it. Each method checks the network and then the token before an asynchronous GET through
 * HttpRequester. Trend responses pass through trendsJasonAls, which keeps only some feeds by
 * status and user.
 */
package com.iflytek.eclass.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.DataHttp;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.http.OnHttpResponseHandler;
import com.iflytek.eclass.models.FeedClassifyModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.TrendRequestResult;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.utilities.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupController {

	/**
	 * Null until setTag is called; requests carry whatever value it holds when they are built.
	 */
	private String mTag;
	private Context mContext;

	public GroupController(Context context) {
		super();

		mContext = context;
	}

	/**
	 * Only requests built after this call get the new tag; requests already sent keep the tag they
	 * were given.
	 */
	public void setTag(String tag) {
		this.mTag = tag;
	}

	/**
	 * 取消请求
	 * 
	 * @param tag
	 */
	public void cancelConnectionByTAG(String tag) {
		// Cancels by any tag the caller gives, whether or not it matches mTag.
		HttpRequester.getInstance().cancelRequestByTAG(tag);
	}

	/**
	 * 取消请求
	 */
	public void cancelConnectionOnTAG() {
		// With no tag set there is nothing to cancel by, so the call does nothing.
		if (!TextUtils.isEmpty(mTag)) {
			HttpRequester.getInstance().cancelRequestByTAG(mTag);
		}
	}

	/**
	 * 获取新消息个数
	 * 
	 * @param parames
	 * @param responseHandler
	 */
	public void getNewMessage(Map<String, Object> parames, final OnControllerResponseHandler<Integer> responseHandler) {
		String url = UrlConfig.MessageUnreadCount;
		url = AppUtils.addToken(url);

		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		} else if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}

		DataHttp mDataHttp = new DataHttp();
		mDataHttp.setUrl(url);
		mDataHttp.setRequestParams(parames);
		mDataHttp.setTag(mTag);
		HttpRequester.getInstance().get(mContext, mDataHttp, new OnHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException {
				JSONObject jsonObject = new JSONObject(dataHttp.getResponse());
				int newmessage = jsonObject.getInt("return");
				responseHandler.onSuccess(MessageConfig.GROUP_GET_MSG_NUM_SUCCESS, newmessage);
			}

			@Override
			public void onFailure(int statusCode, DataHttp dataHttp) {
				responseHandler.onFailure(MessageConfig.GROUP_GET_MSG_NUM_FAILURE);
			}
		});
	}

	/**
	 * 加载分类标签
	 * 
	 * @param parames
	 */
	public void loadClassify(Map<String, Object> parames, final SharedPreferences prefs, final OnControllerResponseHandler<FeedClassifyModel> responseHandler) {
		String url = UrlConfig.Getclassify;
		url = AppUtils.addToken(url);

		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		} else if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}

		DataHttp mDataHttp = new DataHttp();
		mDataHttp.setUrl(url);
		mDataHttp.setRequestParams(parames);
		mDataHttp.setTag(mTag);

		HttpRequester.getInstance().get(mContext, mDataHttp, new OnHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, DataHttp dataHttp) {
				// The raw body is stored before parsing, under the current user id followed by
				// "classify", and commit writes it at once; a body that then fails to parse is
				// still saved.
				prefs.edit().putString(EClassApplication.getApplication().getCurrentUser().getUserId() + "classify", dataHttp.getResponse()).commit();
				try{
					Gson gson = new Gson();
					// The model type is not generic, so this token gives the same type as
					// FeedClassifyModel.class.
					Type type = new TypeToken<FeedClassifyModel>(){}.getType();
					FeedClassifyModel mClassifyData = gson.fromJson(dataHttp.getResponse(), type);
					responseHandler.onSuccess(MessageConfig.GROUP_LOAD_CLASSIFY_SUCCESS,  mClassifyData);
				}catch (Exception e) {
					responseHandler.onFailure(MessageConfig.GROUP_LOAD_CLASSIFY_PARSE_FAILURE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, DataHttp dataHttp) {
				responseHandler.onFailure(MessageConfig.GROUP_LOAD_CLASSIFY_FAILURE);
			}
		});
	}

	/**
	 * 获取最新分享动态
	 * 
	 * @param parames
	 */
	public void trendRequest(Map<String, Object> parames, final OnControllerResponseHandler<TrendRequestResult> responseHandler) {
		String url = UrlConfig.Trends;
		url = AppUtils.addToken(url);

		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		} else if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}

		DataHttp mDataHttp = new DataHttp();
		mDataHttp.setUrl(url);
		mDataHttp.setRequestParams(parames);
		mDataHttp.setTag(mTag);

		HttpRequester.getInstance().get(mContext, mDataHttp, new OnHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, DataHttp dataHttp) {
				try {
					// Any exception from trendsJasonAls is mapped to the parse-failure code,
					// including a NullPointerException raised while filtering.
					TrendRequestResult result = trendsJasonAls(dataHttp.getResponse());
					responseHandler.onSuccess(MessageConfig.GROUP_GET_FEEDS_SUCCESS, result);
				} catch (Exception e) {
					responseHandler.onFailure(MessageConfig.GROUP_GET_FEEDS_PARSE_FAILURE);
				}
			}

			@Override
			public void onFailure(int statusCode, DataHttp dataHttp) {
				responseHandler.onFailure(MessageConfig.GROUP_GET_FEEDS_FAILURE);
			}
		});
	}

	/**
	 * 添加作业批语
	 */
	public void taskRemark(Map<String, Object> parames, final OnControllerResponseHandler<Object> responseHandler) {
		String url = UrlConfig.TaskRemark;
		url = AppUtils.addToken(url);

		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		} else if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}

		DataHttp mDataHttp = new DataHttp();
		mDataHttp.setUrl(url);
		mDataHttp.setRequestParams(parames);
		mDataHttp.setTag(mTag);
		HttpRequester.getInstance().get(mContext, mDataHttp, new OnHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, DataHttp dataHttp) throws JSONException {
				// The response body is never read; any HTTP success counts as a saved remark, and
				// the handler gets null as its data.
				responseHandler.onSuccess(MessageConfig.GROUP_TASK_REMARK_SUCCESS, null);
			}

			@Override
			public void onFailure(int statusCode, DataHttp dataHttp) {
				responseHandler.onFailure(MessageConfig.GROUP_TASK_REMARK_FAILURE);
			}
		});
	}

	/**
	 * 根据TrendsRequest返回的结果进行相应的逻辑处理
	 * 
	 * @param res
	 * @throws JSONException
	 */
	private TrendRequestResult trendsJasonAls(String res) throws JSONException {
		// The body must be an object holding a "data" array of feeds and an integer "total";
		// "data" is read back as text and parsed a second time by Gson into FeedModel objects.
		Gson gson = new Gson();
		Type type = new TypeToken<List<FeedModel>>(){}.getType();
		TrendRequestResult requestResult = new TrendRequestResult();
		List<FeedModel> trendInfoTemps = new ArrayList<FeedModel>();
		ArrayList<FeedModel> reTrendInfoTemps = new ArrayList<FeedModel>();
		JSONObject jsono = new JSONObject(res);
		String dataString = jsono.getString("data");
		int total = jsono.getInt("total");
		trendInfoTemps = gson.fromJson(dataString, type);
		for (int i = 0; i < trendInfoTemps.size(); i++) {
			LogUtil.error("yhtest", "refresh data trendInfoTemps.size() is + " + trendInfoTemps.size() + " status is " + trendInfoTemps.get(i).getStatus() + ";feedid is "
					+ trendInfoTemps.get(i).getId());

			FeedModel feedModel = trendInfoTemps.get(i);
			int status = feedModel.getStatus();

			// Status 0 feeds are always kept; status 2 feeds are kept only when their user id is
			// non-empty and equals the current user's; every other status is dropped. For example,
			// feeds with statuses 0, 2 from another user and 1 leave one feed.
			if (status == 0) {
				reTrendInfoTemps.add(trendInfoTemps.get(i));
			} else if (status == 2) {
				// getCurUser is called for each status 2 feed; if it returns null the exception
				// reaches trendRequest, which reports a parse failure.
				String userId = feedModel.getCurUser().getUserId();
				String currUserId = EClassApplication.getApplication().getCurrentUser().getUserId();
				if (!TextUtils.isEmpty(userId) && userId.equals(currUserId)) {
					reTrendInfoTemps.add(trendInfoTemps.get(i));
				}
			}
		}

		// Only the filtered feeds reach GroupUtil.peiHeJieKou, and the same list object is then
		// stored on the result.
		GroupUtil.peiHeJieKou(reTrendInfoTemps);

		requestResult.setFeedModels(reTrendInfoTemps);
		// The server's "total" is stored as the new-message count without reference to how many
		// feeds the filter kept.
		requestResult.setNewMsgNum(total);
		// The untouched response is kept as well, so it still holds any feeds the filter dropped.
		requestResult.setJsonResp(res);
		return requestResult;
	}
}
