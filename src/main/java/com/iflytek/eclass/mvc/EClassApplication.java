/*
 * Keeps the app's process-wide state in one instance reached through getApplication(): the
 * logged-in user, the class and subject lists, add-on accounts, the app-source map and a shared
 * HTTP client. onCreate sets up the image loader first, then device info, config, analytics, the
 * recorder and the databases, so all of these are ready before any activity asks for them. The
 * user and list getters refill themselves from the database through LoginController when empty,
 * and in parent mode they swap in the current child's id and name. switchChildUser,
 * clearJXTCurrentAccout and logout rewrite this shared state, while the DisplayImageOptions
 * factories set the caching and display rules for each kind of image.
 */
package com.iflytek.eclass.mvc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.CookieManager;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.common.AuthImageDownloader;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.AppConfig;
import com.iflytek.eclass.cache.LocalDbManager;
import com.iflytek.eclass.cache.SettingsManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.LoginController;
import com.iflytek.eclass.db.upload.EclassDbManager;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.AddonModel;
import com.iflytek.eclass.models.AppSourceModel;
import com.iflytek.eclass.models.ArchiveUserModel;
import com.iflytek.eclass.models.AvatarModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.UpdateModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.utilities.AppInfoUtil;
import com.iflytek.eclass.utilities.AsyncHttpWrapper;
import com.iflytek.eclass.utilities.CircleBitmapDisplayer;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.eclass.views.LoginView;
import com.iflytek.eclass.views.RemindView;
import com.iflytek.recinbox.bl.record.RecorderManager;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.uploadservice.UploadService;
import com.media.FoxBitmap;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.tools.CacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Application
 */
public class EClassApplication extends Application {
	
	/**
	 * The constructor sets this only while it is empty, and onCreate always sets it, so once the
	 * framework has created the app, getApplication returns that instance.
	 */
	private static EClassApplication mApplication;
	
	/** 连接超时 */
	public static final int CONNECT_TIME_OUT = 25*1000;
	
	private static HashMap<String, String>  CookieContiner =new HashMap<String,String>();
	private AsyncHttpWrapper clientWrapper;
	
	
	/**
	 * Set by setOfflineLoginFlag, cleared by clearJXTCurrentAccout and read by checkOfflineStatus.
	 */
	private boolean mOfflineLogin;
	
