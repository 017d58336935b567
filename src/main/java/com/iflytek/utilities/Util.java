/*
 * Static helpers grouped by concern: connectivity checks, screen and version queries,
 * soft-keyboard and focus handling, double-click guards, string escaping and validation, MD5
 * digests, image compression and video metadata for uploads. The upload-prep JSON object is turned
 * into a map, RequestParams or multipart form fields, and an okhttp upload is sent synchronously.
 * Several methods take no Context and use the one app() returns. The only mutable state is two
 * click timestamps guarded by the class lock.
 */
package com.iflytek.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.models.PicModel;
import com.iflytek.eclass.mvc.EClassApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级空间模块的通用工具：网络、屏幕、键盘、编码、图片压缩和上传参数解析。
 */
public class Util {

	/** 连续点击的最短间隔 */
	private static final long FAST_CLICK_INTERVAL = 1000;
	/** 上传图片的 JPEG 质量 */
	private static final int UPLOAD_JPEG_QUALITY = 80;

	/**
	 * Matches a backslash, then 'u', then exactly four hex digits; the captured digits are the
	 * UTF-16 code unit.
	 */
	private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
	/**
	 * Exactly eleven digits, the first of which is 1.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/**
	 * Both start at 0, so the first press is never fast; they are updated on every call, so
	 * presses kept under a second apart all count as fast.
	 */
	private static long lastAddClickTime;
	private static long lastSureClickTime;

	private static Context app() {
		return EClassApplication.getApplication();
	}

	/** 是否有可用网络 */
	public static boolean isNetOn() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager and no active network both mean offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 当前是否为 WIFI 网络 */
	public static boolean isWithWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// The active network must be connected and of Wi-Fi type; mobile data returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** 屏幕真实尺寸（含虚拟按键）：[0] 宽，[1] 高，单位像素 */
	public static int[] getRealScreenSize() {
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// getRealSize includes system decoration such as the navigation bar, unlike getSize.
		display.getRealSize(size);
		return new int[] { size.x, size.y };
	}

	/** 状态栏高度 */
	public static int getStatusBarHeight() {
		Context context = app();
		// Looks up the platform's status_bar_height dimension by name; returns 0 if none is found.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dip2px(Context context, float dpValue) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which becomes 5.
		return (int) (dpValue * dm.density + 0.5f);
	}

