/*
 * Declares the view references shared by a data-bound screen that has a RecyclerView and a back
 * ImageView. A subclass locates both views and passes them to the constructor, which stores them
 * in final fields.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractFaqBinding extends ViewDataBinding {
    public final RecyclerView faqRecyclerView;
    public final ImageView backButton;

    protected AbstractFaqBinding(Object bindingComponent, View root,
            int localFieldCount, RecyclerView faqRecyclerView, ImageView backButton ) {
        super(bindingComponent, root, localFieldCount);
        this.faqRecyclerView = faqRecyclerView;
        this.backButton = backButton;
    }
}
