/*
 * Data-binding fields for a password entry: its text, which starts empty, and a visibility flag,
 * which starts false.
 */
package com.sollevia.user.account.data;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

public class BindingPassword extends BaseObservable {
    public ObservableField<String> password = new ObservableField<>("");
    public ObservableBoolean isShow = new ObservableBoolean(false);
}
