/*
 * Builds one greenDAO session over an open SQLite database, and the session owns five DAOs, one
 * per cached entity table. The constructor takes each DAO's shared config from the map and clones
 * it, so this session gets its own identity scope of the given type. It then builds each DAO with
 * its clone and registers it under its entity class, which lets the base session route generic
 * calls by entity type. clear() empties all five identity scopes and drops cached entity instances
 * without touching database rows.
 */
package com.iflytek.eclass.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * 本地缓存库的会话，每张表一个 DAO。
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session config copies, and each carries the identity scope that clear()
     * empties.
     */
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig clazzsInfoDaoConfig;
    private final DaoConfig appsInfoDaoConfig;
    private final DaoConfig errorLogInfoDaoConfig;
    private final DaoConfig splashInfoDaoConfig;

    private final UserInfoDao userInfoDao;
    private final ClazzsInfoDao clazzsInfoDao;
    private final AppsInfoDao appsInfoDao;
    private final ErrorLogInfoDao errorLogInfoDao;
    private final SplashInfoDao splashInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the caller's shared config untouched. The map must hold an entry for each
        // of the five DAO classes; otherwise get() returns null and clone() throws a
        // NullPointerException.
        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        clazzsInfoDaoConfig = daoConfigMap.get(ClazzsInfoDao.class).clone();
        clazzsInfoDaoConfig.initIdentityScope(type);

        appsInfoDaoConfig = daoConfigMap.get(AppsInfoDao.class).clone();
        appsInfoDaoConfig.initIdentityScope(type);

        errorLogInfoDaoConfig = daoConfigMap.get(ErrorLogInfoDao.class).clone();
        errorLogInfoDaoConfig.initIdentityScope(type);

        splashInfoDaoConfig = daoConfigMap.get(SplashInfoDao.class).clone();
        splashInfoDaoConfig.initIdentityScope(type);


        // Each DAO is built from its own cloned config and receives this session.
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        clazzsInfoDao = new ClazzsInfoDao(clazzsInfoDaoConfig, this);
        appsInfoDao = new AppsInfoDao(appsInfoDaoConfig, this);
        errorLogInfoDao = new ErrorLogInfoDao(errorLogInfoDaoConfig, this);
        splashInfoDao = new SplashInfoDao(splashInfoDaoConfig, this);


        // Keying the DAOs by entity class lets the base session's generic insert, load and delete
        // methods pick the right DAO for a given object.
        registerDao(UserInfo.class, userInfoDao);
        registerDao(ClazzsInfo.class, clazzsInfoDao);
        registerDao(AppsInfo.class, appsInfoDao);
        registerDao(ErrorLogInfo.class, errorLogInfoDao);
        registerDao(SplashInfo.class, splashInfoDao);
    }

    /**
     * Rows in the database are not affected; later loads simply build fresh objects instead of
     * returning cached ones.
     */
    public void clear() {
        userInfoDaoConfig.getIdentityScope().clear();
        clazzsInfoDaoConfig.getIdentityScope().clear();
        appsInfoDaoConfig.getIdentityScope().clear();
        errorLogInfoDaoConfig.getIdentityScope().clear();
        splashInfoDaoConfig.getIdentityScope().clear();
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public ClazzsInfoDao getClazzsInfoDao() {
        return clazzsInfoDao;
    }

    public AppsInfoDao getAppsInfoDao() {
        return appsInfoDao;
    }

    public ErrorLogInfoDao getErrorLogInfoDao() {
        return errorLogInfoDao;
    }

    public SplashInfoDao getSplashInfoDao() {
        return splashInfoDao;
    }

}
