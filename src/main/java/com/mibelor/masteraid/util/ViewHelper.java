package com.mibelor.masteraid.util;

import android.content.Context;
import android.view.View;

/**
 * Finds a view in a layout and gives it the tag its click handler switches on.
 */
public class ViewHelper {
    private static final ViewHelper INSTANCE = new ViewHelper();

    public static ViewHelper getInstance(Context context) {
        return INSTANCE;
    }

    public View bindView(View root, int id, int tag) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setTag(tag);
        }
        return view;
    }
}
