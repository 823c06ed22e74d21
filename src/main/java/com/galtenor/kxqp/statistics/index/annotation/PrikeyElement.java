/*
 * Marks fields at runtime with reporting metadata: a developer name, a development state,
 * description-table keys given as strings, an immediate-report flag and a required description.
 * developState defaults to WAIT and is meant to hold one of the three constants declared here.
 * Each key member has a text default, so a reader gets "0" or "null" instead of a missing value.
 * description has no default and must be supplied at every use.
 */
package com.galtenor.kxqp.statistics.index.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class: PrikeyElement
 * Plan：事件上报字段注解
 */
@Inherited
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrikeyElement{
    String FORBID = "x"; //暂不开发
    String WAIT = "*"; //等待开发
    String COMPLETED = "√"; //已完成开发

    String developName() default ""; //开发者
    String developState() default WAIT; //开发状态
    String intKey0() default "0"; //描述表中的intKey0
    String intKey1() default "0"; //描述表中的intKey1
    String intKey2() default "0"; //描述表中的intKey2
    String intKey3() default "0"; //描述表中的intKey3
    String intKey4() default "0"; //描述表中的intKey4
    String longKey1() default "0"; //描述表中的longKey1
    String longKey2() default "0"; //描述表中的longKey2
    /**
     * The default is the four-letter text "null", not a null reference, so checks against null
     * will not match an unset value.
     */
    String string1() default "null"; //描述表中的string1
    String string2() default "null"; //描述表中的string2
    boolean isImmediate() default true;//是否立即上报
    String description();//字段描述
}
