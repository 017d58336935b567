/*
 * Shows the user's apps in two grids under a banner slideshow, and opens, downloads or upgrades an
 * app when it is tapped. When the app view is current, onResume fetches the app list at most once
 * a minute, parses it with Gson, caches it per user and passes it to dispachAppList; on failure it
 * falls back to the cache. dispachAppList sends entries named "云盘" to a second grid as four fixed
 * cloud-disk entries, sends the rest to the main grid, and pads both grids to multiples of four. A
 * tap routes on the entry's terminal type: "android" opens an in-app screen, "h5" opens a web
 * view, and "apk" launches an installed package or offers a download. Downloads run through
 * RemoteManager; the registered observer posts progress to MHandler, which updates the grid's
 * progress bars and opens the saved file 500 ms after progress reaches 100.
 */
package com.iflytek;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.appstore.AppLoader;
import cn.com.belterix.appstore.AppStoreActivity;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.calendar.MonthFragment;
import cn.com.belterix.calendar.WeekFragment;
import cn.com.belterix.change.AppStoreListBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ClassAppAdapter;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.H5AppResult;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.view.NewTimeTableView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.courseelective.CourseElectiveCourseListActivity;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.zxing.CaptureActivity;
import com.iflytek.clouddisk.activity.CloudDiskBeikeActivity;
import com.iflytek.clouddisk.activity.CloudDiskClassRecordActivity;
import com.iflytek.clouddisk.activity.CloudDiskWeikeActivity;
import com.iflytek.clouddisk.activity.HallActivity;
import com.iflytek.clouddisk.activity.HomeWorkActivity;
import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.ApplicationController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.fragments.ContactFragment;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.AppBannerModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.ClassRecordView;
import com.iflytek.eclass.views.CloudBeikeView;
import com.iflytek.eclass.views.CloudWeikeView;
import com.iflytek.eclass.views.TeacherHomeworkListView;
import com.iflytek.eclass.views.commenviews.SlideShowView;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskActivity;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.ScreenUtil;
import com.iflytek.utilities.Util;
import com.iflytek.wrongquestion.WrongQuestionMainView;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.tools.CacheUtils;
import com.tools.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JXTH5AppsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Terminal-type values that match the literals onItemClick compares with getAppTerminalType to
	 * choose how an app opens.
	 */
	private static final String APP_TERMINAL_TYPE_APK = "apk";
	private static final String APP_TERMINAL_TYPE_H5 = "h5";
	private static final String APP_TERMINAL_TYPE_NATIVE = "android";
	private static final String CLOUD_APP = "cloud";
	/**
	 * Message codes handled by MHandler: open a finished APK, reset all items after a download
	 * error, and update progress bars.
	 */
	public static final int MSG_INSTALL_APK = 7;
	public static final int MSG_NOTIFY_NET_ERROR = 8;
	public static final int MSG_NOTIFY_PROGRESSBAR = 5;
	/**
	 * Copied into Constants.leXueHost by onItemClick before an android-type app opens:
	 * districthost for cloud-type apps and the cloud disk, schoolhost otherwise; this class only
	 * reads them.
	 */
	public static String districthost;
	public static String schoolXkHost;
	public static String schoolhost;

	private BaseActivity mainActivity;
	private GridView mGrid;
	SlideShowView slideShowView;
	/**
	 * The same list object as the AppLoader singleton's webCache, so clearing and refilling it in
	 * dispachAppList changes that shared list; it backs the main grid and is attached to
	 * msgController.
	 */
	private List<ClassApp> appItems = AppLoader.getInstance().webCache;
	/**
	 * Set in onCreate to "app_cache" plus the host's id, so each signed-in user reads and writes a
	 * separate cache entry.
	 */
	private String APP_CACHE_NAME = "";
	private final static int IMAGE_COUNT = 5;
	private final static int TIME_INTERVAL = 5;
	private ClassAppAdapter mGridAdapter;
	private CacheUtils cacheUtils;
	private SettingManager setting;
	private ContactItem contact;
	private boolean isTeacher;
	/**
	 * The same list object as AppLoader's localData; onCreate appends the role-based defaults from
	 * loadDefaultApp to it on each call.
	 */
	private List<ClassApp> defaultList = AppLoader.getInstance().localData;
	/**
	 * Entries for the second, cloud-disk grid; the LinkedHashSet keeps insertion order and drops
	 * entries that are equal.
	 */
	private LinkedHashSet<ClassApp> myDataSet = new LinkedHashSet<>();
	/**
	 * Preset APK apps keyed by id, built by loadThirdApp and reused by loadDefaultApp and
	 * getDataChangeNew.
	 */
	private ArrayMap<String, ClassApp> thirdAppMap = new ArrayMap<>();

	private AppContext appContext;

	/**
	 * Padded copy of myDataSet that backs myDataGrid; onItemClick indexes it by grid position.
	 */
	private LinkedList<ClassApp> myDataList = new LinkedList<ClassApp>();
	private GridView myDataGrid;

	private ClassAppAdapter myDataGridAdapter;
	/**
	 * Working values overwritten on each openApkWithCheckUpdate call: the installed versionName
	 * and the version the entry advertises.
	 */
	private String localVersionName = "";
	private String versionName = "";
	private BaseTask<Void, H5AppResult> mAppTask;
	/**
	 * Time in milliseconds when the last list request started; zero means "load on next resume",
	 * which the add-app button uses to force a reload.
	 */
	private long lastRefreshTime;

	private XmppMsgController msgController;

	private View layoutAppDatabase, layoutAppMyData;
	private String[] imageUrls; // 轮播图串

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (BaseActivity) getActivity();
		appContext = AppContext.getInstance();
		isTeacher = appContext.getHost().isTeacher();
		// Must run before loadDefaultApp at the end of onCreate, because that method reads the
		// presets from thirdAppMap.
		loadThirdApp();

		APP_CACHE_NAME = "app_cache" + AppContext.getInstance().getHost().getId();

		contact = appContext.getHost();
		setting = appContext.getSettingManager();
		cacheUtils = appContext.getCacheUtils();
		// Paired with the deregistration in onDestroy; the observer field is already set by its
		// initializer at this point.
		appContext.getRemoteManager().registerRemoteObserver(observer);
		defaultList.addAll(loadDefaultApp());
		// 初始化消息控制器
		msgController = XmppMsgController.Factory.create(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appContext.getRemoteManager().deregisterRemoteObserver(observer);
	}

	/**
	 * Rebuilds the five preset APK entries. Each one carries the package and class to launch, the
	 * requested_param names that tryToOpenThirdPartyAPP turns into launch extras, the version to
	 * compare with the installed one, and a download URL with the current time in milliseconds
	 * appended, so the URL differs on every rebuild.
	 */
	private void loadThirdApp() {
		thirdAppMap.clear();
		ClassApp app2 = new ClassApp();
		app2.setResId(R.drawable.app_scoremanager);
		// Comma-separated field names passed to getAppBundle when this app is launched.
		app2.setRequested_param("buid,brole,bclassIds,bclassNames");
		app2.setName(appContext.getString(R.string.app_score));
		// Compared against the installed package's versionName in openApkWithCheckUpdate; a newer
		// value here leads to the upgrade dialog.
		app2.setAppVersion("1.3.2");
		app2.setCompCLS("com.iflytek.scoremanager.views.LoadingView");
		app2.setCompPKG("com.iflytek.scoremanager");
		app2.setDownload_url("https://downloads.example/apps/ScoreManager.apk?t=" + System.currentTimeMillis());
		app2.setAppTerminalType("apk");
		app2.setId("9a0b353b82aa48a1b128d596a9a5ece8");
		thirdAppMap.put(app2.getId(), app2);

		ClassApp app3 = new ClassApp();
		app3.setResId(R.drawable.app_listening);
		app3.setRequested_param("buid");
		app3.setName(appContext.getString(R.string.app_zaowanting));
		app3.setAppVersion("1.0.8");
		app3.setCompCLS("com.iflytek.zaowanting.views.SplashActivity");
		app3.setCompPKG("com.iflytek.zaowanting");
		app3.setDownload_url("https://downloads.example/apps/ZaoWanTing.apk?t=" + System.currentTimeMillis());
		app3.setAppTerminalType("apk");
		app3.setId("d36de1e0978842bd848c09f3fec731b9");
		thirdAppMap.put(app3.getId(), app3);

		ClassApp app4 = new ClassApp();
		// This preset sets no requested_param, so getAppBundle receives whatever ClassApp returns
		// by default.
		app4.setResId(R.drawable.app_ipa);
		app4.setName(appContext.getString(R.string.app_ipa));
		app4.setAppVersion("1.0.5");
		app4.setCompCLS("com.iflytek.ipa.views.MainActivity");
		app4.setCompPKG("com.iflytek.ipa");
		app4.setDownload_url("https://downloads.example/apps/IPA.apk?t=" + System.currentTimeMillis());
		app4.setAppTerminalType("apk");
		app4.setId("bbe9022469cb4a828b564e7b40e33043");
		thirdAppMap.put(app4.getId(), app4);

		ClassApp app7 = new ClassApp();
		app7.setResId(R.drawable.app_eclickbook);
		app7.setRequested_param("buid,bclassIds,bbaseurl,btoken,bhomeworkBaseUrl,bmobile");
		app7.setName(appContext.getString(R.string.app_bookclick));
		app7.setAppVersion("1.1.7");
		app7.setCompCLS("com.iflytek.eclickbook.ui.activities.BookShelfActivity");
		app7.setCompPKG("com.iflytek.eclickbook");
		app7.setDownload_url("https://downloads.example/apps/EClickBook.apk?t=" + System.currentTimeMillis());
		app7.setAppTerminalType("apk");
		app7.setId("661c4652cfeb4f54bb1ca8cf93b39e1e");
		thirdAppMap.put(app7.getId(), app7);

		ClassApp app9 = new ClassApp();
		app9.setResId(R.drawable.app_chinese);
		app9.setRequested_param("buid,bclassIds");
		app9.setName(appContext.getString(R.string.app_chinesestoke));
		app9.setAppVersion("1.0.6");
		app9.setCompCLS("com.iflytek.ChineseStroke.MainActivity");
		app9.setCompPKG("com.iflytek.ChineseStroke");
		app9.setDownload_url("https://downloads.example/apps/ChineseStroke.apk?t=" + System.currentTimeMillis());
		app9.setAppTerminalType("apk");
		app9.setId("5cebcf0cccc84df3b795f9cbceeeeb38");
		thirdAppMap.put(app9.getId(), app9);
	}

	/**
	 * Builds the role-specific default list. Students and parents get the timetable, mistake book
	 * and preset learning apps; every other role also gets homework, roster and score management
	 * first. For other roles it also fills myDataSet with four cloud entries as a side effect,
	 * which dispachAppList later clears.
	 */
	private LinkedList<ClassApp> loadDefaultApp() {
		LinkedList<ClassApp> result = new LinkedList<ClassApp>();

		ClassApp homework = createApp(appContext.getString(R.string.app_homework), "b926485553ee4a66a5a2384f7a6d3c72", R.drawable.app_homework);
		ClassApp roster = createApp(appContext.getString(R.string.homepage_tab_roster), "08712ada65994bf19589f97edff7a862", R.drawable.app_roster);
		ClassApp scoreMgr = thirdAppMap.get("9a0b353b82aa48a1b128d596a9a5ece8");
		ClassApp netdisk = createApp(appContext.getString(R.string.app_disk), "3a388f0e", R.drawable.app_netdisk);// 网盘是本地写死的，用于被存到myDataSet中
		netdisk.setAppTerminalType("android");
		ClassApp timetable = createApp(appContext.getString(R.string.time_table), "ca5f5bc3bf6a43ba894da822a51ffaa6", R.drawable.ic_table);
		ClassApp listener = thirdAppMap.get("d36de1e0978842bd848c09f3fec731b9");
		ClassApp ipa = thirdAppMap.get("bbe9022469cb4a828b564e7b40e33043");
		ClassApp bookClick = thirdAppMap.get("661c4652cfeb4f54bb1ca8cf93b39e1e");
		// This id is not among the five that loadThirdApp puts in the map, so the lookup returns
		// null and the guards below skip it.
		ClassApp flower = thirdAppMap.get("45f1ea86014e49bc99ebc5ad7a20e8d8");
		ClassApp chineseStroke = thirdAppMap.get("5cebcf0cccc84df3b795f9cbceeeeb38");
		ClassApp cloudBeiKe = createApp(appContext.getString(R.string.app_name_cloud_beike), "15b377838ded480e9e2da5ff4c5c9faa", R.drawable.ico_cloud_beike);

		ClassApp cloudWeiKe = createApp(appContext.getString(R.string.app_name_cloud_weike), "90b20ecd582a4ff1bb1dc26012c4b045", R.drawable.ico_cloud_weike);
		ClassApp ktsl = createApp(getString(R.string.app_name_class_record), "352ee48ace3144f79ee6c910f9251bfb", R.drawable.ico_ktsl);
		ClassApp mistake = createApp(appContext.getString(R.string.app_wrong), "917338bd76ab47e0b176f3c2d8f7a52d", R.drawable.app_mistake);

		boolean isStudentOrParent = appContext.getHost().isStudent() || appContext.getHost().isParent();

		if (isStudentOrParent) {
			result.add(timetable);
			result.add(mistake);
			result.add(listener);
			result.add(ipa);
			result.add(bookClick);
			if (flower != null)
				result.add(flower);
			result.add(chineseStroke);
		} else {
			result.add(homework);
			result.add(roster);
			result.add(scoreMgr);
			result.add(timetable);
			result.add(mistake);
			result.add(listener);
			result.add(ipa);
			result.add(bookClick);
			if (flower != null)
				result.add(flower);
			result.add(chineseStroke);
			myDataSet.add(netdisk);
			myDataSet.add(cloudBeiKe);
			myDataSet.add(cloudWeiKe);
			myDataSet.add(ktsl);
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (appContext.currViewType == ViewType.APP) {
			// Throttles reloads to one per minute: if the last request started 45 000 ms ago
			// nothing happens, and after 61 000 ms the list is fetched again. The timestamp is
			// taken when the request starts, not when it finishes.
			if (lastRefreshTime == 0 || System.currentTimeMillis() - lastRefreshTime > 60000) {
				loadAppsNew();
				lastRefreshTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Offline path: shows the last list saved by loadAppsNew, or an empty list when nothing is
	 * cached, which makes dispachAppList hide both sections.
	 */
	private void loadCacheApps() {

		LinkedHashSet<ClassApp> resultSet = new LinkedHashSet<>();
		// 读取缓存．
		ArrayList<ClassApp> result = (ArrayList<ClassApp>) cacheUtils.readObject(APP_CACHE_NAME);
		if (result != null) {
			// Copying through a LinkedHashSet drops equal entries and keeps the server's order.
			resultSet.addAll(result);
		}

		List<ClassApp> c = new ArrayList<>();
		c.addAll(resultSet);
		dispachAppList(c);

	}
	/**
	 * 最新获取云应用
	 */
	private void loadAppsNew(){
		// Asynchronous request; both callbacks end in dispachAppList, directly on success or
		// through the cache on failure.
		CourseApiImpl impl=new CourseApiImpl();
		impl.getAppsNew(mainActivity, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String content) {
				LinkedHashSet<ClassApp> resultSet = new LinkedHashSet<>();
				ArrayList<ClassApp> appList =getDataChangeNew(content);
				// An empty result deletes the cache, so a later failed request shows no apps
				// instead of an older list.
				if (!CollectionUtils.isEmpty(appList)) {
					cacheUtils.saveObject(appList, APP_CACHE_NAME);
				}else{
					cacheUtils.deleteCache(APP_CACHE_NAME);
				}
				resultSet.addAll(appList);
				List<ClassApp> c = new ArrayList<>();
				c.addAll(resultSet);
				dispachAppList(c);
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				loadCacheApps();
			}});
	}

	/**
	 * Clears the main list, myDataSet and myDataList first, so each call rebuilds both grids from
	 * appList alone. An empty or null list hides both sections; otherwise section visibility
	 * follows whether each side ended up non-empty.
	 */
	private void dispachAppList(List<ClassApp> appList) {
		appItems.clear();
		myDataSet.clear();
		myDataList.clear();
		LinkedHashSet<ClassApp> cls = new LinkedHashSet<>();

		if (appList == null || appList.size() == 0) { // 无应用的界面
			layoutAppDatabase.setVisibility(View.GONE);
			layoutAppMyData.setVisibility(View.GONE);

		} else { // 有应用的界面

			// Any entry named "云盘" is kept out of the main grid and replaced by four fixed entries
			// in the second grid; all other entries go to the main grid in order.
			for (int i = 0; i < appList.size(); i++) {// 把旧的网盘   替换为  新的云盘
				if ("云盘".equals(appList.get(i).getName())) {
					ClassApp cloudBeiKe = createApp(appContext.getString(R.string.app_name_cloud_beike_new), "15b377838ded480e9e2da5ff4c5c9faa", R.drawable.ico_cloud_beike);
					cloudBeiKe.setAppTerminalType("android");

					ClassApp cloudWeiKe = createApp(appContext.getString(R.string.app_name_cloud_weike_new), "90b20ecd582a4ff1bb1dc26012c4b045", R.drawable.ico_cloud_weike);
					cloudWeiKe.setAppTerminalType("android");

					ClassApp ktsl = createApp(getString(R.string.app_name_class_record), "352ee48ace3144f79ee6c910f9251bfb", R.drawable.ico_ktsl);
					ktsl.setAppTerminalType("android");

					ClassApp clouddiskHomeWork = createApp(getString(R.string.app_store_homework), "xf_101109", R.drawable.clouddisk_homework);
					clouddiskHomeWork.setAppTerminalType("android");

					myDataSet.add(cloudBeiKe);
					myDataSet.add(cloudWeiKe);
					myDataSet.add(ktsl);
					myDataSet.add(clouddiskHomeWork);
				} else {
					cls.add(appList.get(i));
				}
			}
			// Uses nextTitle and the layouts set in initGridView, so this method relies on
			// onCreateView having run first.
			if(cls.size()>0){
				layoutAppDatabase.setVisibility(View.VISIBLE);
				nextTitle.setText("我的应用");

			}else{
				layoutAppDatabase.setVisibility(View.GONE);
			
			}
			if(myDataSet.size()>0){
				layoutAppMyData.setVisibility(View.VISIBLE);
				if(isTeacher){
					aboveTitle.setText("个人云盘");
				}else{
					aboveTitle.setText("个人云盘");
				}
			}else{
				layoutAppMyData.setVisibility(View.GONE);
			}
			// fillBlankApp pads cls in place; for example six apps gain two placeholders to fill
			// eight cells, two rows of four.
			appItems.addAll(fillBlankApp(cls));
			mGridAdapter.setList(appItems);

			// An empty myDataSet stays empty: 4 - 0 % 4 is 4, which fillBlankApp treats as no
			// padding needed.
			myDataList.addAll(fillBlankApp(myDataSet));

			myDataGridAdapter.setList(myDataList);
		}
	}

	/**
	 * Parses the server's JSON into grid entries. A first pass checks whether any entry has the
	 * short name "畅言作业" and tells the host activity so it can show or hide its homework tab. A
	 * second pass turns each entry into a ClassApp: five known short names reuse the preset
	 * objects from thirdAppMap, and the rest are built from the entry's type.
	 */
	private ArrayList<ClassApp> getDataChangeNew(String str) {
		Gson gson=new Gson();
		ArrayList<ClassApp> appList = new ArrayList<ClassApp>();
		AppStoreListBean appStoreListBean = gson.fromJson(str, AppStoreListBean.class);
		List<AppStoreListBean.DataBean.ResultEntityBean> resultEntity = appStoreListBean.getData().getResultEntity();
		boolean icHWShow  = false;
		for(int i=0;i<resultEntity.size();i++){
			if("畅言作业".equals(resultEntity.get(i).getShortName())){
				icHWShow = true;
				break;
			}
		}
	    // 处理底部tab显示隐藏的辅助
		if (getActivity() != null)
			((JXTMain)getActivity()).handleHWTabWhenNetRequestEnd(icHWShow);
		for(int i=0;i<resultEntity.size();i++){
			ClassApp classApp=new ClassApp();
			if(resultEntity.get(i).getShortName().equals("成绩管理")){
				// Returns the shared preset object itself, so status and progress set on it later
				// are seen wherever that preset is used.
				classApp=thirdAppMap.get("9a0b353b82aa48a1b128d596a9a5ece8");
			}else if(resultEntity.get(i).getShortName().equals("英语早晚听")){
				classApp=thirdAppMap.get("d36de1e0978842bd848c09f3fec731b9");
			}else if(resultEntity.get(i).getShortName().equals("国际音标")){
				classApp=thirdAppMap.get("bbe9022469cb4a828b564e7b40e33043");
			}else if(resultEntity.get(i).getShortName().equals("课本点读")){
				classApp=thirdAppMap.get("661c4652cfeb4f54bb1ca8cf93b39e1e");
			}else if(resultEntity.get(i).getShortName().equals("汉字笔顺")){
				classApp=thirdAppMap.get("5cebcf0cccc84df3b795f9cbceeeeb38");
			}else if((resultEntity.get(i).getType().equals("轻应用"))||(resultEntity.get(i).getType().equals("网页应用"))||(resultEntity.get(i).getType().equals("免安装应用"))){
				classApp.setAppTerminalType("h5");
				classApp.setUrl(resultEntity.get(i).getCallbackAddr());
				classApp.setName(resultEntity.get(i).getShortName());
				classApp.setId(resultEntity.get(i).getAppKey());
				classApp.setType(resultEntity.get(i).getAppLevel());
				classApp.setIcon(resultEntity.get(i).getIcon());
			}else if(resultEntity.get(i).getType().equals("内部集成应用")){
				classApp.setAppTerminalType("android");
				classApp.setName(resultEntity.get(i).getShortName());
				classApp.setId(resultEntity.get(i).getAppKey());
				classApp.setType(resultEntity.get(i).getAppLevel());
				classApp.setIcon(resultEntity.get(i).getIcon());
			}else{
				classApp.setAppTerminalType("apk");
				classApp.setName(resultEntity.get(i).getShortName());
				classApp.setId(resultEntity.get(i).getAppKey());
				classApp.setType(resultEntity.get(i).getAppLevel());
				classApp.setIcon(resultEntity.get(i).getIcon());
				// Expected as package and class joined by "&": "com.a.b&com.a.b.Main" gives
				// package "com.a.b" and class "com.a.b.Main".
				String appStartup=resultEntity.get(i).getAppStartup();
				if(appStartup!=null){
					// 格式为 包名&类名
					int position = appStartup.indexOf("&");
					String property = appStartup.substring(0, position);
					String type = appStartup.substring(position+1,appStartup.length());
					classApp.setCompPKG(property);
					classApp.setCompCLS(type);
				}
				classApp.setDownload_url(resultEntity.get(i).getDownloadAddr());
			}
			appList.add(classApp);
		}
		return appList;
	}


	/**
	 * Puts the default apps first and then the given apps in their order, with equal entries kept
	 * once. It stores an unpadded copy in the application's app list and returns the set padded to
	 * a multiple of four.
	 */
	private LinkedHashSet<ClassApp> getFilterApplist(List<ClassApp> li) {
		LinkedHashSet<ClassApp> resultSet_2 = new LinkedHashSet<>();
		resultSet_2.addAll(defaultList);
		if (!CollectionUtils.isEmpty(li)) {

			ArrayMap<String, ClassApp> machedApp = new ArrayMap<>();
			for (ClassApp classApp : li) {
				if (thirdAppMap.containsKey(classApp.getId())) {
					machedApp.put(classApp.getId(), classApp);
				}
			}

			if (!CollectionUtils.isEmpty(machedApp)) {
				for (ClassApp classApp : resultSet_2) {
					if (machedApp.containsKey(classApp.getId())) {
						ClassApp cl = machedApp.get(classApp.getId());
					}
				}
			}
			resultSet_2.addAll(li);
		}
		EClassApplication.getApplication().setApplist(new ArrayList<>(resultSet_2));
		return fillBlankApp(resultSet_2);
	}

	/**
	 * Pads the set in place to a multiple of four cells. For example, five entries give 5 % 4 = 1,
	 * so three placeholders with ids "default_app_fill_blank0" to "default_app_fill_blank2" are
	 * added, making eight; eight entries give 4, so none are added. Placeholders have an id but no
	 * name, and their ids match no case in onItemClick's id switch.
	 */
	private LinkedHashSet<ClassApp> fillBlankApp(LinkedHashSet<ClassApp> li) {
		// 补齐为4的倍数
		int blank = 4 - li.size() % 4;
		if (blank < 4) {
			for (int i = 0; i < blank; i++) {
				ClassApp fillBlankApp = new ClassApp();
				fillBlankApp.setId("default_app_fill_blank" + i);
				li.add(fillBlankApp);
			}
		}
		return li;
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Layout setup comes before getImageUrls and initGridView, because both look up views in
		// rootView.
		View rootView = inflater.inflate(R.layout.jxt_h5_apps, null);
		slideShowView = (SlideShowView) rootView.findViewById(R.id.slideshowView);
		getImageUrls();
		initGridView(rootView);

		HeaderView header = new HeaderView(rootView);
		header.onCreate(null);
		header.setTitle(R.string.widget_apps);
		header.getRivBack().setVisibility(View.GONE);
		UIhelper.headerLeftParentPermission(getActivity(), header.getRivBack());
		// Attached after initGridView so that mGrid is already set; the controller gets the same
		// shared list that dispachAppList refills.
		msgController.attachData(appItems);
		mGrid.setTag("tag2");
		msgController.attachView(mGrid);
		msgController.refresh();
		return rootView;
	}

	/**
	 * 初始化轮播内容
	 */
	private void initDefaultSlideShowView() {
		// Single local placeholder shown first by getImageUrls and again after a failed banner
		// request; a successful response with at least one banner replaces it.
		String use[] = { "drawable://2131230847" };
		slideShowView.setDataSource(use, null, use.length, 5);
	}

	/**
	 * Wires both grids to the same item listener; onItemClick tells them apart by the parent view.
	 * The add-app button only appears for cloud schools.
	 */
	private void initGridView(View view) {

		LinearLayout addApp = (LinearLayout) view.findViewById(R.id.app_tv_add_app);
		aboveTitle = (TextView) view.findViewById(R.id.jxt_app_tv_my_data);
		nextTitle = (TextView) view.findViewById(R.id.jxt_app_tv_base_data);
		addApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Zeroing the timestamp makes the next onResume reload the list, so apps added in
				// the store appear on return.
				lastRefreshTime = 0;
				Intent intent = new Intent();
				intent.setClass(getActivity(), AppStoreActivity.class);
				startActivity(intent);
			}
		});
		addApp.setVisibility(setting.isCloudSchool() ? View.VISIBLE : View.GONE);

		mGridAdapter = new ClassAppAdapter(getActivity());
		mGridAdapter.setBgResid(R.drawable.bg_h5_app_item);
		int imgBase = getResources().getDimensionPixelSize(R.dimen.chat_file_image_size);
		mGridAdapter.setImageSize(imgBase);
		mGrid = (GridView) view.findViewById(R.id.view_application_apps_list);
		mGrid.setAdapter(mGridAdapter);
		mGrid.setOnItemClickListener(this);

		layoutAppMyData = view.findViewById(R.id.layout_app_my_data);
		RelativeLayout textAllData = (RelativeLayout) view.findViewById(R.id.text_cheak_all);
		layoutAppDatabase = view.findViewById(R.id.layout_app_my_application);

		textAllData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), HallActivity.class);
				startActivity(intent);
			}
		});
		myDataGridAdapter = new ClassAppAdapter(getActivity());
		myDataGridAdapter.setBgResid(R.drawable.bg_h5_app_item);
		int imgBase1 = getResources().getDimensionPixelSize(R.dimen.chat_file_image_size);
		myDataGridAdapter.setImageSize(imgBase1);
		myDataGrid = (GridView) view.findViewById(R.id.view_app_grid_mydata);
		myDataGrid.setAdapter(myDataGridAdapter);
		myDataGrid.setOnItemClickListener(this);

	}

	/**
	 * Section titles set in initGridView and written by dispachAppList.
	 */
	private TextView aboveTitle, nextTitle;

	/**
	 * Returns an entry with id "-1" for cloud schools, which onItemClick's id switch routes to the
	 * app store; returns null otherwise.
	 */
	private ClassApp createAppStoreIfNeed() {
		if (setting.isCloudSchool()) {
			return createApp(appContext.getString(R.string.opmore), "-1", R.drawable.ic_addapp);
		}
		return null;
	}

	/**
	 * The second argument is stored as the entry's id, not its type.
	 */
	private ClassApp createApp(String name, String typeName, int resId) {
		ClassApp simple_1 = new ClassApp();
		simple_1.setName(name);
		simple_1.setId(typeName);
		simple_1.setResId(resId);
		return simple_1;
	}

	/**
	 * Builds an "android"-type entry; the icon URL is stored as the app property.
	 */
	private ClassApp createTempTestApp(String name, String id, String typeName, int resId, String icon_url) {
		ClassApp simple_1 = new ClassApp();
		simple_1.setName(name);
		simple_1.setId(id);
		simple_1.setType(typeName);
		simple_1.setResId(resId);
		simple_1.setAppProperty(icon_url);
		simple_1.setAppTerminalType("android");
		return simple_1;
	}

	/**
	 * The most recent cancel-download dialog, kept so MHandler can hide it when a download reaches
	 * 100.
	 */
	private FoxConfirmDialog cancleDilaog;

	/**
	 * Picks the entry from the list behind the tapped grid, logs a click event, then routes on
	 * terminal type: "android" matches known ids and names, "h5" opens a web view, "apk" goes
	 * through the version check, and anything else is dispatched by id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		ClassApp app = null;
		app = parent == myDataGrid ? myDataList.get(position) : appItems.get(position);

		if (app != null && !TextUtils.isEmpty(app.getId()) && !TextUtils.isEmpty(app.getName())) {

			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("schoolName", appContext.getSettingManager().getString("key_school_name"));
				map.put("app_name", app.getName());
				FlowerCollector.onEvent(appContext, "event_app_click_mta", map);
			} catch (Exception e) {
			}
		}

		boolean isAndroid = "android".equals(app.getAppTerminalType());
		if (isAndroid) {
			String autoPathId = app.getId();
			// Ids longer than 32 characters are cut to their first 32, so an id with extra
			// trailing characters still matches the 32-character ids compared below.
			if (StringUtils.isNotBlank(autoPathId) && autoPathId.length() > 32)
				autoPathId = autoPathId.substring(0, 32);

			// Cloud-type apps talk to the district host and all others to the school host; the
			// "云盘" branch below overrides this with the district host.
			if (ClassApp.APP_PROPERTY_CLOUD.equals(app.getType()) || ClassApp.APP_PROPERTY_CLOUD_XIAN.equals(app.getType()))
				Constants.leXueHost = districthost;
			else
				Constants.leXueHost = schoolhost;
			if ("cc8df4a31af140fdb0168ba682faa67e".equals(autoPathId) || "61c0ebcb685f45cd82f8d7c2bae86e50".equals(autoPathId)) { // 日程

				BaseFragment timeTableFragment;
				if(setting.isWeekCalendar())
					timeTableFragment = new WeekFragment();
				else
					timeTableFragment = new MonthFragment();
				UIhelper.addFragmentToStack(getActivity(), timeTableFragment);
			} else if (app.getName().equals("云盘")) {
				Constants.leXueHost = districthost;

				Intent intent = new Intent();
				intent.setClass(getActivity(), HallActivity.class);

				startActivity(intent);

			}else if("56bd366e279947a8aa2288f381a55b44".equals(autoPathId)){
				Intent intent = new Intent();
				intent.setClass(getActivity(), CaptureActivity.class);
				intent.putExtra("key_page_type", 1);
				startActivity(intent);
			} else if (app.getName().equals("课堂实录")) {

					if (!AppContext.getInstance().getSettingManager().isHaveClass())
						UIhelper.showClassListException(getActivity());
					else{
						Intent intent = new Intent();
						intent.setClass(getActivity(), CloudDiskClassRecordActivity.class);
						startActivity(intent);
					}

			} else if (app.getName().equals("微课") || app.getName().equals("云微课")) {


					Intent intent = new Intent();
					intent.setClass(getActivity(), CloudDiskWeikeActivity.class);
					startActivity(intent);

			} else if (app.getName().equals("备课") || app.getName().equals("云备课") ) {


				Intent intent = new Intent();
				intent.setClass(getActivity(), CloudDiskBeikeActivity.class);
				startActivity(intent);
			}else if ("作业".equals(app.getName())) {
				Intent intent = new Intent();
					intent.setClass(getActivity(), HomeWorkActivity.class);

					startActivity(intent);

			} else if ("在线选课".equals(app.getName())) {// 在线选课
					Intent intent = new Intent();
					intent.setClass(getActivity(), CourseElectiveCourseListActivity.class);

					startActivity(intent);
			} else if (app.getName().equals("错题本")) {
					Intent intent = new Intent();
					if (!AppContext.getInstance().getSettingManager().isHaveClass())
						UIhelper.showClassListException(getActivity());
					else {
						intent.setClass(getActivity(), WrongQuestionMainView.class);
						startActivity(intent);
					}

			} else if (app.getName().equals("课程表")) {
				Intent intent = new Intent();

				intent.setClass(getActivity(), NewTimeTableView.class);
				startActivity(intent);

			} else if (app.getName().equals("畅言作业")) {
				// Teachers open the homework list; other roles switch the host activity to its
				// homework fragment.
				if (isTeacher) {
					Intent intent = new Intent();

					if (!(AppContext.getInstance().getSettingManager().isHaveClass())) {
						UIhelper.showClassListException(getActivity());
					} else {

						intent.setClass(appContext, TeacherHomeworkListView.class);
						// Starting an activity from the application context, rather than an
						// activity, needs the new-task flag.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						appContext.startActivity(intent);
					}
				} else 
					goHWFragment();
				
			}else if (app.getName().equals("花名册")) {
				
				if (!(AppContext.getInstance().getSettingManager().isHaveClass())) {
					UIhelper.showClassListException(getActivity());
				} else {
					ContactFragment contactFragment =new ContactFragment();
					UIhelper.addFragmentToStack(mainActivity, contactFragment);
				}
			}
		} else if ("h5".equals(app.getAppTerminalType())) {
			// 平台应用（轻应用）
			if("云课堂".equals(app.getName()) || "学习报告".equals(app.getName())){
				String url = app.getUrl();
				UIhelper.goToWebView(getContext(), url, app.getName(), "android;test_agent", app.getIcon());
			}else {
				UIhelper.goToWebView(mainActivity, app.getUrl(), app.getName(), false, true);
			}
		} else if ("apk".equals(app.getAppTerminalType())) {
			// 三方应用
			openApkWithCheckUpdate(app);
		} else {

			Intent intent = new Intent();
			Bundle bundleParam = new Bundle();
			if (com.iflytek.eclass.utilities.StringUtils.isEmpty(app.getId()))
				return;

			// Reached for entries whose terminal type matched none of the three branches above.
			switch (app.getId()) {

			case "b926485553ee4a66a5a2384f7a6d3c72":// 作业
				if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
					UIhelper.showClassListException(getActivity());
				} else {
					intent.setClass(appContext, TeacherHomeworkListView.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(intent);
				}
				break;
			case "917338bd76ab47e0b176f3c2d8f7a52d":// 错题本
				if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
					UIhelper.showClassListException(getActivity());
				} else {
					intent.setClass(getActivity(), WrongQuestionMainView.class);
					startActivity(intent);
				}
				break;
			case "352ee48ace3144f79ee6c910f9251bfb":// 课堂实录
				if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
					UIhelper.showClassListException(getActivity());
				} else {
					intent.setClass(getActivity(), ClassRecordView.class);
					startActivity(intent);
				}
				break;
			case "08712ada65994bf19589f97edff7a862":// 花名册
				if (!(AppContext.getInstance().getSettingManager().isHaveClass())) {
					UIhelper.showClassListException(getActivity());
				} else {
					ContactFragment contactFragment = new ContactFragment();
					UIhelper.addFragmentToStack(mainActivity, contactFragment);
				}
				break;
			case "9a0b353b82aa48a1b128d596a9a5ece8":// 成绩管理
				if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
					UIhelper.showClassListException(getActivity());
				} else {

					((JXTMain) getActivity()).toScoreManagerView();

				}
				break;
			case "e696e65d96934d3aa76d4d918dd4ef41":
				// Changes the tapped entry's terminal type and type before the online disk opens.
				app.setAppTerminalType("android");
				app.setType(CLOUD_APP);
				intent.setClass(getActivity(), IflytekOnlineDiskActivity.class);
				startActivity(intent);
				break;
			case "ca5f5bc3bf6a43ba894da822a51ffaa6":// 课程表
				intent.setClass(getActivity(), NewTimeTableView.class);
				startActivity(intent);
				break;
			case "-1":// 添加应用
				intent.setClass(getActivity(), AppStoreActivity.class);
				startActivity(intent);
				break;
			case "15b377838ded480e9e2da5ff4c5c9faa":// 云备课
				intent.setClass(getActivity(), CloudBeikeView.class);
				startActivity(intent);
				break;
			case "90b20ecd582a4ff1bb1dc26012c4b045":// 云微课
				intent.setClass(getActivity(), CloudWeikeView.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Requires the host activity to be a JXTMain.
	 */
	private void goHWFragment() {
			((JXTMain)getActivity()).goHWFragment();
	}

	/**
	 * Copies the map's values in iteration order; ArrayMap keeps entries ordered by key hash, so
	 * the result follows that order, not insertion order.
	 */
	private List<ClassApp> sortArrayMap(ArrayMap<String, ClassApp> machedApp) {
		List<ClassApp> resultApps = new ArrayList<ClassApp>();
		for (Map.Entry<String, ClassApp> entry : machedApp.entrySet()) {
			resultApps.add(entry.getValue());
		}
		return resultApps;
	}

	/**
	 * Builds an explicit intent for the entry's package and class and returns quietly when none
	 * can be resolved. Score management also needs the user to have a class. A launch that throws
	 * ActivityNotFoundException is treated as "not installed": a download already pending offers
	 * to cancel it, and otherwise a download prompt appears.
	 */
	private void tryToOpenThirdPartyAPP(ClassApp app) {

		Intent intent = new Intent();
		handPropertyLossOfCertainApp(app, intent);
		if (intent.getComponent() == null)
			return;

		if(intent.getComponent().getPackageName().equals("com.iflytek.scoremanager")) {
			if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
				UIhelper.showClassListException(getActivity());
				return;
			}

		}

		// Adds the extras named by the entry's requested_param, as built by the application.
		intent.putExtras(EClassApplication.getApplication().getAppBundle(app.getRequested_param()));

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e2) {

			if (app.getStatus() == 1) // 正在等待下载
				showCancleDownloadAPKDialog(app);
			else
				showDownloadAPKDialog(app, R.string.app_not_install_tip);

		}

	}

	/**
	 * Uses the entry's own package and class when both are present; otherwise it falls back to a
	 * fixed component for five ids, the same pairs loadThirdApp uses. Any other id leaves the
	 * component null, which makes tryToOpenThirdPartyAPP return.
	 */
	private void handPropertyLossOfCertainApp(ClassApp app, Intent intent) {

		if ((!com.iflytek.eclass.utilities.StringUtils.isEmpty(app.getCompCLS())) && (!com.iflytek.eclass.utilities.StringUtils.isEmpty(app.getCompPKG())))
			intent.setComponent(new ComponentName(app.getCompPKG(), app.getCompCLS()));
		else {
			if ("xf_1006".equals(app.getId()))
				intent.setComponent(new ComponentName("com.iflytek.zaowanting", "com.iflytek.zaowanting.views.SplashActivity"));
			else if ("xf_1007".equals(app.getId()))
				intent.setComponent(new ComponentName("com.iflytek.ipa", "com.iflytek.ipa.views.MainActivity"));
			else if ("xf_1008".equals(app.getId()))
				intent.setComponent(new ComponentName("com.iflytek.eclickbook", "com.iflytek.eclickbook.ui.activities.BookShelfActivity"));
			else if ("xf_1010".equals(app.getId()))
				intent.setComponent(new ComponentName("com.iflytek.ChineseStroke", "com.iflytek.ChineseStroke.MainActivity"));
			else if ("xf_1002".equals(app.getId()))
				intent.setComponent(new ComponentName("com.iflytek.scoremanager", "com.iflytek.scoremanager.views.LoadingView"));

		}

	}

	/**
	 * Confirming marks the item as downloading and queues a download under THIRD_PARTY_APK, saved
	 * as "<id>.apk" in Constants.buildFilePath(). MHandler later opens exactly that path, so the
	 * save name and that path must stay in step. Declining sets the item's appVersion to "0" for
	 * the next version comparison. A message id of zero or less falls back to the not-installed
	 * text.
	 */
	private void showDownloadAPKDialog(final ClassApp item, int message) {

		if (message <= 0)
			message = R.string.app_not_install_tip;
		FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), R.string.sys_exit_title, message);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				item.setStatus(1);
				ClassFileDTO classFile = new ClassFileDTO();
				classFile.setId(item.getId());
				classFile.setSuffix("apk");
				classFile.setNotityStatus(2);
				classFile.setUrl(item.getDownload_url());
				classFile.setSavePath(Constants.buildFilePath());
				classFile.setSaveName(classFile.getId() + "." + classFile.getSuffix());
				classFile.setAction("download");
				classFile.setModelId(RemoteJob.THIRD_PARTY_APK);
				appContext.getRemoteManager().remoteLoad(classFile);
			}
		});
		dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				item.setAppVersion("0");
			}
		});
		dialog.show();
	}

	/**
	 * Confirming removes the first queued THIRD_PARTY_APK job whose file id equals the item's id,
	 * then resets the item to idle and redraws the grid; the dialog is kept in cancleDilaog for
	 * MHandler.
	 */
	private void showCancleDownloadAPKDialog(final ClassApp item) {
		cancleDilaog = new FoxConfirmDialog(getActivity(), R.string.sys_exit_title, R.string.app_download_cancle);
		cancleDilaog.setCanceledOnTouchOutside(true);
		cancleDilaog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 根据item取消任务.
				RemoteManager remoteManager = appContext.getRemoteManager();
				List<RemoteJob> queues = remoteManager.getQueuedRemotes(RemoteJob.THIRD_PARTY_APK);
				RemoteJob remote = null;
				for (RemoteJob remoteJob : queues) {
					if (item.getId().equals(remoteJob.getClassFile().getId())) {
						remote = remoteJob;
						break;
					}
				}
				if (remote != null)
					remoteManager.deleteRemote(remote);
				item.setStatus(0);
				mGridAdapter.notifyDataSetChanged();
			}
		});
		cancleDilaog.setOnNegativeButtonClickListener(null);
		cancleDilaog.show();
	}

	/**
	 * Static, and holding the fragment only weakly, so pending messages do not keep a destroyed
	 * fragment alive; messages that arrive after it is collected are dropped. progressBarMap
	 * caches each app's progress bar view by id.
	 */
	private static class MHandler extends Handler {

		WeakReference<JXTH5AppsFragment> ref;
		private ConcurrentHashMap<String, ProgressBar> progressBarMap = new ConcurrentHashMap<String, ProgressBar>();

		public MHandler(JXTH5AppsFragment fragment) {
			ref = new WeakReference<JXTH5AppsFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			JXTH5AppsFragment fragment = ref.get();
			if (fragment == null) {
				return;
			}
			switch (msg.what) {
			case MSG_INSTALL_APK:
				FileUtils.openLocalFile((String) msg.obj, null,
						fragment.getActivity());
				break;

			// The observer has already deleted the queued jobs, so every main-grid item is reset
			// to idle with zero progress.
			case MSG_NOTIFY_NET_ERROR:
				for (int i = 0; i < fragment.appItems.size(); i++) {
					ClassApp appItem = fragment.appItems.get(i);
					appItem.setStatus(0);
					appItem.setProgress(0);
				}
				fragment.mGridAdapter.notifyDataSetChanged();
				FoxToast.showWarning(fragment.getActivity() ,
						R.string.ex_network_error, Toast.LENGTH_SHORT);
				break;

			// Matches each progress report to main-grid items by id. The item's bar is found
			// through the visible child at position minus the first visible position: with the
			// first visible item at 4, item 6 uses child 2. Items that are scrolled off screen are
			// skipped.
			case MSG_NOTIFY_PROGRESSBAR:
				ArrayList<ClassApp> appItems = (ArrayList<ClassApp>) msg.obj;
				for (ClassApp remoteItem : appItems) {
					List<ClassApp> remoteAdapter = fragment.mGridAdapter.getList();
					for (int i = 0; i < remoteAdapter.size(); i++) {
						ClassApp item = remoteAdapter.get(i);
						if (TextUtils.isEmpty(item.getId()))
							continue;
						if (!item.getId().equals(remoteItem.getId()))
							continue;
						ProgressBar progressbar = progressBarMap.get(item.getId());
						if (progressbar == null) {
							View child = fragment.mGrid.getChildAt(i - fragment.mGrid.getFirstVisiblePosition());
							progressbar = child == null ? null : (ProgressBar) child.findViewById(R.id.progressbar);
							if (progressbar == null)
								continue;
							else
								progressBarMap.put(item.getId(), progressbar);
						}
						final int progress = remoteItem.getProgress();
						// At 100 the item is marked done, its bar is hidden and dropped from the
						// cache, any cancel dialog is hidden, and opening the saved APK is
						// scheduled 500 ms later.
						if (progress == 100) {
							if (fragment.cancleDilaog != null && fragment.cancleDilaog.isShowing())
								fragment.cancleDilaog.hide();
							Message msg1 = this.obtainMessage();
							msg1.obj = Constants.buildFilePath()
									+ remoteItem.getId() + ".apk";
							msg1.what = MSG_INSTALL_APK;
							this.sendMessageDelayed(msg1, 500L);
							item.setStatus(2);
							progressbar.setVisibility(View.GONE);
							progressBarMap.remove(item.getId());
						} else {
							item.setStatus(1);
							progressbar.setVisibility(View.VISIBLE);
						}
						item.setProgress(progress);
						progressbar.setProgress(progress);
					}
				}
				break;
			}
		}
	}

	/**
	 * Called on each download status change. With no queued THIRD_PARTY_APK jobs it does nothing.
	 * On ERRED it deletes every queued job and posts a reset; otherwise it posts id and progress
	 * snapshots of each job. View work happens in MHandler, not on the caller's thread.
	 */
	private RemotoObserver observer = new RemotoObserver() {

		@Override
		public void onRemoteStatusChanged(RemoteManager manager,
				OperatingStatus status) {
			ArrayList<RemoteJob> queues = manager
					.getQueuedRemotes(RemoteJob.THIRD_PARTY_APK);
			if (queues.size() == 0)
				return;
			Message msg = mHandler.obtainMessage();

			if (OperatingStatus.ERRED == status) {
				// Deletes from a copy, so the loop does not walk a list that the deletions may
				// change.
				List<RemoteJob> ms = new ArrayList<RemoteJob>();
				for (RemoteJob remoteJob : queues) {
					ms.add(remoteJob);
				}
				for (RemoteJob remoteJob : ms) {
					manager.deleteRemote(remoteJob);
				}
				msg.what = MSG_NOTIFY_NET_ERROR;
			} else {
				ArrayList<ClassApp> list = new ArrayList<ClassApp>();
				for (RemoteJob remoteJob : queues) {
					// Carries only id and progress, which is all MHandler reads from these
					// entries.
					ClassApp item = new ClassApp();
					item.setProgress(remoteJob.getProgress());
					item.setId(remoteJob.getClassFile().getId());
					list.add(item);
				}
				msg.obj = list;
				msg.what = MSG_NOTIFY_PROGRESSBAR;
			}
			mHandler.sendMessage(msg);
		}

	};

	/**
	 * Built during field initialization; the observer reaches it only when called, after
	 * construction has finished.
	 */
	private Handler mHandler = new MHandler(this);
	private ArrayList<AppBannerModel> bannerModels = new ArrayList<>();

	/**
	 * 获取轮播图数组
	 */
	private void getImageUrls() {
		initDefaultSlideShowView();
		if (!Util.isNetOn()) {
			ToastUtil.showNoticeToast(getActivity(), R.string.info_nonet);
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
		params.put("roleName", EClassApplication.getApplication().getCurrentUser().getRoleName());
		ApplicationController.INSTANCE.getBannerInfo(mainActivity, params, new OnControllerResponseHandler<ArrayList<AppBannerModel>>() {
			@Override
			public void onSuccess(MessageModel headerInfo, ArrayList<AppBannerModel> infos) {
				bannerModels.clear();
				bannerModels.addAll(infos);
				imageUrls = new String[infos.size()];
				for (int i = 0; i < infos.size(); i++) {
					if (ScreenUtil.getScreenSize(mainActivity) > 7) {
						imageUrls[i] = infos.get(i).getImgLarge();
					} else {
						imageUrls[i] = infos.get(i).getImgSmall();
					}

				}
				if (imageUrls.length > 0)
					slideShowView.setDataSource(imageUrls, null, imageUrls.length, TIME_INTERVAL);
			}

			@Override
			public void onFailure(MessageModel headerInfo) {
				MessageConfig.showToast(mainActivity, headerInfo);
				initDefaultSlideShowView();
			}
		});

	}

	/**
	 * An empty download URL shows the "not online yet, stay tuned" notice. For an installed
	 * package, a positive compareVersion of the advertised version against the installed
	 * versionName leads to the upgrade dialog, or to the cancel dialog while a download is
	 * pending; otherwise the app launches. A package that is not installed goes straight to
	 * tryToOpenThirdPartyAPP, whose failed launch brings up the download prompt.
	 */
	public void openApkWithCheckUpdate(ClassApp app) {
		if (com.iflytek.eclass.utilities.StringUtils.isEmpty(app.getDownload_url())) {
			ToastUtil.showNoticeToast(mainActivity, "暂未上线，敬请期待");
			return;
		}
		if (UIhelper.isAvilible(mainActivity, app.getCompPKG())) {
			try {
				localVersionName = AppContext.getInstance().getPackageManager().getPackageInfo(app.getCompPKG(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// An unreadable package info counts as an empty installed version for the
				// comparison below.
				localVersionName = "";
			}
			versionName = app.getAppVersion();
			versionName = versionName == null ? "" : versionName;

			if (StringUtils.compareVersion(versionName, localVersionName) > 0) {
				if (app.getStatus() == 1) // 正在等待下载
					showCancleDownloadAPKDialog(app);
				else
					showDownloadAPKDialog(app, R.string.app_upgrade_alert);
			} else
				tryToOpenThirdPartyAPP(app);
		} else
			tryToOpenThirdPartyAPP(app);

	}

}
