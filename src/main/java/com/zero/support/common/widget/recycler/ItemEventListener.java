/*
 * Item data implementing this receives the clicks and long clicks forwarded by MultiTypeAdapter's
 * default listeners.
 */
package com.zero.support.common.widget.recycler;

import android.view.View;

public interface ItemEventListener {
    void onItemClick(View view, ItemViewHolder viewHolder);

    boolean onItemLongClick(View view, ItemViewHolder viewHolder);
}