	public EClassApplication() {
		if(mApplication == null) {
			mApplication = this;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		
		// Runs first so the shared ImageLoader is initialised before any display call that uses
		// the option factories below.
		initImageLoader(getApplicationContext());
		
		UploadService.NAMESPACE="this_is_upload_service";
		//初始化系统信息
		AppInfoUtil.getAppInfo(this);
		AppConfig.initInstance(this);
		
		FlowerCollector.setDebugMode(false);
		FlowerCollector.setCaptureUncaughtException(true);
		
		//初始化录音管理器
		RecorderManager.createInstance(this);
	    EclassDbManager.initDB(this);
	    LocalDbManager.INSTANCE.init();
	}
	
	/**
	 * Falls back to a bare instance made with new when onCreate has not yet run; such an instance
	 * has no base context, so calls that need one, such as resources or system services, only work
	 * on the instance the framework created.
	 */
	public static EClassApplication getApplication() {
		if(mApplication == null) {
			mApplication = new EClassApplication();
		}
		return mApplication;
	}
	
	public void setOfflineLoginFlag(boolean isTrue){
		mOfflineLogin = isTrue;
	}
	
	public boolean isOfflineLogin() {
		return mOfflineLogin;
	}
	
	/**
	 * Creates the client lazily and resets its timeout to 10 s on every call, so a timeout changed
	 * elsewhere on the shared wrapper lasts only until the next getClient; after onLowMemory drops
	 * the client, the next call builds a new one.
	 */
	public AsyncHttpWrapper getClient() {
		if(clientWrapper == null)
			clientWrapper = new AsyncHttpWrapper();
		clientWrapper.setTimeOut(10 * 1000);
		return clientWrapper;
	}
	
	/**当前RemindView是否已经被创建**/
	private RemindView isRemindViewCreate=null;
	
	/**设置当前RemindView是否已经被创建**/
	public void setRemindViewCreate(RemindView remindView)
	{
		isRemindViewCreate = remindView;
	}
	
	
	/**获取当前RemindView是否已经被创建**/
	public RemindView getRemindViewCreate()
	{
		return isRemindViewCreate;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Cancels in-flight requests; if no client was ever created, the null dereference is
		// caught, so the field is cleared either way.
		try {
			clientWrapper.cancelAllRequests(true);
		} catch (Exception e) {
		}
		clientWrapper = null;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Same cleanup as onLowMemory, then the background service is stopped through
		// EClassService.exitApp.
		try {
			clientWrapper.cancelAllRequests(true);
		} catch (Exception e) {
		}
		clientWrapper = null;
		try {
			EClassService.exitApp(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Configures the global ImageLoader singleton with at most 3 loader threads, a disk cache of
	 * MD5-named files capped at 50 MiB (52,428,800 bytes) or 100 files, downloads through
	 * AuthImageDownloader and a 10 MiB LRU memory cache; it must run before any ImageLoader
	 * display call.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(4);//设置线程的优先级
		config.denyCacheImageMultipleSizesInMemory();//防止下载重复大小的图像
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());//缓存文件的名字
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.diskCacheFileCount(100);//缓存的最大文件数量
		config.imageDownloader(new AuthImageDownloader(context));
		config.threadPoolSize(3);
		// 设置内存缓存，防止oom的关键
		config.memoryCache(new LruMemoryCache(10 * 1024 * 1024));
		// memoryCacheSize
		config.memoryCacheSize(10 * 1024 * 1024);
		
		ImageLoader.getInstance().init(config.build());
	}
	
	/**
	 * Album grid options: memory-only caching, RGB_565 bitmaps (2 bytes per pixel instead of 4),
	 * the half_rect_bg placeholder while loading, on failure and for empty URIs, and rotation
	 * taken from EXIF data.
	 */
	public DisplayImageOptions getAlbumListOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisk(false)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.half_rect_bg)
		.showImageOnFail(R.drawable.half_rect_bg)
		.showImageForEmptyUri(R.drawable.half_rect_bg)
		.imageScaleType(ImageScaleType.EXACTLY)
		.considerExifParams(true)
		.resetViewBeforeLoading(true)
		.build();
		return options;
	}
	
