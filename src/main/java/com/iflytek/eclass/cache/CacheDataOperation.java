/*
 * Performs the file-level work behind CacheDataManager. It empties directory trees, totals the
 * size of the CacheConstants.EXTERNAL_CACHE_FILES directories, and decides from a file name
 * whether a shared-preference file belongs in a safe clean.
 */
package com.iflytek.eclass.cache;

import android.support.annotation.NonNull;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.FileUtil;

import java.io.File;

public class CacheDataOperation {

    /**
     * 根据File对象，删除文件夹内文件
     *
     * @param file
     */
    public static void deleteFilesByDirectory(@NonNull File file) {
        // Returns quietly for null, a missing path or a plain file, so callers may pass a
        // directory getter's result directly.
        if (null == file) {
            return;
        }

        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        File files[] = file.listFiles();
        if (files == null) {
            return;
        }
        // Subdirectories are emptied first because File.delete fails on a non-empty directory. The
        // top-level directory is never deleted, and failed deletes are ignored.
        for (File file2 : files) {
            if (file2.isDirectory()) {
                deleteFilesByDirectory(file2);
            }
            file2.delete();
        }

    }

    /**
     * 计算缓存文件大小
     *
     * @return
     */
    public static long getCacheFilesSize() {
        long size = 0;

        String filePaths[] = CacheConstants.EXTERNAL_CACHE_FILES;
        // Adds the getDirSize result of each listed directory into one total, e.g. 3 MB of
        // recordings plus 2 MB of pictures gives 5 MB. getExternFileSize formats that total.
        for (String temp : filePaths) {
            File file = new File(temp);
            size += FileUtil.getDirSize(file);
        }

        return size;
    }

    /**
     * 清除的SharedPreference文件，是否是当前用户的SharedPreference文件
     *
     * @param context
     * @param name
     * @return
     */
    public static boolean isCurrentUserCache(EClassApplication context,
                                             String name) {
        // Matches exactly userId + ".xml", e.g. "42.xml" for user 42, which is the file
        // GroupCacheManager writes.
        String tag = context.getCurrentUser().getUserId() + ".xml";
        if (tag.equals(name)) {
            return true;
        }

        return false;
    }

    /**
     * 清理的SharedPreference文件，是否是通讯录文件
     * CacheConstants.PREF_CONTACT_FRAGMENT
     * @param context
     * @param name
     * @return
     */
    public static boolean isContactFragmentCache(EClassApplication context,
                                                 String name) {
        // Matches only the fixed names in SHAREDPREF_CACHE_FILES, which are the same for every
        // user.
        String names[] = CacheConstants.SHAREDPREF_CACHE_FILES;
        for (String temp : names) {
            if (temp.equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 清理的SharedPreference文件，是否是当前用户的班级,学科等通讯录信息
     *
     * @param context
     * @param name
     * @return
     */
    public static boolean isContactByUserCache(EClassApplication context,
                                               String name) {
        // For user 42 this builds "42_contact_class.xml"; any other name returns false.
        String tag = context.getCurrentUser().getUserId()
                + CacheConstants.PREF_CONTACT__SUFFIX + ".xml";
        if (tag.equals(name)) {
            return true;
        }

        return false;
    }
}
