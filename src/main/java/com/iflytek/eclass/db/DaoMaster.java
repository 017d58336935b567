/*
 * Entry point to the local cache database. It lists the five DAO classes whose tables make up
 * schema version 1, registers them so sessions get configured DAOs, and provides open helpers that
 * create all tables on first open. createAllTables and dropAllTables call each DAO's static method
 * in the same fixed order, and newSession hands the shared database and DAO configs to a
 * DaoSession.
 */
package com.iflytek.eclass.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.eclass.utilities.LogUtil;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * 本地缓存库（账号、班级、应用、错误日志、启动页）的 greenDAO 入口。
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on databases created
     * with an older version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UserInfoDao.createTable(db, ifNotExists);
        ClazzsInfoDao.createTable(db, ifNotExists);
        AppsInfoDao.createTable(db, ifNotExists);
        ErrorLogInfoDao.createTable(db, ifNotExists);
        SplashInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UserInfoDao.dropTable(db, ifExists);
        ClazzsInfoDao.dropTable(db, ifExists);
        AppsInfoDao.dropTable(db, ifExists);
        ErrorLogInfoDao.dropTable(db, ifExists);
        SplashInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Registration creates no tables; it adds each DAO class's configuration to daoConfigMap,
        // which newSession shares with every session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(ClazzsInfoDao.class);
        registerDaoClass(AppsInfoDao.class);
        registerDaoClass(ErrorLogInfoDao.class);
        registerDaoClass(SplashInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session identity scope caches loaded entities within a session, so loading the same key
        // twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers choose another identity scope, e.g. None to skip entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)} -
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Pins the helper to SCHEMA_VERSION, so opening a database creates or upgrades it to
            // this schema.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.info("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false: a brand-new database has no tables, so plain CREATE TABLE is used.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.info("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                    + " by dropping all tables");
            // Drops with IF EXISTS and then recreates, so an upgrade discards all cached rows and
            // leaves empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
