/*
 * Declares the view fields of the login layout and the data model and handler it is bound to, for
 * a subclass that performs the binding. The constructor only assigns the views it receives. Its
 * parameter order differs from the field declaration order, so callers must pass views by
 * parameter position. getData exposes the current model. setData and setListener are abstract; the
 * subclass stores the value, records dirty state and requests a rebind.
 */
package com.galtenor.account.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.data.BindingLoginAccount;
import com.sollevia.user.account.fragments.login.LoginFragment.LoginHandler;

public abstract class LoginAccountBinding extends ViewDataBinding {
  public final ImageView appLogo;

  public final TextView appName;

  public final EditText accountInput;

  public final EditText passwordInput;

  public final ImageView clearAccountButton;

  public final ImageView clearPasswordButton;

  public final ImageView eyeButton;

  public final TextView forgetPasswordText;

  public final Button loginButton;

  public final CheckBox agreeCheckBox;

  public final FrameLayout inputLayout;

  public final FrameLayout llInput;

  public final TextView intentText;

  public final TextView protocolText;

  /**
   * The model and handler are protected so the subclass's watchers and click callbacks can read
   * them when events occur.
   */
  protected BindingLoginAccount data;

  protected LoginHandler listener;

  protected LoginAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView appLogo, TextView appName, Button loginButton, EditText accountInput,
      EditText passwordInput, ImageView clearAccountButton, ImageView clearPasswordButton,
      ImageView eyeButton, FrameLayout inputLayout, FrameLayout llInput, CheckBox agreeCheckBox,
      TextView forgetPasswordText, TextView intentText, TextView protocolText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appLogo = appLogo;
    this.appName = appName;
    this.loginButton = loginButton;
    this.accountInput = accountInput;
    this.passwordInput = passwordInput;
    this.clearAccountButton = clearAccountButton;
    this.clearPasswordButton = clearPasswordButton;
    this.eyeButton = eyeButton;
    this.inputLayout = inputLayout;
    this.llInput = llInput;
    this.agreeCheckBox = agreeCheckBox;
    this.forgetPasswordText = forgetPasswordText;
    this.intentText = intentText;
    this.protocolText = protocolText;
  }

  public abstract void setData(BindingLoginAccount data);

  /**
   * Returns the model last stored through setData, or null before any has been set.
   */
  public BindingLoginAccount getData() {
    return data;
  }

  public abstract void setListener(LoginHandler listener);
}
