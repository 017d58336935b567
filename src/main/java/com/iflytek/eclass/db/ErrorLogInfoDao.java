/*
 * Maps ErrorLogInfo objects to the ERROR_LOG_INFO SQLite table for greenDAO. createTable and
 * dropTable manage the schema. bindValues writes an entity's fields into a prepared statement in
 * column order, and the readEntity methods rebuild an entity from a cursor row starting at a given
 * column offset. The column order in Properties, the CREATE TABLE statement, the bind slots and
 * the cursor offsets must stay in step: bind slot n matches property ordinal n-1 and cursor column
 * offset+n-1.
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
 * DAO for table "ERROR_LOG_INFO".
 */
public class ErrorLogInfoDao extends AbstractDao<ErrorLogInfo, Long> {

	public static final String TABLENAME = "ERROR_LOG_INFO";

	/**
	 * Properties of entity ErrorLogInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 is the primary key, mapped to the _id column. Every ordinal here must match
		 * the column's position in createTable.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
		public final static Property Url = new Property(2, String.class, "url", false, "URL");
		public final static Property Msg = new Property(3, String.class, "msg", false, "MSG");
		public final static Property Method = new Property(4, String.class, "method", false, "METHOD");
		public final static Property Ct = new Property(5, String.class, "ct", false, "CT");
		public final static Property Info = new Property(6, String.class, "info", false, "INFO");
		public final static Property Time = new Property(7, long.class, "time", false, "TIME");
	}

	public ErrorLogInfoDao(DaoConfig config) {
		super(config);
	}

	public ErrorLogInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
		// an existing table does nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"ERROR_LOG_INFO\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"UID\" TEXT ," + // 1: uid
				"\"URL\" TEXT ," + // 2: url
				"\"MSG\" TEXT ," + // 3: msg
				"\"METHOD\" TEXT ," + // 4: method
				"\"CT\" TEXT ," + // 5: ct
				"\"INFO\" TEXT ," + // 6: info
				"\"TIME\" INTEGER NOT NULL);"); // 7: time
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ERROR_LOG_INFO\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, ErrorLogInfo entity) {
		// The statement is reused across entities and a null field skips its bind. Without
		// clearing first, a previous entity's value would stay bound in that slot.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves slot 1 unbound, so it is NULL and the AUTOINCREMENT key column assigns
		// a new row id on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String uid = entity.getUid();
		if (uid != null) {
			stmt.bindString(2, uid);
		}

		String url = entity.getUrl();
		if (url != null) {
			stmt.bindString(3, url);
		}

		String msg = entity.getMsg();
		if (msg != null) {
			stmt.bindString(4, msg);
		}

		String method = entity.getMethod();
		if (method != null) {
			stmt.bindString(5, method);
		}

		String ct = entity.getCt();
		if (ct != null) {
			stmt.bindString(6, ct);
		}

		String info = entity.getInfo();
		if (info != null) {
			stmt.bindString(7, info);
		}
		// time is a primitive, so it is always bound; it fills the NOT NULL TIME column in slot 8.
		stmt.bindLong(8, entity.getTime());
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// The offset shifts every read when this entity's columns do not start at column 0 of the
		// cursor; for example, with offset 3 the key is read from column 3.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected ErrorLogInfo readEntity(Cursor cursor, int offset) {
		ErrorLogInfo entity = new ErrorLogInfo();
		// Delegates to the filling overload so both read paths share one column mapping.
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, ErrorLogInfo entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setMsg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setMethod(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setCt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		// TIME is declared NOT NULL, so it is read without an isNull check.
		entity.setTime(cursor.getLong(offset + 7));
	}

	@Override
	protected Long updateKeyAfterInsert(ErrorLogInfo entity, long rowId) {
		// Writes the generated row id back into the entity, so later updates and deletes can find
		// it by key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(ErrorLogInfo entity) {
		// Returns null both for a null entity and for one that was never inserted.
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
