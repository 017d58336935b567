/*
 * Names the files and directories that the cache cleaner in this package removes or measures.
 * PREF_CONTACT__SUFFIX is joined as userId + suffix + ".xml" to pick out a user's contact
 * preferences file.
 */
package com.iflytek.eclass.cache;

import com.iflytek.eclass.AppConstants;

public class CacheConstants {

    /**
     * 用户数据文件
     */
    public static final String PREF_CONTACT__SUFFIX = "_contact_class";  // 班级通讯录

    /**
     * Listed with ".xml" appended in SHAREDPREF_CACHE_FILES, because isContactFragmentCache
     * compares against full file names in shared_prefs.
     */
    public static final String PREF_CONTACT_FRAGMENT = "ContactFragment"; // 通讯录fragment数据


    /**
     * 清理的外部缓存目录
     */
    public static final String[] EXTERNAL_CACHE_FILES = new String[]{AppConstants.RECORD_PATH, // 录音
            AppConstants.RECORD_DOWNLOAD_PATH,                  // 下载的录音
            AppConstants.PIC_PATH,                              // 图片
            AppConstants.PIC_DOWNLOAD_PATH,                     // 下载的图片
            AppConstants.VIDEO_PATH,                            // 视频
            AppConstants.VIDEO_DOWNLOAD_PATH,                   // 下载的视频
            AppConstants.FILE_DOWNLOAD_PATH,                    // 下载的文件
            AppConstants.CACHE_TEMP_FILE_PATH,					// 临时目录
            AppConstants.APK_DOWNLOAD_PATH };   				// 下载的apk

    /**
     * 清理的SharedPreference文件
     */
    public static final String[] SHAREDPREF_CACHE_FILES = new String[]{
            PREF_CONTACT_FRAGMENT + ".xml"          // 通讯录fragment数据
    };
}
