/*
 * Draws a rounded card with a triangular pointer on its top or bottom edge, optionally shadowed,
 * behind the layout's children. onSizeChanged turns the view size, shadow radius and pointer
 * height into the card's bounds. onDraw rebuilds a single path from those bounds on every frame.
 * Bounds are computed only in onSizeChanged, so pointer direction, pointer height and shadow must
 * be set before the view is sized.
 */
package com.galtenor.kxqp.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class BubbleLayout extends RelativeLayout {

    /**
     * The paint keeps Paint's default black colour until setShadowLayer switches it to white with
     * FILL_AND_STROKE.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path path = new Path();
    boolean triangleUp = true;
    float triangleLeftMargin = 100;
    private RectF bounds;
    private float triangleHeight;
    private float shadowRadius = 0;


    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // ViewGroups skip onDraw by default, so without setWillNotDraw(false) the bubble would
        // never be painted. The software layer lets the paint's shadow layer render on the path.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setTriangleUp(boolean up) {
        this.triangleUp = up;
    }

    public void setTriangleLeftMargin(float margin) {
        this.triangleLeftMargin = margin;
    }

    public void setTriangleHeight(float height) {
        this.triangleHeight = height;
    }


    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setShadowLayer(float shadowRadius) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The radius is kept so onSizeChanged can inset the card by it on every side, which leaves
        // room for the blur inside the view.
        this.shadowRadius = shadowRadius;
        paint.setShadowLayer(shadowRadius, 0, 0, Color.parseColor("#33000000"));
        invalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        int height = getHeight();
        float left;
        float top;
        float right;
        float bottom;
        Log.d("BubbleLayout", "onSizeChanged: triangleUp=" + triangleUp);
        // With the pointer up, triangleHeight is reserved above the card. For example, a 200x100
        // view with shadow 4 and height 10 gives bounds (4,14,196,96).
        if (triangleUp) {
            left = shadowRadius;
            top = triangleHeight + shadowRadius;
            right = width - shadowRadius;
            bottom = height - shadowRadius;
            bounds = new RectF(left, top, right, bottom);
        } else {
            left = shadowRadius;
            top = shadowRadius;
            right = width - shadowRadius;
            bottom = height - shadowRadius - triangleHeight;
            bounds = new RectF(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        path.reset();
        path.addRoundRect(bounds, dpToPx(4), dpToPx(4), Path.Direction.CW);

        if (triangleUp) {
            // The triangle's base spans 2*triangleHeight starting at triangleLeftMargin, and its
            // apex sits triangleHeight beyond the card edge. With margin 100 and height 10, the
            // base runs from x 100 to 120 and the apex is at x 110. It is a second contour filled
            // in the same draw call.
            path.moveTo(triangleLeftMargin, bounds.top);
            path.rLineTo(triangleHeight, -triangleHeight);
            path.rLineTo(triangleHeight, triangleHeight);
        } else {
            path.moveTo(triangleLeftMargin, bounds.bottom);
            path.rLineTo(triangleHeight, triangleHeight);
            path.rLineTo(triangleHeight, -triangleHeight);
        }


        canvas.drawPath(path, paint);
    }


    /**
     * This uses the system display metrics, not the view's own context.
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
