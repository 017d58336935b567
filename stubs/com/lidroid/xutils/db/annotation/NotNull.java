/*
 * Stand-in for the @NotNull annotation of the app's own fork of xUtils 2 (com.lidroid.xutils, not served by any
 * registry). Working replacement, part of the SQLite object store in DbUtils: adds NOT NULL to the field's column.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列不允许为空（NOT NULL）。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NotNull {
}
