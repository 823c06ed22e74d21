/*
 * Abstract binding holding the views of a list screen that has an empty state: back and title
 * views, an icon and a text for the empty case, and a RecyclerView. The subclass constructor
 * passes in each view, and the fields never change after construction.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseEmptyRecyclerBinding extends ViewDataBinding {
    public final ImageView ivBack;
    public final TextView titleText;
    public final ImageView emptyIcon;
    public final RecyclerView msgRecycler;
    public final TextView emptyText;

    protected BaseEmptyRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView ivBack
            , TextView titleText
            , ImageView emptyIcon
            , RecyclerView msgRecycler
            , TextView emptyText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.titleText = titleText;
        this.emptyIcon = emptyIcon;
        this.msgRecycler = msgRecycler;
        this.emptyText = emptyText;
    }
}
