/*
 * Caches one JSON string per role in the local database through the AppsInfo DAO, matching rows by
 * the role column; saveData writes or replaces it and getData reads it back.
 */
package com.iflytek.eclass.cache;

import com.iflytek.eclass.db.AppsInfo;
import com.iflytek.eclass.db.AppsInfoDao;
import com.iflytek.utilities.Util;

import java.util.List;

public class AppsInfoManager {

    public static final String ROLE_STUDENT = "student";
    public static final String ROLE_TEACHER = "teacher";

    /**
     * When no row exists for the role, one is inserted. Otherwise every matching row gets the new
     * json, so any duplicate rows stay identical.
     */
    public static void saveData(String role, String json) {
        AppsInfoDao appsInfoDao = LocalDbManager.INSTANCE.getDaoSession().getAppsInfoDao();
        List<AppsInfo> appsInfoList = appsInfoDao.queryBuilder().where(AppsInfoDao.Properties.Role.eq(role))
                .build().list();
        if (Util.isEmptyList(appsInfoList)) {
            AppsInfo c = new AppsInfo(role, json);
            appsInfoDao.insert(c);
        } else {
            for (int i = 0; i < appsInfoList.size(); i++) {
                AppsInfo appsInfo = appsInfoList.get(i);
                appsInfo.setData(json);
                appsInfoDao.update(appsInfo);
            }
        }
    }

    public static String getData(String role) {
        AppsInfoDao appsInfoDao = LocalDbManager.INSTANCE.getDaoSession().getAppsInfoDao();
        List<AppsInfo> appsInfoList = appsInfoDao.queryBuilder().where(AppsInfoDao.Properties.Role.eq(role))
                .build().list();
        // With several rows for a role, only the first row's data is returned; "" means nothing is
        // stored for that role.
        if (!Util.isEmptyList(appsInfoList)) {
            return appsInfoList.get(0).getData();
        }
        return "";
    }
}
