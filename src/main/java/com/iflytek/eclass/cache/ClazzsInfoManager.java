/*
 * Caches JSON per pair of type and userId in the local database, where type is one of the TYPE_
 * constants. saveData and getData both filter on both columns, so one user's entry never answers
 * another user's query.
 */
package com.iflytek.eclass.cache;

import com.iflytek.eclass.db.ClazzsInfo;
import com.iflytek.eclass.db.ClazzsInfoDao;
import com.iflytek.utilities.Util;

import java.util.List;

public class ClazzsInfoManager {

    public static final String TYPE_CLAZZS = "type_clazzs";     // 班级
    public static final String TYPE_SUBJECT = "type_subject";   // 学科
    public static final String TYPE_ADDONS = "type_addons";   // 工具栏
    public static final String TYPE_AUTH_INFO = "type_auth_info";   // 用户权限

    /**
     * If rows already exist for the pair, each one gets the new json in place; otherwise a single
     * row is inserted.
     */
    public static void saveData(String type, String userId, String json) {
        ClazzsInfoDao clazzsInfoDao = LocalDbManager.INSTANCE.getDaoSession().getClazzsInfoDao();
        List<ClazzsInfo> clazzsInfoList = clazzsInfoDao.queryBuilder()
                .where(ClazzsInfoDao.Properties.Type.eq(type)
                        , ClazzsInfoDao.Properties.UserId.eq(userId)).build().list();

        if (Util.isEmptyList(clazzsInfoList)) {
            ClazzsInfo c = new ClazzsInfo(type, userId, json);
            clazzsInfoDao.insert(c);
        } else {
            for (int i = 0; i < clazzsInfoList.size(); i++) {
                ClazzsInfo info = clazzsInfoList.get(i);
                info.setData(json);
                clazzsInfoDao.update(info);
            }
        }
    }

    public static String getData(String type, String userId) {
        ClazzsInfoDao clazzsInfoDao = LocalDbManager.INSTANCE.getDaoSession().getClazzsInfoDao();
        List<ClazzsInfo> clazzsInfoList = clazzsInfoDao.queryBuilder()
                .where(ClazzsInfoDao.Properties.Type.eq(type)
                        , ClazzsInfoDao.Properties.UserId.eq(userId)).build().list();
        // Returns the first row's json, or "" when nothing is stored for the pair, so callers
        // treat "" as a miss.
        if (!Util.isEmptyList(clazzsInfoList)) {
            return clazzsInfoList.get(0).getData();
        }
        return "";
    }
}
