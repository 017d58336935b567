/*
 * Keeps one shared app-launcher loader per process and builds the launcher's app list from two
 * sources. One is a local list of built-in entries, or, when the version check is true, a fixed
 * map of five installable apps. The other is a per-host disk cache of the server list. LoadAppTask
 * fetches the server list, hands its token and hosts to AccountConfig, and saves or deletes the
 * cache. Saving runs stepWakeUpData over the local and server entries together, and in that flavor
 * stepData then swaps in the preset entries. getTicket and getUUID obtain an extra parameter
 * before asking a weakly held view to open an H5 app.
 */
package cn.com.belterix.appstore;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.account.GetTicketTask;
import cn.com.belterix.appstore.api.AppApiImpl;
import cn.com.belterix.appstore.bean.AppInfo;
import cn.com.belterix.appstore.bean.AppOrder;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.H5AppResult;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.MapUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.utils.Exceptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppLoader {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built object;
	 * clearInstance resets it so the next getInstance rebuilds with the current host, whose id is
	 * part of the cache name.
	 */
	private static volatile AppLoader INSTANCE;
	/**
	 * Compared with each server entry's terminal type in stepData to pick the entries that are
	 * installed as APKs and need a package, class and download URL.
	 */
	private final static String APP_TERMINAL_TYPE_APK = "install";

	/**
	 * Built only in the constructor's version-check branch and otherwise left null, which makes
	 * stepData return at once; keys are display names read from string resources.
	 */
	private ArrayMap<String, ClassApp> thirdAppMap;
	private AppContext appContext = AppContext.getInstance();

	/**
	 * Server list: read from disk when the instance is built, replaced by saveCache, set to null
	 * by deleteCache, and also null when nothing was cached yet.
	 */
	public List<ClassApp> webCache;
	/**
	 * Filled by init in add order, which is the order the built-in entries appear; localAppMap
	 * holds the same objects keyed by orderId through createApp.
	 */
	public List<ClassApp> localData = new ArrayList<>();
	public Map<String, ClassApp> localAppMap = new HashMap<>();

	/**
	 * Contains the host id, so each logged-in host reads and writes its own cache entry.
	 */
	private String appCacheName;

	public static void clearInstance() {
		INSTANCE = null;
	}

	private AppLoader() {
		if (!Constants.isXunFeiVersion()) {
			init();
		} else {
			// Capacity five matches the five entries put below; stepData looks these up by the
			// server entry's name, so a lookup only hits when the resource string equals the
			// literal in its case label.
			thirdAppMap = new ArrayMap<>(5);

			ClassApp zhixinganpingApp_1 = new ClassApp();
			zhixinganpingApp_1.setResId(R.drawable.app_default);
			zhixinganpingApp_1.setRequested_param("buid,brole,bclassIds,bclassNames");
			zhixinganpingApp_1.setName(appContext.getString(R.string.app_score));
			zhixinganpingApp_1.setAppVersion("1.3.2");
			zhixinganpingApp_1.setCompCLS("com.iflytek.scoremanager.views.LoadingView");
			zhixinganpingApp_1.setCompPKG("com.iflytek.scoremanager");
			// The timestamp is taken when the instance is built, so the URL stays fixed until
			// clearInstance forces a rebuild.
			zhixinganpingApp_1.setDownload_url("https://download.example/iflytek/ScoreManager.apk" +
					"?t=" + System.currentTimeMillis());
			zhixinganpingApp_1.setAppTerminalType(APP_TERMINAL_TYPE_APK);
			thirdAppMap.put(zhixinganpingApp_1.getName(), zhixinganpingApp_1);

			ClassApp zhixinganpingApp_2 = new ClassApp();
			zhixinganpingApp_2.setResId(R.drawable.app_default);
			zhixinganpingApp_2.setRequested_param("buid");
			zhixinganpingApp_2.setName(appContext.getString(R.string.app_zaowanting));
			zhixinganpingApp_2.setAppVersion("1.0.8");
			zhixinganpingApp_2.setCompCLS("com.iflytek.zaowanting.views.SplashActivity");
			zhixinganpingApp_2.setCompPKG("com.iflytek.zaowanting");
			zhixinganpingApp_2.setDownload_url("https://download.example/iflytek/ZaoWanTing.apk" +
					"?t=" + System.currentTimeMillis());
			zhixinganpingApp_2.setAppTerminalType(APP_TERMINAL_TYPE_APK);
			thirdAppMap.put(zhixinganpingApp_2.getName(), zhixinganpingApp_2);

			// Unlike the other four presets, this one sets no requested parameter list.
			ClassApp zhixinganpingApp_3 = new ClassApp();
			zhixinganpingApp_3.setResId(R.drawable.app_default);
			zhixinganpingApp_3.setName(appContext.getString(R.string.app_ipa));
			zhixinganpingApp_3.setAppVersion("1.0.5");
			zhixinganpingApp_3.setCompCLS("com.iflytek.ipa.views.MainActivity");
			zhixinganpingApp_3.setCompPKG("com.iflytek.ipa");
			zhixinganpingApp_3.setDownload_url("https://download.example/iflytek/IPA.apk" +
					"?t=" + System.currentTimeMillis());
			zhixinganpingApp_3.setAppTerminalType(APP_TERMINAL_TYPE_APK);
			thirdAppMap.put(zhixinganpingApp_3.getName(), zhixinganpingApp_3);

			ClassApp zhixinganpingApp_4 = new ClassApp();
			zhixinganpingApp_4.setResId(R.drawable.app_default);
			zhixinganpingApp_4.setRequested_param("buid,bclassIds,bbaseurl," +
					"btoken,bhomeworkBaseUrl,bmobile");
			zhixinganpingApp_4.setName(appContext.getString(R.string.app_bookclick));
			zhixinganpingApp_4.setAppVersion("1.1.7");
			zhixinganpingApp_4.setCompCLS("com.iflytek.eclickbook.ui.activities.BookShelfActivity");
			zhixinganpingApp_4.setCompPKG("com.iflytek.eclickbook");
			zhixinganpingApp_4.setDownload_url("https://download.example/iflytek/EClickBook.apk" +
					"?t=" + System.currentTimeMillis());
			zhixinganpingApp_4.setAppTerminalType(APP_TERMINAL_TYPE_APK);
			thirdAppMap.put(zhixinganpingApp_4.getName(), zhixinganpingApp_4);

			ClassApp zhixinganpingApp_5 = new ClassApp();
			zhixinganpingApp_5.setResId(R.drawable.app_default);
			zhixinganpingApp_5.setRequested_param("buid,bclassIds");
			zhixinganpingApp_5.setName(appContext.getString(R.string.app_chinesestoke));
			zhixinganpingApp_5.setAppVersion("1.0.6");
			zhixinganpingApp_5.setCompCLS("com.iflytek.ChineseStroke.MainActivity");
			zhixinganpingApp_5.setCompPKG("com.iflytek.ChineseStroke");
			zhixinganpingApp_5.setDownload_url("https://download.example/iflytek/ChineseStroke.apk" +
					"?t=" + System.currentTimeMillis());
			zhixinganpingApp_5.setAppTerminalType(APP_TERMINAL_TYPE_APK);
			thirdAppMap.put(zhixinganpingApp_5.getName(), zhixinganpingApp_5);
		}
		// Runs after both branches; readObject's result is cast unchecked and may be null when
		// nothing was stored under this name.
		appCacheName = "app_cache" + appContext.getHost().getId();
		webCache = (List<ClassApp>) appContext.getCacheUtils().readObject(appCacheName);
	}

	/**
	 * Adds built-in entries according to host role, the enabled-app keys from getApps and the
	 * school type, and each entry also goes into localAppMap. The key tested is not always the
	 * orderId given: the course entry checks "ceyan" and "weike" but is stored as "kecheng".
	 * Example: a parent host whose keys lack "zuoye" gets both the first entry and the homework
	 * entry.
	 */
	private void init() {
		if (appContext.getHost().isParent()) {
			String id = "eb3cbadef8304f7cbb163a0e418ecc57";
			localData.add(createApp(appContext.getString(R.string.pa_classroom), id, "xueqing", R.drawable.ic_xueqing));
		}
		// Added only when neither key is present; if either exists the server is expected to list
		// the course entry.
		if (!appContext.getApps().contains("ceyan") && !appContext.getApps().contains("weike")) {
			String id = "cb7f76b6c26b4ba08b5a4fb1d322e5cb";
			localData.add(createApp(appContext.getString(R.string.header_course_student), id, "kecheng", R.drawable.ic_course));
		}

		if (!appContext.getApps().contains("zuoye") && appContext.getHost().isParent()) {
			String id = "bcff5a17ab1549c88c97e46469288269";
			localData.add(createApp(appContext.getString(R.string.appliction_homework), id, "zuoye", R.drawable.ic_homework));
		}

		if (!appContext.getApps().contains("weike")) {
			String id = "0a2f89ce5add4e84aee269a7ad2b70da";
			localData.add(createApp(appContext.getString(R.string.view_weike_title), id, "weikepindao", R.drawable.ic_weik));
		}

		if (Constants.SCHOOL_TYPE.equals(CustomVersion.HUAYANGSHIYAN)) {
			String id = "c567192fec3349a2998ce853494389b6";
			localData.add(createApp(appContext.getString(R.string.chaoxing), id, "wodetushu", R.drawable.ic_chaoxing));
		}

		if (!appContext.getApps().contains("chengjidan")) {
			String id = "96551c45cf214b668e945fa148177ae3";
			localData.add(createApp(appContext.getString(R.string.school_Report), id, "chengjidan", R.drawable.ic_school_report));
		}

		if (!appContext.getApps().contains("kebiao")) {
			String id = "2f0c732666d84f17b5ccc52df8f3c475";
			localData.add(createApp(appContext.getString(R.string.time_table), id, "kechengbiao", R.drawable.ic_table));
		}

		if (!appContext.getHost().isTeacher()) {
			String id = "1d0bee68f109468e87a5a1850779d019";
			localData.add(createApp(appContext.getString(R.string.Growth_record), id, "chengzhangjilu", R.drawable.ic_growth_record));
		}

		if (!appContext.getApps().contains("xiaoyuanzixun")) {
			String id = "ae583c5152874ceba35756760173bedd";
			localData.add(createApp(appContext.getString(R.string.application_rss), id, "xiaoyuanzixun", R.drawable.ic_rss));
		}

		// The teacher channel is kept from parent and student roles and from the MMJY school type,
		// even when its key is absent.
		if (!appContext.getApps().contains("jiaoshipindao")
				&& !"parent".equals(appContext.getHostRole())
				&& !"student".equals(appContext.getHostRole())) {
			if (Constants.SCHOOL_TYPE != CustomVersion.MMJY) {
				String id = "b2429bc501c447c4ab4050bb174b2f5a";
				localData.add(createApp(appContext.getString(R.string.channel_teacher_title), id, "jiaoshipindao", R.drawable.ic_teacher_channel));
			}
		}

		// Unlike the teacher channel, parents keep this one; only students and the MMJY school
		// type are excluded.
		if (!appContext.getApps().contains("jiazhangpindao")
				&& !"student".equals(appContext.getHostRole())) {
			if (Constants.SCHOOL_TYPE != CustomVersion.MMJY) {
				String id = "c4be68706e884fa7975971db26fdd1e2";
				localData.add(createApp(appContext.getString(R.string.channel_parent_title), id, "jiazhangpindao", R.drawable.ic_channel_par));
			}
		}

		// These three entries share the same rule: each is left out for the SCSJYZX and CDQZ
		// school types, or when its own key is enabled.
		if (!appContext.getApps().contains("zaowanting")
				&& Constants.SCHOOL_TYPE != CustomVersion.SCSJYZX
				&& Constants.SCHOOL_TYPE != CustomVersion.CDQZ) {
			String id = "aba1f2e193164037b523affa5b731501";
			localData.add(createApp(appContext.getString(R.string.iflytek_zao_wan_ting), id, "zaowanting", R.drawable.app_listening));
		}
		if (!appContext.getApps().contains("chineseStroke")
				&& Constants.SCHOOL_TYPE != CustomVersion.SCSJYZX
				&& Constants.SCHOOL_TYPE != CustomVersion.CDQZ) {
			String id = "44ac79004eb7425688deb2fc8555a94b";
			localData.add(createApp(appContext.getString(R.string.iflytek_chiness_stroke), id, "bishun", R.drawable.app_chinese));
		}
		if (!appContext.getApps().contains("zuowenxuan")
				&& Constants.SCHOOL_TYPE != CustomVersion.SCSJYZX
				&& Constants.SCHOOL_TYPE != CustomVersion.CDQZ) {
			String id = "bf1414f60c404fc194ea0ec5b9d37bf6";
			localData.add(createApp(appContext.getString(R.string.iflytek_composition), id, "zuowenxuan", R.drawable.ic_iflytek_composition));
		}

		if (Constants.SCHOOL_TYPE == CustomVersion.HUAYANGSHIYAN) {
			String id = "3482ae876a574a2eb57abc7cc50ad2e3";
			// This entry alone uses a literal name instead of a string resource.
			localData.add(createApp("九月微图", id, "9yueweitu", R.drawable.icon_wenxuan));
		}
	}

	/**
	 * The first null check skips the lock on every call after creation; the second, inside the
	 * lock, stops two threads that both passed the first from building two instances.
	 */
	public static AppLoader getInstance() {
		if (INSTANCE == null) {// 未初始化
			synchronized (AppLoader.class) {
				if (INSTANCE == null)// 同步代码块
					INSTANCE = new AppLoader();
			}
		}
		return INSTANCE;
	}
	
	public void saveCache(ArrayList<ClassApp> apps) {
		// Must be set before stepWakeUpData, which merges localData with webCache; the wake words
		// are then attached to the same objects passed to saveObject.
		webCache = apps;
		stepWakeUpData();
		appContext.getCacheUtils().saveObject(apps, appCacheName);
	}
	
	public void deleteCache() {
		webCache = null;
		appContext.getCacheUtils().deleteCache(appCacheName);
	}

	/**
	 * Returns a raw BaseTask whose result is an H5AppResult, or null when fetching or parsing
	 * fails.
	 */
	public BaseTask getTask() {
		return new LoadAppTask();
	}

	public BaseTask<String, AppInfo> getAppInfoTask () {
		return new GetAppInfoTask();
	}

	/**
	 * A static nested class, so it holds no outer reference and reaches the shared loader through
	 * getInstance.
	 */
	private static class LoadAppTask extends BaseTask<Object, H5AppResult> {
		@Override
		protected H5AppResult doInBackground(Object... params) {
			CourseApi api = new CourseApiImpl();
			H5AppResult result = null;
			try {
				String s = api.getApps();
				Gson gson = new Gson();
				result = gson.fromJson(s, new TypeToken<H5AppResult>(){}.getType());
				if (null != result) {
					// Token and hosts are stored before the list is checked, so they are updated
					// even when the list is empty.
					AccountConfig.INSTANCE.putAuthConfig(result.getToken(),
							result.getSchoolhost(), result.getDistricthost());
					ArrayList<ClassApp> datas = result.getList();
					if (!CollectionUtils.isEmpty(datas)) {
						// An empty or missing list deletes the cache instead, leaving webCache
						// null; stepData runs after saveCache, so its replacements happen after
						// the list has been handed to the cache.
						getInstance().saveCache(datas);
						if (Constants.isXunFeiVersion()) {
							AppLoader.getInstance().stepData(datas);
						}
					} else {
						getInstance().deleteCache();
					}
					// The order is a second JSON string inside the response and is parsed on its
					// own into AppOrder.
					String apps = result.getApps();
					if(!TextUtils.isEmpty(apps)){
						result.setAppOrder(gson.fromJson(apps, AppOrder.class));
					}
				}
			} catch (Exception e) {
				// Any failure, from the network or from parsing, is only logged; the result
				// returned may be null or only partly processed.
				LogUtils.d("AppLoader happen " + e.getMessage());
			}
			return result;
		}
	}

	/**
	 * Failures are passed on through publishProgress wrapped in an HttpConnectException, and the
	 * task result is then null.
	 */
	private static class GetAppInfoTask extends BaseTask<String, AppInfo> {

		private AppApiImpl api = new AppApiImpl();

		@Override
		protected AppInfo doInBackground(String... params) {
			try {
				// params[0] is the only argument read and is passed unchanged to getAppInfo.
				return api.getAppInfo(params[0]);
			} catch (Exception e) {
				publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
			}
			return null;
		}
	}

	/**
	 * Works in place on the given list. An entry whose name matches one of the five preset names
	 * is swapped for the preset object, which takes the server's id and icon. Any other APK-type
	 * entry gets its package and class from appStartup and its download URL from downloadAddr. The
	 * preset objects are shared, so two server entries with the same name end up as one object
	 * holding the last id and icon.
	 */
	void stepData(List<ClassApp> classApps) {
		if (null == thirdAppMap || classApps == null) return;

		for (int index = 0; index < classApps.size(); index++) {
			ClassApp classApp = classApps.get(index);
			switch (classApp.getName()) {
				case "成绩管理":
					ClassApp temp1 = thirdAppMap.get(classApp.getName());
					temp1.setId(classApp.getId());
					temp1.setIcon(classApp.getIcon());
					classApps.set(index, temp1);
					break;
				case "英语早晚听":
					ClassApp temp2 = thirdAppMap.get(classApp.getName());
					temp2.setId(classApp.getId());
					temp2.setIcon(classApp.getIcon());
					classApps.set(index, temp2);
					break;
				case "国际音标":
					ClassApp temp3 = thirdAppMap.get(classApp.getName());
					temp3.setId(classApp.getId());
					temp3.setIcon(classApp.getIcon());
					classApps.set(index, temp3);
					break;
				case "课本点读":
					ClassApp temp4 = thirdAppMap.get(classApp.getName());
					temp4.setId(classApp.getId());
					temp4.setIcon(classApp.getIcon());
					classApps.set(index, temp4);
					break;
				case "汉字笔顺":
					ClassApp temp5 = thirdAppMap.get(classApp.getName());
					temp5.setId(classApp.getId());
					temp5.setIcon(classApp.getIcon());
					classApps.set(index, temp5);
					break;
				default:
					if (classApp.getAppTerminalType().equals(APP_TERMINAL_TYPE_APK)) {
						// startup value is "package&class"
						if (classApp.getAppStartup() != null
								&& classApp.getAppStartup().contains("&")) {
							// Example: "a.b&a.b.Main" gives package "a.b" and class "a.b.Main";
							// any parts after a second "&" are ignored.
							String[] pkgs = classApp.getAppStartup().split("&");
							classApp.setCompPKG(pkgs[0]);
							classApp.setCompCLS(pkgs[1]);
						}
						if (classApp.getDownloadAddr() != null) {
							// A missing downloadAddr leaves any existing download URL in place.
							classApp.setDownload_url(classApp.getDownloadAddr());
						}
					}
					break;
			}
		}
	}

	/**
	 * The merged list is temporary, but its elements are the same objects as in localData and
	 * webCache, so setting wakeUpWords changes those entries directly. Names must match exactly;
	 * phrases are separated by newlines, and entries with unmatched names keep whatever value they
	 * had.
	 */
	void stepWakeUpData() {
		List<ClassApp> classApps = new ArrayList<>();
		classApps.addAll(localData);
		classApps.addAll(webCache);
		LogUtils.d("loadApp stepWakeUpData");
		for (int index = 0; index < classApps.size(); index++) {
			ClassApp classApp = classApps.get(index);
			switch (classApp.getName()) {
				case "信件中心":
					classApp.wakeUpWords = "信件中心\n邮件\n写信\n打开信件中心\n写邮件\n查邮件\n信件\n我要写信\n我要查邮件\n有新邮件吗\n看下有谁给我发了邮件\n发邮件\n查看待办邮件\n打开邮件\n打开信件中心\n有我待处理的邮件么\n有新的邮件吗\n有人给我发送邮件么";
					break;
				case "日程协同":
					classApp.wakeUpWords = "日程协同\n日程\n打开日程\n查看日程\n创建日程\n我的日程\n有我的日程吗\n有什么活动\n今天有什么活动\n有什么任务\n今天有什么任务\n要完成的任务\n有什么安排\n今天有什么安排\n我有什么任务\n我要看日程\n我想看日程\n有什么待办的事\n有什么待办的事情吗\n我参加的活动\n有我参与的日程吗\n我要做的事情\n我想做的事情\n需要我做的事\n我要做哪些事\n我的日程有哪些";
					break;
				case "通知公告":
					classApp.wakeUpWords = "通知公告\n通知\n公告\n公告信息\n信息\n打开通知\n打开通知公告\n查看通知\n我的通知\n发给我的通知\n有什么通知\n有什么通知吗\n有什么新的通知吗\n有什么我的通知吗\n有新通知\n有新通知吗\n有通知吗\n今天有什么通知\n今天有什么通知吗\n今天有新通知吗\n今天有通知吗\n看看学校公告\n看看学校的公告\n看看学校的公告信息\n公告栏\n今天学校有什么事情发生\n学校有什么新闻\n我要看通知\n我想看通知\n我要发通知\n有新通知吗\n有我的通知吗";
					break;
				case "短信平台":
					classApp.wakeUpWords = "短信平台\n短信\n打开短信平台\n发短信\n我要发短信\n我想发短信\n我有短信吗\n有我短信吗\n有短信吗";
					break;
				case "场馆预约":
					classApp.wakeUpWords = "场馆预约\n场馆\n会议室\n礼堂\n打开场馆预约\n多功能厅\n有地方吗\n我要约场馆\n我想约场馆\n会议室有地方吗\n我要约会议室\n我想约会议室\n有空会议室吗\n有空礼堂吗\n有礼堂吗\n我要约多媒体教室\n我想约多媒体教室\n我要被占的礼堂\n我要被占的会议室\n我要被占的多媒体教室";
					break;
				case "问卷调查":
					classApp.wakeUpWords = "问卷\n调查\n打开问卷\n问卷调查\n作答问卷\n问卷作答\n作答结果\n我要作答\n我要答题\n查看作答结果\n我的问卷\n我的待作答问题\n有我要作答的问卷吗\n有我要作答的问卷么";
					break;
				case "公车预约":
					classApp.wakeUpWords = "公车预约\n车辆\n公车\n我要约车\n我想约车\n申请公车\n有空车吗\n打开公车预约\n学校空闲车辆";
					break;
				case "值班排班":
					classApp.wakeUpWords = "值班排班\n值班\n排班\n我的值班\n值班申请\n我要值班\n我想值班\n预约\n预约值班\n我要排班\n我想排班\n有我的值班吗\n我的值班吗\n有我的值班\n打开值班排班\n申请值班";
					break;
				case "公文流转":
					classApp.wakeUpWords = "公文\n公文流转\n处理公文\n登记公文\n办理公文\n审批公文\n查看公文\n打开公文\n我要处理公文\n我想处理公文\n我想登记公文\n我要登记公文\n我要办理公文\n我想办理公文\n我要审批公文\n我想审批公文\n我要查看公文\n我想查看公文\n物品想查看公文\n我要看公文\n我想看公文\n我要处理公文\n我想处理公文";
					break;
				case "工作流系统":
				// Both labels fall through to one phrase set, so either name gets the same wake
				// words; the activity labels below share their phrases the same way.
				case "工作流":
					classApp.wakeUpWords = "工作流\n申请流程\n流程申请\n流程审批\n审批流程\n申请事项\n事项申请\n办理流程\n流程办理\n打开工作流\n我要申请流程\n我想申请流程\n我要申请事项\n我想申请事项\n我要办理事项\n我想办理事项\n我要办理流程\n我想办理流程";
					break;
				case "周程管理":
					classApp.wakeUpWords = "周程管理\n周程\n我要查看周程\n我想查看周程\n打开周程管理\n看看周程\n有周程吗\n今天有周程吗\n这周要干什么\n这周有事吗\n有新周程吗\n这周有新周程吗\n有周程发布吗";
					break;
				case "请假管理":
					classApp.wakeUpWords = "请假管理\n请假\n我要请假\n我想请假\n申请请假\n请假申请\n病假\n事假\n年假\n婚假\n打开请假管理\n我要请病假\n我要请事假\n我要请婚假\n我邀请年假\n我要调休\n我想休息了\n我要休息了\n累死我了\n累死了\n我需要休息\n我病了\n我生病了\n我有事怎么办\n我要结婚了";
					break;
				case "教育云盘":
					classApp.wakeUpWords = "教育云盘\n云盘\n网盘\n教师云盘\n教师网盘\n资源库\n我的云盘\n我的网盘\n个人云盘\n个人网盘\n学校云盘\n学校网盘\n上传文件\n找文件\n下载文件\n打开教育云盘\n打开我的云盘\n打开我的网盘\n打开教师云盘\n打开我的资源库\n打开学校云盘\n打开学校网盘\n我要上传文件\n我要找文件\n我要下载文件";
					break;
				case "视频会议":
					classApp.wakeUpWords = "视频会议\n远程会议\n视频开会\n视频沟通\n打开视频会议\n召开远程会议\n我要召开远程会议\n我要视频开会\n我要视频沟通";
					break;
				case "校园活动":
				case "活动":
					classApp.wakeUpWords = "校园活动\n学校活动\n班级活动\n发布活动\n查看活动\n报名活动\n打开校园活动\n参加活动\n";
					break;
				case "工资查询":
					classApp.wakeUpWords = "工资查询\n工资\n查工资\n看看工资\n我要查工资\n我想查工资\n这月工资\n发工资了吗\n打开工资查询\n又穷了\n没钱了";
					break;
				case "教育缴费":
					classApp.wakeUpWords = "缴费\n账单\n教育缴费\n学费\n书费\n打开缴费\n杂费";
					break;
				case "智能考勤":
					classApp.wakeUpWords = "智能考勤\n考勤\n迟到\n我迟到了\n我没打卡\n我忘刷卡了\n没刷脸\n没刷脸怎么办\n打开智能考勤\n缺勤了\n缺勤了怎么办";
					break;
				case "校园文明管理":
					classApp.wakeUpWords = "校园文明管理\n文明班级\n德育评比\n流动红旗\n文明班\n班级评比\n评比打分\n值周\n打开校园文明管理\n值周人员\n值周人";
					break;
				case "学科过程评价":
					classApp.wakeUpWords = "学科过程评价\n学科评价\n过程评价\n打开学科过程评价\n过程性评价";
					break;
				case "学生请假":
					classApp.wakeUpWords = "学生请假\n请假\n我要请假\n打开学生请假\n请假审批\n学生请假审批";
					break;
				case "在线评教":
					classApp.wakeUpWords = "在线评教\n打开在线评教\n评教";
					break;
				case "在线选课":
					classApp.wakeUpWords = "在线选课\n打开在线选课\n我要在线选课\n选课\n排课";
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Registers each created app under its orderId, so a repeated orderId would replace the
	 * earlier map entry while both stay in localData.
	 */
	private ClassApp createApp(String name, String id, String orderId, int resId) {
		ClassApp app = new ClassApp();
		app.setName(name);
		app.setId(id);
		app.setOrderId(orderId);
		app.setResId(resId);
		localAppMap.put(orderId, app);
		return app;
	}

	/**
	 * Fetches a ticket for the item's URL in the background, then opens the app with a single
	 * "ticket" parameter. On failure it still opens the app, only with null parameters. The view
	 * is held weakly, so if it was collected nothing is opened.
	 */
	void getTicket(final ClassApp item, final WeakReference<? extends LoadContract.H5View> appView) {
		GetTicketTask task = new GetTicketTask(item.getUrl());
		task.setTaskListener(new BaseTask.TaskListener<String>() {
			@Override
			public void onSuccess(String value) {
				if (appView.get() != null) {
					appView.get().openH5App(item, MapUtils.toHashMap("ticket", value));
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {
				if (appView.get() != null) {
					appView.get().openH5App(item, null);
				}
			}
		});
		task.execute();
	}

	/**
	 * A stored uuid is used at once without a network call. Otherwise one is fetched, stored and
	 * passed as the single "uuid" parameter, and a failure still opens the app with null
	 * parameters.
	 */
	void getUUID(final ClassApp item, final WeakReference<? extends LoadContract.H5View> appView) {
		final String uuid = appContext.getSettingManager().getUuid();
		if (!TextUtils.isEmpty(uuid)) {
			appView.get().openH5App(item, MapUtils.toHashMap("uuid", uuid));
			return;
		}
		BaseTask<Void, String> task = new BaseTask<Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				CourseApi api = new CourseApiImpl();
				try {
					String s = api.getUUID();
					JSONObject object = new JSONObject(s);
					// The response must hold a boolean "success" and an object "data" with a
					// "uuid" string; a missing key throws, the exception is swallowed, and null is
					// returned, as it also is when success is false.
					boolean success = object.getBoolean("success");
					if (success) {
						JSONObject data = (JSONObject)object.get("data");
						return data.getString("uuid");
					}
				} catch (Exception ignored) {}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<String>() {
			@Override
			public void onSuccess(String value) {
				if (appView.get() != null) {
					// The uuid is stored only while the view is still alive, so a result that
					// arrives after the view is gone is fetched again next time.
					appContext.getSettingManager().putUuid(value);
					appView.get().openH5App(item, MapUtils.toHashMap("uuid", value));
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {
				if (appView.get() != null) {
					appView.get().openH5App(item, null);
				}
			}
		});
		task.execute();
	}
}
