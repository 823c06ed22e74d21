package com.sollevia.clouds.help.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one item view of a BaseRecyclerAdapter.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public final View convertView;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        convertView = itemView;
    }
}
