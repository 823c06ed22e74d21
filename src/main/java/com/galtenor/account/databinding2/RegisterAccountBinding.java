/*
 * Declares the views of the registration layout, including a VerifyCodeChecker and an agreement
 * check box, together with the bound BindingRegisterAccount and RegisterClickHandler. These serve
 * a subclass that performs the binding. The constructor only assigns the views it receives. Its
 * parameter order (logo, title, button, then the inputs) differs from the field order, so
 * arguments must follow the parameter list. getData returns the stored model, while setData and
 * setListener are abstract and left to the subclass.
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

import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.data.BindingRegisterAccount;
import com.sollevia.user.account.fragments.register.RegisterFragment.RegisterClickHandler;

public abstract class RegisterAccountBinding extends ViewDataBinding {
  public final ImageView logoView;

  public final TextView titleText;

  public final EditText accountInput;

  public final EditText passwordInput;

  public final ImageView clearAccountButton;

  public final ImageView clearPasswordButton;

  public final ImageView eyeButton;

  public final TextView protocolText;

  public final Button registerButton;

  public final VerifyCodeChecker verifyCodeChecker;

  public final CheckBox agreeCheckBox;

  public final FrameLayout inputLayout;

  public final FrameLayout llInput;

  public final TextView intentText;

  /**
   * The model and handler are protected so the binding subclass's watchers and click callbacks can
   * read the current values.
   */
  protected BindingRegisterAccount data;

  protected RegisterClickHandler listener;

  protected RegisterAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView logoView, TextView titleText, Button registerButton, EditText accountInput,
      EditText passwordInput, ImageView clearAccountButton, ImageView clearPasswordButton,
      ImageView eyeButton, FrameLayout inputLayout, FrameLayout llInput, CheckBox agreeCheckBox,
      TextView protocolText, TextView intentText, VerifyCodeChecker verifyCodeChecker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoView = logoView;
    this.titleText = titleText;
    this.registerButton = registerButton;
    this.accountInput = accountInput;
    this.passwordInput = passwordInput;
    this.clearAccountButton = clearAccountButton;
    this.clearPasswordButton = clearPasswordButton;
    this.eyeButton = eyeButton;
    this.inputLayout = inputLayout;
    this.llInput = llInput;
    this.agreeCheckBox = agreeCheckBox;
    this.protocolText = protocolText;
    this.intentText = intentText;
    this.verifyCodeChecker = verifyCodeChecker;
  }

  public abstract void setData(BindingRegisterAccount data);

  /**
   * Returns the model last stored by the subclass's setData, or null if none has been set.
   */
  public BindingRegisterAccount getData() {
    return data;
  }

  public abstract void setListener(RegisterClickHandler listener);
}
