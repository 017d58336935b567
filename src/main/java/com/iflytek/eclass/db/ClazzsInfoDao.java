/*
 * greenDAO mapping between ClazzsInfo and the CLAZZS_INFO table, whose columns are _id, TYPE,
 * USER_ID and DATA. DaoMaster creates and drops the table through the static methods. bindValues
 * writes entity fields into statements and readEntity reads them back from cursors, both in the
 * Properties ordinal order. After an insert, the generated row id is copied into the entity.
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
 * DAO for table "CLAZZS_INFO".
 */
public class ClazzsInfoDao extends AbstractDao<ClazzsInfo, Long> {

	public static final String TABLENAME = "CLAZZS_INFO";

	/**
	 * Properties of entity ClazzsInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
		/**
		 * The Java property userId maps to the column USER_ID, which is the name raw SQL must use.
		 */
		public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
		public final static Property Data = new Property(3, String.class, "data", false, "DATA");
	}

	public ClazzsInfoDao(DaoConfig config) {
		super(config);
	}

	public ClazzsInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// With AUTOINCREMENT, an insert with a null id gets a new row id that SQLite does not
		// reuse from deleted rows.
		db.execSQL("CREATE TABLE " + constraint + "\"CLAZZS_INFO\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"TYPE\" TEXT ," + // 1: type
				"\"USER_ID\" TEXT ," + // 2: userId
				"\"DATA\" TEXT);"); // 3: data
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLAZZS_INFO\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, ClazzsInfo entity) {
		// Resets bindings so null fields of this entity don't inherit values bound for the
		// previous entity on a reused statement.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Statement indexes are 1-based: id 1, type 2, userId 3, data 4, one above each
			// Property ordinal.
			stmt.bindLong(1, id);
		}

		String type = entity.getType();
		if (type != null) {
			stmt.bindString(2, type);
		}

		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(3, userId);
		}

		String data = entity.getData();
		if (data != null) {
			stmt.bindString(4, data);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// The key column comes first in this entity's columns, at offset itself.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected ClazzsInfo readEntity(Cursor cursor, int offset) {
		ClazzsInfo entity = new ClazzsInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, ClazzsInfo entity, int offset) {
		// Each column is checked with isNull so SQL NULL becomes Java null, not the 0 that getLong
		// would return.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	protected Long updateKeyAfterInsert(ClazzsInfo entity, long rowId) {
		// Writes the generated key back so the in-memory entity matches its row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(ClazzsInfo entity) {
		// A null entity yields a null key instead of throwing.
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
