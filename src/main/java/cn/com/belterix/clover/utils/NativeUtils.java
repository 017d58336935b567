/*
 * Process-wide holder for per-user services: the account preferences, a notification manager, chat
 * and XMPP helpers, and the user's notification settings. getInstance creates one instance on the
 * first call and keeps the Context it was given, falling back to the application context when that
 * is null; later Context arguments are ignored. Most helpers are created lazily and cached in
 * fields. getHost rebuilds the current user from the account_settings preferences on every call,
 * and getNativeSettings and getXmppAccountId both derive from its id.
 */
package cn.com.belterix.clover.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.MessageCache;
import cn.com.belterix.clover.model.NativeSetting;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.media.FoxBitmap;

public class NativeUtils {
	private Context context;
	private static NativeUtils nativeUtils;

	/**
	 * Caches the content when it has text, otherwise the message id; when both are empty nothing
	 * is added.
	 */
	public void addMsgCache(String msgId, String content) {
		if (!TextUtils.isEmpty(content)) {
			MessageCache.getInstance().addCache(content);
		} else if(!TextUtils.isEmpty(msgId)){
			MessageCache.getInstance().addCache(msgId);
		}
	}
	public void clearMsgCache() {
		 MessageCache.getInstance().addCache("");
	}
	private NativeUtils(Context ctx) {
		this.context = ctx;
	}

	public static NativeUtils getInstance(Context ctx) {
		if (ctx == null) {
			ctx = AppContext.getInstance();
		}
		if (nativeUtils == null) {
			nativeUtils = new NativeUtils(ctx);
		}
		return nativeUtils;
	}

	private NotificationManager notificationManager;

	public NotificationManager getNotificationManager() {
		if (notificationManager == null && context != null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	/**
	 * Director and ecampus are stored as ints, read with default 0, and mapped to true for any
	 * nonzero value. The photo carries only the user id.
	 */
	public ContactItem getHost() {
		ContactItem host = new ContactItem();
		host.setId(getSharedPreferenceUtils().getString("key_user_id"));
		host.setName(getSharedPreferenceUtils().getString("key_name"));
		host.setUserName(getSharedPreferenceUtils().getString("key_username"));
		host.setType(getSharedPreferenceUtils().getInt("key_role"));
		host.setDirector(getSharedPreferenceUtils().getInt("key_user_director",0)!=0);
		host.setSchoolId(getSharedPreferenceUtils().getString("key_user_school_id"));
		host.setStatus(getSharedPreferenceUtils().getString("key_user_status"));
		host.setEcampus(getSharedPreferenceUtils().getInt("key_user_ecampus",0)!=0);
		host.setClassId(getSharedPreferenceUtils().getString("key_class_id"));
		host.setApps(getSharedPreferenceUtils().getString("key_apps"));
		FoxBitmap photo = new FoxBitmap();
		photo.setId(host.getId());
		host.setPhoto(photo);
		return host;
	}

	private SharedPreferenceUtils sharedPreferenceUtils;

	public SharedPreferenceUtils getSharedPreferenceUtils() {
		if (sharedPreferenceUtils == null) {
			sharedPreferenceUtils = SharedPreferenceUtils.getInstances(
					"account_settings", this.context);
		}
		return sharedPreferenceUtils;
	}

	private DbUtils db;
	private NativeSetting nativeSetting;

	/**
	 * Returns the object given to setNativeSetting, if any. Otherwise it loads the first row for
	 * the current user id, or builds one with every listed notice turned on when there is no row
	 * or the query fails. The loaded or default object is not cached, so each such call queries
	 * again.
	 */
	public NativeSetting getNativeSettings() {
		if (nativeSetting != null) {
			return nativeSetting;
		}
		if (null == db) {
			db = DbManager.getCloverDbUtils(context);
		}
		WhereBuilder where = WhereBuilder.b("userId", "=", getHost().getId());
		NativeSetting settings = null;
		try {
			settings = db.findFirst(NativeSetting.class, where);
		} catch (DbException e) {
			LogUtils.e(e.getMessage());
		}
		if (settings == null) {
			settings = new NativeSetting();
			settings.setIsSoundRemind(true);
			settings.setIsVibrationRemind(true);
			settings.setHomeWorkNotice(true);
			settings.setIsTweet(true);
			settings.setInfoNotice(true);
			settings.setGroupNotice(true);
			settings.setWeiKeNotice(true);
			settings.setExamNotice(true);
			settings.setAtMeNotice(true);
		}
		return settings;
	}

	public void setNativeSetting(NativeSetting nativeSetting) {
		this.nativeSetting = nativeSetting;
	}

	private ChatUtils chatUtils;

	public ChatUtils getChatUtils() {
		if(chatUtils == null) {
			chatUtils = new ChatUtils();
		}
		return chatUtils;
	}

	/**
	 * For user id u1 and no stored service name, this gives u1@ followed by
	 * XmppConnectTool.DEFAULT_XMPP_SERVERNAME.
	 */
	public String getXmppAccountId() {
		String userId = getHost().getId();
		String nameService = getSharedPreferenceUtils()
				.getString("service_name");
		if (TextUtils.isEmpty(nameService)) {
			nameService = XmppConnectTool.DEFAULT_XMPP_SERVERNAME;
		}
		return userId + "@" + nameService;
	}

	public XmppDbTool getXmppDbInstance() {
		return XmppDbTool.getInstance(context);
	}
}
