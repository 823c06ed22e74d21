/*
 * Adapter backed by a DiffItemManager: setItems stores the list and starts an asynchronous diff.
 * The manager calls back either with a diff result, dispatched as fine-grained updates, or with a
 * full change notification.
 */
package com.zero.support.common.widget.recycler;

import androidx.recyclerview.widget.DiffUtil;

import com.zero.support.common.component.BaseComponent;

import java.util.Collections;
import java.util.List;

public class SimpleTypeAdapter extends MultiTypeAdapter implements DiffItemManager.DataChangeListener {
    private BaseComponent component;
    private DiffItemManager dataManager = new DiffItemManager();

    public SimpleTypeAdapter() {
        this(new ViewTypeRegistry());
    }

    public SimpleTypeAdapter(BaseComponent component) {
        // The component is assigned only after the delegating constructor has already registered
        // this adapter with the manager.
        this(new ViewTypeRegistry());
        this.component = component;
    }

    public SimpleTypeAdapter(ViewTypeRegistry typeRegistry) {
        super(typeRegistry);
        // Registering triggers onDataChanged at once, so notifyDataSetChanged runs during
        // construction while the list is still empty.
        dataManager.addListener(this);
    }

    @Override
    public int getItemCount() {
        return dataManager.getItemCount();
    }

    public SimpleTypeAdapter registerType(final Class<?> type, ItemDelegate delegate) {
        getTypeRegistry().register(type, delegate);
        return this;
    }

    @Override
    public void onDiffResult(DiffUtil.DiffResult result) {
        result.dispatchUpdatesTo(this);
    }

    public void setItems(List<? extends ItemEventListener> data) {
        // A null list is treated as empty, so it clears the displayed items once the diff
        // completes.
        if (data == null) {
            data = Collections.emptyList();
        }
        this.dataManager.setItems(data);
        this.dataManager.refresh(false);
    }

    public <T extends BaseComponent> T getComponent() {
        return (T) component;
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    public ItemEventListener getItemData(int position) {
        return dataManager.getItem(position);
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }
}
