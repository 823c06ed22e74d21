/*
 * Abstract binding base for a screen with a back button, a title and a WebView; the constructor
 * passes object, view and localFieldCount to ViewDataBinding and stores the three views, which
 * stay fixed for the binding's life.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityWebviewNoVideoBinding extends ViewDataBinding {
    public final ImageView ivBack;

    public final TextView tvTitle;

    public final WebView wvContent;

    protected ActivityWebviewNoVideoBinding(Object object, View view, int localFieldCount,
                                            ImageView ivBack, TextView tvTitle, WebView wvContent) {
        super(object, view, localFieldCount);
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
        this.wvContent = wvContent;
    }

}