	/**
	 * Like the album list options but without placeholders or EXIF handling.
	 */
	public DisplayImageOptions getAlbumPagerOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisk(false)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.resetViewBeforeLoading(true)
		.build();
		return options;
	}
	
	/**
	 * Crops images to circles with the local CircleBitmapDisplayer and caches them in memory only.
	 */
	public DisplayImageOptions getCircleImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.displayer(new CircleBitmapDisplayer())
		.resetViewBeforeLoading(true)
		.build();
		return options;
	}


	/**
	 * Caches on disk as well as in memory, shows user_default while loading, on failure and for
	 * empty URIs, and passes a radius of 3 dp, converted to pixels by Util.dip2px, to the clover
	 * package's CircleBitmapDisplayer.
	 */
	public DisplayImageOptions getOptionsForRoundRectAvatar() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnLoading(R.drawable.user_default)
		.showImageForEmptyUri(R.drawable.user_default)
		.showImageOnFail(R.drawable.user_default)
		.displayer(new cn.com.belterix.clover.common.CircleBitmapDisplayer(Util.dip2px(this,3)))
		.resetViewBeforeLoading(true)
		.build();
		return options;
	}
	
	public DisplayImageOptions getOptionsForAvatar() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisk(false)
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.build();
		return options;
	}
	
	/**
	 * Cover images are cached on disk and in memory and drawn through the custom displayer below.
	 */
	public DisplayImageOptions getCoverOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.displayer(new BitmapDisplayer(){
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware,
					LoadedFrom loadedFrom) {
				BitmapDrawable d = new BitmapDrawable(bitmap);
				// LightingColorFilter maps each RGB channel c to c × 0x66 / 0xFF + 0x44, so white
				// 255 becomes 102 + 68 = 170 and black 0 becomes 68, giving a dimmed,
				// lower-contrast picture.
				d.setColorFilter(new LightingColorFilter(0xFF666666, 0x00444444));
				imageAware.setImageDrawable(d);
			}
		})
		.build();
		return options;
	}


	/**
	 * Thumbnails are kept on disk and in memory, with half_rect_bg shown while loading.
	 */
	public DisplayImageOptions getOptionsForThumb() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.showImageOnLoading(R.drawable.half_rect_bg)
			.resetViewBeforeLoading(true)
			.build();
		return options;
	}
	
	/**
	 * Full-size images are scaled EXACTLY to the target, decoded as RGB_565, rotated by EXIF data
	 * and cached on disk and in memory.
	 */
	public DisplayImageOptions getOptionsForOriginal() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();
		return options;
	}
	
	/**
	 * Makes the given child the active account: stores it in AppContext, rewrites the shared
	 * user's id (the child's school user id) and name, and replaces the class and add-on lists
	 * with one entry built from the child's first class, or with empty lists when the child has no
	 * classes. The child is stored first because getCurrentUser, in parent mode, copies the
	 * current child into the model it returns.
	 */
	public void switchChildUser(ChildThirdBean user){
		AppContext.getInstance().setCurrentChild(user);
		
		UserModel um = getCurrentUser();
		um.setUserId(user.getSchoolUserId());
		um.setUserName(user.getName());
		setCurrentUser(um);
		
		// Only the first class is kept, so a child with three classes yields a one-element list.
		List<UserClazzModel> klassModels = new ArrayList<>();
		if(!CollectionUtils.isEmpty(user.getClasses())){
			UserClazzModel um1 = new UserClazzModel();
			um1.setClassId(user.getClasses().get(0).getClassId());
			um1.setClassName(user.getClasses().get(0).getClassName());
			klassModels.add(um1);
		}
		setClassList(klassModels);
		
		List<AddonModel> accountModels = new ArrayList<>();
		if(!CollectionUtils.isEmpty(user.getClasses())){
			AddonModel am = new AddonModel();
			am.setClassName(user.getClasses().get(0).getClassName());
			am.setUserName(user.getName());
			am.setUserId(user.getSchoolUserId());
			accountModels.add(am);
		}
		setAddonList(accountModels);
		
		
	}
	
	/**
	 * Builds a new UserModel rather than returning the shared one. When the host is a parent, the
	 * id, name and all three avatar sizes come from the current child, with the avatar URL built
	 * from the child id by Constants.buildAvatarUrl; with no current child the model stays empty.
	 * Otherwise the id, name and role are copied from the current user, and the avatar comes from
	 * the host photo's URL, or from the current user's avatar when there is no photo.
	 */
	public UserModel buildUserModelByRole(){
		
		boolean isStudent = AppContext.getInstance().getHost().isParent();
		UserModel user = new UserModel();
		if(isStudent){
			ChildThirdBean c = AppContext.getInstance().getCurrentChild();
			if(c!=null){
				
				String avatarUrl = Constants.buildAvatarUrl("https://img.example/", c.getId());
				AvatarModel am = new AvatarModel();
				am.setSmall(avatarUrl);
				am.setLarge(avatarUrl);
				am.setMiddle(avatarUrl);
				user.setAvatar(am);
				
				user.setUserId(c.getSchoolUserId());
				user.setUserName(c.getName());
			}

		}else{
			UserModel t = getApplication().getCurrentUser();
			user.setUserId(t.getUserId());
			user.setUserName(t.getUserName());
			user.setRoleName(t.getRoleName());
			FoxBitmap fox = AppContext.getInstance().getHost().getPhoto();
			if(fox!=null){
				AvatarModel a = new AvatarModel();
				
				String url = fox.getUrl();
				a.setSmall(url);
				a.setLarge(url);
				a.setMiddle(url);
				user.setAvatar(a);
			}else{
				user.setAvatar(t.getAvatar());
			}
		}
		return user;
		
	}
	
	
	
	/**
	 * Shared session state, read and replaced through the getters and setters below;
	 * clearJXTCurrentAccout resets it to empty values.
	 */
	private UserModel   currentUser = new UserModel(); //当前用户对象	
	private ArchiveUserModel studentUser = new ArchiveUserModel(); //当前用户对象	
	private List<UserClazzModel>   classList = new ArrayList<UserClazzModel>(); //用户班级列表
	private List<AddonModel> addonList = new ArrayList<AddonModel>();
	private List<UserClazzModel> userSubjectList = new ArrayList<UserClazzModel>();
	private HashMap<String, AppSourceModel> appSourceMap = new HashMap<>();
	
	public String curGroupClassId;
	
	public FeedModel curFeedModel;
		
	private UpdateModel update = new UpdateModel();

	private boolean isLogin = false;  //用户是否登录
	private String intentAction = "";  //intent处理action
	private int intentId = -1;   	 //intent处理id
	
	private String token = "";

	/**
	 * Reloads the session from the latest login account when the model is missing or has no user
	 * id. In parent mode it then overwrites the shared model's id and name with the current
	 * child's, but only when the child's school user id is not blank, so callers see the child
	 * rather than the parent account.
	 */
	public UserModel getCurrentUser() {
		if(currentUser==null || TextUtils.isEmpty(currentUser.getUserId())){
			LoginController.initGlobalVariablesFromDb(SettingsManager.getLatestLoginAccount());
		}
		
		if(AppContext.getInstance().getHost().isParent()){
			if(currentUser!=null){
				ChildThirdBean c = AppContext.getInstance().getCurrentChild();
				if(c!=null && StringUtils.isNotBlank(c.getSchoolUserId())){
					currentUser.setUserId(c.getSchoolUserId());
					currentUser.setUserName(c.getName());
				}
			}
		}
		return this.currentUser;
	}
	
	public void setCurrentUser(UserModel currentUser) {
		this.currentUser = currentUser;
	}
	
	/**
	 * Triggers the same database reload when the list is null or empty, then returns whatever the
	 * field holds afterwards, so an account with no classes reloads on every call.
	 */
	public List<UserClazzModel> getClassList() {
		if(classList==null || Util.isEmptyList(classList)){
			LoginController.initGlobalVariablesFromDb(SettingsManager.getLatestLoginAccount());
		}
		return classList;
	}

	public void setClassList(List<UserClazzModel> classList) {
		this.classList = classList;
	}
	
	/**
	 * Same reload rule as getClassList.
	 */
	public List<UserClazzModel> getUserSubjectList() {
		if(userSubjectList==null || Util.isEmptyList(userSubjectList)){
			LoginController.initGlobalVariablesFromDb(SettingsManager.getLatestLoginAccount());
		}
		return userSubjectList;
	}

	public void setUserSubjectList(List<UserClazzModel> userSubjectList) {
		this.userSubjectList = userSubjectList;
	}
	
	public List<AddonModel> getAddonList() {
		return addonList;
	}

	public void setAddonList(List<AddonModel> addonList) {
		this.addonList = addonList;
	}
	
	public UpdateModel getUpdate() {
		return update;
	}

	public void setUpdate(UpdateModel update) {
		this.update = update;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getIntentAction() {
		return intentAction;
	}

	public void setIntentAction(String intentAction) {
		this.intentAction = intentAction;
	}

	public int getIntentId() {
		return intentId;
	}

	public void setIntentId(int intentId) {
		this.intentId = intentId;
	}

	public ArchiveUserModel getStudentUser() {
		return studentUser;
	}

	public void setStudentUser(ArchiveUserModel studentUser) {
		this.studentUser = studentUser;
	}
	
	/**
	 * Reads the access token for the given module from AppContext on each call.
	 */
	public String getToken(String module) {
		return AppContext
				.getInstance()
				.getAccess_Token(module);
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	private String channelName = "";
	
    /**
     * Returns the cached name when it is non-empty; otherwise reads the channel meta-data entry
     * from the manifest. If that entry is missing, String.valueOf turns null into the text "null",
     * which is non-empty and so is cached; if the package info or its meta-data cannot be read,
     * the empty string is returned and the lookup repeats on the next call.
     */
    public String getChannelName(){
    	if(channelName!=null && channelName.length()>0){
    		return channelName;
    	}
    	PackageManager pm = getPackageManager();
    	if (pm != null) {
    		ApplicationInfo appinfo = null;
			try {
				appinfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
    		if (appinfo != null && appinfo.metaData != null) {
    			channelName = String.valueOf(appinfo.metaData.get("UMENG_CHANNEL"));
    		}
    	}
    	return channelName;
    }
    
    public void setChannelName(String channelName){
    	this.channelName = channelName;
    }
	
    private String shortUrl;

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}
    
    private boolean authInfoSms=true;
	@SuppressWarnings("deprecation")
	@Override
    public Display getDisplay() {
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }
	
	public boolean isAuthInfoSms() {
		return authInfoSms;
	}
	
	public void setAuthInfoSms(boolean authInfoSms) {
		this.authInfoSms = authInfoSms;
	}
	
	/**应用列表**/
	private ArrayList<ClassApp> applist=null;
	
	/**设置应用列表**/
	public void setApplist(ArrayList<ClassApp> applist2){
		this.applist=applist2;
	}
	
	
	/**获取应用列表**/
	public ArrayList<ClassApp> getApplist(){
		return this.applist;
	}

	/**
	 * True only when the session was logged in offline and Util.isNetOn() now reports a
	 * connection.
	 */
	public boolean checkOfflineStatus() {
		return isOfflineLogin() && Util.isNetOn();
	}
	
	/**
	 * Resets the in-memory session to empty values, clears the login and offline flags, releases
	 * the audio player, turns auto-login off, empties the image memory cache (the disk cache is
	 * left) and removes all WebView cookies. Because the user and lists are now empty, the next
	 * getCurrentUser or getClassList call triggers the database reload again.
	 */
	public void clearJXTCurrentAccout(){
		setCurrentUser(new UserModel());
		setAddonList(new ArrayList<AddonModel>(0));
		setClassList(new ArrayList<UserClazzModel>(0));
		setUserSubjectList(new ArrayList<UserClazzModel>(0));
		setLogin(false);
		setOfflineLoginFlag(false);
		PlayAudioManager.getInstance().getAudioPlayer().release();
		
		/**设置非自动登录*/
		SettingsManager.setAutoLogin(false);
		
		//清除缓存
		ImageLoader.getInstance().clearMemoryCache();
		//清除所有cookie
		CookieManager.getInstance().removeAllCookie();
		
	}
	
	/**
	 * Clears the session and opens LoginView with the settings action; when called from an
	 * InsideActivity, it then closes all activities through killAllActivity, after the login
	 * screen has been started.
	 */
	public void logout(Context context){
		clearJXTCurrentAccout();
		Intent it = new Intent();
		it.setClass(context, LoginView.class);
		it.setAction("com.eclass.views.loginview:settings");
		context.startActivity(it);
		if (context instanceof InsideActivity)
		{
			((InsideActivity)context).killAllActivity();
		}
	}
	
	/**
	 * Does nothing for a blank user id; FLAG_ACTIVITY_NEW_TASK is needed because the activity is
	 * started from the application context, not from an activity.
	 */
	public void toFeedPublishedView(String userId, String userName, String keyUrl) {
		if(StringUtils.isBlank(userId)){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, FeedPublishedView.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("user_name", userName);
		intent.putExtra("key_url", keyUrl);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Builds the parameter bundle handed to an embedded app. keys is a comma-separated list
	 * matched token by token with no trimming, so "userId, uid" matches userId but not " uid".
	 * Several keys write the same entry (uid and buid both set "uid"). Whatever keys holds,
	 * baseurl, token, uid and userId are always set at the end, so a null or empty keys yields a
	 * bundle with just those four.
	 */
	public Bundle getAppBundle(String keys){
		Bundle bundle = new Bundle();
		if(keys!= null && keys.length() > 0){
			ArrayList<String> classIds = new ArrayList<String>();
			ArrayList<String> classNames = new ArrayList<String>();
			ArrayList<String> classPhases = new ArrayList<String>();
			// The class lists are built on every call with non-empty keys and are read through
			// getClassList, which may trigger the database reload.
			for(ClazzModel clazz : getClassList()){
				classIds.add(clazz.getClassId());
				classNames.add(clazz.getClassName());
				classPhases.add(clazz.getPhase());
			}
			List<String> keys1 = Arrays.asList(keys.split(","));
			if(keys1.contains("userId"))
				bundle.putString("userId", getCurrentUser().getUserId());
			if(keys1.contains("uid"))
				bundle.putString("uid", getCurrentUser().getUserId());
			if(keys1.contains("roleName"))
				bundle.putString("roleName", getCurrentUser().getRoleName());
			if(keys1.contains("role"))
				bundle.putString("role", getCurrentUser().getRoleName());
			if(keys1.contains("classIds"))
				bundle.putStringArrayList("classIds", classIds);
			if(keys1.contains("classNames"))
				bundle.putStringArrayList("classNames", classNames);
			if(keys1.contains("classPhases"))
				bundle.putStringArrayList("classPhases", classPhases);
			if(keys1.contains("homeworkBaseUrl")){
				String url = UrlConfig.getUrlWithAppkey(UrlConfig.AppBaseConfig);
				bundle.putString("homeworkBaseUrl", url);
			}
			if(keys1.contains("mobile"))
				bundle.putString("mobile", getCurrentUser().getMobile());
			if(keys1.contains("buid"))
				bundle.putString("uid", getCurrentUser().getUserId());
			if(keys1.contains("brole"))
				bundle.putString("role", getCurrentUser().getRoleName());
			if(keys1.contains("bclassIds"))
				bundle.putStringArrayList("classIds", classIds);
			if(keys1.contains("bclassNames"))
				bundle.putStringArrayList("classNames", classNames);
			if(keys1.contains("bclassPhases"))
				bundle.putStringArrayList("classPhases", classPhases);
			if(keys1.contains("bbaseurl")){
				String url = UrlConfig.getUrlWithAppkey(UrlConfig.AppBaseConfig);
				bundle.putString("baseurl", url);
			}
			if(keys1.contains("btoken"))
				bundle.putString("token", getToken(UrlConfig.AppBaseConfig));
			if(keys1.contains("bhomeworkBaseUrl")){
				String url = UrlConfig.getUrlWithAppkey(UrlConfig.AppBaseConfig);
				bundle.putString("homeworkBaseUrl", url);
			}
			if(keys1.contains("bmobile"))
				bundle.putString("mobile", getCurrentUser().getMobile());
		}
		// Written last, so these four entries overwrite any value the key checks put under the
		// same names.
		String url = UrlConfig.getUrlWithAppkey(UrlConfig.AppBaseConfig);
		bundle.putString("baseurl", url);
		bundle.putString("token", getToken(UrlConfig.AppBaseConfig));
		bundle.putString("uid", getCurrentUser().getUserId());
		bundle.putString("userId", getCurrentUser().getUserId());
		return bundle;
		
	}
	/**
	 * Merges the given models into the map keyed by app key: a duplicate key replaces the earlier
	 * model, and entries not in the list are kept. The whole map is saved to the cache under
	 * APP_SOURCE_CACHE_NAME whenever it is non-empty, even when the list was null or empty.
	 */
	public void setAppSourceMap(List<AppSourceModel> appSourceModels){
		if(!CollectionUtils.isEmpty(appSourceModels))
			for(AppSourceModel as:  appSourceModels){
				this.appSourceMap.put(as.getAppKey(), as);
			}
		if(!CollectionUtils.isEmpty(appSourceMap)){
			AppContext.getInstance().getCacheUtils().saveObject(this.appSourceMap,"APP_SOURCE_CACHE_NAME");
		}
	}
	/**
	 * Reads the map back from the cache only when the in-memory map is empty, as after a restart;
	 * a null cache result leaves the empty map in place.
	 */
	public HashMap<String,AppSourceModel> getAppSourceMap(){
		if(CollectionUtils.isEmpty(appSourceMap)){
			CacheUtils cacheUtils = AppContext.getInstance().getCacheUtils();
			if(cacheUtils.isExistDataCache("APP_SOURCE_CACHE_NAME")){
				@SuppressWarnings("unchecked")
				HashMap< String, AppSourceModel> tmp =(HashMap< String, AppSourceModel>)cacheUtils.readObject("APP_SOURCE_CACHE_NAME");
				if(tmp!=null)
					this.appSourceMap=tmp;
			}	
		}
		return this.appSourceMap;
	}
}