	/** 应用的 versionCode */
	public static int getAppVersionCode() {
		Context context = app();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Package not found yields 0.
			return 0;
		}
	}

	// ------------------------------------------------------------ 键盘与焦点

	public static void hideKeyboardLayout(View view) {
		if (view == null) {
			return;
		}
		// Hides the keyboard for whatever window the view is attached to.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboardLayout(View view) {
		if (view == null) {
			return;
		}
		// showSoftInput targets the focused view, so focus is requested first.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** 焦点交给外层布局，输入框失去焦点并收起键盘 */
	public static void setParentFocusable(LinearLayout parent, EditText editText) {
		// Making the parent focusable in touch mode lets it take focus away from the EditText.
		parent.setFocusable(true);
		parent.setFocusableInTouchMode(true);
		parent.requestFocus();
		hideKeyboardLayout(editText);
	}

	/** 输入框取得焦点 */
	public static void getFocusable(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}

	/** 没有图片时输入框取得焦点，否则焦点交给外层布局 */
	public static void setPicFocusable(List<PicModel> pics, LinearLayout parent, EditText editText) {
		// A null or empty picture list counts as having no pictures.
		if (pics == null || pics.isEmpty()) {
			getFocusable(editText);
		} else {
			setParentFocusable(parent, editText);
		}
	}

	// ------------------------------------------------------------ 点击

	/** "添加"按钮是否在 1 秒内被连续点击 */
	public static synchronized boolean isAddFastDoubleClick() {
		long now = System.currentTimeMillis();
		// The press is compared with the previous one before that time is overwritten: presses at
		// t and t+700ms make the second one fast, while t and t+1000ms do not.
		boolean fast = now - lastAddClickTime < FAST_CLICK_INTERVAL;
		lastAddClickTime = now;
		return fast;
	}

	/** "确定"按钮是否在 1 秒内被连续点击 */
	public static synchronized boolean isSureFastDoubleClick() {
		// Same rule with its own timestamp, so Add and Sure presses never affect each other.
		long now = System.currentTimeMillis();
		boolean fast = now - lastSureClickTime < FAST_CLICK_INTERVAL;
		lastSureClickTime = now;
		return fast;
	}

	// ------------------------------------------------------------ 文字

	/** 把文字中的 \\uXXXX 转义还原成字符 */
	public static String Str2Unicode(String str) {
		if (str == null || str.indexOf("\\u") < 0) {
			return str;
		}
		Matcher m = UNICODE_ESCAPE.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			char c = (char) Integer.parseInt(m.group(1), 16);
			// quoteReplacement stops a decoded backslash or dollar sign from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** 把 emoji 等补充平面字符转成 \\uXXXX 转义（发送前），其他字符不变；与 {@link #Str2Unicode} 相反 */
	public static String escapeJavaString(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (Character.isSurrogate(c)) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 是否含 emoji（原文或 URL 编码后的文字均可） */
	public static boolean hasEmoji(String str) {
		if (str == null) {
			return false;
		}
		// In percent-encoded UTF-8, %F0 starts a four-byte sequence; uppercasing first also
		// catches %f0.
		if (str.toUpperCase(Locale.ENGLISH).contains("%F0")) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			// Any surrogate unit counts, so every character outside the Basic Multilingual Plane
			// is treated as emoji.
			if (Character.isSurrogate(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isValidPhoneNum(String phone) {
		// The input is trimmed first, so a leading or trailing space does not fail the match.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/**
	 * 时间戳（毫秒）格式化：type 为 "day" 得到日（如 "07"），"ch_month" 得到中文月份（如 "3月"），
	 * 其他值当作 SimpleDateFormat 的格式
	 */
	public static String getDate(Long time, String type) {
		// time must not be null, because unboxing it throws NullPointerException.
		Date date = new Date(time);
		if ("day".equals(type)) {
			// Day of month as two digits, zero-padded.
			return new SimpleDateFormat("dd", Locale.CHINA).format(date);
		}
		if ("ch_month".equals(type)) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Calendar months count from 0, so March (2) prints as 3月.
			return (c.get(Calendar.MONTH) + 1) + "月";
		}
		// Any other type is used as a pattern; an invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(type, Locale.CHINA).format(date);
	}

	// ------------------------------------------------------------ 摘要

	public static String MD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			// Lowercase hex of the UTF-8 bytes, 32 characters long; null if the algorithm or
			// encoding is unavailable.
			return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** 文件的 MD5，读取出错返回 "" */
	public static String getMd5ByFile(File file) throws java.io.FileNotFoundException {
		// A missing file throws FileNotFoundException here, before the try; later read errors
		// return "" instead.
		InputStream in = new FileInputStream(file);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xff maps bytes to 0..255, so -1 prints as ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	// ------------------------------------------------------------ 图片与视频

	/** 照片 EXIF 记录的旋转角度 */
	public static int getBitmapDegree(String path) {
		try {
			// A missing orientation tag reads as normal; flipped orientations also map to 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file is treated as not rotated.
			return 0;
		}
	}

	/**
	 * 上传前压缩图片：按 EXIF 方向转正，缩到不超过 maxWidth x maxHeight，JPEG 编码。
	 * 解码失败时返回原文件内容。
	 */
	public static byte[] preparePicList(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without decoding pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		int longSide = Math.max(maxWidth, maxHeight);
		// Doubles the sample while one more halving still leaves a side at least as long as the
		// longer limit. For 4000x3000 with limits 1280x720: 2000 ≥ 1280 gives 2, then 1000 and 750
		// are both below 1280, so the decode comes out at about 2000x1500.
		while (opts.outWidth / (sample * 2) >= longSide || opts.outHeight / (sample * 2) >= longSide) {
			sample *= 2;
		}
		// Fresh options turn inJustDecodeBounds off for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			// Undecodable input is sent as the raw file bytes; an unreadable file gives an empty
			// array.
			return readFile(path);
		}
		int degree = getBitmapDegree(path);
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// Rotation runs before fitting, so the limits apply to the upright image and a
			// 90-degree turn swaps width and height.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w > maxWidth || h > maxHeight) {
			// Taking the smaller ratio keeps the aspect ratio within both limits: 2000x1500 into
			// 1280x720 gives min(0.64, 0.48) = 0.48, so 960x720.
			float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_JPEG_QUALITY, out);
		return out.toByteArray();
	}

	private static byte[] readFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			// A read failure returns an empty array, not null.
			return new byte[0];
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/** 视频信息：[0] 时长（毫秒），[1] 宽，[2] 高，[3] 旋转角度；取不到的项为 null */
	public static String[] getVideoParams(String path) {
		// A field stays null when its key is absent or when setDataSource fails.
		String[] params = new String[4];
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			params[0] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			params[1] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			params[2] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			params[3] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		} catch (RuntimeException e) {
			// 文件不是视频或无法读取
		} finally {
			try {
				// Released on every path; errors from release are ignored.
				retriever.release();
			} catch (Exception ignore) {
			}
		}
		return params;
	}

	// ------------------------------------------------------------ 上传

	/** 上传准备接口返回的 params（JSON 对象文本）转成 Map */
	public static Map<String, String> parseUploadFileMapInfo(String params) {
		Map<String, String> map = new HashMap<String, String>();
		if (params == null || params.length() == 0) {
			return map;
		}
		try {
			JSONObject json = new JSONObject(params);
			// Each value is stored in string form through optString, so nested objects become
			// their JSON text.
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.optString(key));
			}
		} catch (JSONException e) {
			// 不是 JSON 时没有参数
		}
		return map;
	}

	/** 同 {@link #parseUploadFileMapInfo}，结果放进 RequestParams */
	public static RequestParams parseUploadFileCallback(String params) {
		RequestParams requestParams = new RequestParams();
		// Each pair becomes a plain string parameter; empty or non-JSON input gives empty params.
		for (Map.Entry<String, String> entry : parseUploadFileMapInfo(params).entrySet()) {
			requestParams.put(entry.getKey(), entry.getValue());
		}
		return requestParams;
	}

	/** 同 {@link #parseUploadFileMapInfo}，结果作为 multipart 表单字段 */
	public static MultipartBody.Builder parseUploadFileInfo(String params) {
		// Returns the builder rather than a built body, so callers can add the file part before
		// build().
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> entry : parseUploadFileMapInfo(params).entrySet()) {
			builder.addFormDataPart(entry.getKey(), entry.getValue());
		}
		return builder;
	}

	/**
	 * 同步上传头像（multipart，文件字段 "file"），返回响应体；失败返回 ""
	 */
	public static String uploadAvatar(String url, File file) {
		try {
			// Creates a new client on every call, with a 15s connect limit and 60s read and write
			// limits; the call blocks, so it must run off the main thread.
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(60, TimeUnit.SECONDS)
					.writeTimeout(60, TimeUnit.SECONDS)
					.build();
			RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
					.addFormDataPart("file", file.getName(),
							RequestBody.create(MediaType.parse("image/jpeg"), file))
					.build();
			Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
			try {
				// A non-2xx status gives ""; the body is read in full before the response is
				// closed in finally.
				return response.isSuccessful() ? response.body().string() : "";
			} finally {
				response.close();
			}
		} catch (IOException e) {
			// I/O failures also return "", the same as an HTTP error.
			return "";
		}
	}
}
