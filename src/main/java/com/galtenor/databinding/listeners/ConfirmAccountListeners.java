/*
 * Passes data binding after-text-changed events to a callback along with the position fixed at
 * construction, so one callback can serve several text fields or list rows and tell them apart.
 */
package com.galtenor.databinding.listeners;

import android.text.Editable;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class ConfirmAccountListeners implements TextViewBindingAdapter.AfterTextChanged {
    public interface ConfirmAccountListener {
        void afterTextChanged(int position, Editable editable);
    }

    final ConfirmAccountListener callback;
    final int position;

    public ConfirmAccountListeners(ConfirmAccountListener callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void afterTextChanged(Editable paramEditable) {
        callback.afterTextChanged(position, paramEditable);
    }
}
