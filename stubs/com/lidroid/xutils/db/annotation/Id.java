/*
 * Stand-in for the @Id annotation of the app's own fork of xUtils 2 (com.lidroid.xutils, not served by any
 * registry). Working replacement, part of the SQLite object store in DbUtils: marks the primary-key field (an int/long key is filled by SQLite).
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键字段；未标注时取名为 id 或 _id 的字段。int/long 类型的主键由数据库自增。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
