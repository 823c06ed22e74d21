/*
 * Abstract binding base for the about screen that keeps final references to its logo, back, arrow
 * and two text views, plus a protected AboutHandler field. The constructor forwards object, view
 * and localFieldCount to ViewDataBinding and stores the views it is given, and a subclass must
 * supply setModel to accept the handler.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.daclouddual.main.about.ActivityAbout;

public abstract class ActivityAboutBinding extends ViewDataBinding {
    public final ImageView ivLogo;

    public final ImageView ivBack;

    public final ImageView ivArrow;

    public final TextView tvAppName;

    public final TextView tvVersion;

    protected ActivityAbout.AboutHandler viewModel;

    protected ActivityAboutBinding(Object object, View view, int localFieldCount,
                                   ImageView ivLogo, ImageView ivBack, ImageView ivArrow, TextView tvAppName,
                                   TextView tvVersion) {
        super(object, view, localFieldCount);
        this.ivLogo = ivLogo;
        this.ivBack = ivBack;
        this.ivArrow = ivArrow;
        this.tvAppName = tvAppName;
        this.tvVersion = tvVersion;
    }

    public abstract void setModel(ActivityAbout.AboutHandler vm);

}
