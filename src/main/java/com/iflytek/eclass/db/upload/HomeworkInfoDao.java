/*
 * Maps HomeworkInfo objects to the HOMEWORK_INFO SQLite table for greenDAO. bindValues copies each
 * field into a prepared statement, and readEntity copies each column back through the plain
 * setters. Strings are therefore stored and loaded exactly as the entity holds them, which is the
 * encrypted form when the setEncrypt methods were used. Property ordinal n, bind slot n+1 and
 * cursor column offset+n must stay aligned with the CREATE TABLE column order.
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
 * DAO for table "HOMEWORK_INFO".
 */
public class HomeworkInfoDao extends AbstractDao<HomeworkInfo, Long> {

	public static final String TABLENAME = "HOMEWORK_INFO";

	/**
	 * Properties of entity HomeworkInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 is the _id primary key, and the ordinals follow the column order in
		 * createTable.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Homeworkid = new Property(1, int.class, "homeworkid", false, "HOMEWORKID");
		public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
		public final static Property Homeworktitle = new Property(3, String.class, "homeworktitle", false, "HOMEWORKTITLE");
		public final static Property Params = new Property(4, String.class, "params", false, "PARAMS");
		public final static Property Contextids = new Property(5, String.class, "contextids", false, "CONTEXTIDS");
		public final static Property Attachinfos = new Property(6, String.class, "attachinfos", false, "ATTACHINFOS");
		public final static Property Homeworktype = new Property(7, int.class, "homeworktype", false, "HOMEWORKTYPE");
		public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
		public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
		public final static Property Errorcode = new Property(10, int.class, "errorcode", false, "ERRORCODE");
		public final static Property Errorrate = new Property(11, String.class, "errorrate", false, "ERRORRATE");
		public final static Property Date = new Property(12, long.class, "date", false, "DATE");
	}

	public HomeworkInfoDao(DaoConfig config) {
		super(config);
	}

	public HomeworkInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, the statement does nothing on an existing table instead of
		// failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"HOMEWORK_INFO\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"HOMEWORKID\" INTEGER NOT NULL ," + // 1: homeworkid
				"\"UID\" TEXT ," + // 2: uid
				"\"HOMEWORKTITLE\" TEXT ," + // 3: homeworktitle
				"\"PARAMS\" TEXT ," + // 4: params
				"\"CONTEXTIDS\" TEXT ," + // 5: contextids
				"\"ATTACHINFOS\" TEXT ," + // 6: attachinfos
				"\"HOMEWORKTYPE\" INTEGER NOT NULL ," + // 7: homeworktype
				"\"TYPE\" INTEGER NOT NULL ," + // 8: type
				"\"STATUS\" INTEGER NOT NULL ," + // 9: status
				"\"ERRORCODE\" INTEGER NOT NULL ," + // 10: errorcode
				"\"ERRORRATE\" TEXT ," + // 11: errorrate
				"\"DATE\" INTEGER NOT NULL);"); // 12: date
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOMEWORK_INFO\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, HomeworkInfo entity) {
		// Clears the reused statement so each skipped null string binds as NULL rather than as the
		// previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves slot 1 as NULL, so the AUTOINCREMENT key assigns a new row id.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// The int homeworkid is widened to long for bindLong and always bound, matching the NOT
		// NULL HOMEWORKID column.
		stmt.bindLong(2, entity.getHomeworkid());

		// Strings are bound as stored on the entity, with no encryption or decryption here.
		String uid = entity.getUid();
		if (uid != null) {
			stmt.bindString(3, uid);
		}

		String homeworktitle = entity.getHomeworktitle();
		if (homeworktitle != null) {
			stmt.bindString(4, homeworktitle);
		}

		String params = entity.getParams();
		if (params != null) {
			stmt.bindString(5, params);
		}

		String contextids = entity.getContextids();
		if (contextids != null) {
			stmt.bindString(6, contextids);
		}

		String attachinfos = entity.getAttachinfos();
		if (attachinfos != null) {
			stmt.bindString(7, attachinfos);
		}
		// The four int codes are always bound, in slots 8 to 11, matching NOT NULL columns.
		stmt.bindLong(8, entity.getHomeworktype());
		stmt.bindLong(9, entity.getType());
		stmt.bindLong(10, entity.getStatus());
		stmt.bindLong(11, entity.getErrorcode());

		String errorrate = entity.getErrorrate();
		if (errorrate != null) {
			stmt.bindString(12, errorrate);
		}
		// date is a primitive long, always bound into the NOT NULL DATE column in slot 13.
		stmt.bindLong(13, entity.getDate());
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// The offset shifts every read; with offset 5, for example, the key is read from cursor
		// column 5.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected HomeworkInfo readEntity(Cursor cursor, int offset) {
		// Delegates to the filling overload so both read paths share one column mapping.
		HomeworkInfo entity = new HomeworkInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, HomeworkInfo entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// The int columns are NOT NULL and hold values written from ints, so getInt reads them
		// back without an isNull check.
		entity.setHomeworkid(cursor.getInt(offset + 1));
		// Strings come back unchanged, so encrypted fields stay encrypted until a getDecrypt
		// method is called on the entity.
		entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setHomeworktitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setParams(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setContextids(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setAttachinfos(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setHomeworktype(cursor.getInt(offset + 7));
		entity.setType(cursor.getInt(offset + 8));
		entity.setStatus(cursor.getInt(offset + 9));
		entity.setErrorcode(cursor.getInt(offset + 10));
		entity.setErrorrate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		// DATE is NOT NULL, so it is read with getLong directly.
		entity.setDate(cursor.getLong(offset + 12));
	}

	@Override
	protected Long updateKeyAfterInsert(HomeworkInfo entity, long rowId) {
		// Writes the generated row id back so later updates and deletes reach this row by key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(HomeworkInfo entity) {
		// Returns null both for a null entity and for one not yet inserted.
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
