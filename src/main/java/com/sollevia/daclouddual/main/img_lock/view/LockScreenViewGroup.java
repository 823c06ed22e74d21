/*
 * Draws an itemCount by itemCount grid of LockPointView children and lets the user drag across
 * them to enter a pattern, an ordered list of point ids. The points are created once, in the first
 * onMeasure, with ids 1 to itemCount squared, and laid out by RelativeLayout rules. onTouchEvent
 * collects ids and builds a Path on MOVE, then on UP either checks them against answerPattern
 * (mode 1) or runs a two-step set-up (mode 0), reporting to the matching listener. Result colours
 * stay until the next touch or a delayed reset clears the grid.
 */
package com.sollevia.daclouddual.main.img_lock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.img_lock.view.LockPointView.PointState;

import java.util.ArrayList;

public class LockScreenViewGroup extends RelativeLayout {
    public interface OnSetSuccessListener {
        // 第一次设置完密码（用于更改提示信息）
        void onFirstSet();

        // 第二次设置成功，密码匹配（回调参数是设置的密码）
        void onSetComplete(int[] pwd);

        // 第二次设置密码，密码不匹配
        void onSetMismatch();
    }

    public interface OnInputCorrectListener {
        void onCorrect(); // 输入正确的时候，由ImageLockActivity决定显示哪个界面

        void onWrong();
    }

    /**
     * Set through setState and read only when the finger lifts.
     */
    private int mode = 1; // 0 - setUp mode, 1 - verify mode
    // mode = 0
    private boolean hasPattern = false; // 是否已获得了第一次设置的密码组合
    // 这里假设图片密码是按顺序编号的
    private LockPointView[] points;// 每个图片
    /**
     * A value of -1 means no line follows the finger; otherwise it is the centre of the last
     * chosen point.
     */
    private int lineStartX = -1;
    private int lineStartY = -1;
    private int lastTouchX, lastTouchY;// 记录手指移动到的位置

    private OnSetSuccessListener setSuccessListener;

    // mode == 1
    private int[] answerPattern = new int[]{1, 2, 3, 6, 9};
    private OnInputCorrectListener correctListener;

    /**
     * Ids in touch order, with no repeats; compared element by element with answerPattern.
     */
    private ArrayList<Integer> selectedIds;// 用来存储绘制的顺序  
    private Path path;
    private Paint paint;

    /**
     * Also fixes the point count at itemCount squared and the id range 1 to itemCount squared.
     */
    private int itemCount;// 几乘几，默认3乘3

    // default 20
    private int smallRadius;
    // default 2
    private int bigRadius;

    private int normalColor;
    private int rightColor;
    private int wrongColor;

