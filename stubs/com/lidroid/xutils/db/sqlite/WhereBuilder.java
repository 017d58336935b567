/*
 * Stand-in for WhereBuilder of the app's own fork of xUtils 2 (com.lidroid.xutils, not served by
 * any registry). Working replacement: builds the WHERE clause of the SQLite object store
 * (DbUtils) from column/operator/value conditions joined with AND/OR and raw expressions; values
 * are bound as parameters ('?'), never written into the SQL.
 */
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * WHERE 条件构造。值为 null 时 "=" 写作 IS NULL，"<>"/"!=" 写作 IS NOT NULL；
 * "in"/"not in" 接受数组或集合；"between" 接受两个元素的数组或集合。
 */
public class WhereBuilder {

	/** 条件项：conj 为 AND/OR（首项忽略），expr 不为 null 时为原样拼接的表达式。 */
	private static final class Item {
		final String conj;
		final String column;
		final String op;
		final Object value;
		final String expr;

		Item(String conj, String column, String op, Object value, String expr) {
			this.conj = conj;
			this.column = column;
			this.op = op;
			this.value = value;
			this.expr = expr;
		}
	}

	private final List<Item> items = new ArrayList<Item>();

	private WhereBuilder() {
	}

	/** 空条件，后续用 and/or/expr 追加。 */
	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	/** 以一个条件开头。 */
	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder builder = new WhereBuilder();
		builder.items.add(new Item("AND", columnName, op, value, null));
		return builder;
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		items.add(new Item("AND", columnName, op, value, null));
		return this;
	}

	public WhereBuilder or(String columnName, String op, Object value) {
		items.add(new Item("OR", columnName, op, value, null));
		return this;
	}

	/** 原样追加一段条件表达式（调用方自带 and/or 前缀）。 */
	public WhereBuilder expr(String expr) {
		items.add(new Item(null, null, null, null, expr));
		return this;
	}

	boolean isEmpty() {
		return items.isEmpty();
	}

	/** 把条件写入 sql（不含 WHERE 关键字），参数值依次加入 args。 */
	void appendTo(StringBuilder sql, List<Object> args) {
		int start = sql.length();
		for (Item item : items) {
			boolean first = sql.length() == start;
			if (item.expr != null) {
				String expr = item.expr.trim();
				if (first) {
					// 首项之前没有条件，去掉表达式自带的 and/or 前缀
					String lower = expr.toLowerCase();
					if (lower.startsWith("and ") || lower.startsWith("and(")) {
						expr = expr.substring(3).trim();
					} else if (lower.startsWith("or ") || lower.startsWith("or(")) {
						expr = expr.substring(2).trim();
					}
				} else {
					sql.append(' ');
				}
				sql.append(expr);
				continue;
			}
			if (!first) {
				sql.append(' ').append(item.conj).append(' ');
			}
			appendCondition(sql, args, item.column, item.op, item.value);
		}
	}

	private static void appendCondition(StringBuilder sql, List<Object> args, String column, String op,
			Object value) {
		String operator = op == null ? "=" : op.trim().toUpperCase();
		sql.append(EntityTable.quote(column)).append(' ');
		if (value == null) {
			if ("=".equals(operator) || "IS".equals(operator)) {
				sql.append("IS NULL");
			} else if ("<>".equals(operator) || "!=".equals(operator) || "IS NOT".equals(operator)) {
				sql.append("IS NOT NULL");
			} else {
				sql.append(operator).append(" NULL");
			}
			return;
		}
		if ("IN".equals(operator) || "NOT IN".equals(operator)) {
			List<Object> values = toList(value);
			sql.append(operator).append(" (");
			for (int i = 0; i < values.size(); i++) {
				if (i > 0) {
					sql.append(',');
				}
				sql.append('?');
				args.add(EntityTable.toSqlValue(values.get(i)));
			}
			sql.append(')');
			return;
		}
		if ("BETWEEN".equals(operator) || "NOT BETWEEN".equals(operator)) {
			List<Object> values = toList(value);
			if (values.size() != 2) {
				throw new IllegalArgumentException("value of " + operator + " must hold two items");
			}
			sql.append(operator).append(" ? AND ?");
			args.add(EntityTable.toSqlValue(values.get(0)));
			args.add(EntityTable.toSqlValue(values.get(1)));
			return;
		}
		sql.append(operator).append(" ?");
		args.add(EntityTable.toSqlValue(value));
	}

	private static List<Object> toList(Object value) {
		List<Object> list = new ArrayList<Object>();
		if (value instanceof Iterable) {
			for (Object o : (Iterable<?>) value) {
				list.add(o);
			}
		} else if (value.getClass().isArray()) {
			int length = Array.getLength(value);
			for (int i = 0; i < length; i++) {
				list.add(Array.get(value, i));
			}
		} else {
			list.add(value);
		}
		return list;
	}
}
