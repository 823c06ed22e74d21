/*
 * Base dialog that loads its content either from a layout id or, when getLayoutId returns -1, from
 * a layout looked up by name. It then sizes and centres its window before handing the content view
 * to initViews. Subclasses adjust the size through getWidth2, getHeight and the two margin
 * getters. isAttached follows the window's attach and detach callbacks.
 */
package com.sollevia.daclouddual.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.sollevia.daclouddual.main.switcher.DimenUtil;
import com.sollevia.kxqp.gs.display.ResourceUtils;

public abstract class BaseDialog extends Dialog {

    protected Context context;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow.
     */
    public boolean isAttached = false;
    private View contentView;

    /**
     * @param context context
     */
    public BaseDialog(@NonNull Context context) {
        // The default theme is resolved by resource name at runtime.
        this(context, ResourceUtils.getStyleId(context, "custom_dialog_theme"));
    }

    /**
     * @param context    context
     * @param themeResId 主题id
     */
    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * dialog的布局，从R文件获取，-1 表示按名称加载
     *
     * @return layout_id
     */
    protected int getLayoutId() {
        return -1;
    }

    /**
     * dialog的布局名称，getLayoutId() 返回 -1 时使用
     *
     * @return layout_name
     */
    public String getLayoutName() {
        return "";
    }

    /**
     * 获取布局宽度，默认为屏幕宽度减去两侧边距
     */
    protected int getWidth2(WindowManager manager) {
        // Both margins are converted and subtracted from the display width. If dpToPxInt(20) gives
        // 60, a 1080 px display yields 1080 - 60 - 60 = 960 px.
        return manager.getDefaultDisplay().getWidth() - DimenUtil.dpToPxInt(getHorizontalMargin()) - DimenUtil.dpToPxInt(getVerticalMargin());
    }

    /**
     * 获取布局高度，默认为自适应高度
     */
    protected int getHeight(WindowManager manager) {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 从宽度中扣除的边距，默认为20dp
     */
    public int getHorizontalMargin() {
        return 20;
    }

    /**
     * 与 getHorizontalMargin() 一起从宽度中扣除的边距，默认为20dp
     */
    public int getVerticalMargin() {
        return 20;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // Any id other than -1 is inflated without a parent; -1 falls back to inflating the layout
        // named by getLayoutName.
        contentView = layoutId != -1 ? LayoutInflater.from(context).inflate(layoutId, null) : ResourceUtils.inflateLayout(getContext(), getLayoutName());
        setContentView(contentView);
        // Window attributes are changed after setContentView, and initViews runs last, so
        // subclasses see the final content view.
        WindowManager windowManager = getWindow().getWindowManager();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = getWidth2(windowManager);
        layoutParams.height = getHeight(windowManager);
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        initViews(contentView);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
    }


    protected abstract void initViews(View view);
}
