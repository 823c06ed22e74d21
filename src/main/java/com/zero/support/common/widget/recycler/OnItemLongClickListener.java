/*
 * Handles a long click on a holder; returning true consumes it.
 */
package com.zero.support.common.widget.recycler;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onLongClick(View v, ItemViewHolder holder);
}
