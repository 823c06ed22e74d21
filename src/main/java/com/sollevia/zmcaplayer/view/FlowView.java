/*
 * Floating control window hosted by a WindowManager: a logo icon that can be dragged, docks to the
 * nearest screen edge with a bounce, fades and tucks half off-screen after a pause, and opens a
 * small menu of close, back and hide icons. Touch events drive everything. A press cancels pending
 * hide messages, moves beyond 10 px drag the window through updatePosition, and a release either
 * dispatches a click to the icon under the press point or calls animateToEdge. hideHandler ties
 * the steps together: delayed message 1 closes any open menu and posts message 0, which fades the
 * logo and calls collapseFlow2. lastPosition mirrors the window's x/y across these paths, and idle
 * is false while the dock animation runs so touches cannot start a new drag or click.
 */
package com.sollevia.zmcaplayer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sollevia.clouds.R;
import com.sollevia.zmcaplayer.locator.ServiceLocator;
import com.sollevia.zmcaplayer.utils.LayoutUtils;

/**
 * 浮窗View
 * <p>
 * 浮窗主视图
 */
public class FlowView extends PlainLinearLayout {
    private RelativeLayout menuLayout;
    private ImageView backView;
    private ImageView hideView;
    private ImageView closeView;
    private ImageView logoView;
    private ImageView auxView;
    private ImageView auxView2;
    private ValueAnimator alphaAnimator;
    private WindowManager windowManager;
    private Context context;
    public String title;
    private FunctionClickListener clickListener;
    /**
     * Finger position relative to the window's top-left at press time; subtracting it from raw
     * coordinates keeps the grab point under the finger while dragging.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Screen coordinates of the press; isTouchInside tests icons against these, not against the
     * release point.
     */
    private float downRawX = 0, downRawY = 0;
    /**
     * Row 0 holds the previous raw touch point and row 1 the latest; see recordTouch.
     */
    private float[][] touchHistory = new float[2][2];
    private boolean moved = false;
    /**
     * Window x/y last written to the WindowManager or chosen as the dock target;
     * adjustWindowLayout2 reuses its x.
     */
    private int[] lastPosition = new int[2];
    /**
     * False while the dock animation runs; drags and release handling are ignored then.
     */
    private boolean idle = true;
    private boolean menuOpen = false;
    /**
     * Cached once at construction from the display metrics.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * True when the last dock went to the top edge; collapseFlow2 then only pins y to 0 instead of
     * tucking the logo sideways.
     */
    private boolean edgeDocked = false;

    public FlowView(Context context, WindowManager windowManager) {
        super(context);
        this.windowManager = windowManager;
        this.context = context;
        initViews(context);
    }

    /**
     * Created with the constructing thread's looper, so the view must be built on a thread that
     * has one. Message 0 fades the logo to 0.2 and collapses the window. Message 1 first closes an
     * open menu, then replaces any pending 0 with an immediate one.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    fadeTo(0.2f);
                    collapseFlow2();
                    break;
                case 1:
                    if (menuOpen) {
                        openMenu2(true);
                    }
                    hideHandler.removeMessages(0);
                    hideHandler.sendEmptyMessage(0);
                    break;
            }
        }
    };

    private void fadeTo(float alpha) {
        // Starts from the logo's current alpha, so an interrupted fade continues smoothly; nothing
        // happens when the alpha already equals the target.
        float drawableAlpha = logoView.getAlpha();
        if (drawableAlpha != alpha) {
            // The previous animator is cancelled so two fades never fight over the alpha.
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator.removeAllUpdateListeners();
            }

            alphaAnimator = ValueAnimator.ofObject(new AlphaEvaluator(), drawableAlpha, alpha);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    //  获取当前的透明度
                    Float mCurrentPosition = (Float) animation.getAnimatedValue();
                    //  更新logo的透明度
                    logoView.setAlpha(mCurrentPosition);
                }
            });

            alphaAnimator.setInterpolator(new DecelerateInterpolator());
            // A target of 0.5 fades over 2000 ms; any other target fades over 600 ms.
            if (alpha == 0.5f) {
                alphaAnimator.setDuration(2000);
            } else {
                alphaAnimator.setDuration(600);
            }

            alphaAnimator.start();
        }
    }

    /**
     * 保存 FlowView 当前的位置，下次打开时恢复显示
     * 数据格式： x&y
     */
    private void savePosition(float x, float y) {
        // Coordinates are truncated to ints; for example, (120.7, 33.2) is saved as "120&33".
        String position = (int) x + "&" + (int) y;
        LayoutUtils.savePosition(context, position);
    }

