/*
 * Converts loosely typed values to int or long and returns -1 for null or unparsable input, so a
 * real -1 cannot be told apart from a failure.
 */
package com.sollevia.kxqp.gs.display;

import java.text.DecimalFormat;

/**
 * 数字转换工具类, 不合法的数字值返回-1
 */
public abstract class NumberUtils {

    private final static DecimalFormat integerFormat = new DecimalFormat("####");

    /**
     * 将一个对象转换成整型，不合法的值将被修改为-1
     *
     * @param obj 数值类
     * @return 整型数值
     */
    public static final int toInt(Object obj) {
        // Numbers convert by Java narrowing: 3.9 gives 3, and a Long above Integer.MAX_VALUE
        // wraps, so 2147483648L gives -2147483648.
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        } else if (obj == null) {
            return -1;
        } else {
            try {
                // Other objects go through toString. parseInt rejects surrounding spaces and
                // decimals, so text such as 1.5 or a padded 12 gives -1.
                return Integer.parseInt(obj.toString());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    /**
     * 将一个对象转换成长整型，不合法的值将被修改为-1
     *
     * @param obj 数值类
     * @return 长整型数值
     */
    public static final long toLong(Object obj) {
        // Follows the same rules as toInt but at long width; doubles are truncated toward zero.
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        } else {
            long rt = -1;
            if (obj == null) {
                return rt;
            }
            try {
                rt = Long.parseLong(obj.toString());
            } catch (NumberFormatException e) {
                // 解析失败时保持-1
            }
            return rt;
        }
    }
}
