/*
 * Abstract binding for the settings screen, holding a SwitchButton, a back image, a title text and
 * six further TextViews for the setting rows and a status line. Every view is handed to the
 * constructor once and exposed as a public final field, with no bound variables or state of its
 * own.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.daclouddual.main.view.switchbutton.SwitchButton;

public abstract class BaseSettingsBinding extends ViewDataBinding {
    public final SwitchButton switchButton;
    public final TextView titleText;
    public final ImageView ivBack;
    public final TextView imagePwdText;
    public final TextView msgSettingText;
    public final TextView flowViewSettingText;
    public final TextView flowViewStatusText;
    public final TextView personalizedAdText;
    public final TextView customizationText;

    /**
     * Seven parameters are TextViews, so a caller that passes them out of order still compiles;
     * position in this list alone decides which field gets which view.
     */
    protected BaseSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , SwitchButton switchButton
            , TextView titleText
            , ImageView ivBack
            , TextView imagePwdText
            , TextView msgSettingText
            , TextView flowViewSettingText
            , TextView flowViewStatusText
            , TextView personalizedAdText
            , TextView customizationText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.switchButton = switchButton;
        this.titleText = titleText;
        this.ivBack = ivBack;
        this.imagePwdText = imagePwdText;
        this.msgSettingText = msgSettingText;
        this.flowViewSettingText = flowViewSettingText;
        this.flowViewStatusText = flowViewStatusText;
        this.personalizedAdText = personalizedAdText;
        this.customizationText = customizationText;
    }
}
