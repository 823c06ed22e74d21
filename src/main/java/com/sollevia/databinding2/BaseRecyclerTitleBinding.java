/*
 * Abstract binding for a titled list screen: it stores a back image, a title text and the
 * RecyclerView that shows the list. All three are given once to the constructor and kept as public
 * final fields.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerTitleBinding extends ViewDataBinding {
    public final ImageView ivBack;
    public final RecyclerView mainRecycler;
    public final TextView titleText;

    protected BaseRecyclerTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView ivBack
            , RecyclerView mainRecycler
            , TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.mainRecycler = mainRecycler;
        this.titleText = titleText;
    }
}
