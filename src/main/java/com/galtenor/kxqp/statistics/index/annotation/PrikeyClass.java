/*
 * Marks a field at runtime with the entity class it is bound to; target must be given, while
 * description is optional and empty by default.
 */
package com.galtenor.kxqp.statistics.index.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: This is a PrikeyClass
 * Plan：绑定的实体类
 *
 */
@Inherited
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrikeyClass{
    Class target();  //绑定的实体类
    String description() default "";
}
