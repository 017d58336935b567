/*
 * Stand-in for the @Column annotation of the app's own fork of xUtils 2 (com.lidroid.xutils, not served by any
 * registry). Working replacement, part of the SQLite object store in DbUtils: marks a stored field (every non-transient field of a supported type is stored anyway).
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列字段，列名即字段名。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
}
