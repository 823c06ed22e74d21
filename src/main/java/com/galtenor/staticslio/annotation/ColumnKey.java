/*
 * Runtime-retained field marker whose boolean value says whether a mapped column belongs to the
 * table's key.
 */
package com.galtenor.staticslio.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 是否是主键字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ColumnKey {
    boolean value();
}
