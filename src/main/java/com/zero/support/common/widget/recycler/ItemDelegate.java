/*
 * Base delegate whose lifecycle hooks do nothing; createViewHolder returns null, so a subclass
 * must override it. MultiTypeAdapter sets adapter before creating or recycling holders.
 */
package com.zero.support.common.widget.recycler;

import android.view.ViewGroup;

import java.util.List;

public class ItemDelegate {
    protected MultiTypeAdapter adapter;

    public ItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void onDetached(ItemViewHolder holder) {
    }

    public void bind(ItemViewHolder holder, int position, List<Object> playloads) {
    }

    public void onRecycled(ItemViewHolder holder) {
    }

    public void onAttached(ItemViewHolder holder) {
    }
}
