/*
 * Holds the root LinearLayout and the MainViewPager of a data-bound layout. A subclass supplies
 * both views, already located, through the constructor, and they are kept in final fields.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.sollevia.daclouddual.main.view.tab.MainViewPager;

public abstract class AbstractMainBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final MainViewPager viewPager;

    protected AbstractMainBinding(Object bindingComponent, View root,
            int localFieldCount, LinearLayout rootLayout, MainViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.viewPager = viewPager;
    }
}
