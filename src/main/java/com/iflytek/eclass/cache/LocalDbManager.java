/*
 * Holds the single SQLite database "local_eclass.db" behind the greenDAO tables. init must run
 * first, because it opens the helper and the writable database that every getter uses.
 */
package com.iflytek.eclass.cache;

import android.database.sqlite.SQLiteDatabase;

import com.iflytek.eclass.db.DaoMaster;
import com.iflytek.eclass.db.DaoSession;
import com.iflytek.eclass.db.ErrorLogInfoDao;
import com.iflytek.eclass.db.SplashInfoDao;
import com.iflytek.eclass.mvc.EClassApplication;

public enum LocalDbManager {
    INSTANCE;

    private DaoMaster.DevOpenHelper mOpenHelper;
    private SQLiteDatabase mDatabase;

    public void init(){
        mOpenHelper = new DaoMaster.DevOpenHelper(
                EClassApplication.getApplication(),
                "local_eclass.db", null);
        mDatabase = mOpenHelper.getWritableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return mDatabase;
    }

    public final DaoSession getDaoSession() {
        // Each call builds a new DaoMaster and session, so sessions from separate calls do not
        // share cached entities.
        return new DaoMaster(mDatabase).newSession();
    }

    public ErrorLogInfoDao getErrorLogInfoDao() {
        return getDaoSession().getErrorLogInfoDao();
    }

    public SplashInfoDao getSplashInfoDao() {
        return getDaoSession().getSplashInfoDao();
    }
}
