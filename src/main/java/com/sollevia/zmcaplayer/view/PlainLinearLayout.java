/*
 * LinearLayout with only the context constructor, used as FlowView's base class.
 */
package com.sollevia.zmcaplayer.view;

import android.content.Context;
import android.widget.LinearLayout;

public class PlainLinearLayout extends LinearLayout {
    public PlainLinearLayout(Context context) {
        super(context);
    }
}
