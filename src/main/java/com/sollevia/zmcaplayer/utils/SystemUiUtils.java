/*
 * Puts an activity into sticky immersive fullscreen, with status and navigation bars hidden and
 * layout extended behind them. It re-applies the same flags whenever the system reports that
 * fullscreen was dropped.
 */
package com.sollevia.zmcaplayer.utils;

import android.app.Activity;
import android.view.View;

public class SystemUiUtils {

    public static void hideSystemUi(final Activity activity) {
        // A null activity fails fast instead of failing later at getWindow.
        if (activity == null) {
            throw new IllegalArgumentException("Invalid activity");
        }

        final View decorView = activity.getWindow().getDecorView();
        applyImmersiveFlags(decorView);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Only when the fullscreen bit is cleared are the flags re-applied; other
                // visibility changes are ignored.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    applyImmersiveFlags(decorView);
                }
            }
        });
    }

    private static void applyImmersiveFlags(View decorView) {
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
