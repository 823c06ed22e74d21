/*
 * Receives a click together with the holder whose item view was clicked.
 */
package com.zero.support.common.widget.recycler;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View v, ItemViewHolder holder);
}
