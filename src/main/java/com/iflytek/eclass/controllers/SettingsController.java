/*
 * Singleton enum behind the settings screen: it builds a QR code image for the channel's upgrade
 * page and calls the update-check, password, feedback and substitute-state endpoints. It also
 * writes password, avatar and mobile changes into the stored user record. Each network method
 * follows the same steps: report WITHOUT_NETWORK when offline, report WITHOUT_TOKEN when the URL
 * with the token added is empty, then send the request. The parsed response becomes one success or
 * failure code on the caller's handler. The stored-record updates key on the current user's id
 * from the application.
 */
package com.iflytek.eclass.controllers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import cn.com.belterix.clover.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.cache.UserInfoManager;
import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.DataHttp;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.http.OnHttpResponseHandler;
import com.iflytek.eclass.models.UpdateModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.utilities.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public enum SettingsController {
	INSTANCE;

	/** 二维码中心图片的半宽 */
	private int IMAGE_HALFWIDTH = 20;

	/**
	 * Fails early when the app has no channel, because the encoded address is built from it. A
	 * null bitmap and an exception from the private builder both end in the same create-failure
	 * code.
	 */
	public void createQRCode(Context ctx, OnControllerResponseHandler<Bitmap> handler) {
		Bitmap bitmap = null;
		String content = null;
		String channel = AppUtils.getChannel(ctx);
		if (channel == null || channel.trim().length() == 0) {
			handler.onFailure(MessageConfig.CREATE_QRCODE_FAILURE_GETCHANNEL_FAIL);
			return;
		}
		// 构造升级页面地址
		content = "http://downloads.example/ejx/htmls/upgrade/upgrade_" + channel + ".html";
		try {
			bitmap = createQRCode(ctx, content);
			if (bitmap != null) {
				handler.onSuccess(MessageConfig.CREATE_QRCODE_SUCCESS, bitmap);
			} else {
				handler.onFailure(MessageConfig.CREATE_QRCODE_FAILURE_CREATEQR_FAIL);
			}
		} catch (Exception e) {
			handler.onFailure(MessageConfig.CREATE_QRCODE_FAILURE_CREATEQR_FAIL);
		}
	}

	public void getUpdateInfo(final Context ctx, final OnControllerResponseHandler<UpdateModel> handler) {
		String updateUrl = AppUtils.addToken(UrlConfig.CHECK_URL);
		if (!Util.isNetOn()) {
			handler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (updateUrl.length() <= 0) {
			handler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(updateUrl);
		Map<String, Object> reqmap = new HashMap<String, Object>();

		// The channel is the only request parameter.
		String channel = AppUtils.getChannel(ctx);
		reqmap.put("channel", channel);
		http.setRequestParams(reqmap);
		HttpRequester.getInstance().get(ctx, http, new OnHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, DataHttp resp) {
				// The response must carry content, code, version, compatCode and url; getString
				// and getInt throw on any missing or wrongly typed field, which ends in the
				// parse-failure code.
				UpdateModel updateModel = new UpdateModel();
				try {
					JSONObject obj = new JSONObject(resp.getResponse());
					String content = obj.getString("content");
					int webVersionCode = obj.getInt("code");
					String webVersionName = obj.getString("version");
					int webMinVersionCode = obj.getInt("compatCode");
					String url = obj.getString("url");
					updateModel.setContent(content);
					updateModel.setWebVersionCode(webVersionCode);
					updateModel.setWebMinVersionCode(webMinVersionCode);
					updateModel.setWebVersionName(webVersionName);
					updateModel.setUrl(url);
					int localVersionCode;
					try {
						localVersionCode = AppUtils.getVersionCode(ctx);
						updateModel.setLocalVersionCode(localVersionCode);
						String localVersionName = AppUtils.getVersionName(ctx);
						updateModel.setLocalVersionName(localVersionName);
					} catch (PackageManager.NameNotFoundException e) {
						handler.onFailure(MessageConfig.GET_UPDATE_INFO_FAILURE_LOCAL_INFO_ERROR);
					}
					handler.onSuccess(MessageConfig.GET_UPDATE_INFO_SUCCESS, updateModel);
				} catch (Exception e) {
					handler.onFailure(MessageConfig.GET_UPDATE_INFO_FAILURE_PHRASE_INFO_ERROR);
				}
			}

			@Override
			public void onFailure(int statusCode, DataHttp resp) {
				handler.onFailure(MessageConfig.GET_UPDATE_INFO_FAILURE);
			}
		});

	}

	/**
	 * Posts the caller's parameters unchanged. Success requires the response's return field to be
	 * the string "true"; anything else, including JSON that cannot be parsed, reports
	 * EDIT_PASS_FAILURE.
	 */
	public void editPassword(final Context ctx, Map<String, Object> paramsMap,
			final OnControllerResponseHandler<String> handler) {
		String editPassUrl = AppUtils.addToken(UrlConfig.SETTING_EDIT_PASS);
		if (!Util.isNetOn()) {
			handler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (editPassUrl.length() <= 0) {
			handler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(editPassUrl);
		http.setRequestParams(paramsMap);
		HttpRequester.getInstance().post(ctx, http, new OnHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, DataHttp dataHttp) {
				try {
					JSONObject josn = new JSONObject(dataHttp.getResponse());
					if ("true".equals(josn.getString("return"))) {
						handler.onSuccess(MessageConfig.EDIT_PASS_SUCCESS, dataHttp.getResponse());
					} else {
						handler.onFailure(MessageConfig.EDIT_PASS_FAILURE);
					}
				} catch (JSONException e) {
					handler.onFailure(MessageConfig.EDIT_PASS_FAILURE);
				}
			}

			@Override
			public void onFailure(int statusCode, DataHttp dataHttp) {
				handler.onFailure(MessageConfig.EDIT_PASS_FAILURE);
			}

		});

	}

	/**
	 * Same contract as editPassword but sent as a GET, with the feedback codes.
	 */
	public void feedBack(final Context ctx, Map<String, Object> paramsMap,
			final OnControllerResponseHandler<String> handler) {
		String feedBackUrl = AppUtils.addToken(UrlConfig.SETTING_FEED_BACK);
		if (!Util.isNetOn()) {
			handler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (feedBackUrl.length() <= 0) {
			handler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(feedBackUrl);
		http.setRequestParams(paramsMap);
		HttpRequester.getInstance().get(ctx, http, new OnHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, DataHttp resp) {
				try {
					JSONObject obj = new JSONObject(resp.getResponse());
					if ("true".equals(obj.getString("return"))) {
						handler.onSuccess(MessageConfig.FEED_BACK_SUCCESS, resp.getResponse());
					} else {
						handler.onFailure(MessageConfig.FEED_BACK_FAILURE);
					}
				} catch (Exception e) {
					handler.onFailure(MessageConfig.FEED_BACK_FAILURE);
				}
			}

			@Override
			public void onFailure(int statusCode, DataHttp resp) {
				handler.onFailure(MessageConfig.FEED_BACK_FAILURE);
			}
		});

	}

	/**
	 * Success means statusCode 0 in the body, and optInt gives 0 when that field is absent. The
	 * reported state is the result field, read with optBoolean, so a missing field counts as
	 * false.
	 */
	public void getSubstitutestate(final Context ctx, Map<String, Object> paramsMap,
			final OnControllerResponseHandler<Boolean> handler) {
		String substituteStateUrl = AppUtils.addToken(UrlConfig.SETTING_GET_SUBSTITUTESTATE);
		if (!Util.isNetOn()) {
			handler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (substituteStateUrl.length() <= 0) {
			handler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(substituteStateUrl);
		http.setRequestParams(paramsMap);
		HttpRequester.getInstance().get(ctx, http, new OnHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, DataHttp resp) {
				JSONObject obj;
				try {
					obj = new JSONObject(resp.getResponse());
					int statusCode1 = obj.optInt("statusCode");
					if (statusCode1 == 0) {
						boolean state = obj.optBoolean("result");
						if (state == true)
							handler.onSuccess(MessageConfig.GET_SUBSTITUTESTATE_SUCCESS, true);
						else
							handler.onSuccess(MessageConfig.GET_SUBSTITUTESTATE_SUCCESS, false);
					} else {
						handler.onFailure(MessageConfig.GET_SUBSTITUTESTATE_FAILURE);
					}
				} catch (Exception e) {
					handler.onFailure(MessageConfig.GET_SUBSTITUTESTATE_FAILURE);
				}

			}

			@Override
			public void onFailure(int statusCode, DataHttp resp) {
				handler.onFailure(MessageConfig.GET_SUBSTITUTESTATE_FAILURE);
			}
		});

	}

	/**
	 * Only statusCode 0 in the response body counts as success; the call then reports true and
	 * passes on no other data from the body.
	 */
	public void setSubstitutestate(final Context ctx, Map<String, Object> paramsMap,
			final OnControllerResponseHandler<Boolean> handler) {
		String editPassUrl = AppUtils.addToken(UrlConfig.SETTING_SET_SUBSTITUTESTATE);
		if (!Util.isNetOn()) {
			handler.onFailure(MessageConfig.WITHOUT_NETWORK);
			return;
		}
		if (editPassUrl.length() <= 0) {
			handler.onFailure(MessageConfig.WITHOUT_TOKEN);
			return;
		}
		DataHttp http = new DataHttp();
		http.setUrl(editPassUrl);
		http.setRequestParams(paramsMap);
		HttpRequester.getInstance().post(ctx, http, new OnHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, DataHttp resp) {
				JSONObject obj;
				try {
					obj = new JSONObject(resp.getResponse());
					int statusCode1 = obj.optInt("statusCode");
					if (statusCode1 == 0) {
						try {
							handler.onSuccess(MessageConfig.SET_SUBSTITUTESTATE_SUCCESS, true);
						} catch (Exception e) {
							handler.onFailure(MessageConfig.SET_SUBSTITUTESTATE_FAILURE);
						}
					} else {
						handler.onFailure(MessageConfig.SET_SUBSTITUTESTATE_FAILURE);
					}
				} catch (Exception e) {
					handler.onFailure(MessageConfig.SET_SUBSTITUTESTATE_FAILURE);
				}

			}

			@Override
			public void onFailure(int statusCode, DataHttp resp) {
				handler.onFailure(MessageConfig.SET_SUBSTITUTESTATE_FAILURE);
			}
		});

	}

	/**
	 * Scales the app icon to a square of side 2*IMAGE_HALFWIDTH. For example, a 144-pixel icon
	 * gets the factor 40/144, about 0.28, which gives roughly 40 by 40.
	 */
	private Bitmap createQRCode(Context ctx, String str) throws Exception {
		Bitmap bitmap = null;
		Resources res = ctx.getResources();
		Bitmap bm = ((BitmapDrawable) res.getDrawable(R.drawable.icon)).getBitmap();
		Matrix m = new Matrix();
		float sx = (float) 2 * IMAGE_HALFWIDTH / bm.getWidth();
		float sy = (float) 2 * IMAGE_HALFWIDTH / bm.getHeight();
		m.setScale(sx, sy);
		bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, false);

		MultiFormatWriter writer = new MultiFormatWriter();
		try {
			// Re-reads the bytes from the default charset as ISO-8859-1, so each byte becomes one
			// character for the encoder.
			String str1 = new String(str.getBytes(), "ISO-8859-1");
			// Asks for a 240 by 240 matrix; width and height below are taken from the matrix that
			// comes back.
			BitMatrix matrix = writer.encode(str1, BarcodeFormat.QR_CODE, 240, 240);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int halfW = width / 2;
			int halfH = height / 2;
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {

					// Pixels strictly inside the centre square take the logo: with width 240,
					// halfW is 120, so x runs 101 to 139 and maps to logo columns 1 to 39.
					// Elsewhere dark modules become opaque black and light ones stay 0, which is
					// transparent in ARGB_8888.
					if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH && y > halfH - IMAGE_HALFWIDTH
							&& y < halfH + IMAGE_HALFWIDTH) {
						pixels[y * width + x] = bm.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
					} else {
						if (matrix.get(x, y)) {
							pixels[y * width + x] = 0xff000000;
						}
					}

				}
			}
			// The scaled logo is recycled once its pixels are copied. An error while encoding or
			// building the bitmap returns null, which the public method reports as a failure.
			bm.recycle();
			bm = null;
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (Exception e) {
			return null;
		}
		return bitmap;
	}

	/**
	 * Reads the id from the current user, so a current user must be set before any of these three
	 * updates.
	 */
	public void updateMyPassword(String newPwd) {
		String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
		UserInfoManager.updateUserPassword(userId, newPwd);
	}

	public void updateMyAvatar(String avatarJsonString) {
		String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
		UserInfoManager.updateUserAvatar(userId, avatarJsonString);
	}

	public void updateMyMobile(String mobile) {
		String userId = EClassApplication.getApplication().getCurrentUser()
				.getUserId();
		UserInfoManager.updateUserMobile(userId, mobile);
	}
}
