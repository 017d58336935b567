/*
 * Stand-in for DbUtils of the app's own fork of xUtils 2 (com.lidroid.xutils, not served by any
 * registry). Working replacement: an object store over Android's SQLite (android.database.sqlite).
 * Tables are created from the annotated beans (see sqlite.EntityTable), queries come from
 * WhereBuilder/Selector, and all values are bound as parameters. The fork's upgrade listener
 * takes the database name as well (4 arguments).
 */
package com.lidroid.xutils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.EntityTable;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作。每个数据库文件只打开一次；版本号与文件中的不同时，先回调升级监听，再写入新版本号。
 * 读操作在表不存在时返回空列表 / null / 0，写操作在表不存在时先建表。
 */
public class DbUtils {

	/**
	 * 数据库升级监听：已有数据库的版本号与 create 给出的不同时回调。
	 */
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, String dbName, int oldVersion, int newVersion);
	}

	/**
	 * 创建时给出的配置。
	 */
	public static class DaoConfig {
		private final int dbVersion;

		DaoConfig(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		/** create 给出的版本号。 */
		public int getDbVersion() {
			return dbVersion;
		}
	}

	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;
	private final DaoConfig daoConfig;
	private volatile boolean allowTransaction;

	private DbUtils(SQLiteDatabase database, DaoConfig daoConfig) {
		this.database = database;
		this.daoConfig = daoConfig;
	}

	/**
	 * 打开（或创建）应用私有目录下的数据库文件 dbName。
	 */
	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String path = app.getDatabasePath(dbName).getAbsolutePath();
		DbUtils dbUtils;
		synchronized (INSTANCES) {
			dbUtils = INSTANCES.get(path);
			if (dbUtils == null) {
				SQLiteDatabase database = app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
				dbUtils = new DbUtils(database, new DaoConfig(dbVersion));
				INSTANCES.put(path, dbUtils);
			} else if (dbUtils.daoConfig.dbVersion != dbVersion) {
				dbUtils = new DbUtils(dbUtils.database, new DaoConfig(dbVersion));
				INSTANCES.put(path, dbUtils);
			}
		}
		synchronized (dbUtils.database) {
			int oldVersion = dbUtils.database.getVersion();
			if (oldVersion != dbVersion) {
				// When the stored version differs and no listener is given, this stub only writes
				// the new version number and keeps the existing tables, unlike xUtils 2, which
				// drops every table in that case.
				if (oldVersion != 0 && listener != null) {
					listener.onUpgrade(dbUtils, dbName, oldVersion, dbVersion);
				}
				dbUtils.database.setVersion(dbVersion);
			}
		}
		return dbUtils;
	}

	public DaoConfig getDaoConfig() {
		return daoConfig;
	}

	/** 为 true 时批量写入（saveAll、updateAll）在一个事务中完成。 */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	// ---------------------------------------------------------------- 表

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		try {
			database.execSQL(EntityTable.of(entityType).createTableSql());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { EntityTable.of(entityType).getTableName() });
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void dropTable(Class<?> entityType) throws DbException {
		try {
			database.execSQL("DROP TABLE IF EXISTS \"" + EntityTable.of(entityType).getTableName() + "\"");
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	// ---------------------------------------------------------------- 查询

	/** 执行一条给出的查询语句。 */
	public Cursor execQuery(String sql) throws DbException {
		try {
			return database.rawQuery(sql, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public <T> List<T> findAll(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
		return findAll(Selector.from(entityType).where(whereBuilder));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> entityType = (Class<T>) EntityTable.entityTypeOf(selector);
		List<T> result = new ArrayList<T>();
		if (!tableIsExist(entityType)) {
			return result;
		}
		EntityTable table = EntityTable.of(entityType);
		Cursor cursor = null;
		try {
			cursor = query(EntityTable.select(selector));
			while (cursor.moveToNext()) {
				result.add(table.read(cursor, entityType));
			}
			return result;
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 第一条满足条件的记录；没有时返回 null。 */
	public <T> T findFirst(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
		List<T> list = findAll(Selector.from(entityType).where(whereBuilder).limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	public long count(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		if (!tableIsExist(entityType)) {
			return 0;
		}
		return simpleLong(EntityTable.of(entityType).count(whereBuilder));
	}

	public long count(Selector selector) throws DbException {
		return count(EntityTable.entityTypeOf(selector), EntityTable.whereOf(selector));
	}

	// ---------------------------------------------------------------- 写入

	/** 插入一条；自增主键由数据库分配并写回实体。 */
	public void save(Object entity) throws DbException {
		EntityTable table = EntityTable.of(entity.getClass());
		createTableIfNotExist(entity.getClass());
		insert(table, entity);
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		EntityTable table = EntityTable.of(entities.get(0).getClass());
		createTableIfNotExist(entities.get(0).getClass());
		begin();
		try {
			for (Object entity : entities) {
				insert(table, entity);
			}
			commit();
		} finally {
			end();
		}
	}

	/** 主键未分配时插入，否则按主键插入或替换。 */
	public void saveOrUpdate(Object entity) throws DbException {
		EntityTable table = EntityTable.of(entity.getClass());
		createTableIfNotExist(entity.getClass());
		if (table.getId() != null && !table.hasNoId(entity)) {
			executeInsert(table.insert(entity, true, true));
		} else {
			insert(table, entity);
		}
	}

	/** 按主键更新给出的列（不给出时更新全部非主键列）。 */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		update(entity, null, updateColumnNames);
	}

	/** 按条件更新给出的列（不给出时更新全部非主键列）；条件为 null 时按主键。 */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		if (!tableIsExist(entity.getClass())) {
			return;
		}
		EntityTable table = EntityTable.of(entity.getClass());
		try {
			executeUpdateDelete(table.update(entity, whereBuilder, updateColumnNames));
		} catch (IllegalArgumentException e) {
			throw new DbException(e);
		}
	}

	public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
		if (entities == null || entities.isEmpty() || !tableIsExist(entities.get(0).getClass())) {
			return;
		}
		EntityTable table = EntityTable.of(entities.get(0).getClass());
		begin();
		try {
			for (Object entity : entities) {
				try {
					executeUpdateDelete(table.update(entity, null, updateColumnNames));
				} catch (IllegalArgumentException e) {
					throw new DbException(e);
				}
			}
			commit();
		} finally {
			end();
		}
	}

	/** 按主键删除一条。 */
	public void delete(Object entity) throws DbException {
		if (!tableIsExist(entity.getClass())) {
			return;
		}
		try {
			executeUpdateDelete(EntityTable.of(entity.getClass()).delete(entity));
		} catch (IllegalArgumentException e) {
			throw new DbException(e);
		}
	}

	/** 删除满足条件的行；条件为 null 时删除全部。 */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		if (!tableIsExist(entityType)) {
			return;
		}
		executeUpdateDelete(EntityTable.of(entityType).delete(whereBuilder));
	}

	// ---------------------------------------------------------------- 执行

	private void insert(EntityTable table, Object entity) throws DbException {
		boolean withId = !(table.isAutoIncrement() && table.hasNoId(entity));
		long rowId = executeInsert(table.insert(entity, withId, false));
		if (!withId) {
			table.bindId(entity, rowId);
		}
	}

	private long executeInsert(SqlInfo sqlInfo) throws DbException {
		SQLiteStatement statement = null;
		try {
			statement = database.compileStatement(sqlInfo.getSql());
			sqlInfo.bindTo(statement);
			long rowId = statement.executeInsert();
			if (rowId == -1) {
				throw new DbException("insert failed: " + sqlInfo.getSql());
			}
			return rowId;
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	private int executeUpdateDelete(SqlInfo sqlInfo) throws DbException {
		SQLiteStatement statement = null;
		try {
			statement = database.compileStatement(sqlInfo.getSql());
			sqlInfo.bindTo(statement);
			return statement.executeUpdateDelete();
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	private long simpleLong(SqlInfo sqlInfo) throws DbException {
		SQLiteStatement statement = null;
		try {
			statement = database.compileStatement(sqlInfo.getSql());
			sqlInfo.bindTo(statement);
			return statement.simpleQueryForLong();
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	private Cursor query(final SqlInfo sqlInfo) {
		return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
					SQLiteQuery query) {
				sqlInfo.bindTo(query);
				return new SQLiteCursor(driver, editTable, query);
			}
		}, sqlInfo.getSql(), null, null);
	}

	private void begin() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void commit() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}
}
