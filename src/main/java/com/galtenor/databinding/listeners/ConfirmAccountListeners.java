package com.galtenor.databinding.listeners;

import android.text.Editable;

import androidx.databinding.a.d;

public final class ConfirmAccountListeners implements d.a_2 {
    public interface ConfirmAccountListener {
        void onEditableChanged(int position, Editable editable);
    }

    final ConfirmAccountListener callback;
    final int position;

    public ConfirmAccountListeners(ConfirmAccountListener callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void a(Editable paramEditable) {
        callback.onEditableChanged(position, paramEditable);
    }
}
