/*
 * Abstract binding for the log-off screen, holding the log-off button, back and title views,
 * avatar image and label, phone label and number texts, and a write-off icon. Each view is passed
 * once to the constructor and stays fixed as a public final field.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseLogoffBinding extends ViewDataBinding {
    public final Button logoffButton;
    public final ImageView ivBack;
    public final TextView titleText;
    public final TextView avatarText;
    public final TextView phoneText;
    public final TextView phoneNumText;
    public final ImageView userAvatar;
    public final ImageView writeOffIcon;

    /**
     * Several parameters share the TextView or ImageView type, so the compiler cannot catch a
     * wrong order; only position links a view to its field.
     */
    protected BaseLogoffBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button logoffButton
            , ImageView ivBack
            , TextView titleText
            , TextView avatarText
            , TextView phoneText
            , TextView phoneNumText
            , ImageView userAvatar
            , ImageView writeOffIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoffButton = logoffButton;
        this.ivBack = ivBack;
        this.titleText = titleText;
        this.avatarText = avatarText;
        this.phoneText = phoneText;
        this.phoneNumText = phoneNumText;
        this.userAvatar = userAvatar;
        this.writeOffIcon = writeOffIcon;
    }
}
