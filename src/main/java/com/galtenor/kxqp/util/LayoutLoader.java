package com.galtenor.kxqp.util;

import android.content.Context;

/**
 * Theme-dependent resources: the colour id of a name, and the suffix of the current theme.
 */
public class LayoutLoader {
    /** "" for the default theme; a theme such as "_purple" names its variant resources. */
    public static String themeSuffix = "";

    public static String getThemeSuffix() {
        return themeSuffix;
    }

    /** The id of colour name + theme suffix, or of name itself, or 0. */
    public static int getColorId(Context context, String name) {
        int id = context.getResources().getIdentifier(name + themeSuffix, "color", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
