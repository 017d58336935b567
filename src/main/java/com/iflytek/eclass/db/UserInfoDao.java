/*
 * Maps UserInfo objects to the USER_INFO SQLite table for greenDAO. createTable and dropTable
 * manage the schema. bindValues writes an entity into a prepared statement, and readEntity
 * rebuilds one from a cursor row at a column offset. The two booleans are stored as 1 or 0 in
 * INTEGER columns and read back by testing for nonzero. Property ordinal n, bind slot n+1 and
 * cursor column offset+n must keep naming the same column.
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
 * DAO for table "USER_INFO".
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

	public static final String TABLENAME = "USER_INFO";

	/**
	 * Properties of entity UserInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 is the _id primary key, and each ordinal matches the column's position in
		 * createTable.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
		public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
		public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
		public final static Property LoginName = new Property(4, String.class, "loginName", false, "LOGIN_NAME");
		public final static Property UserName = new Property(5, String.class, "userName", false, "USER_NAME");
		public final static Property RoleName = new Property(6, String.class, "roleName", false, "ROLE_NAME");
		public final static Property AvatarMiddle = new Property(7, String.class, "avatarMiddle", false, "AVATAR_MIDDLE");
		public final static Property Mobile = new Property(8, String.class, "mobile", false, "MOBILE");
		public final static Property Phone = new Property(9, String.class, "phone", false, "PHONE");
		public final static Property RememberPassword = new Property(10, boolean.class, "rememberPassword", false, "REMEMBER_PASSWORD");
		public final static Property AutoLogin = new Property(11, boolean.class, "autoLogin", false, "AUTO_LOGIN");
		public final static Property TimeStamp = new Property(12, long.class, "timeStamp", false, "TIME_STAMP");
	}

	public UserInfoDao(DaoConfig config) {
		super(config);
	}

	public UserInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, the statement does nothing on an existing table instead of
		// failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The two flags are declared as INTEGER NOT NULL, so bindValues must always bind them as
		// numbers.
		db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"USER_ID\" TEXT ," + // 1: userId
				"\"ACCOUNT\" TEXT ," + // 2: account
				"\"PASSWORD\" TEXT ," + // 3: password
				"\"LOGIN_NAME\" TEXT ," + // 4: loginName
				"\"USER_NAME\" TEXT ," + // 5: userName
				"\"ROLE_NAME\" TEXT ," + // 6: roleName
				"\"AVATAR_MIDDLE\" TEXT ," + // 7: avatarMiddle
				"\"MOBILE\" TEXT ," + // 8: mobile
				"\"PHONE\" TEXT ," + // 9: phone
				"\"REMEMBER_PASSWORD\" INTEGER NOT NULL ," + // 10: rememberPassword
				"\"AUTO_LOGIN\" INTEGER NOT NULL ," + // 11: autoLogin
				"\"TIME_STAMP\" INTEGER NOT NULL);"); // 12: timeStamp
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
		// The statement is reused, so clearing it makes every skipped null field bind as NULL
		// instead of keeping the last entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves slot 1 as NULL, so the AUTOINCREMENT key assigns a new row id on
		// insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}

		// Each nullable string is bound only when present; slots 2 to 10 follow property ordinals
		// 1 to 9.
		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(2, userId);
		}

		String account = entity.getAccount();
		if (account != null) {
			stmt.bindString(3, account);
		}

		// The password is bound exactly as the entity holds it; this DAO does not change it.
		String password = entity.getPassword();
		if (password != null) {
			stmt.bindString(4, password);
		}

		String loginName = entity.getLoginName();
		if (loginName != null) {
			stmt.bindString(5, loginName);
		}

		String userName = entity.getUserName();
		if (userName != null) {
			stmt.bindString(6, userName);
		}

		String roleName = entity.getRoleName();
		if (roleName != null) {
			stmt.bindString(7, roleName);
		}

		String avatarMiddle = entity.getAvatarMiddle();
		if (avatarMiddle != null) {
			stmt.bindString(8, avatarMiddle);
		}

		String mobile = entity.getMobile();
		if (mobile != null) {
			stmt.bindString(9, mobile);
		}

		String phone = entity.getPhone();
		if (phone != null) {
			stmt.bindString(10, phone);
		}
		// Each boolean is bound as 1 or 0; for example, rememberPassword true binds 1L into
		// REMEMBER_PASSWORD.
		stmt.bindLong(11, entity.isRememberPassword() ? 1L : 0L);
		stmt.bindLong(12, entity.isAutoLogin() ? 1L : 0L);
		// timeStamp is a primitive and always bound, filling the NOT NULL TIME_STAMP column in
		// slot 13.
		stmt.bindLong(13, entity.getTimeStamp());
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// The offset shifts every read; with offset 4, for example, the key comes from cursor
		// column 4.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected UserInfo readEntity(Cursor cursor, int offset) {
		// Delegates to the filling overload so both read paths share one column mapping.
		UserInfo entity = new UserInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, UserInfo entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setLoginName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setRoleName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setAvatarMiddle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setMobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		// Any nonzero stored value reads back as true, so 1 gives true and 0 gives false.
		entity.setRememberPassword(cursor.getShort(offset + 10) != 0);
		entity.setAutoLogin(cursor.getShort(offset + 11) != 0);
		// TIME_STAMP is NOT NULL, so it is read without an isNull check.
		entity.setTimeStamp(cursor.getLong(offset + 12));
	}

	@Override
	protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
		// Writes the generated row id back so later updates and deletes find this row by key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(UserInfo entity) {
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
