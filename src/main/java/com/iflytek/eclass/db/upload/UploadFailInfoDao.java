/*
 * Maps UploadFailInfo to the UPLOAD_FAIL_INFO table through greenDAO's AbstractDao. The static
 * createTable and dropTable manage the schema, bindValues fills insert and update statements, and
 * readKey and readEntity rebuild entities from cursor rows. All nine columns must stay in the same
 * order across the Properties ordinals, the CREATE statement and the bind and read indexes. The
 * encrypted string fields are stored exactly as the entity holds them.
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
 * DAO for table "UPLOAD_FAIL_INFO".
 */
public class UploadFailInfoDao extends AbstractDao<UploadFailInfo, Long> {

	public static final String TABLENAME = "UPLOAD_FAIL_INFO";

	/**
	 * Properties of entity UploadFailInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Taskid = new Property(1, int.class, "taskid", false, "TASKID");
		/**
		 * INDEX is an SQL keyword; the column works only because the CREATE statement
		 * double-quotes it, so any hand-written SQL must quote it too.
		 */
		public final static Property Index = new Property(2, int.class, "index", false, "INDEX");
		public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
		public final static Property Url = new Property(4, String.class, "url", false, "URL");
		public final static Property FilePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
		public final static Property Params = new Property(6, String.class, "params", false, "PARAMS");
		public final static Property Filetype = new Property(7, int.class, "filetype", false, "FILETYPE");
		public final static Property Date = new Property(8, long.class, "date", false, "DATE");
	}

	public UploadFailInfoDao(DaoConfig config) {
		super(config);
	}

	public UploadFailInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, creating a table that already exists does nothing instead of
		// failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_FAIL_INFO\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"TASKID\" INTEGER NOT NULL ," + // 1: taskid
				"\"INDEX\" INTEGER NOT NULL ," + // 2: index
				"\"UID\" TEXT ," + // 3: uid
				"\"URL\" TEXT ," + // 4: url
				"\"FILE_PATH\" TEXT ," + // 5: filePath
				"\"PARAMS\" TEXT ," + // 6: params
				"\"FILETYPE\" INTEGER NOT NULL ," + // 7: filetype
				"\"DATE\" INTEGER NOT NULL);"); // 8: date
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_FAIL_INFO\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, UploadFailInfo entity) {
		// Clearing bindings makes each null string field skipped below bind as SQL NULL instead of
		// a value left from an earlier use of the statement.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves parameter 1 NULL, so AUTOINCREMENT assigns the key. Parameters are
		// 1-based, one more than the property ordinal; for example, filetype at ordinal 7 binds at
		// 8.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getTaskid());
		stmt.bindLong(3, entity.getIndex());

		String uid = entity.getUid();
		if (uid != null) {
			stmt.bindString(4, uid);
		}

		String url = entity.getUrl();
		if (url != null) {
			stmt.bindString(5, url);
		}

		String filePath = entity.getFilePath();
		if (filePath != null) {
			stmt.bindString(6, filePath);
		}

		String params = entity.getParams();
		if (params != null) {
			stmt.bindString(7, params);
		}
		stmt.bindLong(8, entity.getFiletype());
		stmt.bindLong(9, entity.getDate());
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns begin in the row, and a NULL _id yields null.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected UploadFailInfo readEntity(Cursor cursor, int offset) {
		UploadFailInfo entity = new UploadFailInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, UploadFailInfo entity, int offset) {
		// Offsets follow the Properties ordinals; for example, url at ordinal 4 is read from
		// offset + 4. Only the key and the TEXT columns can be NULL, so only they go through
		// isNull.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setTaskid(cursor.getInt(offset + 1));
		entity.setIndex(cursor.getInt(offset + 2));
		entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setParams(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setFiletype(cursor.getInt(offset + 7));
		entity.setDate(cursor.getLong(offset + 8));
	}

	@Override
	protected Long updateKeyAfterInsert(UploadFailInfo entity, long rowId) {
		// Writes the generated row id back so the same entity can later be updated or deleted.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(UploadFailInfo entity) {
		// Null both for a null entity and for one never inserted.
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
