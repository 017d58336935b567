/*
 * Defines the greenDAO master for the upload database, covering the upload-fail, tweet and
 * homework tables. Static helpers create or drop all three tables together. The constructor
 * registers the three DAO classes so that newSession can build an EclassDaoSession from the shared
 * config map. OpenHelper creates the tables when the file is new. EclassDevOpenHelper handles any
 * version change by dropping every table and recreating it, so stored rows do not survive an
 * upgrade or downgrade.
 */
package com.iflytek.eclass.db.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.eclass.utilities.LogUtil;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class EclassDaoMaster extends AbstractDaoMaster {
    /**
     * The open helper stores this value as the SQLite file version, and EclassDbManager's
     * constructor reads that version back from disk and compares it with this value.
     */
    public static final int SCHEMA_VERSION = 1001;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Tables are created in the same order they are registered and dropped; passing true skips
        // tables that already exist.
        UploadFailInfoDao.createTable(db, ifNotExists);
        TweetInfoDao.createTable(db, ifNotExists);
        HomeworkInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UploadFailInfoDao.dropTable(db, ifExists);
        TweetInfoDao.dropTable(db, ifExists);
        HomeworkInfoDao.dropTable(db, ifExists);
    }

    /**
     * Each registerDaoClass call adds a DaoConfig to daoConfigMap, and every session built later
     * clones its DAO settings from that map.
     */
    public EclassDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UploadFailInfoDao.class);
        registerDaoClass(TweetInfoDao.class);
        registerDaoClass(HomeworkInfoDao.class);
    }

    @Override
    public EclassDaoSession newSession() {
        // The default session uses a Session identity scope, so the same row loaded twice in one
        // session yields the same entity object.
        return new EclassDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public EclassDaoSession newSession(IdentityScopeType type) {
        return new EclassDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)} -
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The version passed here tells SQLiteOpenHelper whether to call onCreate, onUpgrade
            // or onDowngrade when the file is opened.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.info("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Tables are created without IF NOT EXISTS, because onCreate only runs on an empty
            // file or after dropAllTables.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade and downgrade! */
    public static class EclassDevOpenHelper extends OpenHelper {
        public EclassDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.info("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                    + " by dropping all tables");
            // Dropping with ifExists true tolerates a table missing from the old schema; onCreate
            // then rebuilds all three, losing every row.
            dropAllTables(db, true);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.info("greenDAO", "onDowngrade schema from version " + newVersion + " to " + oldVersion
                    + " by dropping all tables");
            // A downgrade is handled the same way as an upgrade: all tables are dropped and
            // recreated empty.
            dropAllTables(db, true);
            onCreate(db);
        }

    }

}
