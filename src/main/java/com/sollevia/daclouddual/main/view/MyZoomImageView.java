package com.sollevia.daclouddual.main.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a picture of the given intrinsic size fitted into the view, and zooms it with two
 * fingers (from fitted up to four times).
 */
public class MyZoomImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int intrinsicWidth;
    private int intrinsicHeight;
    private float fitScale = 1f;
    private float zoom = 1f;

    public MyZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                        float factor = next / zoom;
                        zoom = next;
                        imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        setImageMatrix(imageMatrix);
                        return true;
                    }
                });
    }

    public void setIntrinsicWidth(int width) {
        intrinsicWidth = width;
        fit();
    }

    public void setIntrinsicHeight(int height) {
        intrinsicHeight = height;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }

    private void fit() {
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        fitScale = Math.min((float) getWidth() / intrinsicWidth, (float) getHeight() / intrinsicHeight);
        zoom = 1f;
        imageMatrix.setScale(fitScale, fitScale);
        imageMatrix.postTranslate((getWidth() - intrinsicWidth * fitScale) / 2f,
                (getHeight() - intrinsicHeight * fitScale) / 2f);
        setImageMatrix(imageMatrix);
    }
}
