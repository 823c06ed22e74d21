/*
 * A TextView that, together with SpanClickMovementMethod, clicks the ClickableSpan under a touch
 * but reports the touch as handled only when a span was hit. Taps elsewhere therefore fall through
 * to parent views. onTouchEvent clears spanClicked, lets TextView run its movement method, which
 * sets the flag on a span hit, and then returns that flag.
 */
package com.galtenor.kxqp.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView {
    //when true, a touch counts as consumed only if it hit a clickable span
    boolean consumeTouch = true;
    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only SpanClickMovementMethod sets this flag. With any other movement method it stays false,
     * so with consumeTouch on, every touch is reported as unhandled.
     */
    boolean spanClicked;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        spanClicked = false;
        boolean result = super.onTouchEvent(event);
        return consumeTouch ? spanClicked : result;
    }

    @Override
    public boolean hasFocusable() {
        // Always reports no focusable content, so containers that check hasFocusable treat this
        // view as non-focusable.
        return false;
    }

    public static class SpanClickMovementMethod extends LinkMovementMethod {
        static SpanClickMovementMethod instance;

        /**
         * Creates one shared instance on the first call; the creation is not synchronized.
         */
        public static SpanClickMovementMethod getInstance() {
            if (instance == null)
                instance = new SpanClickMovementMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Only down and up events are mapped to spans; moves and cancels go straight to Touch
            // for scrolling.
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates into layout coordinates by removing padding and adding
                // scroll. For example, a touch at x 50 with total left padding 10 and scrollX 0
                // becomes 40.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns the spans that cover that offset; only the first one
                // is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    // Down highlights the span by selecting its text; up fires its onClick.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof TextViewFixTouchConsume)
                        ((TextViewFixTouchConsume) widget).spanClicked = true;
                    return true;
                } else {
                    // On a miss, any highlight from the down is cleared, Touch still gets the
                    // event for scrolling, and false is returned so the widget treats it as
                    // unhandled.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

}
