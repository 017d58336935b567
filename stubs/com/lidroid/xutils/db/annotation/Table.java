/*
 * Stand-in for the @Table annotation of the app's own fork of xUtils 2 (com.lidroid.xutils, not served by any
 * registry). Working replacement, part of the SQLite object store in DbUtils: names the table a bean is stored in.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体对应的表名；未标注时表名为类的全名，点号换成下划线。
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name();
}
