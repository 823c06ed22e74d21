/*
 * Adds a fixed bottom gap under every RecyclerView item, converting the spacing from dp to pixels
 * through DimenUtil on each call; it is 5 dp unless another value is passed.
 */
package com.sollevia.daclouddual.main.setup;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.daclouddual.main.switcher.DimenUtil;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private float spacing = 5;

    public SpacingDecoration() {
    }

    public SpacingDecoration(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.set(0, 0, 0, DimenUtil.dpToPxInt(spacing));
    }
}
