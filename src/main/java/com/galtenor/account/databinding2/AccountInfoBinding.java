/*
 * Base binding for a layout with one title TextView. It keeps that view as a public final field
 * and holds the bound BindingAccount, which the concrete subclass reads when it binds.
 */
package com.galtenor.account.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.data.BindingAccount;

/**
 * description: 账户信息dataBinding绑定基类
 */
public abstract class AccountInfoBinding extends ViewDataBinding {

  @NonNull
  public final TextView titleText;

  protected @Nullable BindingAccount account;

  protected AccountInfoBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
  }
}
