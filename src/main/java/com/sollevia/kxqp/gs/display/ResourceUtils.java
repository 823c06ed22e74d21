/*
 * Looks up resources of the app's own package by name at run time through Resources.getIdentifier,
 * which returns 0 when no resource of that name and type exists. Each helper handles that 0 its
 * own way. inflateLayout, getStringResource and getDrawable2 return null, getAnimId returns -1 and
 * getColorValue returns 0. The layout, view, drawable and style id getters return the 0 itself,
 * and the drawable and style getters log it first.
 */
package com.sollevia.kxqp.gs.display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

public class ResourceUtils {
    public static boolean verboseEnabled;
    public static boolean logEnabled;

    public ResourceUtils() {
    }

    public static View inflateLayout(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "layout", context.getPackageName());
        if (id == 0) {
            return null;
        }
        // With a null parent the root's layout parameters are not applied, so the caller must size
        // the view when adding it.
        return LayoutInflater.from(context).inflate(id, null);
    }

    public static int getLayoutId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "id", context.getPackageName());
    }

    public static String getStringResource(Context context, String id) {
        try {
            int stringId = context.getResources().getIdentifier(id, "string", context.getPackageName());
            if (stringId != 0) {
                return context.getResources().getString(stringId);
            }
        } catch (Resources.NotFoundException e) {
            Log.e("ConvertSource", "e:" + e.getLocalizedMessage());
        }
        return null;
    }

    public static int getAnimId(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "anim", context.getPackageName());
        // Callers must test for -1 here, unlike the other id getters, which return 0.
        return id == 0 ? -1 : id;
    }

    public static int getDrawableId(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (id == 0) {
            Log.e("ConvertSource", " drawable is not exists:" + resName);
        }
        return id;
    }

    public static Drawable getDrawable2(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (id == 0) {
            Log.e("ConvertSource", " drawable is not exists:" + resName);
            return null;
        }
        return context.getResources().getDrawable(id);
    }

    public static int getColorValue(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "color", context.getPackageName());
        if (id == 0) {
            Log.e("ConvertSource", " color is not exists:" + resName);
            // The 0 returned here also equals fully transparent black, so callers cannot tell a
            // missing color from a real transparent one.
            return 0;
        }
        return context.getResources().getColor(id);
    }

    public static int getStyleId(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "style", context.getPackageName());
        if (id == 0) {
            Log.e("ConvertSource", " style is not exists:" + resName);
        }
        return id;
    }

}
