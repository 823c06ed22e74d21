package com.mibelor.masteraid;

import android.content.Context;
import android.view.View;

/**
 * Gives a view one of the app's drawables as its background.
 */
public class BackgroundHelper {
    public static void setBackgroundDrawable(int drawableId, View view, Context context) {
        view.setBackground(context.getResources().getDrawable(drawableId, context.getTheme()));
    }
}
