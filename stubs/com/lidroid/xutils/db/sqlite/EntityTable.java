/*
 * Part of the stand-in for the app's own fork of xUtils 2 (com.lidroid.xutils, not served by any
 * registry): how a bean maps to a SQLite table, found by reflection over its fields (@Table name,
 * @Id, @Column, @Transient, @NotNull, @Constraint), and the SQL that DbUtils runs for it.
 */
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Constraint;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实体与表的映射。存储的字段：非 static、非 transient、未标注 @Transient，且类型为
 * String、char、基本数值类型及其包装类、boolean、java.util.Date（存毫秒数）、byte[]；
 * 父类字段一并存储。
 */
public final class EntityTable {

	/** 一个列。 */
	public static final class ColumnField {
		final String name;
		final Field field;
		final boolean notNull;

		ColumnField(Field field) {
			this.name = field.getName();
			this.field = field;
			this.notNull = field.getAnnotation(NotNull.class) != null;
			field.setAccessible(true);
		}

		public String getName() {
			return name;
		}

		Object get(Object entity) {
			try {
				return toSqlValue(field.get(entity));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static final Map<Class<?>, EntityTable> TABLES = new ConcurrentHashMap<Class<?>, EntityTable>();

	private final String tableName;
	private final ColumnField id;
	private final boolean autoIncrement;
	/** 除主键外的列。 */
	private final List<ColumnField> columns;
	private final String constraint;

	private EntityTable(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		this.tableName = table != null && table.name().trim().length() > 0 ? table.name().trim()
				: type.getName().replace('.', '_').replace('$', '_');
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<Field>();
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| f.getAnnotation(Transient.class) != null || sqlType(f.getType()) == null) {
					continue;
				}
				own.add(f);
			}
			fields.addAll(0, own);
		}
		Field idField = null;
		for (Field f : fields) {
			if (f.getAnnotation(Id.class) != null) {
				idField = f;
				break;
			}
		}
		if (idField == null) {
			for (Field f : fields) {
				if ("id".equals(f.getName()) || "_id".equals(f.getName())) {
					idField = f;
					break;
				}
			}
		}
		List<ColumnField> list = new ArrayList<ColumnField>();
		ColumnField idColumn = null;
		for (Field f : fields) {
			if (f == idField) {
				idColumn = new ColumnField(f);
			} else {
				list.add(new ColumnField(f));
			}
		}
		this.id = idColumn;
		Class<?> idType = idField == null ? null : idField.getType();
		this.autoIncrement = idType == int.class || idType == Integer.class || idType == long.class
				|| idType == Long.class;
		this.columns = Collections.unmodifiableList(list);
		Constraint c = type.getAnnotation(Constraint.class);
		if (c != null) {
			StringBuilder sb = new StringBuilder("CONSTRAINT ").append(quote(c.name())).append(" UNIQUE (");
			String[] names = c.columns().split(",");
			for (int i = 0; i < names.length; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(quote(names[i].trim()));
			}
			this.constraint = sb.append(')').toString();
		} else {
			this.constraint = null;
		}
	}

	public static EntityTable of(Class<?> type) {
		EntityTable table = TABLES.get(type);
		if (table == null) {
			table = new EntityTable(type);
			TABLES.put(type, table);
		}
		return table;
	}

	public String getTableName() {
		return tableName;
	}

	public ColumnField getId() {
		return id;
	}

	/** int/long 主键，由数据库自增。 */
	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public List<ColumnField> getColumns() {
		return columns;
	}

	/** 按名称（不分大小写）找非主键列；找不到返回 null。 */
	public ColumnField findColumn(String name) {
		for (ColumnField c : columns) {
			if (c.name.equalsIgnoreCase(name)) {
				return c;
			}
		}
		return null;
	}

