/*
 * View holder carrying an optional data binding and the item last bound to it; MultiTypeAdapter
 * sets the data before each delegate bind.
 */
package com.zero.support.common.widget.recycler;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private Object data;
    private ViewDataBinding binding;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public ItemViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * Returns null for holders built from a plain View; the cast is unchecked.
     */
    public <T extends ViewDataBinding> T getBinding() {
        return (T) binding;
    }

    public <T extends MultiTypeAdapter> T getAdapter() {
        // Yields null while the item view has no parent.
        RecyclerView parent = (RecyclerView) itemView.getParent();
        if (parent != null) {
            return (T) parent.getAdapter();
        }
        return null;
    }

    public <T> T getData() {
        return (T) data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
