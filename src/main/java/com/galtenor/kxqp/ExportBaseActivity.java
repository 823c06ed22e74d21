/*
 * Base activity that colors the status bar, offsets a tagged title area for the notch, and tracks
 * whether any subclass instance is in the foreground. onResume calls updateStatusBar, which sets
 * the foreground flag and adjusts the "top" view. If an add_title_bg color resource exists, it
 * then calls applyStatusBarColor, which draws the color with a plain View sized to the status bar
 * height and added to the decor view. A static counter shared by all instances counts started
 * activities, so the flag is cleared only when the last one stops.
 */
package com.galtenor.kxqp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mibelor.masteraid.common.AppContextProvider;
import com.galtenor.kxqp.util.LayoutLoader;
import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.galtenor.kxqp.util.ViewBackgroundUtil;
import com.galtenor.kxqp.util.ResUtil;

/**
 * @Description 导出包下的Activity的父类
 */
public class ExportBaseActivity extends Activity {

    /**
     * When false, updateStatusBar leaves the status bar untouched.
     */
    protected boolean useStatusBarColor = true;
    private View statusBarView;
    private Context activity;
    protected boolean slideAnimation = true;
    protected boolean instantFinish = false;

    /**
     * Static, so every subclass instance shares it; onStart increments it and onStop decrements
     * it.
     */
    private static int startedCount = 0;

    /**
     * When true, applyStatusBarColor adds no colored view and does not fit the content root to
     * system windows, so content draws under the bar.
     */
    private boolean transparentStatus = false;
    boolean adjustTop = true;
    /**
     * One-shot flag: the notch margin is set on the first updateStatusBar of each instance only,
     * and later resumes skip it.
     */
    boolean notchPaddingApplied = true;

    public void setTransparentStatus(boolean b) {
        transparentStatus = b;
    }

    public void applyStatusBarColor(Context activity, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = ((Activity) activity).getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and above the system bar is made transparent so the added view shows
                // through; older versions use the translucent flag instead.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            ViewGroup mContentView = (ViewGroup) window.getDecorView();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            if (statusBarView == null) {
                // Created once per activity; later calls recolor the same view.
                statusBarView = new View(this);
            }
            if (!transparentStatus) {
                int color = getResources().getColor(id);
                statusBarView.setBackgroundColor(color);
                statusBarView.setLayoutParams(params);
                // The view must be detached first, because addView on a view that still has a
                // parent throws IllegalStateException, which would happen on every resume after
                // the first.
                removeStatusBarColor(activity);
                // 向DecorView中添加StatusBar
                mContentView.addView(statusBarView);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // The first child of the content frame is the inflated layout root; fitting system
            // windows pads it down so it is not hidden under the added bar.
            ViewGroup mRootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if (mRootView != null && !transparentStatus) {
                mRootView.setFitsSystemWindows(true);
                mRootView.setClipToPadding(true);
            }
        }
    }

    public void removeStatusBarColor(final Context activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusBarView != null) {
                try {
                    Window window = ((Activity) activity).getWindow();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.TRANSPARENT);
                    } else {
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    ViewGroup mContentView = (ViewGroup) window.getDecorView();
                    mContentView.removeView(statusBarView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateStatusBar();
    }

    protected void updateStatusBar() {
        if (adjustTop) {
            View frameBaseView = findViewById(android.R.id.content);
            View topView = ViewBackgroundUtil.findViewByTag("top", frameBaseView);
            if (notchPaddingApplied) {
                notchPaddingApplied = false;
                // Uses the value from ResUtil.getDiffOfNotch_StatusHeight as the top margin of the
                // outer "top"-tagged view.
                ViewBackgroundUtil.setMargins(topView, 0, ResUtil.getDiffOfNotch_StatusHeight(this),
                        0, 0);
            }
            // Looks for a second "top"-tagged view inside the first one and gives it the
            // add_title_bg drawable.
            View top = ViewBackgroundUtil.findViewByTag("top", topView);
            ViewBackgroundUtil.setBackground(top, ResourceUtils.getDrawable2(this, "add_title_bg"), "top");
        }
        // This is set to true on each resume and false in onStop once no such activity is started.
        AppContextProvider.setForeground(true);

        if (useStatusBarColor) {
            int colorId = LayoutLoader.getColorId(this, "add_title_bg");
            // A zero id is skipped, leaving the status bar as it is.
            if (colorId != 0) {
                applyStatusBarColor(this, colorId);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Decrements, then clamps at zero, so an onStop without a matching onStart cannot make the
        // count negative; with two started activities, the first stop leaves 1 and the flag stays
        // set.
        if (--startedCount <= 0) {
            startedCount = 0;
            AppContextProvider.setForeground(false);
        }
    }

    public int getStatusBarHeight() {
        return ResUtil.getNotchStatusHeight(this);
    }

    public void setUseStatusBarColor(boolean use) {
        useStatusBarColor = use;
    }

    @Override
    public void finish() {
        super.finish();
        // slideAnimation takes precedence, and instantFinish applies only when it is off;
        // getIdentifier returns 0 for a missing anim, which means no animation for that side.
        if (slideAnimation) {
            overridePendingTransition(getResources().getIdentifier("slide_right_in",
                    "anim", getPackageName()),
                    getResources().getIdentifier("slide_right_out",
                            "anim", getPackageName()));
        } else if (instantFinish) {
            overridePendingTransition(0, 0);
        }
    }
}
