/*
 * Abstract binding for an account write-off screen: account and password inputs with clear and
 * eye-toggle icons, a verification code checker, tip and phone texts, and a submit button. The
 * views are public final fields set once by the constructor. The bound BindingWriteOffAccount and
 * WriteOffClickHandler are protected fields that subclasses fill through the abstract setters, and
 * getAccount returns whatever was last stored.
 */
package com.galtenor.account.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.data.BindingWriteOffAccount;
import com.sollevia.user.account.fragments.writeoff.WriteOffFragment.WriteOffClickHandler;

/**
 * description: 注销账户dataBinding绑定基类
 */
public abstract class WriteOffAccountBinding extends ViewDataBinding {

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView confirmPhoneText;

  @NonNull
  public final EditText accountInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final ImageView clearAccountIcon;

  @NonNull
  public final ImageView clearPasswordIcon;

  @NonNull
  public final ImageView eyeToggleIcon;

  @NonNull
  public final FrameLayout inputLayout;

  @NonNull
  public final FrameLayout inputContainer;

  @NonNull
  public final TextView topTipText;

  /**
   * Found by id rather than through a binding expression, so no binding pass in
   * WriteOffAccountBindingImpl writes to it.
   */
  @NonNull
  public final VerifyCodeChecker verifyCodeChecker;

  protected @Nullable BindingWriteOffAccount account;

  /**
   * May be null; every callback in WriteOffAccountBindingImpl checks it first and drops the event
   * while it is missing.
   */
  protected WriteOffClickHandler listener;

  protected WriteOffAccountBinding(
      @NonNull Object _bindingComponent,
      @NonNull View _root, int _localFieldCount,
      @NonNull Button submitButton,
      @NonNull TextView confirmPhoneText,
      @NonNull EditText accountInput, @NonNull EditText passwordInput,
      @NonNull ImageView clearAccountIcon,
      @NonNull ImageView clearPasswordIcon, @NonNull ImageView eyeToggleIcon,
      @NonNull FrameLayout inputLayout, @NonNull FrameLayout inputContainer,
      @NonNull TextView topTipText, @NonNull VerifyCodeChecker verifyCodeChecker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.confirmPhoneText = confirmPhoneText;
    this.accountInput = accountInput;
    this.passwordInput = passwordInput;
    this.clearAccountIcon = clearAccountIcon;
    this.clearPasswordIcon = clearPasswordIcon;
    this.eyeToggleIcon = eyeToggleIcon;
    this.inputLayout = inputLayout;
    this.inputContainer = inputContainer;
    this.topTipText = topTipText;
    this.verifyCodeChecker = verifyCodeChecker;
  }

  public abstract void setAccount(@Nullable BindingWriteOffAccount account);

  /**
   * @return the bound account
   */
  public @Nullable BindingWriteOffAccount getAccount() {
    return account;
  }

  public abstract void setListener(@Nullable WriteOffClickHandler listener);
}
