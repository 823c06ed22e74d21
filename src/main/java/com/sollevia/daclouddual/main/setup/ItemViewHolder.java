/*
 * Binds one regular setup row, filling an icon, a name and a description from a SetupItem. String
 * fields take priority over resource ids: a non-empty iconUrl is loaded with a placeholder before
 * a positive iconRes is used, and a non-empty title before titleRes.
 */
package com.sollevia.daclouddual.main.setup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.daclouddual.main.setup.model.SetupItem;
import com.sollevia.image.ImageLoader;
import com.sollevia.res.R;

import java.lang.ref.WeakReference;

public class ItemViewHolder extends SetupViewHolder {

    public ImageView icon;
    public TextView nameView;
    public TextView descView;

    public ItemViewHolder(View view) {
        super(view);
        this.icon = view.findViewById(R.id.item_iv);
        this.nameView = view.findViewById(R.id.item_name);
        this.descView = view.findViewById(R.id.item_desc_tv);
    }

    @Override
    void bind(Context context, int position, SetupItem setupItem) {
        if (!TextUtils.isEmpty(setupItem.iconUrl)) {
            new ImageLoader().loadWithPlaceholder(new WeakReference<Context>(context), setupItem.iconUrl, icon, R.drawable.default_icon);
        } else if (setupItem.iconRes > 0) {
            icon.setImageResource(setupItem.iconRes);
        }
        // If both title and titleRes are unset, the name keeps its previous text, which matters
        // when holders are recycled.
        if (!TextUtils.isEmpty(setupItem.title)) {
            nameView.setText(setupItem.title);
        } else if (setupItem.titleRes > 0) {
            nameView.setText(setupItem.titleRes);
        }
        // The description only comes from descRes; with zero or a negative id the view keeps its
        // previous text.
        if (setupItem.descRes > 0) {
            descView.setText(setupItem.descRes);
        }
    }
}
