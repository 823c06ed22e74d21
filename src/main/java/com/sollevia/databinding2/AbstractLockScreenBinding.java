/*
 * Declares the four views of a data-bound screen: two TextViews, a back ImageView and a
 * LockScreenViewGroup. A subclass locates them and passes them to the constructor, which stores
 * each one in a final field of the same name.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.daclouddual.main.img_lock.view.LockScreenViewGroup;

public abstract class AbstractLockScreenBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView forgetPasswordText;
    public final ImageView backButton;
    public final LockScreenViewGroup lockScreen;

    protected AbstractLockScreenBinding(Object bindingComponent, View root,
            int localFieldCount, TextView titleText, TextView forgetPasswordText, ImageView backButton, LockScreenViewGroup lockScreen) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.forgetPasswordText = forgetPasswordText;
        this.backButton = backButton;
        this.lockScreen = lockScreen;
    }
}
