/*
 * Part of the stand-in for the app's own fork of xUtils 2 (com.lidroid.xutils, not served by any
 * registry): one SQL statement of the SQLite object store with its bound parameter values,
 * passed from the builders in this package to DbUtils.
 */
package com.lidroid.xutils.db.sqlite;

import android.database.sqlite.SQLiteProgram;

import java.util.List;

/**
 * 一条带参数的 SQL。
 */
public final class SqlInfo {

	private final String sql;
	private final Object[] args;

	SqlInfo(String sql, List<Object> args) {
		this.sql = sql;
		this.args = args.toArray();
	}

	public String getSql() {
		return sql;
	}

	/** 依次绑定参数（Long、Double、String、byte[] 或 null）。 */
	public void bindTo(SQLiteProgram program) {
		program.clearBindings();
		for (int i = 0; i < args.length; i++) {
			Object value = args[i];
			int index = i + 1;
			if (value == null) {
				program.bindNull(index);
			} else if (value instanceof Long) {
				program.bindLong(index, (Long) value);
			} else if (value instanceof Double) {
				program.bindDouble(index, (Double) value);
			} else if (value instanceof byte[]) {
				program.bindBlob(index, (byte[]) value);
			} else {
				program.bindString(index, value.toString());
			}
		}
	}
}
