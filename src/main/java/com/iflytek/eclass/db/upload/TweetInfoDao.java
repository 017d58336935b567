/*
 * Maps TweetInfo to the TWEET_INFO SQLite table through greenDAO's AbstractDao. The static
 * createTable and dropTable manage the schema, bindValues fills insert and update statements, and
 * readKey and readEntity rebuild entities from cursor rows. The Properties ordinals, the CREATE
 * column list and the bind and read indexes must all keep the same column order.
 */
package com.iflytek.eclass.db.upload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TWEET_INFO".
 */
public class TweetInfoDao extends AbstractDao<TweetInfo, Long> {

	public static final String TABLENAME = "TWEET_INFO";

	/**
	 * Properties of entity TweetInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each ordinal equals the cursor offset that readEntity reads from; for example, Status at
		 * ordinal 5 is read at offset + 5.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Taskid = new Property(1, int.class, "taskid", false, "TASKID");
		public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
		public final static Property Params = new Property(3, String.class, "params", false, "PARAMS");
		public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
		public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
		public final static Property Date = new Property(6, long.class, "date", false, "DATE");
	}

	public TweetInfoDao(DaoConfig config) {
		super(config);
	}

	public TweetInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, running this against an existing table does nothing instead of
		// raising an error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"TWEET_INFO\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"TASKID\" INTEGER NOT NULL ," + // 1: taskid
				"\"UID\" TEXT ," + // 2: uid
				"\"PARAMS\" TEXT ," + // 3: params
				"\"TYPE\" INTEGER NOT NULL ," + // 4: type
				"\"STATUS\" INTEGER NOT NULL ," + // 5: status
				"\"DATE\" INTEGER NOT NULL);"); // 6: date
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TWEET_INFO\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, TweetInfo entity) {
		// Clearing first makes any field skipped below bind as SQL NULL rather than keep a value
		// from an earlier use of the statement.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves parameter 1 NULL, so AUTOINCREMENT assigns the key on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// SQLite parameters are 1-based, so each bind index is the property ordinal plus one.
		stmt.bindLong(2, entity.getTaskid());

		String uid = entity.getUid();
		if (uid != null) {
			stmt.bindString(3, uid);
		}

		String params = entity.getParams();
		if (params != null) {
			stmt.bindString(4, params);
		}
		stmt.bindLong(5, entity.getType());
		stmt.bindLong(6, entity.getStatus());
		stmt.bindLong(7, entity.getDate());
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the row, and a NULL _id gives a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected TweetInfo readEntity(Cursor cursor, int offset) {
		TweetInfo entity = new TweetInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, TweetInfo entity, int offset) {
		// Only the key and the TEXT columns can be NULL, so only they are checked with isNull.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setTaskid(cursor.getInt(offset + 1));
		entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setParams(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setType(cursor.getInt(offset + 4));
		entity.setStatus(cursor.getInt(offset + 5));
		entity.setDate(cursor.getLong(offset + 6));
	}

	@Override
	protected Long updateKeyAfterInsert(TweetInfo entity, long rowId) {
		// Copies the SQLite row id into the entity so later updates and deletes find the row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(TweetInfo entity) {
		// Gives null both for a null entity and for one not yet inserted.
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
