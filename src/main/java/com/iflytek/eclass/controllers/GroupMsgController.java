/*
 * Fetches the app's message lists, feeds and message settings through token-bearing GET requests,
 * and hands the parsed replies to OnControllerResponseHandler callbacks. Every method first builds
 * its URL with AppUtils.addToken, then checks for a network, then (except getComment) rejects an
 * empty URL, and finally packs the caller's map into a DataHttp for the shared HttpRequester. The
 * success callbacks parse with Gson in one of two shapes: some treat the body as a bare JSON
 * array, others read the list out of a "result" field of an object. Failures become MessageConfig
 * constants, and several endpoints turn a server code of "310" into a deleted-feed result.
 */
package com.iflytek.eclass.controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.DataHttp;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.http.OnHttpResponseHandler;
import com.iflytek.eclass.models.CommentAndLike;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.MessageCommentModel;
import com.iflytek.eclass.models.MessageHomeworkModel;
import com.iflytek.eclass.models.MessageLikeModel;
import com.iflytek.eclass.models.MessageScoreModel;
import com.iflytek.message.StuSetMode;
import com.iflytek.utilities.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 消息业务
 * 
 */
public enum GroupMsgController {

	/**
	 * The single enum constant makes the controller a singleton; it has no fields, so concurrent
	 * calls share no state here beyond what HttpRequester keeps.
	 */
	INSTANCE;