    /**
     * 更新浮窗当前的位置
     *
     * @param x 新的x坐标
     * @param y 新的y坐标
     * @see WindowManager.LayoutParams
     */
    private void updatePosition(int x, int y) {
        // A fresh params object is built each time, with TOP|LEFT gravity so x/y are offsets from
        // the screen's top-left corner.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 以左上原点右悬浮窗
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // 设置图片格式，效果为背景透明
        params.format = PixelFormat.RGBA_8888;
        params.x = x;
        params.y = y;

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // updateLayout does nothing until the view is attached, but lastPosition is still updated.
        updateLayout(params);

        lastPosition[0] = x;
        lastPosition[1] = y;
    }

    private void initViews(Context context) {
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Only the logo is visible at first, so the wrap-content menuLayout starts at logo size.
        menuLayout = new RelativeLayout(context);
        Log.d("FlowView", "init: " + title);

        addIconViews(menuLayout);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(menuLayout, params);

        // The saved position is only loaded into lastPosition here; this method does not move the
        // window itself.
        int[] position = LayoutUtils.loadPosition(context);
        Log.i("FlowView", "x:" + position[0] + "y:" + position[1]);
        lastPosition[0] = position[0];
        lastPosition[1] = position[1];
    }

    private void updateLayout(WindowManager.LayoutParams params) {
        // WindowManager.updateViewLayout needs the view to be attached to a window, hence the
        // parent check.
        if (getParent() != null) {
            windowManager.updateViewLayout(this, params);
        }
    }

    /**
     * Children are added in the order close, hide, logo, back; in a RelativeLayout, later children
     * draw on top. Every icon except the logo starts GONE.
     */
    private void addIconViews(RelativeLayout menuLayout) {
        int logoSize = LayoutUtils.dpToPx(context, 60);
        int iconSize = LayoutUtils.dpToPx(context, 50);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        layoutParams.rightMargin = LayoutUtils.dpToPx(context, 20);
        layoutParams.topMargin = LayoutUtils.dpToPx(context, 42);

        closeView = new ImageView(context);
        closeView.setLayoutParams(layoutParams);
        closeView.setImageResource(R.drawable.ic_flow_exit_player);
        menuLayout.addView(closeView);
        closeView.setVisibility(GONE);

        layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        hideView = new ImageView(context);
        hideView.setLayoutParams(layoutParams);
        hideView.setImageResource(R.drawable.ic_flow_hide_player);
        hideView.setVisibility(GONE);
        menuLayout.addView(hideView);

        layoutParams = new RelativeLayout.LayoutParams(logoSize, logoSize);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        logoView = new ImageView(context);
        logoView.setLayoutParams(layoutParams);
        logoView.setScaleType(ImageView.ScaleType.CENTER);
        logoView.setImageResource(R.drawable.ic_flow_logo_player);
        menuLayout.addView(logoView);

        layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        backView = new ImageView(context);
        backView.setLayoutParams(layoutParams);
        backView.setImageResource(R.drawable.ic_flow_back_player);
        menuLayout.addView(backView);
        backView.setVisibility(GONE);
    }


    /**
     * Bounds are inclusive and use the press point, so a tap counts for the icon it started on.
     */
    private boolean isTouchInside(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        //true if touch position is inside the view
        return downRawX >= viewX && downRawX <= (viewX + view.getWidth()) &&
                downRawY >= viewY && downRawY <= (viewY + view.getHeight());
    }

    /**
     * 隐藏浮窗视图，关闭浮窗模式
     */
    private void hideFlow() {
        // The menu is closed first so the window shrinks back before it is hidden.
        openMenu2(true);
        setVisibility(View.GONE);
        ServiceLocator.videoService.setFloatBallEnabled(false);
    }

