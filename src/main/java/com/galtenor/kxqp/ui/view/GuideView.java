/*
 * Paints a translucent dark overlay with see-through cut-outs over target rectangles, and places
 * an arrow, a text image and a description image next to each one. It also reports taps on those
 * targets. Callers hand over a list of GuideBean entries. onDraw walks the list in order: it
 * clears each target's shape from the overlay, positions the arrow from the target, then positions
 * the two images from the arrow. onTouchEvent walks the same list and fires the listener of every
 * target hit by an ACTION_DOWN.
 */
package com.galtenor.kxqp.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mibelor.masteraid.core.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends FrameLayout {
    Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * CLEAR erases pixels to transparent wherever a target shape is drawn, which cuts holes in the
     * overlay background.
     */
    private PorterDuffXfermode xfermode;
    private List<GuideBean> guideBeans = new ArrayList<>();

    private int defaultArrowType = GuideBean.ARROW_TYPE_BOTTOM;
    private int defaultTextPosition = GuideBean.TEXT_BOTTOM;

    private final Context context;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    private void init() {
        setBackgroundColor(Color.parseColor("#99000000"));
        // With a software layer the view renders into its own bitmap, so CLEAR erases this view's
        // pixels, including the background drawn before onDraw.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    }

    /**
     * Stores the reference as given. Drawing picks up the new list on the next onDraw, and touch
     * handling uses it at once; nothing is invalidated here.
     */
    public void setGuideBeanList(List<GuideBean> guideBeans) {
        this.guideBeans = guideBeans;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (guideBeans.size() > 0) {
            for (int i = 0, len = guideBeans.size(); i < len; i++) {
                GuideBean guideBean = guideBeans.get(i);

                RectF mCircleRectF = guideBean.circleRect;
                Bitmap mArrowBitmap = guideBean.arrowBitmap;


                boolean textTop = guideBean.textPosition == GuideBean.TEXT_TOP;
                int arrowPositionType = guideBean.arrowPositionType;
                // Every target shape is drawn with CLEAR, so only the shape's geometry matters,
                // not the paint colour.
                shapePaint.setXfermode(xfermode);
                shapePaint.setAntiAlias(true);
                switch (guideBean.targetDrawType) {
                    case GuideBean.TARGET_DRAW_TYPE_CIRCLE:
                        // A full 360-degree sweep with useCenter fills the oval inscribed in the
                        // rect; it is a circle only when the rect is square.
                        canvas.drawArc(mCircleRectF, 0, 360, true, shapePaint);
                        break;
                    case GuideBean.TARGET_DRAW_TYPE_RECT:
                        canvas.drawRoundRect(mCircleRectF,
                                DisplayUtil.dp2px(context, 10),
                                DisplayUtil.dp2px(context, 10), shapePaint);
                        break;
                    case GuideBean.TARGET_DRAW_TYPE_BITMAP:
                        if (guideBean.targetBitmap != null) {
                            // A null targetBitmap skips the cut-out. A null source rect scales the
                            // whole bitmap into the target rect.
                            canvas.drawBitmap(guideBean.targetBitmap, null, mCircleRectF, shapePaint);
                        }
                        break;
                    default:
                        break;
                }


                float arrowX = 0;
                float arrowY = 0;
                int margin;

                // A zero marginDp falls back to 10dp converted to pixels; at density 3.0 that is
                // 30px. Any other value is used directly as pixels.
                if (guideBean.marginDp == 0) {
                    margin = DisplayUtil.dp2px(context, 10);
                } else {
                    margin = guideBean.marginDp;
                }

                // Without an arrow bitmap, mArrowHeight stays 0 and arrowX/arrowY stay 0. The text
                // images are then placed relative to the view's top-left corner.
                int mArrowHeight = 0;
                if (mArrowBitmap != null) {
                    int mArrowWidth = mArrowBitmap.getWidth();
                    mArrowHeight = mArrowBitmap.getHeight();

                    // Example: target (100,200)-(300,260), arrow 40x30, margin 30. BOTTOM places
                    // the arrow at (180,290), centred under the target. LEFT places it at
                    // (30,230), with its right edge one margin left of the target and its top on
                    // the target's vertical centre.
                    switch (arrowPositionType) {
                        case GuideBean.ARROW_TYPE_LEFT:
                            arrowX = mCircleRectF.left - mArrowWidth - margin;
                            arrowY = mCircleRectF.top + mCircleRectF.height() / 2;
                            break;
                        case GuideBean.ARROW_TYPE_BOTTOM:
                            arrowX = mCircleRectF.left + mCircleRectF.width() / 2 - (mArrowWidth >> 1);
                            arrowY = mCircleRectF.bottom + margin;
                            break;
                        case GuideBean.ARROW_TYPE_RIGHT:
                            arrowX = mCircleRectF.right + margin;
                            arrowY = mCircleRectF.top + mCircleRectF.height() / 2;
                            // With the text on top, the arrow is lifted by its own height, so its
                            // bottom rather than its top sits on the target's centre line.
                            if (textTop) {
                                arrowY -= mArrowHeight;
                            }
                            break;
                        case GuideBean.ARROW_TYPE_RIGHT_BOTTOM:
                            arrowX = mCircleRectF.right + margin;
                            arrowY = mCircleRectF.top;
                            if (textTop) {
                                arrowY -= mArrowHeight;
                            }
                            break;
                        // Unknown types, including the value 1, leave the arrow at (0,0).
                        default:
                            break;
                    }
                    canvas.drawBitmap(mArrowBitmap, arrowX, arrowY, bitmapPaint);
                }

                Bitmap textViewBitmap = guideBean.textBitmap;

                if (textViewBitmap != null) {
                    int textViewBitmapWidth = textViewBitmap.getWidth();
                    int textViewBitmapHeight = textViewBitmap.getHeight();

                    int mWidth = DisplayUtil.getScreenWidth(context);
                    // If the text image would run past the screen's right edge, it is pulled left
                    // to end 5dp short. For example, with screen 1080, arrowX 900, width 300 and
                    // 3x density, it moves to x 765. arrowX itself is overwritten, so the
                    // description below starts from the shifted x.
                    if (arrowX + textViewBitmapWidth > mWidth) {
                        arrowX = mWidth - textViewBitmapWidth - DisplayUtil.dp2px(context, 5);
                    }

                    // By default the text sits 16dp below the arrow's bottom. With TEXT_TOP, its
                    // bottom ends one margin above the arrow's top.
                    float textY = arrowY + mArrowHeight + DisplayUtil.dp2px(context, 16);

                    if (textTop) {
                        //通过箭头位置计算出文字位置
                        textY = arrowY - textViewBitmapHeight - margin;
                    }

                    canvas.drawBitmap(textViewBitmap,
                            arrowX,
                            textY,
                            bitmapPaint);

                }

                Bitmap descriptionBitmap = guideBean.descriptionBitmap;

                if (descriptionBitmap != null) {
                    int descriptionBitmapWidth = descriptionBitmap.getWidth();
                    int descriptionBitmapHeight = descriptionBitmap.getHeight();

                    int mWidth = DisplayUtil.getScreenWidth(context);
                    if (arrowX + descriptionBitmapWidth > mWidth) {
                        arrowX = mWidth - descriptionBitmapWidth - DisplayUtil.dp2px(context, 5);
                    }

                    // The description goes directly under the arrow with no gap. With the text on
                    // top, it instead ends exactly at arrowY and moves left by half its width, so
                    // it is centred on the previous x.
                    float textY = arrowY + mArrowHeight;

                    if (textTop) {
                        //通过箭头位置计算出文字位置
                        textY = arrowY - descriptionBitmapHeight;
                        arrowX -= descriptionBitmapWidth >> 1;
                    }

                    canvas.drawBitmap(descriptionBitmap,
                            arrowX,
                            textY,
                            bitmapPaint);

                }
            }

        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        Log.d("GuideView", "onTouchEvent: actionMasked=" + actionMasked);
        // Only ACTION_DOWN is examined, so listeners fire when the touch starts, not on release.
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:

                float x = event.getX();
                float y = event.getY();
                Log.d("GuideView", "onTouchEvent: x=" + x + ", y=" + y);
                if (guideBeans != null) {
                    for (int i = 0, len = guideBeans.size(); i < len; i++) {

                        GuideBean guideBean = guideBeans.get(i);
                        RectF rectF = guideBean.circleRect;
                        Log.d("GuideView", "onTouchEvent: rectF=" + rectF);
                        // The comparisons are strict, so a touch exactly on an edge misses.
                        // Overlapping targets each fire their listener, in list order.
                        if (x > rectF.left && x < rectF.right) {
                            if (y > rectF.top && y < rectF.bottom) {

                                GuideClickListener listener = guideBean.clickListener;
                                if (listener != null) {
                                    listener.onGuideClick();
                                }

                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        // The FrameLayout result decides whether later events of the same gesture reach this view.
        return super.onTouchEvent(event);

    }

    public interface GuideClickListener {
        void onGuideClick();
    }

    /**
     * GuideBean holds per-target settings in private fields, which GuideView reads directly
     * through nested-class access. The draw-type, arrow-type and text-position constants all have
     * distinct values.
     */
    public static class GuideBean {
        public static final int TARGET_DRAW_TYPE_CIRCLE = 20;
        public static final int TARGET_DRAW_TYPE_RECT = 21;
        public static final int TARGET_DRAW_TYPE_BITMAP = 22;

        public static final int ARROW_TYPE_LEFT = 0;
        public static final int ARROW_TYPE_RIGHT = 2;
        public static final int ARROW_TYPE_BOTTOM = 3;
        public static final int ARROW_TYPE_RIGHT_BOTTOM = 4;

        public static final int TEXT_TOP = 10;//文本位于箭头顶部
        public static final int TEXT_BOTTOM = 11;//文本位于箭头底部

        private RectF circleRect;//目标范围的矩形
        private Bitmap targetBitmap;//描绘出目标范围的bitmap
        private int targetDrawType;//描绘出目标的方式
        private int arrowPositionType;//箭头位置类型
        /**
         * The arrow bitmap is drawn at its own pixel size. When it is null, no arrow is drawn and
         * the text images fall back to offsets from (0,0).
         */
        private Bitmap arrowBitmap;
        private Bitmap textBitmap;//文字bitmap
        /**
         * 详细描述文本（可选）
         */
        private Bitmap descriptionBitmap;
        private int textPosition;//文字位置
        private GuideClickListener clickListener;//点击目标范围的回调
        private Context context;
        /**
         * The value is used as pixels despite the name; zero selects the 10dp default.
         */
        private int marginDp;//目标和箭头的间隔

        /**
         * Produces debug text listing every field; bitmaps, listener and context print through
         * their own toString.
         */
        @Override
        public String toString() {
            return "GuideBeanBuilder{" +
                    "mCircleRectF=" + circleRect +
                    ", targetViewBitmap=" + targetBitmap +
                    ", targetDrawType=" + targetDrawType +
                    ", mArrowPositionType=" + arrowPositionType +
                    ", mArrowBitmap=" + arrowBitmap +
                    ", mTextViewBitmap=" + textBitmap +
                    ", mDescriptionBitmap=" + descriptionBitmap +
                    ", mTextPosition=" + textPosition +
                    ", mClickListener=" + clickListener +
                    ", mContext=" + context +
                    ", marginDp=" + marginDp +
                    '}';
        }
    }
}
