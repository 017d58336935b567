/*
 * Contract for a user's privacy settings, which are loaded whole or changed by key with a value
 * map, and for replacing the avatar from a file path; every method may throw HttpException or
 * SettingException.
 */
package cn.com.belterix.clover.manager.tweet;

import android.content.Context;

import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.entity.PrivacySetting;
import cn.com.belterix.tweet.exception.SettingException;

import java.util.HashMap;

/**
 * 设置服务：隐私设置、头像
 */
public interface SettingService {

	PrivacySetting loadPrivacySetting(String userId, Context context) throws HttpException, SettingException;

	void changePrivacySetting(String userId, String key, HashMap<String, Object> map, Context context) throws HttpException, SettingException;

	void changeHeadPicture(String userId, String picPath) throws HttpException, SettingException;
}