    public LockScreenViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("ResourceType")
    public LockScreenViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LockScreenViewGroup);
        // 默认3乘3
        itemCount = a.getInt(R.styleable.LockScreenViewGroup_itemCount, 3);
        // A dimension attribute is converted to pixels and truncated to int.
        smallRadius = (int) a.getDimension(R.styleable.LockScreenViewGroup_smallRadius, 20);
        bigRadius = (int) a.getDimension(R.styleable.LockScreenViewGroup_bigRadius, 2);
        normalColor = a.getInt(R.styleable.LockScreenViewGroup_normalColor, 0xffffff);
        rightColor = a.getColor(R.styleable.LockScreenViewGroup_rightColor, 0x00ff00);
        wrongColor = a.getColor(R.styleable.LockScreenViewGroup_wrongColor, 0x0000ff);
        a.recycle();

        selectedIds = new ArrayList<>();
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(normalColor);
        // Alpha is set after the colour, so it overrides the alpha of normalColor.
        paint.setAlpha(5);
    }

    /**
     * Gives the first point, in id order, whose enlarged bounds hold the touch, or null if none.
     */
    private LockPointView findPointAt(int x, int y) {
        for (int i = 0; i < itemCount * itemCount; i++) {
            if (isTouchingPoint(x, y, points[i])) {
                return points[i];
            }
        }
        return null;
    }

    /**
     * redraw is false on ACTION_DOWN because onTouchEvent calls invalidate itself afterwards.
     */
    private void resetPattern(boolean redraw) {
        if (selectedIds.size() > 0) {
            selectedIds.clear();
        }
        if (!path.isEmpty()) {            
            path.reset();
            if (redraw) {
                invalidate();
            }
        }
        for (int i = 0; i < itemCount * itemCount; i++) {
            points[i].setmCurrentState(PointState.STATE_NORMAL);
        }
        lineStartX = -1;
        lineStartY = -1;
    }

    private boolean isTouchingPoint(int x, int y, LockPointView point) {
        // Adds 5 pixels of slack on each side; e.g. a point spanning left 100 to right 200 accepts
        // x from 96 to 204.
        return x > point.getLeft() - 5 && x < point.getRight() + 5
                && y > point.getTop() - 5 && y < point.getBottom() + 5;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the lines appear over the points.
        if (!path.isEmpty()) {// 路径不为空时才绘制
            canvas.drawPath(path, paint);
        }
        if (lineStartX != -1) { // 画从最后一个点到手指位置的线
            canvas.drawLine(lineStartX, lineStartY, lastTouchX, lastTouchY, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Forces a square whose side is the given width.
        setMeasuredDimension(size, size);// 宽高一样  
        // Points are created only once, so a later change to itemCount would not rebuild the grid.
        if (points == null) {
            points = new LockPointView[itemCount * itemCount];
            for (int i = 0; i < itemCount * itemCount; i++) {
                points[i] = new LockPointView(getContext(), normalColor,
                        smallRadius, bigRadius, rightColor, wrongColor);
                // Ids start at 1 so they can be used as RelativeLayout anchors and in
                // findViewById.
                points[i].setId(i + 1);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // Shares the width left after the points among itemCount + 1 gaps; e.g. width 900,
                // bigRadius 100, itemCount 3 gives (900 - 600) / 4 = 75.
                int leftMargin = (getMeasuredWidth() - bigRadius * 2 * itemCount)
                        / (itemCount + 1);
                if (i >= itemCount) {// 如果不是第一行，那就处理上下顺序，跟上一个宫格对齐，对齐所需要的id是points[i - itemCount].getId()  
                    lp.addRule(RelativeLayout.BELOW, points[i - itemCount].getId());
                }
                if (i % itemCount != 0) {// 如果不是每行的第一个，和左边一个对齐  
                    lp.addRule(RelativeLayout.RIGHT_OF, points[i - 1].getId());
                }
                lp.setMargins(leftMargin, leftMargin, 0, 0);// 只需要设置左边和上边  
                points[i].setmCurrentState(PointState.STATE_NORMAL);
                addView(points[i], lp);
            }
            // The points added above are measured and placed by a second pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(size, size);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LockPointView currentPoint;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Returning true below keeps MOVE and UP events coming after DOWN.
        int position = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels the pending clear and wipes the previous result straight
                // away.
                removeCallbacks(delayedReset);
                resetPattern(false); // 按下时清除上一次的图案
                break;
            case MotionEvent.ACTION_MOVE:
                paint.setColor(normalColor);// 记得换成正常的颜色（防止滑动的时候，移动到点时，换成成功或错误的时候不恢复）  
                paint.setStrokeCap(Paint.Cap.ROUND);
                currentPoint = findPointAt(x, y);// 获得触摸点  
                if (currentPoint != null) {
                    // position boxes to Integer for contains, so each id is matched by value and
                    // added only once.
                    position = currentPoint.getId();
                    if (!selectedIds.contains(position)) {// 没有才画圆圈  
                        selectedIds.add(position);
                        currentPoint.setmCurrentState(PointState.STATE_CHOOSED);
                        // 将起始点移动到中间位置  
                        lineStartX = (currentPoint.getLeft() + currentPoint.getRight()) / 2;
                        lineStartY = (currentPoint.getTop() + currentPoint.getBottom()) / 2;
                        // The first point starts the path; each later point adds a straight
                        // segment to its centre.
                        if (selectedIds.size() == 1) {// 第一次，移动起点位置  
                            path.moveTo(lineStartX, lineStartY);
                        } else {// 多次时需要连线  
                            path.lineTo(lineStartX, lineStartY);
                        }
                    }
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                boolean result = false;
                // Every lift gives a result, even with no points chosen; that result drives the
                // colours below.
                if (mode == 1) { // 验证模式
                    result = checkAnswer();
                } else {
                    result = setOrCheckPattern();
                }
                if (!result) {
                    setmCurrentViewsState(PointState.STATE_RESULT_WRONG);
                    paint.setColor(wrongColor);
                } else {
                    setmCurrentViewsState(PointState.STATE_RESULT_RIGHT);
                    paint.setColor(rightColor);
                }
                // 手指移开后，线的位置恢复至初始状态，但是path还是要保存着  
                lineStartX = -1;
                lineStartY = -1;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private boolean setOrCheckPattern() {
        // Fewer than 4 points fail silently, with no listener callback and hasPattern unchanged.
        if (selectedIds.size() < 4) {
            return false;
        }
        // hasPattern stays true after a mismatch, so later drawings are compared with the first
        // one; it is never cleared here.
        if (hasPattern) {
            if (answerPattern.length != selectedIds.size()) {
                if (setSuccessListener != null) {
                    setSuccessListener.onSetMismatch();
                }
                return false;
            } else {
                for (int i = 0; i < answerPattern.length; ++i) {
                    if (answerPattern[i] != selectedIds.get(i)) {
                        if (setSuccessListener != null) {
                            setSuccessListener.onSetMismatch();
                        }
                        return false;
                    }
                }
                if (setSuccessListener != null) {
                    // The listener gets the stored array itself.
                    setSuccessListener.onSetComplete(answerPattern);
                }
                return true;
            }
        }

        // First drawing: the ids are copied into answerPattern, and true is returned to show the
        // right colour.
        answerPattern = new int[selectedIds.size()];
        for (int i = 0; i < selectedIds.size(); ++i) {
            answerPattern[i] = selectedIds.get(i);
        }
        hasPattern = true;
        if (setSuccessListener != null) {
            setSuccessListener.onFirstSet();
        }
        return true;
    }

    private boolean checkAnswer() {
        // E.g. answer {1, 2, 3, 6, 9} and drawing 1, 2, 3, 6: lengths 5 and 4 differ, so onWrong
        // is called.
        if (answerPattern.length != selectedIds.size()) {
            if (correctListener != null) {
                correctListener.onWrong();
            }
            return false;
        }
        for (int i = 0; i < answerPattern.length; ++i) {
            if (answerPattern[i] != selectedIds.get(i)) {
                if (correctListener != null) {
                    correctListener.onWrong();
                }
                return false;
            }
        }
        if (correctListener != null) {
            correctListener.onCorrect();
        }
        return true;
    }

    /** 设置点、线的状态，及一定时间后恢复 */
    private void setmCurrentViewsState(final PointState state) {
        // Each selected id is found as a child view by that id to change its state.
        for (int i = 0; i < selectedIds.size(); i++) {
            ((LockPointView) findViewById(selectedIds.get(i))).setmCurrentState(state);
        }
        // The result colours stay for 2 seconds before the grid clears. A touch in that time
        // resets it sooner and cancels the delayed reset.
        postDelayed(delayedReset, 2000);
    }

    private final Runnable delayedReset = new Runnable() {
        @Override
        public void run() {
            resetPattern(true);
        }
    };

    /**
     * Keeps the array reference that is passed in; mode 1 compares against it directly.
     */
    public void setAnswers(int[] answers) {
        // 刷新密码
        answerPattern = answers;
    }

    public void setState(int state) {
        mode = state;
    }

    public void setmOnInputCorrectListener(OnInputCorrectListener listener) {
        correctListener = listener;
    }

    public void setmOnSetSuccessListener(OnSetSuccessListener listener) {
        setSuccessListener = listener;
    }
}
