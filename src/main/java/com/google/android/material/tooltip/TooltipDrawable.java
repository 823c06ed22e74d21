/*
 * Draws a tooltip: a shape with an arrow-shaped edge and one line of centered text, styled from
 * the Tooltip attributes. create builds the drawable and then loads its attributes, which builds
 * the first shape model. An anchor view passed to attachToView supplies its screen x and visible
 * display frame, and calculateArrowOffsetX uses them. draw shifts the whole tooltip sideways by
 * that offset so it stays inside the frame. createArrowEdge moves the arrow the opposite way, so
 * it still points at the anchor. onBoundsChange rebuilds the arrow edge each time the size
 * changes, because the clamp depends on the width.
 */
package com.google.android.material.tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnLayoutChangeListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearance;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MarkerEdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.OffsetEdgeTreatment;

public class TooltipDrawable extends MaterialShapeDrawable implements TextDrawableHelper.TextDrawableDelegate {

  private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

  private static final int defaultStyleRes = R.style.Widget_MaterialComponents_Tooltip;

  private static final int defaultStyleAttr = R.attr.tooltipStyle;

  @NonNull private final TextDrawableHelper textDrawableHelper = new TextDrawableHelper(this);

  /**
   * Kept in a field so that detachFromView can remove the same instance that attachToView added.
   * Each layout of the anchor refreshes screenX and displayFrame.
   */
  @NonNull private final OnLayoutChangeListener layoutChangeListener =
      new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(
            View v,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom,
            int left,
            int top,
            int right,
            int bottom) {
          updateAnchorPosition(v);
        }
      };

  @NonNull private final Rect displayFrame = new Rect();
  private final Context context;
  /**
   * The anchor's left x on screen, from getLocationOnScreen. It stays 0 until a view is attached.
   */
  private int screenX;
  private int minWidth;

  /**
   * The gap to keep between the tooltip and the display frame edges when calculateArrowOffsetX
   * computes the shift.
   */
  private int layoutMargin;

  private int minHeight;

  private int padding;

  private CharSequence text;

  /**
   * Pixel size of the marker arrow. It sets the clamp in createArrowEdge and the vertical lift in
   * draw.
   */
  private int arrowSize;

  /**
   * Private, so create is the only way in, and attributes are loaded only after the superclass
   * constructor has run.
   */
  private TooltipDrawable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
    this.textDrawableHelper.a().density = context.getResources().getDisplayMetrics().density;
    this.textDrawableHelper.a().setTextAlign(Align.CENTER);
  }

  @NonNull
  public static TooltipDrawable create(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TooltipDrawable tooltipDrawable = new TooltipDrawable(context, attrs, defStyleAttr, defStyleRes);
    tooltipDrawable.loadAttributes(attrs, defStyleAttr, defStyleRes);
    return tooltipDrawable;
  }

  private void loadAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray tooltipAttributes =
        ThemeEnforcement.a(
            context,
            attrs,
            R.styleable.Tooltip,
            defStyleAttr,
            defStyleRes);
    // Must be set before createArrowEdge runs on the next line, because that method reads
    // arrowSize in its clamp.
    this.arrowSize = context.getResources().getDimensionPixelSize(R.dimen.mtrl_tooltip_arrowSize);

    this.setShapeAppearanceModel(
        M()
            .n()
            .b(this.createArrowEdge())
            .a());
    this.setText(tooltipAttributes.getText(R.styleable.Tooltip_android_text));
    TextAppearance textAppearance =
        MaterialResources.c(context, tooltipAttributes, R.styleable.Tooltip_android_textAppearance);
    this.setTextAppearance(textAppearance);
    int colorOnBackground = MaterialColors.a(context, R.attr.colorOnBackground, TooltipDrawable.class.getCanonicalName());
    // Used only when the style gives no backgroundTint.
    int defaultColor =
        MaterialColors.a(
            ColorUtils.b(MaterialColors.a(context, android.R.attr.colorBackground, TooltipDrawable.class.getCanonicalName()), 229),
            ColorUtils.b(colorOnBackground, 153));
    this.g(ColorStateList.valueOf(tooltipAttributes.getColor(R.styleable.Tooltip_backgroundTint, defaultColor)));
    this.h(ColorStateList.valueOf(MaterialColors.a(context, R.attr.colorSurface, TooltipDrawable.class.getCanonicalName())));
    // Each dimension defaults to 0, so a missing attribute means no padding, no minimum size and
    // no margin.
    this.padding = tooltipAttributes.getDimensionPixelSize(R.styleable.Tooltip_android_padding, 0);
    this.minWidth = tooltipAttributes.getDimensionPixelSize(R.styleable.Tooltip_android_minWidth, 0);
    this.minHeight = tooltipAttributes.getDimensionPixelSize(R.styleable.Tooltip_android_minHeight, 0);
    this.layoutMargin = tooltipAttributes.getDimensionPixelSize(R.styleable.Tooltip_android_layout_margin, 0);
    // Recycled only after every read above, since the TypedArray can't be used afterwards.
    tooltipAttributes.recycle();
  }

  private EdgeTreatment createArrowEdge() {
    // Negated because draw shifts the tooltip by the offset; shifting the arrow back by the same
    // amount keeps it over the anchor.
    float cutOff = -calculateArrowOffsetX();
    // Keep the arrow within the straight part of the bottom edge.
    float maxCutOff =
        (float) (getBounds().width() - arrowSize * Math.sqrt(2.0)) / 2.0f;
    cutOff = Math.min(Math.max(cutOff, -maxCutOff), maxCutOff);
    return new OffsetEdgeTreatment(new MarkerEdgeTreatment(this.arrowSize), cutOff);
  }

  private float calculateArrowOffsetX() {
    // The right overflow is checked first, so if both edges overflow, the right one decides.
    // Example for the right: frame right 1080, bounds right 300, screenX 800 and margin 16 give
    // 1080 - 300 - 800 - 16 = -36, which moves the tooltip 36 px left. Example for the left: frame
    // left 0, bounds left 0, screenX 10 and margin 16 give 6, which moves it 6 px right.
    float offset = 0;
    if (displayFrame.right - getBounds().right - screenX - layoutMargin < 0) {
      offset = (displayFrame.right - getBounds().right - screenX - layoutMargin);
    } else if (displayFrame.left - getBounds().left - screenX + layoutMargin > 0) {
      offset = (displayFrame.left - getBounds().left - screenX + layoutMargin);
    }
    return offset;
  }

  @Override
  public int getIntrinsicWidth() {
    // Text width plus padding on both sides, but at least minWidth. Example: text 100 and padding
    // 12 give 124, which beats a minWidth of 32.
    int scaledWidth = (int) (getTextWidth() + padding * 2);
    return Math.max(scaledWidth, this.minWidth);
  }

  @Override
  public int getIntrinsicHeight() {
    // Height is the text size or minHeight, whichever is larger. Padding is not added here.
    return (int) Math.max(textDrawableHelper.a().getTextSize(), this.minHeight);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    // Rebuilt on every bounds change, because the arrow clamp in createArrowEdge depends on the
    // bounds width.
    this.setShapeAppearanceModel(
        M()
            .n()
            .b(this.createArrowEdge())
            .a());
  }

  /**
   * Sets the tooltip text.
   *
   * @attr ref com.google.android.material.R.styleable#Tooltip_android_text
   */
  public void setText(@Nullable CharSequence text) {
    // TextUtils.equals treats two nulls as equal, so setting the same text again skips the redraw.
    if (!TextUtils.equals(this.text, text)) {
      this.text = text;
      this.textDrawableHelper.a(true);
      invalidateSelf();
    }
  }

  /**
   * Sets a text appearance to be loaded from the given {@link TextAppearance}.
   *
   * @attr ref com.google.android.material.R.styleable#Tooltip_android_textAppearance
   */
  public void setTextAppearance(@Nullable TextAppearance textAppearance) {
    this.textDrawableHelper.a(textAppearance, context);
  }

  /**
   * Attaches this drawable to a given {@link View}.
   *
   * @param view the {@code View} to attach this drawable to
   */
  public void attachToView(@Nullable View view) {
    if (view == null) {
      return;
    }
    // Reads the position right away, so offsets are valid before the anchor's next layout.
    updateAnchorPosition(view);
    view.addOnLayoutChangeListener(layoutChangeListener);
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    canvas.save();
    // The vertical lift is arrowSize times (sqrt 2 - 1); for example, arrowSize 10 lifts by about
    // 4.14 px.
    canvas.translate(
        calculateArrowOffsetX(), -(float) (arrowSize * Math.sqrt(2.0) - arrowSize));
    super.draw(canvas);
    drawText(canvas);
    // Restoring drops the translation, so it never leaks into the caller's later drawing on this
    // canvas.
    canvas.restore();
  }

  private void updateAnchorPosition(@NonNull View view) {
    int[] anchorLocation = new int[2];
    view.getLocationOnScreen(anchorLocation);
    screenX = anchorLocation[0];
    // The visible window area in screen coordinates, compared against screenX plus the bounds in
    // calculateArrowOffsetX.
    view.getWindowVisibleDisplayFrame(displayFrame);
  }

  private void drawText(@NonNull Canvas canvas) {
    if (text == null) {
      return;
    }

    Rect bounds = getBounds();
    int baseline = (int) calculateTextBaseline(bounds);

    if (textDrawableHelper.b() != null) {
      textDrawableHelper.a().drawableState = getState();
      textDrawableHelper.a(context);
    }

    // The x is bounds.centerX because the constructor set Align.CENTER, which makes x the
    // horizontal center of the text.
    canvas.drawText(text, /* start= */ 0, /* end= */ text.length(), bounds.centerX(), baseline, textDrawableHelper.a());
  }

  private float getTextWidth() {
    if (text == null) {
      return 0;
    }
    // Null text measures as 0, so getIntrinsicWidth falls back to padding or minWidth.
    return textDrawableHelper.a(text.toString());
  }

  private float calculateTextBaseline(Rect bounds) {
    return bounds.centerY() - getTextCenterOffset();
  }

  private float getTextCenterOffset() {
    textDrawableHelper.a().getFontMetrics(fontMetrics);
    // Ascent is negative and descent positive. Example: ascent -30 and descent 8 give -11, so the
    // baseline sits 11 px below centerY and the glyph box is centered vertically.
    return (fontMetrics.descent + fontMetrics.ascent) / 2f;
  }

  /**
   * Detaches this drawable from a given {@link View}.
   *
   * @param view the {@code View} to detach this drawable from
   */
  public void detachFromView(@Nullable View view) {
    if (view == null) {
      return;
    }
    view.removeOnLayoutChangeListener(layoutChangeListener);
  }

  @Override
  public void e() {
    invalidateSelf();
  }

  @Override
  public boolean onStateChange(int[] state) {
    return super.onStateChange(state);
  }
}
