/*
 * Item delegate that inflates one data-binding layout per view holder and binds items through
 * onBind. Subclasses customise onViewHolderCreated and onBind, while bind stays final so that
 * every bind ends with the pending bindings flushed.
 */
package com.zero.support.common.widget.recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.List;

public class BindingItemDelegate extends ItemDelegate {
    private int layoutId;

    public BindingItemDelegate(int layoutId) {
        this.layoutId = layoutId;
    }

    public static <T extends ViewDataBinding> ItemViewHolder inflateHolder(ViewGroup parent, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        T binding = DataBindingUtil.inflate(inflater, layoutId, parent, false);
        ItemViewHolder holder = new ItemViewHolder(binding);
        return holder;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = inflateHolder(parent, layoutId);
        onViewHolderCreated(viewHolder);
        return viewHolder;
    }

    @Override
    public final void bind(ItemViewHolder holder, int position, List<Object> payloads) {
        // Payloads are not used, so each bind runs onBind in full; executePendingBindings then
        // applies the new variables immediately instead of on the next frame.
        onBind(holder);
        holder.getBinding().executePendingBindings();
    }

    public void onViewHolderCreated(ItemViewHolder holder) {
        //for override
    }

    public void onBind(ItemViewHolder holder) {

    }
}
