/*
 * Declares the five views of a data-bound screen: a Switch, a back ImageView and three TextViews.
 * A subclass finds the views and passes them in, and the constructor stores each argument in the
 * same-named final field, so the references never change after construction.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractImageLockBinding extends ViewDataBinding {
    public final Switch imageLockSwitch;
    public final ImageView backButton;
    public final TextView titleText;
    public final TextView imageLockTitle;
    public final TextView imagePasswordText;

    protected AbstractImageLockBinding(Object bindingComponent, View root,
            int localFieldCount, Switch imageLockSwitch, ImageView backButton, TextView titleText, TextView imageLockTitle, TextView imagePasswordText) {
        super(bindingComponent, root, localFieldCount);
        this.imageLockSwitch = imageLockSwitch;
        this.backButton = backButton;
        this.titleText = titleText;
        this.imageLockTitle = imageLockTitle;
        this.imagePasswordText = imagePasswordText;
    }
}
