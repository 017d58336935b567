/*
 * Stand-in for the @Constraint annotation (a fork addition) of the app's own fork of xUtils 2 (com.lidroid.xutils, not served by any
 * registry). Working replacement, part of the SQLite object store in DbUtils: a named UNIQUE constraint over the listed columns.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表级唯一约束：CONSTRAINT name UNIQUE (columns)，columns 以逗号分隔，如 "userid,uuid"。
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Constraint {
	String name();

	String columns();
}