    /**
     * 停靠浮窗Icon到屏幕边缘
     * 包含动画显示
     */
    private void animateToEdge(float srcX, float srcY) {
        // 记录Icon移动结束后的位置
        int newX;
        int newY;

        // The window docks to the top when the drop point is within 240 px of it and the top is
        // closer than at least one side. The bracketed test fails only when srcY is at least
        // max(srcX, screenWidth - srcX), which is at least half the screen width. For example,
        // with width 1080, a drop at (500, 100) docks at (500, 0).
        if (srcY < 240 && (srcX > srcY || (screenWidth - srcX) > srcY)) {
            // 停靠到头部
            newY = 0;
            newX = (int) srcX;
            edgeDocked = true;
        } else {
            // 停靠到侧面
            edgeDocked = false;
            newY = (int) srcY;
            // The left half docks at x 0; the right half docks so the window's right edge meets
            // the screen edge. For example, with width 1080 and a window 180 wide, a drop at x 700
            // docks at 900.
            if (srcX < screenWidth / 2) {
                // 窗口在左侧
                newX = 0;
            } else {
                // 窗口在右侧
                newX = screenWidth - getMeasuredWidth();
            }
        }

        // The target is saved and recorded before the animation starts, so a restart uses the
        // docked spot even if the animation is interrupted.
        savePosition(newX, newY);
        lastPosition[0] = newX;
        lastPosition[1] = newY;

        PositionBean start = new PositionBean((int) srcX, (int) srcY);
        PositionBean end = new PositionBean(newX, newY);

        ValueAnimator anim = ValueAnimator.ofObject(new PositionEvaluator(), start, end);
        anim.addUpdateListener(new PositionUpdateListener());
        anim.addListener(new FlowAnimatorListener());
        anim.setDuration(600);
        // Each frame calls updatePosition through PositionUpdateListener; FlowAnimatorListener
        // clears idle for the 600 ms run and afterwards schedules the 4-second auto-hide.
        anim.setInterpolator(new BounceInterpolator());
        anim.start();
    }

