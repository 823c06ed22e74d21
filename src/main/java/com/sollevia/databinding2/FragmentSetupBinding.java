/*
 * Abstract binding base for the setup screen; the constructor passes object, view and
 * localFieldCount to ViewDataBinding and stores the RecyclerView and title TextView it receives.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentSetupBinding extends ViewDataBinding {
    public final RecyclerView setupRv;

    public final TextView titleTv;

    protected FragmentSetupBinding(Object object, View view, int localFieldCount,
                                   RecyclerView setupRv, TextView titleTv) {
        super(object, view, localFieldCount);
        this.setupRv = setupRv;
        this.titleTv = titleTv;
    }

}
