/*
 * Keeps a lazily created single instance that attaches FlowView overlays to a WindowManager. Each
 * overlay is non-focusable and non-touch-modal, with wrap-content size, anchored top-left at the
 * position LayoutUtils last saved. reattachView re-adds a view with freshly loaded coordinates.
 * removeView2 uses the window manager taken from the context, not one passed in.
 */
package com.sollevia.zmcaplayer.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.sollevia.zmcaplayer.view.FlowView;
import com.sollevia.zmcaplayer.view.PlainLinearLayout;

public class WindowOverlayManager {
    private static WindowOverlayManager instance;

    private WindowOverlayManager() {
    }

    public static synchronized WindowOverlayManager getInstance() {
        if (instance == null) {
            instance = new WindowOverlayManager();
        }
        return instance;
    }

    private WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Top-left gravity makes x and y absolute offsets from the screen's top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;
        int[] loc = LayoutUtils.loadPosition(context);
        params.x = loc[0];
        params.y = loc[1];
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public synchronized PlainLinearLayout createAndAddView(WindowManager windowManager, Context context) {
        FlowView floatView = new FlowView(context, windowManager);
        // Only a view without a parent is added; in either case the view is returned.
        if (floatView.getParent() == null) {
            WindowManager.LayoutParams windowManagerParams = createLayoutParams(context);
            floatView.setLayoutParams(windowManagerParams);
            windowManager.addView(floatView, windowManagerParams);
        }
        return floatView;
    }

    public void removeView2(Context context, PlainLinearLayout floatView) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(floatView);
    }

    public void reattachView(WindowManager windowManager, Context context, PlainLinearLayout floatView) {
        WindowManager.LayoutParams params = createLayoutParams(context);
        // Detaches first when needed, so the view is added only once with the new layout params.
        if (floatView.getParent() != null) {
            removeView2(context, floatView);
        }
        windowManager.addView(floatView, params);
    }
}
