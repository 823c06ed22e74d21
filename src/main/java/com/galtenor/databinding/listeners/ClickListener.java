/*
 * Turns a view click into a call to one shared callback, passing along the position fixed at
 * construction so the callback can tell items apart.
 */
package com.galtenor.databinding.listeners;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public interface ClickCallback {
        void onClick(int position, View v);
    }

    final ClickCallback callback;
    final int position;

    public ClickListener(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onClick(position, v);
    }
}
