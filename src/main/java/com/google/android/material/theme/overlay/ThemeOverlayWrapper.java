/*
 * Wraps a view's context in a theme built from the materialThemeOverlay attribute, then layers any
 * theme set on the view itself on top of it. wrap reads the overlay id from the view's attributes
 * and default style, and creates a ContextThemeWrapper with that id. It then applies the
 * android:theme or app theme style found in the view's attributes. If no overlay is set, or the
 * context is already a ContextThemeWrapper whose a() result equals the overlay id, the context
 * comes back unchanged.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayWrapper {

  private static final int[] themeAttrs =
      new int[] {
        android.R.attr.theme,
        R.attr.theme,
      };

  private static final int[] overlayAttrs =
      new int[] {
        R.attr.materialThemeOverlay,
      };

  private static int readThemeOverlayId(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
    // Indexes follow the order of themeAttrs: 0 is android:theme and 1 is the app theme attribute.
    // The platform attribute wins when both are set, and 0 means neither is set.
    int themeId = a.getResourceId(0, 0);
    int appTheme = a.getResourceId(1, 0);
    a.recycle();
    if (themeId == 0) {
      themeId = appTheme;
    }
    return themeId;
  }

  public static Context wrap(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int materialThemeOverlayId = readMaterialThemeOverlay(context, attrs, defStyleAttr, defStyleRes);

    boolean useOverlay =
        !(context instanceof ContextThemeWrapper)
            || ((ContextThemeWrapper) context).a() != materialThemeOverlayId;

    if (materialThemeOverlayId != 0 && useOverlay) {
      Context contextThemeWrapper = new ContextThemeWrapper(context, materialThemeOverlayId);
      // The theme overlay is read from the original context's attributes.
      int themeOverlayId = readThemeOverlayId(context, attrs);
      if (themeOverlayId != 0) {
        // Passing true as the force argument lets the view's own theme override values the overlay
        // already set.
        contextThemeWrapper.getTheme().applyStyle(themeOverlayId, true);
      }
      return contextThemeWrapper;
    }

    return context;
  }

  private static int readMaterialThemeOverlay(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
    // Returns 0 when neither the attributes nor the default style give an overlay, and wrap then
    // skips wrapping.
    int materialThemeOverlayId = a.getResourceId(0, 0);
    a.recycle();
    return materialThemeOverlayId;
  }
}
