/*
 * Maps SplashInfo objects to the SPLASH_INFO SQLite table for greenDAO, using the same layout
 * rules as the other DAOs. Property ordinal n, bind slot n+1 and cursor column offset+n all refer
 * to the same column. Keep these in step with the CREATE TABLE column order when adding or moving
 * a field.
 */
package com.iflytek.eclass.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SPLASH_INFO".
 */
public class SplashInfoDao extends AbstractDao<SplashInfo, Long> {

	public static final String TABLENAME = "SPLASH_INFO";

	/**
	 * Properties of entity SplashInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 is the _id primary key, and the ordinals follow the column order in
		 * createTable.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
		public final static Property EndTime = new Property(2, long.class, "endTime", false, "END_TIME");
		public final static Property Url = new Property(3, String.class, "url", false, "URL");
		public final static Property Size = new Property(4, String.class, "size", false, "SIZE");
		public final static Property Path = new Property(5, String.class, "path", false, "PATH");
	}

	public SplashInfoDao(DaoConfig config) {
		super(config);
	}

	public SplashInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// IF NOT EXISTS is added only when requested, so a repeated call does nothing instead of
		// failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"SPLASH_INFO\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"START_TIME\" INTEGER NOT NULL ," + // 1: startTime
				"\"END_TIME\" INTEGER NOT NULL ," + // 2: endTime
				"\"URL\" TEXT ," + // 3: url
				"\"SIZE\" TEXT ," + // 4: size
				"\"PATH\" TEXT);"); // 5: path
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPLASH_INFO\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, SplashInfo entity) {
		// Clears the reused statement so a null field left unbound becomes NULL rather than
		// keeping the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves slot 1 as NULL, so the AUTOINCREMENT key assigns a new row id.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// Both times are primitives and are always bound, in slots 2 and 3, matching the NOT NULL
		// START_TIME and END_TIME columns.
		stmt.bindLong(2, entity.getStartTime());
		stmt.bindLong(3, entity.getEndTime());

		String url = entity.getUrl();
		if (url != null) {
			stmt.bindString(4, url);
		}

		String size = entity.getSize();
		if (size != null) {
			stmt.bindString(5, size);
		}

		String path = entity.getPath();
		if (path != null) {
			stmt.bindString(6, path);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// With a nonzero offset, for example 2, the key is read from cursor column 2 instead of 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected SplashInfo readEntity(Cursor cursor, int offset) {
		SplashInfo entity = new SplashInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, SplashInfo entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// The time columns are NOT NULL, so they are read without an isNull check.
		entity.setStartTime(cursor.getLong(offset + 1));
		entity.setEndTime(cursor.getLong(offset + 2));
		entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
	}

	@Override
	protected Long updateKeyAfterInsert(SplashInfo entity, long rowId) {
		// Stores the generated row id on the entity so later key-based updates and deletes reach
		// this row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(SplashInfo entity) {
		// Returns null for a null entity or for one not yet inserted.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
