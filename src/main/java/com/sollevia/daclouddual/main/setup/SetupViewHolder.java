/*
 * Base holder for the setup list; each subclass fills its views in bind, which SetupAdapter calls
 * with the context, position and item.
 */
package com.sollevia.daclouddual.main.setup;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.daclouddual.main.setup.model.SetupItem;

public abstract class SetupViewHolder extends RecyclerView.ViewHolder{
    public SetupViewHolder(View view) {
        super(view);
    }

    abstract void bind(Context context, int position, SetupItem setupItem);
}
