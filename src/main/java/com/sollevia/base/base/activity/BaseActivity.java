/*
 * Base activity that fixes the order of page setup in onCreate: beforeSetup, bindLayout,
 * afterSetup, initData, then status bar styling, so subclasses fill in hooks rather than override
 * onCreate. It also owns one lazily created LoadingDialog for the show and dismiss calls, pins the
 * font scale to the default whatever the system setting, and offers keyboard hiding and a
 * transparent status bar.
 */
package com.sollevia.base.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sollevia.base.base.BasePage;
import com.sollevia.base.base.dialog.LoadingDialog;

/**
 * BaseActivity
 */
public abstract class BaseActivity extends AppCompatActivity implements BasePage {
    /**
     * loading弹框
     */
    private LoadingDialog loadingDialog;

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                // The decor view's window token identifies the window whose keyboard is hidden;
                // flags 0 request no special hiding mode.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }


    /**
     * 显示Loading
     */
    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            // Created once and reused, so later calls only change the message of the same dialog.
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(message);
        //界面已经finish时不再显示
        if (!loadingDialog.isShowing() && !isFinishing()) {
            // Showing a dialog on a finishing activity can fail with a bad window token, hence the
            // finishing check.
            loadingDialog.show();
        }
    }

    /**
     * 设置状态栏亮色模式
     */
    protected void setLightStatusBar(boolean lightStatusBar) {
        if (lightStatusBar) {
            // setSystemUiVisibility replaces the whole flag set, so this call decides the final
            // flags even after applyTransparentStatusBar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    protected abstract boolean isLightStatusBar();

    /**
     * 绑定布局
     */
    @Override
    public void bindLayout() {
        setContentView(getLayoutId());
    }

    /**
     * dismiss loading
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 绑定布局之前调用
     */
    protected void beforeSetup() {

    }

    /**
     * 绑定布局之后调用
     */
    protected void afterSetup() {

    }

    /**
     * 恢复默认字体缩放
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        float fontScale = config.fontScale;
        // Any scale other than 1, such as 1.3 from large system text, is reset by updating the
        // resources with a default configuration, whose fontScale is 1.
        if (fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// 适配 API>=17
                createConfigurationContext(newConfig);
            } else {// 适配 API<17
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }

    /**
     * 监听字体的变化
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        float fontScale = newConfig.fontScale;
        if (fontScale != 1) {
            // Re-runs the reset in getResources before the super call sees the new configuration.
            getResources();//恢复默认字体缩放
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 获取当前可用的Context
     */
    public Context getHostContext() {
        // Returns the base context the activity wraps, not the activity itself.
        return getBaseContext();
    }

    /**
     * 是否使用透明状态栏
     */
    public abstract boolean useImmersiveStatusBar();

    /**
     * 获取BR中的变量ID
     *
     * @return 子类需要实现这个方法
     */
    public abstract int getVariableId();

    /**
     * 应用透明的系统状态栏
     */
    public void applyTransparentStatusBar() {
        // KITKAT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // KitKat only: the translucent flag lets content draw under the status bar.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // LOLLIPOP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // On Lollipop and later the translucent flag is cleared and the bar is painted
            // transparent instead, with layout flags letting content extend beneath it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    /**
     * 方法执行顺序
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeSetup();
        bindLayout();
        afterSetup();
        // initData runs after bindLayout, so views and any binding already exist when data is
        // loaded.
        initData(savedInstanceState);
        if (useImmersiveStatusBar()) {
            applyTransparentStatusBar();
        }
        // Runs last, so its system UI flags are the ones that remain.
        setLightStatusBar(isLightStatusBar());
    }

}
