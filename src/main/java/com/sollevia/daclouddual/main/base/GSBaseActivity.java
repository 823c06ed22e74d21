/*
 * Base activity that sets the layout, optionally makes the status bar transparent, runs the
 * subclass hooks in a fixed order, creates and starts the presenter, and then sets up listeners.
 * Clicks go through onClick, which drops taps closer than 300 ms apart and otherwise forwards them
 * to clickCallback. onResume calls onPageResume each time, and calls onLongResume when more than 3
 * seconds have passed since the previous resume. finish can add a slide transition.
 */
package com.sollevia.daclouddual.main.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.sollevia.kxqp.gs.display.ResourceUtils;

/**
 * Activity基类
 */

public abstract class GSBaseActivity<P extends Presenter> extends FragmentActivity implements View.OnClickListener, ClickCallback {


    protected final String simpleName = this.getClass().getSimpleName();
    protected Context context;
    protected P presenter;
    protected ClickCallback clickCallback;
    /**
     * Index 0 holds the previous click time and index 1 the latest, both in epoch milliseconds.
     * Both are zero until the first click.
     */
    private long lastClickTimes[] = new long[2];

    protected abstract void initData();

    protected abstract int getLayoutId();

    protected void startPresenter() {
        if (null != presenter) {
            presenter.start();
        }
    }

    protected void initListeners() {

    }

    protected void beforeInitView() {

    }

    public abstract boolean isTransparentStatusBar();

    /**
     * 是否是划屏动画
     */
    public abstract boolean isSlideAnimation();

    public abstract P createPresenter();

    public void setTransparentStatusBar() {
        //系统版本为5.0及以上的设备
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 布局延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // 添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //在4.4版本的手机，使用半透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    //300毫秒内的重复点击只提示，不分发
    @Override
    public void onClick(@NonNull View v) {
        // The shift happens before the comparison. Clicks at 1000 and 1200 ms give 200 < 300, so
        // only the toast shows. A rejected click still moves the window, so a third click at 1450
        // ms is also rejected. The very first click compares against 0 and always passes.
        lastClickTimes[0] = lastClickTimes[1];
        lastClickTimes[1] = System.currentTimeMillis();
        if (lastClickTimes[1] - lastClickTimes[0] < 300) {
            Toast.makeText(v.getContext(), "请勿连续点击", Toast.LENGTH_SHORT).show();
        } else {
            if (null != clickCallback) {
                clickCallback.onViewClick(v);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout is set before beforeInitView and initData so subclasses can look up views
        // there. The presenter is created only after initData.
        setContentView(getLayoutId());
        if (isTransparentStatusBar()) {
            setTransparentStatusBar();
        }
        beforeInitView();
        initData();
        presenter = createPresenter();
        startPresenter();
        initListeners();

        clickCallback = this;
    }


    private long lastResumeTimes[] = new long[2];

    @Override
    public void onResume() {
        super.onResume();

        onPageResume();

        // The first resume leaves index 0 at zero and is skipped. Resumes at 10000 and 14000 ms
        // differ by 4000 > 3000, so onLongResume runs.
        lastResumeTimes[0] = lastResumeTimes[1];
        lastResumeTimes[1] = System.currentTimeMillis();

        //距上次 onResume 超过3秒时触发
        if (lastResumeTimes[0] != 0) {
            if (lastResumeTimes[1] - lastResumeTimes[0] > 3000) {
                onLongResume();
            }
        }
    }

    //每次 onResume 时调用
    protected void onPageResume() {

    }


    //长时间切屏后的动作
    protected void onLongResume() {

    }

    @Override
    public void finish() {
        super.finish();

        if (context != null) {
            if (isSlideAnimation()) {
                Integer inAnim = ResourceUtils.getAnimId(context, "slide_left_in");
                Integer outAnim = ResourceUtils.getAnimId(context, "slide_right_out");
                // Called after super.finish so that the slide animations, looked up by name,
                // replace the default exit transition.
                this.overridePendingTransition(inAnim, outAnim);
            }
        }
    }
}
