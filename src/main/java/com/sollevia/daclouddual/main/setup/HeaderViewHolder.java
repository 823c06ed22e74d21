/*
 * Holds the banner image of the setup list's first row and fills it from a SetupItem: a non-empty
 * iconUrl is loaded through ImageLoader with a default placeholder, otherwise a positive iconRes
 * is set directly.
 */
package com.sollevia.daclouddual.main.setup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sollevia.daclouddual.main.setup.model.SetupItem;
import com.sollevia.image.ImageLoader;
import com.sollevia.res.R;

import java.lang.ref.WeakReference;

public class HeaderViewHolder extends SetupViewHolder {

    private ImageView icon;

    public HeaderViewHolder(View view) {
        super(view);
        icon = view.findViewById(R.id.banner_iv);
    }

    @Override
    void bind(Context context, int position, SetupItem setupItem) {
        if (!TextUtils.isEmpty(setupItem.iconUrl)) {
            new ImageLoader().loadWithPlaceholder(new WeakReference<Context>(context), setupItem.iconUrl, icon, R.drawable.default_icon);
        } else if (setupItem.iconRes > 0) {
            icon.setImageResource(setupItem.iconRes);
        }
    }
}
