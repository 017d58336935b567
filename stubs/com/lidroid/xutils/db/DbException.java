/*
 * Stand-in for DbException of the app's own fork of xUtils 2 (com.lidroid.xutils, not served by
 * any registry; the fork keeps it in the db package). Working replacement: the checked exception
 * that every DbUtils operation throws when SQLite reports an error.
 */
package com.lidroid.xutils.db;

/**
 * 数据库操作异常。
 */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}

	public DbException(String message, Throwable cause) {
		super(message, cause);
	}
}
