/*
 * Converts dp to pixels and saves or loads an overlay position in shared preferences as a string
 * of the form x&y. Loading falls back to {0, 296} when nothing with an & is stored.
 */
package com.sollevia.zmcaplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public class LayoutUtils {
    public static boolean enabled = true;
    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5, which
        // becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void savePosition(Context context, String position) {
        // Multi-process mode is chosen from Honeycomb on, so other processes reading view_data see
        // updates.
        SharedPreferences sp = context.getSharedPreferences("view_data",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE
                        : Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("position", position);
        editor.apply();
    }

    public static int[] loadPosition(Context context) {
        SharedPreferences sp = context.getSharedPreferences("view_data",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE
                        : Context.MODE_MULTI_PROCESS);
        String position = sp.getString("position", "");
        int[] loc = {0, 296};
        // A non-numeric part makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(position) && position.contains("&")) {
            String[] splits = position.split("&");
            String x = splits[0];
            String y = splits[1];

            loc[0] = Integer.valueOf(x);
            loc[1] = Integer.valueOf(y);
        }
        return loc;
    }
}
