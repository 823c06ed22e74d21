/*
 * Converts dp to pixels and reads styled attributes from a TypedArray, returning the caller's
 * default when the array itself is null. The TypedArray getters also return that default when the
 * attribute at index is not set.
 */
package com.sollevia.daclouddual.main.switcher;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class DimenUtil {

    /**
     * 将DP 转成像素
     * @param dp DP
     * @return 像素
     */
    public static float dpToPx(float dp) {
        // Uses the system display metrics, so no Context is needed. At density 2.0, 16 dp gives
        // 32.0 px.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float getDimensionOr(TypedArray ta, int index, float defValue) {
        if (ta == null) {
            return defValue;
        }
        return ta.getDimension(index, defValue);
    }

    public static int getIntOr(TypedArray ta, int index, int defValue) {
        if (ta == null) {
            return defValue;
        }
        return ta.getInt(index, defValue);
    }

    public static boolean getBooleanOr(TypedArray ta, int index, boolean defValue) {
        if (ta == null) {
            return defValue;
        }
        return ta.getBoolean(index, defValue);
    }

    public static int dpToPxInt(float dp) {
        // The cast truncates: 1.5 dp at density 1.5 is 2.25 px and becomes 2.
        return (int) dpToPx(dp);
    }

    public static int getPixelOffsetOr(TypedArray a, int index, int defaultValue) {
        if (a == null) {
            return defaultValue;
        }
        // The dimension is turned into whole pixels by truncation, so 10.8 px gives 10.
        return a.getDimensionPixelOffset(index, defaultValue);
    }

    public static int getColorOr(TypedArray a, int index, int defaultValue) {
        if (a == null) {
            return defaultValue;
        }
        return a.getColor(index, defaultValue);
    }

}
