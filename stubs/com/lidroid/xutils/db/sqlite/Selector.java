/*
 * Stand-in for Selector of the app's own fork of xUtils 2 (com.lidroid.xutils, not served by any
 * registry). Working replacement: the query of the SQLite object store (DbUtils) over one bean
 * class, with the where/orderBy/limit that the callers build; values are bound as parameters.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询构造：Selector.from(类).where(条件).orderBy(列, 是否降序).limit(条数)。
 */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder whereBuilder;
	private final List<String> orderBy = new ArrayList<String>();
	private int limit = -1;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder whereBuilder) {
		this.whereBuilder = whereBuilder;
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		where().and(columnName, op, value);
		return this;
	}

	/** 原样追加一段条件表达式（调用方自带 and/or 前缀）。 */
	public Selector expr(String expr) {
		where().expr(expr);
		return this;
	}

	/** desc 为 true 时降序。 */
	public Selector orderBy(String columnName, boolean desc) {
		orderBy.add(EntityTable.quote(columnName) + (desc ? " DESC" : " ASC"));
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	private WhereBuilder where() {
		if (whereBuilder == null) {
			whereBuilder = WhereBuilder.b();
		}
		return whereBuilder;
	}

	Class<?> getEntityType() {
		return entityType;
	}

	WhereBuilder getWhereBuilder() {
		return whereBuilder;
	}

	/** ORDER BY 与 LIMIT 子句，写在 WHERE 之后。 */
	void appendTail(StringBuilder sql) {
		if (!orderBy.isEmpty()) {
			sql.append(" ORDER BY ");
			for (int i = 0; i < orderBy.size(); i++) {
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(orderBy.get(i));
			}
		}
		if (limit >= 0) {
			sql.append(" LIMIT ").append(limit);
		}
	}
}
