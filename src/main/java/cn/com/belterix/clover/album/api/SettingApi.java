/*
 * Settings calls that return raw strings and declare HttpException; loadNoticeConfig is the only
 * one that needs a Context.
 */
package cn.com.belterix.clover.album.api;

import android.content.Context;

import cn.com.belterix.exception.HttpException;

/**
 * 设置接口
 */
public interface SettingApi {

	String loadNoticeConfig(Context context) throws HttpException;

	String getDxingPwChangeUri() throws HttpException;

	String preLoadConfig(String resKey) throws HttpException;

	String queryAppStatus(String... params) throws HttpException;
}
