/*
 * Abstract binding for a password field with clear and eye-toggle icons inside a FrameLayout. It
 * exposes the four views as final fields and holds the bound BindingPassword and
 * PasswordInputListener. Subclasses implement the setters, which must store into these fields so
 * that getPassword and the click callbacks see the values.
 */
package com.galtenor.account.databinding2;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.controls.PasswordInput.PasswordInputListener;
import com.sollevia.user.account.data.BindingPassword;

/**
 * description: 账户密码dataBinding绑定基类
 */
public abstract class PasswordBinding extends ViewDataBinding {

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final ImageView eyeToggleIcon;

  @NonNull
  public final FrameLayout inputLayout;

  protected @Nullable BindingPassword password;

  /**
   * May be null; PasswordBindingImpl reads it only when an icon is clicked and drops the click
   * while it is null.
   */
  protected PasswordInputListener listener;

  protected PasswordBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull EditText passwordInput, @NonNull ImageView clearIcon,
      @NonNull ImageView eyeToggleIcon, @NonNull FrameLayout inputLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.passwordInput = passwordInput;
    this.clearIcon = clearIcon;
    this.eyeToggleIcon = eyeToggleIcon;
    this.inputLayout = inputLayout;
  }

  public abstract void setPassword(@Nullable BindingPassword password);

  /**
   * @return the bound password data
   */
  public @Nullable BindingPassword getPassword() {
    return password;
  }

  public abstract void setListener(@Nullable PasswordInputListener listener);
}
