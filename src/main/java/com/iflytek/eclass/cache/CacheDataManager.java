/*
 * Wipes the app's cache and data areas by emptying directories through
 * CacheDataOperation.deleteFilesByDirectory, and reports the size of the external cache
 * directories. A lazily created singleton holds the application context. Each clean method is
 * built from single-directory empties, and cleanApplicationData and cleanSafeCache combine several
 * of them. cleanSafeCache is the narrower path: it empties the external cache and the
 * CacheConstants.EXTERNAL_CACHE_FILES directories, then deletes only the current user's
 * shared-preference files instead of the whole shared_prefs folder.
 */
package com.iflytek.eclass.cache;

import android.support.annotation.NonNull;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.LogUtil;

import java.io.File;

public class CacheDataManager {

	private static final String TAG = "CacheDataManager";

	private static CacheDataManager mInstance;

	private EClassApplication mContext;

	/**
	 * Created on the first call. The constructor stores EClassApplication.getApplication(), so the
	 * application object must exist by then.
	 */
	public static CacheDataManager getInstance() {
		if (null == mInstance) {
			mInstance = new CacheDataManager();
		}
		return mInstance;
	}

	private CacheDataManager() {
		mContext = EClassApplication.getApplication();
	}

	/**
     * 清理内部缓存文件（cache目录和files目录）
     */
    public void cleanInternalCache() {
		// Only the contents go; the cache and files directories themselves are kept by
		// deleteFilesByDirectory.
		LogUtil.debug(TAG, "cleanInternalCache","");
    	CacheDataOperation.deleteFilesByDirectory(mContext.getCacheDir());
    	CacheDataOperation.deleteFilesByDirectory(mContext.getFilesDir());
    }

	/**
     * 清理{@link android.content.SharedPreferences} 文件
     */
	public void cleanSharedPreference() {
	    // Removes every file in the folder, unlike cleanCustomSharedFiles, which picks only the
	    // current user's files.
	    CacheDataOperation.deleteFilesByDirectory(new File(mContext.getResources().getString(R.string._data_data_)
	    		+ mContext.getPackageName() + "/shared_prefs"));
	}

	/**
     * 清理内部缓存文件（files目录）
     */
	public void cleanInternalFiles() {
	    CacheDataOperation.deleteFilesByDirectory(mContext.getFilesDir());
	}

	/**
     * 清理外部内存缓存，只清理/Android/data/com.xxx/cache下
     */
    public void cleanExternalCache() {
        // Skipped when no SD card is mounted. deleteFilesByDirectory also returns quietly if the
        // directory is null or missing.
        if (FileUtil.isSdcardMounted()) {
        	CacheDataOperation.deleteFilesByDirectory(mContext.getExternalCacheDir());
        }
    }

    /**
     * 根据文件夹名称，清理自定义相关文件夹文件
     * @param path
     */
    public void cleanCustomCache(@NonNull File path) {
    	CacheDataOperation.deleteFilesByDirectory(path);
    }

    /**
     * 根据文件夹名称，清理自定义相关文件夹文件
     * @param directoryPath
     */
    public void cleanCustomCache(@NonNull String directoryPath) {
        CacheDataOperation.deleteFilesByDirectory(new File(directoryPath));
    }

    /**
     * 清理应用内部数据、外部缓存和SharedPreference，并清理自定义相关文件夹文件
     * @param directoryPaths
     */
    public void cleanApplicationData(@NonNull String... directoryPaths) {
        cleanInternalCache();
        cleanInternalFiles();
        cleanExternalCache();
        cleanSharedPreference();
        
        // Each path is emptied but not removed; an empty varargs call skips the loop.
        for (String file : directoryPaths) {
        	cleanCustomCache(file);
        }
    }

    /**
     * 清理外部缓存，并清理自定义相关文件夹文件
     * @param directoryPaths
     */
    public void cleanExternalAllCache(@NonNull String... directoryPaths) {
        cleanExternalCache();

        for (String file : directoryPaths) {
        	cleanCustomCache(file);
        }
    }

    /**
     * cleanCustomSharedFiles:清楚SharedPreference相关用户文件,
     */
    private void cleanCustomSharedFiles() {
        // Deletes only three names. For current user 42 these are "42_contact_class.xml",
        // "ContactFragment.xml" and "42.xml". The user id comes from getCurrentUser, so a current
        // user is needed.
        File file = new File(mContext.getResources().getString(R.string._data_data_) +
        		mContext.getPackageName() + "/shared_prefs/");
        File[] files = file.listFiles();
        // listFiles gives null for a missing folder and length 0 for an empty one; either way
        // nothing is deleted.
        if (null == files
        		|| files.length <= 0) {
        	return;
        }

        for (File file2 : files) {
            String name = file2.getName();
            LogUtil.error(TAG, "name:" + name + "|size:" + file2.length());

            if (CacheDataOperation.isContactByUserCache(mContext, name)
                || CacheDataOperation.isContactFragmentCache(mContext, name)
                || CacheDataOperation.isCurrentUserCache(mContext, name)) {
            	//清楚相关用户数据
                FileUtil.delete(file2);
            }
        }
    }

    /**
     * 安全清理缓存，清理内存卡内的缓存和通讯录
     *
     * @param listener
     */
    public void cleanSafeCache(CleanCacheCompleteInterface listener) {
        // The listener runs on the calling thread after cleaning returns, and it must not be null.
        cleanSafeCache();
        listener.onComplete();
    }

    
    public void cleanSafeCache() {
        cleanExternalAllCache(CacheConstants.EXTERNAL_CACHE_FILES);
        cleanCustomSharedFiles();
    }

    public interface CleanCacheCompleteInterface {
        public void onComplete();
    }

    /**
     * 获取sd卡内缓存文件大小，直接获取目录大小，然后进行格式化处理
     *
     * @return
     */
    public String getExternFileSize() {
    	LogUtil.debug("CacheDataManager", FileUtil.formatFileSize(CacheDataOperation.getCacheFilesSize()));
        long cacheSize = CacheDataOperation.getCacheFilesSize();
        // A zero total is shown as "0B" instead of going through formatFileSize.
        if (0 == cacheSize) {
            return "0B";
        }
        return FileUtil.formatFileSize(cacheSize);
    }

    public void cleanDataBaseByName(@NonNull String dbName) {
    }

    public void cleanDataBases() {

    }
}