	/**
	 * 获取系统通知
	 * 
	 * @param context
	 * @param map
	 * @param responseHandler
	 */
	public void getSystemMessage(Context context, Map<String, Object> map,
			final OnControllerResponseHandler<List<FeedModel>> responseHandler) {
		// The URL is built before any check, and an empty result is what the length test below
		// treats as a missing token.
		String url = AppUtils.addToken(UrlConfig.MessageGet_System);
		// The network test runs before the token test, so an offline device with no token reports
		// WITHOUT_NETWORK, not WITHOUT_TOKEN.
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(url);
		// The caller's map becomes the request parameters; the same DataHttp type comes back in
		// the callbacks, where the reply body is read through getResponse.
		http.setRequestParams(map);
		HttpRequester.getInstance().get(context, http,
				new OnHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, DataHttp http)
							throws JSONException {
						Gson gson = new Gson();
						// The body must be a top-level JSON array; the anonymous TypeToken
						// subclass keeps the List<FeedModel> element type that erasure would
						// otherwise lose, so Gson builds FeedModel objects rather than maps.
						List<FeedModel> msgs = gson.fromJson(
								http.getResponse(),
								new TypeToken<List<FeedModel>>() {
								}.getType());
						responseHandler.onSuccess(
								MessageConfig.GROUP_GET_MSG_SUCCESS, msgs);
					}

					@Override
					public void onFailure(int statusCode, DataHttp http) {
						// The status code and body are ignored, so every HTTP failure reaches the
						// caller as the same GROUP_GET_MSG_FAILURE.
						responseHandler
								.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
					}
				});
	}

	/**
	 * 获取评论消息
	 * 
	 * @param context
	 * @param map
	 * @param responseHandler
	 */
	public void getCommentMessage(
			Context context,
			Map<String, Object> map,
			final OnControllerResponseHandler<List<MessageCommentModel>> responseHandler) {
		String url = AppUtils.addToken(UrlConfig.MessageGet_Comment);
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(url);
		http.setRequestParams(map);
		HttpRequester.getInstance().get(context, http,
				new OnHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, DataHttp http)
							throws JSONException {
						Gson gson = new Gson();
						// Like system messages, comment messages arrive as a bare array with no
						// wrapper object.
						List<MessageCommentModel> msgs = gson.fromJson(
								http.getResponse(),
								new TypeToken<List<MessageCommentModel>>() {
								}.getType());
						responseHandler.onSuccess(
								MessageConfig.GROUP_GET_MSG_SUCCESS, msgs);
					}

					@Override
					public void onFailure(int statusCode, DataHttp http) {
						responseHandler
								.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
					}
				});
	}

	/**
	 * Fetches comments and likes. Unlike the other methods there is no empty-URL check, and both
	 * paths report failures with GROUP_GET_FEEDS_FAILURE rather than the message-failure code.
	 */
	public void getComment(
			Context context,
			Map<String, Object> map,
			final OnControllerResponseHandler<List<CommentAndLike>> responseHandler) {
		String url = AppUtils.addToken(UrlConfig.COMMENT_AND_LIKE);
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(url);
		http.setRequestParams(map);
		HttpRequester.getInstance().get(context, http,
				new OnHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, DataHttp http)
							throws JSONException {
						Gson gson = new Gson();
						// nextValue reads only the first JSON value, which shows the reply's shape
						// without converting it. For example, "[{...}]" yields a JSONArray and is
						// parsed as a list, {"data":null} yields a JSONObject and is treated as a
						// failure, and a bare string or number falls to the last branch.
						Object json = new JSONTokener(http.getResponse())
								.nextValue();
						if (json instanceof JSONObject) {
							JSONObject jsonObject = new JSONObject(http
									.getResponse());
							// get throws JSONException when "data" is absent. A JSON null prints
							// as the text null, and an object reply is reported as
							// GROUP_GET_FEEDS_FAILURE whatever "data" holds.
							String result = jsonObject.get("data").toString();
							if ("null".equals(result)) {
								responseHandler
										.onFailure(MessageConfig.GROUP_GET_FEEDS_FAILURE);
							} else {
								responseHandler
										.onFailure(MessageConfig.GROUP_GET_FEEDS_FAILURE);
							}
						} else if (json instanceof JSONArray) {
							// Only the array shape is turned into models and reported as success.
							List<CommentAndLike> msgs = gson
									.fromJson(
											http.getResponse(),
											new TypeToken<List<CommentAndLike>>() {
											}.getType());
							responseHandler.onSuccess(
									MessageConfig.GROUP_GET_MSG_SUCCESS, msgs);
						} else {
							responseHandler
									.onFailure(MessageConfig.GROUP_GET_FEEDS_FAILURE);
						}
					}

					@Override
					public void onFailure(int statusCode, DataHttp http) {
						responseHandler
								.onFailure(MessageConfig.GROUP_GET_FEEDS_FAILURE);
					}
				});
	}

	/**
	 * 获取截止消息
	 * 
	 * @param context
	 * @param map
	 * @param responseHandler
	 */
	public void getDeadLineMessage(
			Context context,
			Map<String, Object> map,
			final OnControllerResponseHandler<List<FeedModel>> responseHandler) {
		String url = AppUtils.addToken(UrlConfig.MessageGet_Deadline);
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(url);
		http.setRequestParams(map);
		HttpRequester.getInstance().get(context, http,
				new OnHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, DataHttp http)
							throws JSONException {
						Gson gson = new Gson();
						// Deadline messages use the same bare-array shape and failure code as
						// system messages.
						List<FeedModel> msgs = gson.fromJson(
								http.getResponse(),
								new TypeToken<List<FeedModel>>() {
								}.getType());
						responseHandler.onSuccess(
								MessageConfig.GROUP_GET_MSG_SUCCESS, msgs);
					}

					@Override
					public void onFailure(int statusCode, DataHttp http) {
						responseHandler
								.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
					}
				});
	}

	/**
	 * 获取作业消息
	 * 
	 * @param context
	 * @param map
	 * @param responseHandler
	 */
	public void getHomeworkMessage(
			Context context,
			Map<String, Object> map,
			final OnControllerResponseHandler<List<MessageHomeworkModel>> responseHandler) {
		String url = AppUtils.addToken(UrlConfig.MessageGet_Homework);
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(url);
		http.setRequestParams(map);
		HttpRequester.getInstance().get(context, http,
				new OnHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, DataHttp http)
							throws JSONException {
						Gson gson = new Gson();
						// Homework replies are wrapped: the list sits under "result" in an object,
						// so the body is parsed as an object first.
						JSONObject jsonObject = new JSONObject(
								http.getResponse());
						// On Android, getString turns a nested array into its JSON text, which
						// Gson then parses. For example, {"result":[{...},{...}]} yields two
						// MessageHomeworkModel items. A missing "result" throws JSONException,
						// which onSuccess declares and passes on to the requester.
						String result = jsonObject.getString("result");
						List<MessageHomeworkModel> msgs = gson
								.fromJson(
										result,
										new TypeToken<List<MessageHomeworkModel>>() {
										}.getType());
						responseHandler.onSuccess(
								MessageConfig.GROUP_GET_MSG_SUCCESS, msgs);
					}

					@Override
					public void onFailure(int statusCode, DataHttp http) {
						responseHandler
								.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
					}
				});
	}

	/**
	 * 获取点赞消息
	 * 
	 * @param context
	 * @param map
	 * @param responseHandler
	 */
	public void getLikeMessage(
			Context context,
			Map<String, Object> map,
			final OnControllerResponseHandler<List<MessageLikeModel>> responseHandler) {
		String url = AppUtils.addToken(UrlConfig.MessageGet_Like);
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(url);
		http.setRequestParams(map);
		HttpRequester.getInstance().get(context, http,
				new OnHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, DataHttp http)
							throws JSONException {
						Gson gson = new Gson();
						// Like messages come back as a bare array, like the system and comment
						// lists.
						List<MessageLikeModel> msgs = gson.fromJson(
								http.getResponse(),
								new TypeToken<List<MessageLikeModel>>() {
								}.getType());
						responseHandler.onSuccess(
								MessageConfig.GROUP_GET_MSG_SUCCESS, msgs);
					}

					@Override
					public void onFailure(int statusCode, DataHttp http) {
						responseHandler
								.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
					}
				});
	}

	/**
	 * 获取成绩消息
	 * 
	 * @param context
	 * @param map
	 * @param responseHandler
	 */
	public void getScoreMessage(
			Context context,
			Map<String, Object> map,
			final OnControllerResponseHandler<List<MessageScoreModel>> responseHandler) {
		String url = AppUtils.addToken(UrlConfig.MessageGet_Score);
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(url);
		http.setRequestParams(map);
		HttpRequester.getInstance().get(context, http,
				new OnHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, DataHttp http)
							throws JSONException {
						Gson gson = new Gson();
						// Score replies use the wrapped "result" shape, the same as homework.
						JSONObject jsonObject = new JSONObject(
								http.getResponse());
						String result = jsonObject.getString("result");
						List<MessageScoreModel> msgs = gson.fromJson(result,
								new TypeToken<List<MessageScoreModel>>() {
								}.getType());
						responseHandler.onSuccess(
								MessageConfig.GROUP_GET_MSG_SUCCESS, msgs);
					}

					@Override
					public void onFailure(int statusCode, DataHttp http) {
						responseHandler
								.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
					}
				});
	}

	/**
	 * 获取显示消息
	 * 
	 * @param context
	 * @param map
	 * @param responseHandler
	 */
	public void getShowMessage(
			Context context,
			Map<String, Object> map,
			final OnControllerResponseHandler<List<FeedModel>> responseHandler) {
		String url = AppUtils.addToken(UrlConfig.MessageGet_Show);
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(url);
		http.setRequestParams(map);
		HttpRequester.getInstance().get(context, http,
				new OnHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, DataHttp http)
							throws JSONException {
						Gson gson = new Gson();
						JSONObject jsonObject = new JSONObject(
								http.getResponse());
						// Show messages are wrapped under "result" but parse into FeedModel items
						// rather than a dedicated model.
						String result = jsonObject.getString("result");
						List<FeedModel> msgs = gson.fromJson(result,
								new TypeToken<List<FeedModel>>() {
								}.getType());
						responseHandler.onSuccess(
								MessageConfig.GROUP_GET_MSG_SUCCESS, msgs);
					}

					@Override
					public void onFailure(int statusCode, DataHttp http) {
						responseHandler
								.onFailure(MessageConfig.GROUP_GET_MSG_FAILURE);
					}
				});
	}

	/**
	 * 查看说说
	 * 
	 * @param context
	 * @param map
	 * @param responseHandler
	 */
	public void getFeed(Context context, Map<String, Object> map,
			final OnControllerResponseHandler<FeedModel> responseHandler) {
		// Fetches a single feed item. Success is reported with GROUP_GET_FEED_SUCCESS instead of
		// the message-list code.
		String url = AppUtils.addToken(UrlConfig.GetFeed);
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(url);
		http.setRequestParams(map);
		HttpRequester.getInstance().get(context, http,
				new OnHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, DataHttp http)
							throws JSONException {
						Gson gson = new Gson();
						// The whole body is one FeedModel object, not a list and not wrapped in
						// "result".
						FeedModel feedModel = gson.fromJson(
								http.getResponse(), FeedModel.class);
						responseHandler.onSuccess(
								MessageConfig.GROUP_GET_FEED_SUCCESS, feedModel);
					}

					@Override
					public void onFailure(int statusCode, DataHttp http) {
						// The failure body is read for a server code. getString also turns a
						// number into text, so both {"code":"310"} and {"code":310} give "310" and
						// report GROUP_GET_FEED_DELETED, while any other code gives
						// WITHOUT_NETWORK.
						try {
							JSONObject jsonObject = new JSONObject(
									http.getResponse());
							String code = jsonObject.getString("code");
							if (code.equals("310")) {
								responseHandler
										.onFailure(MessageConfig.GROUP_GET_FEED_DELETED);
							} else {
								responseHandler
										.onFailure(MessageConfig.WITHOUT_NETWORK);
							}
						} catch (Exception e) {
							// A body that is not JSON, or has no "code" key, lands here and is
							// also reported as WITHOUT_NETWORK, so the caller always gets exactly
							// one callback.
							e.printStackTrace();
							responseHandler
									.onFailure(MessageConfig.WITHOUT_NETWORK);
						}
					}
				});
	}

	/**
	 * 查看所有说说
	 * 
	 * @param context
	 * @param map
	 * @param responseHandler
	 */
	public void getFeedBaseCommitId(
			Context context,
			Map<String, Object> map,
			final OnControllerResponseHandler<List<FeedModel>> responseHandler) {
		// Fetches a list of feeds from the "result" field and uses the same 310-to-deleted failure
		// mapping as getFeed.
		String url = AppUtils.addToken(UrlConfig.MessageGetFeedBaseCommitId);
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(url);
		http.setRequestParams(map);
		HttpRequester.getInstance().get(context, http,
				new OnHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, DataHttp http)
							throws JSONException {
						Gson gson = new Gson();
						JSONObject jsonObject = new JSONObject(
								http.getResponse());
						String result = jsonObject.getString("result");
						// The TypeToken names ArrayList, which Gson builds directly; it is still
						// assignable to the List the handler expects.
						List<FeedModel> msgs = gson.fromJson(result,
								new TypeToken<ArrayList<FeedModel>>() {
								}.getType());
						responseHandler.onSuccess(
								MessageConfig.GROUP_GET_FEED_SUCCESS, msgs);
					}

					@Override
					public void onFailure(int statusCode, DataHttp http) {
						try {
							JSONObject jsonObject = new JSONObject(
									http.getResponse());
							String code = jsonObject.getString("code");
							if (code.equals("310")) {
								responseHandler
										.onFailure(MessageConfig.GROUP_GET_FEED_DELETED);
							} else {
								responseHandler
										.onFailure(MessageConfig.WITHOUT_NETWORK);
							}
						} catch (Exception e) {
							e.printStackTrace();
							responseHandler
									.onFailure(MessageConfig.WITHOUT_NETWORK);
						}
					}
				});
	}

	/**
	 * 获取评论和点赞
	 * 
	 * @param context
	 * @param map
	 * @param responseHandler
	 */
	public void getCommentAndPraise(
			Context context,
			Map<String, Object> map,
			final OnControllerResponseHandler<List<FeedModel>> responseHandler) {
		// Despite covering comments and praise, this reply is parsed into FeedModel items from
		// "result", exactly as in getFeedBaseCommitId.
		String url = AppUtils.addToken(UrlConfig.GET_PRAISE_COMMENT);
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(url);
		http.setRequestParams(map);
		HttpRequester.getInstance().get(context, http,
				new OnHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, DataHttp http)
							throws JSONException {
						Gson gson = new Gson();
						JSONObject jsonObject = new JSONObject(
								http.getResponse());
						String result = jsonObject.getString("result");
						List<FeedModel> msgs = gson.fromJson(result,
								new TypeToken<ArrayList<FeedModel>>() {
								}.getType());
						responseHandler.onSuccess(
								MessageConfig.GROUP_GET_FEED_SUCCESS, msgs);
					}

					@Override
					public void onFailure(int statusCode, DataHttp http) {
						try {
							JSONObject jsonObject = new JSONObject(
									http.getResponse());
							// Failure handling matches getFeed: code "310" means the feed was
							// deleted, and anything else, including an unreadable body, reports
							// WITHOUT_NETWORK.
							String code = jsonObject.getString("code");
							if (code.equals("310")) {
								responseHandler
										.onFailure(MessageConfig.GROUP_GET_FEED_DELETED);
							} else {
								responseHandler
										.onFailure(MessageConfig.WITHOUT_NETWORK);
							}
						} catch (Exception e) {
							e.printStackTrace();
							responseHandler
									.onFailure(MessageConfig.WITHOUT_NETWORK);
						}
					}
				});
	}

	/**
	 * 获取消息设置
	 * 
	 * @param context
	 * @param map
	 * @param responseHandler
	 */
	public void getMessageSet(Context context, Map<String, Object> map,
			final OnControllerResponseHandler<String> responseHandler) {
		// Fetches the message settings, applies them through StuSetMode, and returns the raw JSON
		// text to the caller rather than a model.
		String url = AppUtils.addToken(UrlConfig.GET_MESSAGE_SET);
		if (!Util.isNetOn()) {
			responseHandler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (url.length() <= 0) {
			responseHandler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(url);
		http.setRequestParams(map);
		HttpRequester.getInstance().get(context, http,
				new OnHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, DataHttp http)
							throws JSONException {
						// The raw text is kept so that the handler receives exactly what the
						// server sent, after it has been checked by parsing.
						String responseJson = http.getResponse();
						try {
							Gson gson = new Gson();
							// Any exception from parsing or from update is caught. That includes a
							// body of null, for which Gson returns null and the update call throws
							// NullPointerException. It is reported as a MessageModel with code
							// 8450 and the exception's message, and the return skips onSuccess.
							StuSetMode stuSetMode = gson.fromJson(
									responseJson, StuSetMode.class);
							stuSetMode.update();
						} catch (Exception e) {
							responseHandler
									.onFailure(new MessageModel.Builder(
											8450).message(
											e.getMessage()).build());
							return;
						}
						// Success is reported only after update has run without throwing, so the
						// caller never sees settings that failed to apply.
						responseHandler.onSuccess(
								MessageConfig.GROUP_GET_FEED_SUCCESS,
								responseJson);
					}

					@Override
					public void onFailure(int statusCode, DataHttp http) {
						// The code's value is never compared, so any code, including "310",
						// becomes WITHOUT_NETWORK. Unlike getFeed, an unreadable body here is only
						// printed, and no callback is made.
						try {
							JSONObject jsonObject = new JSONObject(
									http.getResponse());
							// only reports when the response carries a code
							jsonObject.getString("code");
							responseHandler
									.onFailure(MessageConfig.WITHOUT_NETWORK);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