	public String createTableSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
		boolean first = true;
		if (id != null) {
			sql.append(quote(id.name)).append(' ').append(sqlType(id.field.getType())).append(" PRIMARY KEY");
			if (autoIncrement) {
				sql.append(" AUTOINCREMENT");
			}
			first = false;
		}
		for (ColumnField c : columns) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(quote(c.name)).append(' ').append(sqlType(c.field.getType()));
			if (c.notNull) {
				sql.append(" NOT NULL");
			}
		}
		if (constraint != null) {
			sql.append(", ").append(constraint);
		}
		return sql.append(')').toString();
	}

	/** 主键值（已转换为存储值）；无主键时为 null。 */
	public Object idValue(Object entity) {
		return id == null ? null : id.get(entity);
	}

	/** 自增主键尚未分配（0 或 null）。 */
	public boolean hasNoId(Object entity) {
		Object value = idValue(entity);
		return value == null || (autoIncrement && ((Long) value).longValue() == 0L);
	}

	/** 插入后把数据库分配的行号写回自增主键。 */
	public void bindId(Object entity, long rowId) {
		if (id == null || !autoIncrement) {
			return;
		}
		try {
			Class<?> t = id.field.getType();
			if (t == int.class || t == Integer.class) {
				id.field.set(entity, Integer.valueOf((int) rowId));
			} else {
				id.field.set(entity, Long.valueOf(rowId));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** INSERT（replace 为 true 时 INSERT OR REPLACE）；withId 为 false 时主键交给数据库。 */
	public SqlInfo insert(Object entity, boolean withId, boolean replace) {
		List<Object> args = new ArrayList<Object>();
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		if (id != null && withId) {
			names.append(quote(id.name));
			marks.append('?');
			args.add(id.get(entity));
		}
		for (ColumnField c : columns) {
			if (names.length() > 0) {
				names.append(", ");
				marks.append(", ");
			}
			names.append(quote(c.name));
			marks.append('?');
			args.add(c.get(entity));
		}
		String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + quote(tableName) + " (" + names
				+ ") VALUES (" + marks + ")";
		return new SqlInfo(sql, args);
	}

	/**
	 * UPDATE 给出的列（为空时全部非主键列）；where 为 null 时按主键更新。
	 * 列名不存在时抛出 IllegalArgumentException。
	 */
	public SqlInfo update(Object entity, WhereBuilder where, String... columnNames) {
		List<ColumnField> targets = new ArrayList<ColumnField>();
		if (columnNames == null || columnNames.length == 0) {
			targets.addAll(columns);
		} else {
			for (String name : columnNames) {
				ColumnField c = findColumn(name);
				if (c == null) {
					throw new IllegalArgumentException("no column " + name + " in " + tableName);
				}
				targets.add(c);
			}
		}
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(tableName)).append(" SET ");
		for (int i = 0; i < targets.size(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(quote(targets.get(i).name)).append(" = ?");
			args.add(targets.get(i).get(entity));
		}
		if (where != null) {
			appendWhere(sql, args, where);
		} else {
			appendIdWhere(sql, args, entity);
		}
		return new SqlInfo(sql.toString(), args);
	}

	/** DELETE 一个实体（按主键）。 */
	public SqlInfo delete(Object entity) {
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(tableName));
		appendIdWhere(sql, args, entity);
		return new SqlInfo(sql.toString(), args);
	}

	/** DELETE 满足条件的行；where 为 null 时删除全部。 */
	public SqlInfo delete(WhereBuilder where) {
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(tableName));
		appendWhere(sql, args, where);
		return new SqlInfo(sql.toString(), args);
	}

	/** SELECT * 按查询条件、排序与条数。 */
	public static SqlInfo select(Selector selector) {
		EntityTable table = of(selector.getEntityType());
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.tableName));
		appendWhere(sql, args, selector.getWhereBuilder());
		selector.appendTail(sql);
		return new SqlInfo(sql.toString(), args);
	}

	/** SELECT COUNT(*) 按查询条件。 */
	public SqlInfo count(WhereBuilder where) {
		List<Object> args = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(quote(tableName));
		appendWhere(sql, args, where);
		return new SqlInfo(sql.toString(), args);
	}

	public static Class<?> entityTypeOf(Selector selector) {
		return selector.getEntityType();
	}

	public static WhereBuilder whereOf(Selector selector) {
		return selector.getWhereBuilder();
	}

	private void appendIdWhere(StringBuilder sql, List<Object> args, Object entity) {
		if (id == null) {
			throw new IllegalArgumentException(tableName + " has no id column");
		}
		sql.append(" WHERE ").append(quote(id.name)).append(" = ?");
		args.add(id.get(entity));
	}

	private static void appendWhere(StringBuilder sql, List<Object> args, WhereBuilder where) {
		if (where == null || where.isEmpty()) {
			return;
		}
		sql.append(" WHERE ");
		where.appendTo(sql, args);
	}

	/** 从游标当前行读出一个实体；表中没有的列保持字段默认值。 */
	public <T> T read(Cursor cursor, Class<T> entityType) {
		try {
			java.lang.reflect.Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			if (id != null) {
				readField(cursor, entity, id);
			}
			for (ColumnField c : columns) {
				readField(cursor, entity, c);
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + entityType.getName(), e);
		}
	}

	private static void readField(Cursor cursor, Object entity, ColumnField c) throws IllegalAccessException {
		int index = cursor.getColumnIndex(c.name);
		if (index < 0) {
			return;
		}
		Class<?> t = c.field.getType();
		if (cursor.isNull(index)) {
			if (!t.isPrimitive()) {
				c.field.set(entity, null);
			}
			return;
		}
		Object value;
		if (t == String.class) {
			value = cursor.getString(index);
		} else if (t == int.class || t == Integer.class) {
			value = cursor.getInt(index);
		} else if (t == long.class || t == Long.class) {
			value = cursor.getLong(index);
		} else if (t == short.class || t == Short.class) {
			value = cursor.getShort(index);
		} else if (t == byte.class || t == Byte.class) {
			value = (byte) cursor.getInt(index);
		} else if (t == boolean.class || t == Boolean.class) {
			value = cursor.getInt(index) != 0;
		} else if (t == float.class || t == Float.class) {
			value = cursor.getFloat(index);
		} else if (t == double.class || t == Double.class) {
			value = cursor.getDouble(index);
		} else if (t == char.class || t == Character.class) {
			String s = cursor.getString(index);
			if (s == null || s.length() == 0) {
				return;
			}
			value = s.charAt(0);
		} else if (t == java.sql.Date.class) {
			value = new java.sql.Date(cursor.getLong(index));
		} else if (t == Date.class) {
			value = new Date(cursor.getLong(index));
		} else if (t == byte[].class) {
			value = cursor.getBlob(index);
		} else {
			return;
		}
		c.field.set(entity, value);
	}

	/** 列类型；不支持的字段类型返回 null（不存储）。 */
	static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
				|| t == Boolean.class || Date.class.isAssignableFrom(t)) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == byte[].class) {
			return "BLOB";
		}
		return null;
	}

	/** 转为存储值：整数与布尔为 Long，小数为 Double，日期为毫秒数，byte[] 原样，其余为字符串。 */
	static Object toSqlValue(Object value) {
		if (value == null || value instanceof String || value instanceof byte[]) {
			return value;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1L : 0L;
		}
		if (value instanceof Float || value instanceof Double) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		return value.toString();
	}

	/** 标识符加双引号（列名可能是关键字，如 set）。 */
	static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
