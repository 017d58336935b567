/*
 * Turns an exception into a localized message for the user. No network connection takes priority
 * over the exception type. Otherwise a missing file and other IO errors such as timeouts get their
 * own strings, HttpException keeps its own message, database and JSON errors get fixed strings,
 * and anything else gets the generic network status error.
 */
package com.utils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.exception.HttpException;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.db.DbException;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Exceptions {

	public static String getMessage(Exception e) {
		AppContext app = AppContext.getInstance();
		String message = app.getString(R.string.ex_network_status_error);
		if (!app.isNetworkConnected()) {
			message = app.getString(R.string.ex_network_not_connect);
		} else if (e instanceof IOException) {
			if (e instanceof FileNotFoundException) {
				// 指定路径文件未找到!
				message = app.getString(R.string.ex_file_not_found);
			} else {
				// 请求网络超时,请稍候重试!
				message = app.getString(R.string.ex_network_timeout);
			}
		} else if (e instanceof HttpException) {
			// 处理服务器返回错误
			message = e.getMessage();
		} else if (e instanceof DbException) {
			message = app.getString(R.string.db_exception);
		} else if (e instanceof JsonSyntaxException) {
			message = app.getString(R.string.ex_syntax);
		}
		return message;
	}
}
