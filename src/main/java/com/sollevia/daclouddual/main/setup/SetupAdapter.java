/*
 * Feeds a list of SetupItem to a RecyclerView, showing position 0 as a header row and every other
 * position as a regular item. onCreateViewHolder picks the layout and holder class by view type,
 * and onBindViewHolder attaches a click handler that reports the bound item to the optional
 * listener before handing display to the holder.
 */
package com.sollevia.daclouddual.main.setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.daclouddual.main.setup.model.SetupItem;
import com.sollevia.res.R;

import java.util.List;

public class SetupAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference as given to the constructor; a null list makes getItemCount report 0.
     */
    private List<SetupItem> items;

    private OnItemClickListener listener;

    public SetupAdapter(Context context, List<SetupItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Runs for the header row as well as regular rows; with no listener set, clicks are ignored.
     */
    private void onItemClicked(int position, View v) {
        if (listener != null) {
            listener.onItemClick(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type -2, which createHolder matches for the header; other positions get
        // the base adapter's default type, 0.
        if (position == 0) {
            return -2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SetupViewHolder)holder, position);
    }

    public void bindItem(SetupViewHolder holder, int position) {
        // Out-of-range positions return early, leaving the holder without a click handler or new
        // content.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // The lambda captures the position at bind time, so a click reports the item that was at
        // that index when the row was last bound.
        holder.itemView.setOnClickListener((v) -> {
            onItemClicked(position, v);
        });
        holder.bind(context, position, items.get(position));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public SetupViewHolder createHolder(ViewGroup parent, int viewType) {
        // Any view type other than -2 inflates the regular item layout.
        if (viewType == -2) {//头部
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setup_header, parent, false);
            return new HeaderViewHolder(headerView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setup_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    public List<SetupItem> getItems() {
        return items;
    }

    public interface OnItemClickListener {
        void onItemClick(SetupItem item);
    }
}
