/*
 * Keeps at most one splash screen record in the local database. saveInfo replaces all rows with a
 * new one whose image path is empty, and saveSplashImagePath later fills that path on the first
 * row. Both readers take the first row and return null when the table is empty.
 */
package com.iflytek.eclass.cache;

import com.iflytek.eclass.db.SplashInfo;
import com.iflytek.eclass.db.SplashInfoDao;
import com.iflytek.eclass.models.SplashInfoModel;
import com.iflytek.utilities.Util;

import java.util.List;

public class SplashInfoManager {


    public static void saveInfo(SplashInfoModel splashInfoModel) {

        SplashInfoDao splashInfoDao = LocalDbManager.INSTANCE.getSplashInfoDao();
        SplashInfo splashInfo = new SplashInfo();
        splashInfo.setStartTime(splashInfoModel.startTime);
        splashInfo.setEndTime(splashInfoModel.endTime);
        splashInfo.setUrl(splashInfoModel.url);
        splashInfo.setSize(splashInfoModel.size);
        splashInfo.setPath("");
        // Deleting before inserting leaves just this row, which the readers find at index 0.
        splashInfoDao.deleteAll();
        splashInfoDao.insert(splashInfo);
    }

    public static SplashInfoModel getInfo() {
        List<SplashInfo> appsInfoList = LocalDbManager.INSTANCE.getSplashInfoDao().queryBuilder().list();
        if (!Util.isEmptyList(appsInfoList)) {
            SplashInfo data = appsInfoList.get(0);
            // The stored path is not copied into the model; it is read through getSplashImagePath.
            SplashInfoModel model = new SplashInfoModel();
            model.startTime = data.getStartTime();
            model.endTime = data.getEndTime();
            model.url = data.getUrl();
            model.size = data.getSize();
            return model;
        }
        return null;
    }

    public static String getSplashImagePath() {
        List<SplashInfo> appsInfoList = LocalDbManager.INSTANCE.getSplashInfoDao().queryBuilder().list();
        if (!Util.isEmptyList(appsInfoList)) {
            // Returns "" until saveSplashImagePath has run for the current record, and null only
            // when no record exists.
            return appsInfoList.get(0).getPath();
        }
        return null;
    }

    public static void saveSplashImagePath(String path) {
        SplashInfoDao splashInfoDao = LocalDbManager.INSTANCE.getSplashInfoDao();
        List<SplashInfo> appsInfoList = splashInfoDao.queryBuilder().list();
        // With no saved record the path is dropped, so saveInfo must come first.
        if (!Util.isEmptyList(appsInfoList)) {
            SplashInfo data = appsInfoList.get(0);
            data.setPath(path);
            splashInfoDao.update(data);
        }
    }
}
