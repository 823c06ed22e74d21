/*
 * ImageView that follows a finger drag within screen bounds and keeps its dragged position through
 * later layout passes. onMeasure caches the view's size and the usable screen area. onTouchEvent
 * turns moves of more than 10 px into new clamped bounds, and the layout override substitutes
 * those bounds once a drag has happened. isMoved lets callers tell a drag from a tap after the
 * gesture.
 */
package com.sollevia.zmcaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sollevia.zmcaplayer.utils.DisplayUtils;

/**
 * 可拖动视图
 */

public class DragView extends ImageView {

    /**
     * Last dragged bounds in parent coordinates; layout uses them only once dragActive is set.
     */
    int left, top, right, bottom;

    private float downX, downY;

    private Context context;

    /**
     * Screen width, and screen height minus the status bar, used as the right and bottom clamp
     * limits.
     */
    private int maxX, maxY;

    private int width;
    private int height;

    /**
     * Set on the first drag and never cleared, so from then on every layout call places the view
     * at the stored bounds instead of where its parent asks.
     */
    private boolean dragActive = false;

    private boolean moved = false;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public boolean isMoved() {
        return moved;
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name and returns it in pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        return statusBarHeight;
    }


    @Override
    public void layout(int dleft, int dtop, int dright, int dbottom) {
        // 找到dragActive，就是当前view应该发生改变的了，就按照我们的设定来进行布局
        if (dragActive) {
            dleft = left;
            dtop = top;
            dright = right;
            dbottom = bottom;
        }
        super.layout(dleft, dtop, dright, dbottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获得 宽度/高度/屏幕宽高 属性
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        maxX = DisplayUtils.getScreenWidth(context);
        maxY = DisplayUtils.getScreenHeight(context) - getStatusBarHeight();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // When disabled, the ImageView still sees the event, but the event is reported as not
        // handled.
        if (!isEnabled()) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moved is reset on every press, so isMoved reflects only the current gesture.
                moved = false;
                // 刚开始按下的时候，记录下event的最开始的x坐标和y坐标 是多少
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("kid", "ACTION_MOVE");
                // getX is relative to the view, which moves with the finger, so moveX - downX is
                // the displacement since the last layout rather than since the press.
                float moveX = event.getX(); // 当前view移动到了什么位置（x坐标）
                float moveY = event.getY(); // 当前view移动到了什么位置（y坐标）
                // 移动 的距离 偏移量
                float offsetX = moveX - downX;
                float offsetY = moveY - downY;
                // 移动的距离超过10像素，就认为是拖动了，当前只是移动了几像素，让它继续点击
                float abs_offsetX = Math.abs(offsetX);
                float abs_offsetY = Math.abs(offsetY);
                if (abs_offsetX > 10 || abs_offsetY > 10) {
                    // 比如：我要拖动当前view到对应的位置
                    Log.e("kid", "Drag");
                    moved = true;
                    //当前view距离父布局左、上边的距离
                    left = (int) (getLeft() + offsetX);
                    right = left + width;
                    top = (int) (getTop() + offsetY);
                    bottom = top + height;
                    // The clamp keeps the whole view on screen. For example, width 100, maxX 1080,
                    // getLeft 1000 and offsetX 30 give right 1130, which is clamped to right 1080
                    // and left 980. Vertical clamping works the same way against maxY.
                    if (left < 0) {
                        left = 0;
                        right = left + width;
                    } else if (right > maxX) {
                        right = maxX;
                        left = right - width;
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + height;
                    } else if (bottom > maxY) {
                        bottom = maxY;
                        top = bottom - height;
                    }
                    dragActive = true;
                    //重新布局
                    layout(left, top, right, bottom);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        // Every event is consumed while enabled, so the parent never sees the gesture.
        return true;
    }
}
