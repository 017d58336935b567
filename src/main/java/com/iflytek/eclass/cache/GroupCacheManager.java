/*
 * Stores class feed JSON in a SharedPreferences file per user, named by the user id. Each feed has
 * its own key: userId + "trend" for all classes, userId + "-teacher" for the teacher feed and
 * userId + "-" + classId for one class. Getters return "" when nothing is saved, and clear wipes
 * the user's whole file.
 */
package com.iflytek.eclass.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.eclass.mvc.EClassApplication;

public class GroupCacheManager {
    private static SharedPreferences getPreferences(String userId) {
        // The file is userId.xml, which
        // CacheDataOperation.isCurrentUserCache selects for deletion.
        return EClassApplication.getApplication().getSharedPreferences(userId, Context.MODE_PRIVATE);
    }

    /**
     * 所有班级的动态
     * @param userId
     * @param json
     */
    public static void saveAllTrendData(String userId, String json) {
        SharedPreferences sp = getPreferences(userId);
        // commit writes to disk before returning; its boolean result is ignored.
        sp.edit().putString(userId + "trend", json).commit();
    }

    public static String getAllTrendData(String userId) {
        SharedPreferences sp = getPreferences(userId);
        return sp.getString(userId + "trend", "");
    }

    /**
     * 老师的动态
     * @param userId
     * @param json
     */
    public static void saveTeacherTrendData(String userId, String json) {
        SharedPreferences sp = getPreferences(userId);
        sp.edit().putString(userId + "-teacher", json).commit();
    }

    public static String getTeacherTrendData(String userId) {
        SharedPreferences sp = getPreferences(userId);
        return sp.getString(userId + "-teacher", "");
    }

    /**
     * 该班级的动态
     * @param userId
     * @param classId
     * @param json
     */
    public static void saveClassTrendData(String userId, String classId, String json) {
        SharedPreferences sp = getPreferences(userId);
        // For example, user 42 and class 7 give key "42-7". A classId of "teacher" gives the same
        // key as the teacher feed.
        sp.edit().putString(userId + "-" + classId, json).commit();
    }

    public static String getClassTrendData(String userId, String classId) {
        SharedPreferences sp = getPreferences(userId);
        return sp.getString(userId + "-" + classId, "");
    }

    public static void clear(String userId) {
        SharedPreferences sp = getPreferences(userId);
        // Removes every key in this user's file, which means every feed of that user.
        sp.edit().clear().commit();
    }
}
