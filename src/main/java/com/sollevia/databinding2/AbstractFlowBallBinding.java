/*
 * Declares the four views of a data-bound screen: a Switch, a back ImageView and two TextViews. A
 * subclass finds the views and passes them in, and the constructor keeps each one in a final field
 * of the same name.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractFlowBallBinding extends ViewDataBinding {
    public final Switch flowBallSwitch;
    public final ImageView backButton;
    public final TextView titleText;
    public final TextView flowBallTitle;

    protected AbstractFlowBallBinding(Object bindingComponent, View root,
            int localFieldCount, Switch flowBallSwitch, ImageView backButton, TextView titleText, TextView flowBallTitle) {
        super(bindingComponent, root, localFieldCount);
        this.flowBallSwitch = flowBallSwitch;
        this.backButton = backButton;
        this.titleText = titleText;
        this.flowBallTitle = flowBallTitle;
    }
}
