/*
 * greenDAO mapping between AppsInfo and the APPS_INFO table. DaoMaster calls the static
 * createTable and dropTable. bindValues, readKey and readEntity convert between entity fields and
 * statement or cursor columns, and their order (id, role, data) must match the Properties ordinals
 * and the CREATE TABLE columns. After an insert, updateKeyAfterInsert writes the new row id back
 * into the entity.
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
 * DAO for table "APPS_INFO".
 */
public class AppsInfoDao extends AbstractDao<AppsInfo, Long> {

	public static final String TABLENAME = "APPS_INFO";

	/**
	 * Properties of entity AppsInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 and the primary-key flag mark _id as the key column that readKey reads.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Role = new Property(1, String.class, "role", false, "ROLE");
		public final static Property Data = new Property(2, String.class, "data", false, "DATA");
	}

	public AppsInfoDao(DaoConfig config) {
		super(config);
	}

	public AppsInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// AUTOINCREMENT lets SQLite assign _id when bindValues leaves it unbound because the
		// entity's id is null.
		db.execSQL("CREATE TABLE " + constraint + "\"APPS_INFO\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"ROLE\" TEXT ," + // 1: role
				"\"DATA\" TEXT);"); // 2: data
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPS_INFO\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, AppsInfo entity) {
		// The statement can be reused, so clearing first makes a null field bind as SQL NULL
		// instead of keeping the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Bind indexes are 1-based, one above the Property ordinal: id 1, role 2, data 3.
			stmt.bindLong(1, id);
		}

		String role = entity.getRole();
		if (role != null) {
			stmt.bindString(2, role);
		}

		String data = entity.getData();
		if (data != null) {
			stmt.bindString(3, data);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// offset is this entity's first column in the cursor row, so offset + 0 is _id.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected AppsInfo readEntity(Cursor cursor, int offset) {
		AppsInfo entity = new AppsInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, AppsInfo entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setRole(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected Long updateKeyAfterInsert(AppsInfo entity, long rowId) {
		// Stores the generated row id on the entity so later updates and deletes address the same
		// row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(AppsInfo entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		// true allows greenDAO to update existing APPS_INFO rows from changed entities.
		return true;
	}

}
