/*
 * Abstract binding that holds three view references for a detail screen: a title text, a back
 * image and a detail text. The subclass constructor sets each one once, and each is exposed as a
 * public final field.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseDetailBinding extends ViewDataBinding {
    public final TextView titleText;
    public final ImageView ivBack;
    public final TextView detailText;

    protected BaseDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView titleText
            , ImageView ivBack
            , TextView detailText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.ivBack = ivBack;
        this.detailText = detailText;
    }
}
