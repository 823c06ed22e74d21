/*
 * RecyclerView adapter that picks an ItemDelegate for each view type from a ViewTypeRegistry and
 * routes creation, binding, attach, detach and recycle calls to it. View types come from the
 * registry resolving each item returned by getItem. A type without a delegate falls back to a
 * shared TextView delegate that shows the item's string form. While clickEnabled is set, each
 * created holder gets a handler that forwards clicks to the adapter's current listeners, which by
 * default pass them on to item data implementing ItemEventListener.
 */
package com.zero.support.common.widget.recycler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.support.common.widget.recycler.manager.ManagedAdapter;

import java.util.List;

public abstract class MultiTypeAdapter extends RecyclerView.Adapter implements ManagedAdapter {
    static final Object placeholder = new Object();
    private static final OnItemClickListener defaultClickListener = new OnItemClickListener() {
        @Override
        public void onClick(View view, ItemViewHolder viewHolder) {
            Object data = viewHolder.getData();
            if (data instanceof ItemEventListener) {
                ((ItemEventListener) data).onItemClick(view, viewHolder);
            }
        }
    };
    /**
     * Returns false when the data does not implement ItemEventListener, leaving the long press
     * unconsumed.
     */
    private static final OnItemLongClickListener defaultLongClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onLongClick(View view, ItemViewHolder viewHolder) {
            Object data = viewHolder.getData();
            if (data instanceof ItemEventListener) {
                return ((ItemEventListener) data).onItemLongClick(view, viewHolder);
            }
            return false;
        }
    };
    /**
     * Static and shared across adapters, so its adapter field holds whichever adapter last created
     * or recycled a holder through it.
     */
    private static ItemDelegate defaultDelegate = new ItemDelegate() {
        @Override
        public ItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void bind(ItemViewHolder holder, int position, List payload) {
            ((TextView) holder.itemView).setText(String.valueOf((Object) holder.getData()));
        }
    };
    private RecyclerView recyclerView;
    private OnItemClickListener clickListener = defaultClickListener;
    private OnItemLongClickListener longClickListener = defaultLongClickListener;
    /**
     * Click handlers are attached to every created holder; the default listeners forward to
     * ItemEventListener data.
     */
    private boolean clickEnabled = true;
    protected ViewTypeRegistry typeRegistry;

    public MultiTypeAdapter() {
        this(new ViewTypeRegistry());
    }

    public MultiTypeAdapter(ViewTypeRegistry typeRegistry) {
        this.typeRegistry = typeRegistry;
    }

    @Override
    public int getItemViewType(int position) {
        // An unregistered, unannotated class resolves to -1, which has no delegate and so is drawn
        // by the default delegate.
        return typeRegistry.resolveViewType(position, getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onItemAttached(((ItemViewHolder) holder));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView binds through the payload overload below, so this one is reached only by a
        // direct call, where it throws.
        bindItemForbidden(((ItemViewHolder) holder), position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItem(((ItemViewHolder) holder), position, payloads);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept only while attached; cleared again in onDetachedFromRecyclerView.
        this.recyclerView = recyclerView;
    }

    public void onItemAttached(ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The attach, detach and recycle hooks each run the superclass callback first, then look
        // up the delegate by the holder's view type, falling back to the default delegate.
        ItemDelegate delegate = typeRegistry.getDelegate(holder.getItemViewType());
        if (delegate == null) {
            delegate = defaultDelegate;
        }
        delegate.onAttached(holder);
    }

    public final void bindItemForbidden(ItemViewHolder holder, int position) {
        throw new IllegalArgumentException("just overridden to make final.");
    }

    public final void bindItem(ItemViewHolder holder, int position, List<Object> payloads) {
        ItemDelegate delegate = typeRegistry.getDelegate(holder.getItemViewType());
        if (delegate == null) {
            delegate = defaultDelegate;
        }
        // The data is stored before the delegate binds, so delegates such as the binding ones can
        // read it through holder.getData().
        holder.setData(getItem(position));
        delegate.bind(holder, position, payloads);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return canRecycleItem((ItemViewHolder) holder);
    }

    public boolean canRecycleItem(ItemViewHolder holder) {
        // Keeps the RecyclerView default of false, so a holder that failed to recycle is not
        // reused unless a subclass overrides this.
        return super.onFailedToRecycleView(holder);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemDelegate delegate = typeRegistry.getDelegate(viewType);
        if (delegate == null) {
            delegate = defaultDelegate;
            delegate.adapter = this;
        }
        delegate.adapter = this;
        // The delegate must return a non-null holder, since its itemView is used below when clicks
        // are enabled.
        ItemViewHolder viewHolder = delegate.createViewHolder(parent, viewType);

        if (clickEnabled) {
            ItemClickHandler c = new ItemClickHandler(viewHolder);
            viewHolder.itemView.setOnClickListener(c);
            viewHolder.itemView.setOnLongClickListener(c);
        }
        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleItem(((ItemViewHolder) holder));
    }

    public void recycleItem(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        ItemDelegate delegate = typeRegistry.getDelegate(holder.getItemViewType());
        if (delegate == null) {
            delegate = defaultDelegate;
        }
        delegate.adapter = this;
        delegate.onRecycled(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        onItemDetached((ItemViewHolder) holder);
    }

    public void onItemDetached(ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ItemDelegate delegate = typeRegistry.getDelegate(holder.getItemViewType());
        if (delegate == null) {
            delegate = defaultDelegate;
        }
        delegate.onDetached(holder);
    }

    public ViewTypeRegistry getTypeRegistry() {
        return typeRegistry;
    }

    /**
     * Supplies the item for a position; both view-type resolution and binding read from it, so it
     * has to agree with getItemCount.
     */
    public abstract Object getItem(int position);

    /**
     * Reads the adapter's listener fields at click time rather than capturing them, so the current
     * listener handles each event; with a null listener a click is ignored and a long click
     * reports false.
     */
    private class ItemClickHandler implements View.OnClickListener, View.OnLongClickListener {

        ItemViewHolder viewHolder;

        public ItemClickHandler(ItemViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            OnItemClickListener listener = clickListener;
            if (listener != null) {
                listener.onClick(v, viewHolder);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            OnItemLongClickListener listener = longClickListener;
            if (listener != null) {
                return listener.onLongClick(v, viewHolder);
            }
            return false;
        }
    }
}
