/*
 * Measures the soft keyboard and watches display rotation through an invisible popup window. The
 * popup has zero width, full height and adjust-resize soft input mode, so its visible frame
 * shrinks when the keyboard opens. Each global layout pass recomputes the keyboard height, adds
 * the navigation bar height when the keyboard is up, and reports it with the current orientation.
 * The same pass reports rotation changes. show must find the activity content view attached to a
 * window before the popup can appear.
 */
package com.sollevia.zmcaplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sollevia.clouds.R;

public class GlobalLayoutPopupWindow extends PopupWindow {
    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int keyboardHeight, int orientation);
    }

    public interface RotationListener {
        void onDisplayRotationChanged(int rotation);
    }

    private static final String TAG = GlobalLayoutPopupWindow.class.getSimpleName();


    private KeyboardHeightListener listener;
    private RotationListener rotationListener;
    private View contentView;
    private View anchorView;
    private Activity activity;
    /**
     * Last nonzero heights per orientation, navigation bar included; they are only written, never
     * read back here.
     */
    private int portraitKeyboardHeight;
    private int landscapeKeyboardHeight;
    /**
     * Starts at 0, so no rotation callback fires until the rotation first differs from 0.
     */
    private int lastRotation;

    public GlobalLayoutPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_player, null, false);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        anchorView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup from covering content, while full height lets its visible
        // frame follow the keyboard's top edge.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentView != null) {
                    updateKeyboardHeight();
                }
            }
        });

    }

    private void notifyKeyboardHeight(int height, int orientation) {
        if (listener != null) {
            listener.onKeyboardHeightChanged(height, orientation);
        }
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private int getRotation2() {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    private void updateKeyboardHeight() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        int orientation = getOrientation();
        // The keyboard occupies the gap between the screen bottom and the visible frame bottom.
        // For example, a 2340-pixel-tall screen with rect.bottom 1500 gives 840. With a 126-pixel
        // navigation bar, the listener receives 966.
        int keyboardHeight = screenSize.y - rect.bottom;
        int height = NavigationBarUtils.getNavigationBarHeight(activity);
        Log.v("GlobalLayoutProvider", "navigationBarHeight = " + height);
        // A closed keyboard is reported as 0, without adding the navigation bar.
        if (keyboardHeight == 0) {
            notifyKeyboardHeight(keyboardHeight, orientation);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitKeyboardHeight = keyboardHeight;
                // include the navigation bar height
                if (keyboardHeight > 0) {
                    portraitKeyboardHeight = keyboardHeight + height;
                }
                notifyKeyboardHeight(portraitKeyboardHeight, orientation);
            } else {
                landscapeKeyboardHeight = keyboardHeight;
                // include the navigation bar height
                if (keyboardHeight > 0) {
                    landscapeKeyboardHeight = keyboardHeight + height;
                }
                notifyKeyboardHeight(landscapeKeyboardHeight, orientation);
            }
        }
        // Runs on every layout pass, whether or not the keyboard height changed.
        checkRotation();
    }

    private void checkRotation() {
        if (rotationListener != null) {
            int rotation = getRotation2();
            if (rotation != lastRotation) {
                lastRotation = rotation;
                rotationListener.onDisplayRotationChanged(rotation);
            }
        }
    }

    public void show() {
        // Does nothing when already showing or when the anchor has no window token yet, so calling
        // it before the activity window is attached has no effect.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void setRotationListener(RotationListener listener) {
        rotationListener = listener;
    }

    public void setKeyboardListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    /**
     * Listeners are cleared before dismiss, so no callback fires during or after teardown.
     */
    public void release() {
        listener = null;
        rotationListener = null;
        dismiss();
    }
}