    private class FlowAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            idle = true;
            hideHandler.removeMessages(1);
            // Replaces any pending auto-hide, so the delay restarts from the end of the dock.
            hideHandler.sendEmptyMessageDelayed(1, 4000);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            idle = false;
        }
    }

    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            //  获取当前移动的坐标值
            PositionBean mCurrentPosition = (PositionBean) animation.getAnimatedValue();
            //  不断移动浮窗
            updatePosition(mCurrentPosition.x, mCurrentPosition.y);
        }
    }


    /**
     * 折叠浮窗到边缘Icon模式
     */
    private void collapseFlow2() {
        Log.i("FlowView", "FlowView/collapseFlow() called");
        ViewGroup.LayoutParams paras = getLayoutParams();
        if (paras instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) paras;
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edge so half the logo
            // can be tucked off-screen.
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            int[] location = new int[2];
            logoView.getLocationOnScreen(location);

            int newX;
            int newY;

            // A side-docked window moves so half the logo sticks out. For example, a logo 180 px
            // wide gives x -90 on the left, or screenWidth - 90 on the right, and y stays at the
            // window's current screen y.
            if (!edgeDocked) {
                if (location[0] < screenWidth / 2) {
                    //region 左边
                    newX = -logoView.getWidth() / 2;
                    //endregion
                } else {
                    //region 右边
                    newX = screenWidth - logoView.getWidth() / 2;
                    //endregion
                }
                int[] positionNew = new int[2];
                getLocationOnScreen(positionNew);
                newY = positionNew[1];
                params.x = newX;
                params.y = newY;
                params.windowAnimations = -1;
                updateLayout(params);
                // Only the changed axis is written to lastPosition; the position saved by
                // animateToEdge is left as it is.
                lastPosition[0] = newX;
            } else {
                newY = 0;
                params.y = newY;
                params.windowAnimations = -1;
                updateLayout(params);
                lastPosition[1] = newY;
            }
        }
    }

    /**
     * Sets moved once a single step, or the total distance from the press, exceeds 10 px on either
     * axis; it stays true until the next press. For example, after a press at (100,100), moves to
     * (104,103), (108,106) and (112,109) are steps of 4 px and never trigger, but the last point
     * is 12 px from the press, so it does.
     */
    private void recordTouch(float x, float y) {
        touchHistory[0][0] = touchHistory[1][0];
        touchHistory[0][1] = touchHistory[1][1];
        touchHistory[1][0] = x;
        touchHistory[1][1] = y;

        float offsetX = Math.abs(touchHistory[0][0] - touchHistory[1][0]);
        float offsetY = Math.abs(touchHistory[0][1] - touchHistory[1][1]);

        if (offsetX > 10 || offsetY > 10) {
            moved = true;
        }

        if (!moved) {
            offsetX = Math.abs(downRawX - touchHistory[1][0]);
            offsetY = Math.abs(downRawY - touchHistory[1][1]);

            if (offsetX > 10 || offsetY > 10) {
                moved = true;
            }
        }
    }

    private int getMenuDrawable() {
        // While the menu is open the logo shows the close image, otherwise the logo image; call
        // this after changing closeView's visibility.
        return closeView.getVisibility() == VISIBLE ? R.drawable.ic_flow_close_player : R.drawable.ic_flow_logo_player;
    }

    private class AlphaEvaluator implements TypeEvaluator {

        public Float interpolate(float fraction, Float startValue, Float endValue) {
            // Linear blend; for example, from 1.0 to 0.2 at fraction 0.5 gives 0.6.
            return startValue + fraction * (endValue - startValue);
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Float) startValue, (Float) endValue);
        }
    }

    private class PositionEvaluator implements TypeEvaluator {

        public PositionBean interpolate(float fraction, PositionBean startValue, PositionBean endValue) {
            // Each step is truncated to an int; for example, x from 500 to 0 at fraction 0.25
            // gives 375.
            int x = startValue.x + (int) (fraction * (endValue.x - startValue.x));
            int y = startValue.y + (int) (fraction * (endValue.y - startValue.y));
            return new PositionBean(x, y);
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (PositionBean) startValue, (PositionBean) endValue);
        }
    }

    /**
     * Integer screen position passed through the dock animation.
     */
    private class PositionBean {
        int x;
        int y;

        PositionBean(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "PositionBean{" +
                    "posX=" + x +
                    ", posY=" + y +
                    '}';
        }
    }

    public void handleClick() {
        // Checks run in the order logo, close, back, hide, and the first hit wins. A logo hit
        // toggles the menu, because openMenu2 closes when menuOpen is true and opens otherwise.
        if (logoView != null && isTouchInside(logoView) && logoView.getVisibility() == VISIBLE) {
            openMenu2(menuOpen);
        } else if (closeView != null && closeView.getVisibility() == VISIBLE && isTouchInside(closeView)) {
            if (clickListener != null) {
                clickListener.onClickMain();
            }
        } else if (backView != null && backView.getVisibility() == VISIBLE && isTouchInside(backView)) {
            if (clickListener != null) {
                clickListener.onClickBack();
            }
        } else if (hideView != null && hideView.getVisibility() == VISIBLE && isTouchInside(hideView)) {
            hideFlow();
        }
    }

    public void openMenu2(boolean shouldClose) {
        Log.i("FlowView", "FlowView/openMenu() called with: thread = 【" + Thread.currentThread() + "】, absoluteClose = 【" + shouldClose + "】");
        // Closing adjusts the window while the icons are still laid out, then hides them. Opening
        // shows the icons and resizes menuLayout to 140.5 x 260 dp before adjusting, so the window
        // shifts to keep the logo in place.
        if (shouldClose) {
            adjustWindowLayout2(true);

            if (closeView != null) {
                closeView.setVisibility(GONE);
            }

            if (hideView != null) {
                hideView.setVisibility(GONE);
            }

            if (auxView != null) {
                auxView.setVisibility(GONE);
            }

            if (backView != null) {
                backView.setVisibility(GONE);
            }

            if (auxView2 != null) {
                auxView2.setVisibility(GONE);
            }

            menuOpen = false;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            menuLayout.setLayoutParams(params);
        } else {
            if (closeView != null) {
                closeView.setVisibility(VISIBLE);
            }

            if (hideView != null) {
                hideView.setVisibility(VISIBLE);
            }

            if (auxView != null) {
                auxView.setVisibility(VISIBLE);
            }

            if (backView != null) {
                backView.setVisibility(VISIBLE);
            }

            if (auxView2 != null) {
                auxView2.setVisibility(VISIBLE);
            }

            menuOpen = true;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutUtils.dpToPx(context, 140.5f), LayoutUtils.dpToPx(context, 260));

            menuLayout.setLayoutParams(params);

            adjustWindowLayout2(false);
        }

        // Runs after the visibility changes so getMenuDrawable sees the new state.
        logoView.setImageResource(getMenuDrawable());
    }

    private void adjustWindowLayout2(boolean shouldClose) {
        // 调整 Window layout 参数，使 位置显示合适的位置
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;

            int[] location = new int[2];
            logoView.getLocationOnScreen(location);
            int[] newLocation = new int[2];
            // Compares the logo's screen y with the back icon's when closing, or the hide icon's
            // when opening; this local shadows the backView field.
            View backView = shouldClose ? this.backView : hideView;
            backView.getLocationOnScreen(newLocation);
            // This moved is a pixel offset, separate from the touch flag field.
            int moved = location[1] - newLocation[1];
            // When the two y positions match, it falls back to half the menu height minus half the
            // logo width. For example, at density 3, 780/2 - 180/2 gives 300 px when closing and
            // -300 when opening.
            if (moved == 0) {
                if (shouldClose) {
                    moved = LayoutUtils.dpToPx(getContext(), 260) / 2 - logoView.getWidth() / 2;
                } else {
                    moved = logoView.getWidth() / 2 - LayoutUtils.dpToPx(getContext(), 260) / 2;
                }
            }
            Log.i("FlowView", "FlowView/adjustWindowLayout() called with: location[1] = 【" + location[1] + "】,  newLocation[1] = 【" + newLocation[1] + "】, y = 【" + windowParams.y + "】, offset = 【" + moved + "】");

            int[] positionNew = new int[2];
            getLocationOnScreen(positionNew);

            // When closing with the window at or above the top edge, y is set to the offset's
            // magnitude instead of being shifted by it, so y never ends up negative.
            if (windowParams.y <= 0 && shouldClose) {
                windowParams.y = Math.abs(moved);
            } else {
                windowParams.y = windowParams.y + moved;
            }
            // x comes from lastPosition rather than the current params, and both axes are written
            // back to lastPosition afterwards.
            windowParams.x = lastPosition[0];


            windowParams.windowAnimations = -1;
            // Restores the flags used while dragging, replacing the off-screen layout flags set by
            // collapseFlow2.
            windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            updateLayout(windowParams);

            lastPosition[0] = windowParams.x;
            lastPosition[1] = windowParams.y;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Starts the 4-second timer that closes the menu, then fades and collapses a window left
        // untouched.
        hideHandler.sendEmptyMessageDelayed(1, 4000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取相对悬浮View的坐标，即以此View左上角为原点
                if (logoView != null) {
                    // A press cancels both pending hide messages and brings the logo back to full
                    // opacity.
                    hideHandler.removeMessages(1);
                    hideHandler.removeMessages(0);
                    fadeTo(1.0f);
                }

                moved = false;

                int[] location = new int[2];
                this.getLocationOnScreen(location);

                int viewX = location[0];
                int viewY = location[1];

                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Offset of the finger inside the window; for example, a window at (0, 500)
                // pressed at (40, 560) gives (40, 60).
                touchOffsetX = downRawX - viewX;
                touchOffsetY = downRawY - viewY;
                // Seeds the history so the first recordTouch step is measured from the press.
                touchHistory[1][0] = downRawX;
                touchHistory[1][1] = downRawY;

                break;
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                float rawX = event.getRawX();

                int x = (int) (rawX - touchOffsetX);
                int y = (int) (rawY - touchOffsetY);
                recordTouch(rawX, rawY);
                // Dragging starts only after the 10 px threshold, and never while the dock
                // animation runs.
                if (idle && moved) {
                    updatePosition(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float upX = event.getRawX();
                float upY = event.getRawY();
                // A final check on release, so a finger that slid more than 10 px without a move
                // event counts as a drag, not a click.
                if (!moved) {
                    recordTouch(upX, upY);
                }
                // Releases during the dock animation are ignored; a tap also restarts the 4-second
                // auto-hide.
                if (idle) {
                    if (!moved) {
                        handleClick();
                        hideHandler.removeMessages(1);
                        hideHandler.sendEmptyMessageDelayed(1, 4000);
                    } else {
                        // Docks from the window's top-left, which is the release point minus the
                        // grab offset.
                        animateToEdge(upX - touchOffsetX, upY - touchOffsetY);
                    }
                }
                break;
        }
        // Returns the LinearLayout's result rather than consuming the event itself.
        return super.onTouchEvent(event);
    }

    public void setFunctionClickListener(FunctionClickListener functionClickListener) {
        this.clickListener = functionClickListener;
    }

    /**
     * Callbacks for the close icon (onClickMain) and the back icon (onClickBack); the hide icon is
     * handled internally.
     */
    public interface FunctionClickListener {
        void onClickMain();

        void onClickBack();
    }
}
