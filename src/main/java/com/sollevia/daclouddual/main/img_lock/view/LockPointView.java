package com.sollevia.daclouddual.main.img_lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One point of the pattern lock: a small dot inside a ring of bigRadius, drawn in the normal,
 * chosen (right colour), wrong or right colour of its state.
 */
public class LockPointView extends View {
    public enum PointState {
        STATE_NORMAL, STATE_CHOOSED, STATE_RESULT_WRONG, STATE_RESULT_RIGHT
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int smallRadius;
    private final int bigRadius;
    private final int rightColor;
    private final int wrongColor;
    private PointState mCurrentState = PointState.STATE_NORMAL;

    public LockPointView(Context context, int normalColor, int smallRadius, int bigRadius,
            int rightColor, int wrongColor) {
        super(context);
        this.normalColor = normalColor;
        this.smallRadius = smallRadius;
        this.bigRadius = bigRadius;
        this.rightColor = rightColor;
        this.wrongColor = wrongColor;
    }

    public void setmCurrentState(PointState state) {
        mCurrentState = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bigRadius * 2, bigRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color;
        switch (mCurrentState) {
            case STATE_CHOOSED:
            case STATE_RESULT_RIGHT:
                color = rightColor;
                break;
            case STATE_RESULT_WRONG:
                color = wrongColor;
                break;
            default:
                color = normalColor;
        }
        paint.setColor(color | 0xff000000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawCircle(bigRadius, bigRadius, bigRadius - paint.getStrokeWidth(), paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(bigRadius, bigRadius, smallRadius, paint);
    }
}
