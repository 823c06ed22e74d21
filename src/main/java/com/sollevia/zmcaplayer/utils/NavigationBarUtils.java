/*
 * Computes the navigation bar height as the real screen height minus the usable display height. It
 * returns that height only when a bar is judged to be present. On Xiaomi devices presence comes
 * from the force_fsg_nav_bar global setting. Elsewhere it comes from comparing real and usable
 * sizes, or on older APIs from the absence of menu and back keys.
 */
package com.sollevia.zmcaplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class NavigationBarUtils {
    /**
     * If the reflective call fails, the stack trace is printed and the height stays 0. For
     * example, a real height of 2400 and a usable height of 2274 give 126.
     */
    public static int getNavigationBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int navigationBarHeight = 0;
        try {
            Class displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realDisplayMetrics);
            //获取屏幕的原始分辨率
            int totalHeight = realDisplayMetrics.heightPixels;
            //获取内容显示的分辨率 获取屏幕的可使用分辨率
            int contentHeight = display.getHeight();
            navigationBarHeight = totalHeight - contentHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On non-Xiaomi devices, hasNavigationBar casts the context to Activity, so callers there
        // must pass an Activity.
        return (isXiaomi() ? !isForceFsgNavBar(context) : hasNavigationBar(context)) ? navigationBarHeight : 0;
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            int realHeight = realDisplaySize.y;
            int displayHeight = displaySize.y;
            // Any difference between the real and usable heights counts as a bar.
            hasNavigationBar = realDisplaySize.y != displaySize.y;
        } else {
            // Before API 17, a bar is assumed when the device has neither a permanent menu key nor
            // a back key.
            boolean hasMenu = ViewConfiguration.get(((Activity) context)).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasNavigationBar = !hasMenu && !hasBackKey;
        }
        return hasNavigationBar;
    }

    public static boolean isForceFsgNavBar(Context context) {
        int i = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
        // A nonzero setting means true; a missing setting defaults to 0 and means false.
        if (i != 0) {
            return true;
        }
        return false;
    }
}
