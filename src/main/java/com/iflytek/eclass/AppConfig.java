/*
 * Keeps one shared instance, and building it creates every folder listed in mAppFolders on
 * external storage. initInstance builds it only once, and getInstance builds it on first use,
 * using the application object when given a null context. checkFileDir can later recreate any
 * listed folder that has gone missing.
 */
package com.iflytek.eclass;

import android.content.Context;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.FileUtil;

/**
 * 
 * 应用配置类
 * 
 * 
 * */
public class AppConfig {
	public static final String TAG = "AppConfig";
	/** 本类实例 */
	private static AppConfig _instance;
	private Context _context;
	/** 应用程序的包名 */
	public static final String PKG_NAME = "com.iflytek.eclass";

	private String[] mAppFolders = { AppConstants.PARENT_FOLD_PATH,
			AppConstants.RECORD_PATH, AppConstants.RECORD_DOWNLOAD_PATH,
			AppConstants.DB_FOLD_PATH, AppConstants.PIC_PATH,
			AppConstants.PIC_DOWNLOAD_PATH, AppConstants.VIDEO_PATH,
			AppConstants.VIDEO_DOWNLOAD_PATH, AppConstants.FILE_DOWNLOAD_PATH,
			AppConstants.CACHE_PATH, AppConstants.CACHE_TEMP_FILE_PATH,
			AppConstants.APK_DOWNLOAD_PATH };

	private AppConfig(Context context) {
		_context = context;
		initAppFolder();
	}

	/** 初始化Config实例对象 */
	public static void initInstance(Context context) {
		if (_instance == null) {
			_instance = new AppConfig(context);
		}
	}

	/** 获取Config实例对象 */
	public static AppConfig getInstance(Context context) {
		if (_instance == null) {
			if(context == null){
				context = EClassApplication.getApplication();
			}
			initInstance(context);
		}
		return _instance;
	}

	/** 初始化应用程序的文件夹 */
	public void initAppFolder() {
		// Calls makeDir for every path whether or not it exists, unlike checkFileDir, which first
		// tests each one.
		for (String folderPath : mAppFolders) {
			FileUtil.makeDir(folderPath);
		}
	}

	/** 判断应用文件夹是否完整 */
	public void checkFileDir() {
		for (String folderPath : mAppFolders) {
			if (!FileUtil.isFileDirExist(folderPath)) {
				FileUtil.makeDir(folderPath);
			}
		}
	}
}
