/*
 * Keeps request error logs in the local database and turns them into a JSON file for a user.
 * insert records one entry with the URL, the method taken from it, short app info and a timestamp
 * in seconds. dumpLogs gathers the entries for a uid together with those stored under UID_EMPTY,
 * and writes them to a file when forced or once there are at least MAX_LOG_NUM. Dumping deletes
 * nothing, so the rows stay until deleteLogs removes the same two groups.
 */
package com.iflytek.eclass.cache;

import com.google.gson.Gson;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.db.ErrorLogInfo;
import com.iflytek.eclass.db.ErrorLogInfoDao;
import com.iflytek.eclass.utilities.AppInfoUtil;
import com.iflytek.eclass.utilities.FileUtil;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.utilities.Util;

import de.greenrobot.dao.query.DeleteQuery;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ErrorLogManager {
    /**
     * Rows with this uid are added to every user's dump and removed by every user's deleteLogs.
     */
    public static final String UID_EMPTY = ""; // 没有UID的日志
    public static final int MAX_LOG_NUM = 20;

    public static long insert(String uid, String url, String msg) {
        ErrorLogInfoDao errorLogInfoDao = LocalDbManager.INSTANCE.getErrorLogInfoDao();
        ErrorLogInfo errorLog = new ErrorLogInfo();
        errorLog.setUid(uid);
        errorLog.setUrl(url);
        errorLog.setMsg(msg);
        errorLog.setMethod(StringUtils.getMethodFromUrl(url));
        errorLog.setCt("1");
        errorLog.setInfo(AppInfoUtil.getShortAppInfoForLog().toJson().toString());
        // Stored in seconds, not milliseconds.
        errorLog.setTime(System.currentTimeMillis() / 1000);
        // Returns the row id assigned by the insert.
        return errorLogInfoDao.insert(errorLog);
    }

    public static String dumpLogs(String uid, boolean forceDump) {
        ErrorLogInfoDao errorLogInfoDao = LocalDbManager.INSTANCE.getErrorLogInfoDao();
        List<ErrorLogInfo> logsByUid = errorLogInfoDao.queryBuilder()
                .where(ErrorLogInfoDao.Properties.Uid.eq(uid)).build().list();
        List<ErrorLogInfo> logsByEmptyUid = errorLogInfoDao.queryBuilder()
                .where(ErrorLogInfoDao.Properties.Uid.eq(UID_EMPTY)).build().list();
        if (Util.isEmptyList(logsByUid) && Util.isEmptyList(logsByEmptyUid)) {
            return null;
        }
        List<ErrorLogInfo> logs = new ArrayList<>();
        if (!Util.isEmptyList(logsByUid)) {
            logs.addAll(logsByUid);
        }
        if (!Util.isEmptyList(logsByEmptyUid)) {
            logs.addAll(logsByEmptyUid);
        }
        // For example, 12 rows for the uid plus 8 with UID_EMPTY make 20, which reaches
        // MAX_LOG_NUM and dumps without forceDump; 19 rows return null.
        if (forceDump || logs.size() >= MAX_LOG_NUM) {
            Gson gson = new Gson();
            String json = gson.toJson(logs);
            // The name is the current epoch second inside CACHE_TEMP_FILE_PATH, which
            // CacheConstants lists, so cleanSafeCache removes old dumps. Two dumps in the same
            // second share a name, and the earlier file is deleted first.
            String filename = AppConstants.CACHE_TEMP_FILE_PATH + System.currentTimeMillis() / 1000 + ".txt";
            try {
                if (FileUtil.isFileExist(filename)) {
                    FileUtil.delete(new File(filename));
                }
                File file = new File(filename);
                file.createNewFile();
                FileWriter writer = new FileWriter(file);
                // close in finally runs even if write throws. The IOException then reaches the
                // outer catch, and null is returned.
                try {
                    writer.write(json);
                    writer.flush();
                } finally {
                    writer.close();
                }
                return filename;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void deleteLogs(String uid) {
        ErrorLogInfoDao errorLogInfoDao = LocalDbManager.INSTANCE.getErrorLogInfoDao();
        DeleteQuery<ErrorLogInfo> logsByUid = errorLogInfoDao.queryBuilder()
                .where(ErrorLogInfoDao.Properties.Uid.eq(uid)).buildDelete();
        DeleteQuery<ErrorLogInfo> logsByEmptyUid = errorLogInfoDao.queryBuilder()
                .where(ErrorLogInfoDao.Properties.Uid.eq(UID_EMPTY)).buildDelete();
        // Deletes directly in the database without removing cached entity objects from the DAO
        // session.
        logsByUid.executeDeleteWithoutDetachingEntities();
        logsByEmptyUid.executeDeleteWithoutDetachingEntities();
    }
}
