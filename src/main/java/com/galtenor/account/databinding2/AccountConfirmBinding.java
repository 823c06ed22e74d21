/*
 * Holds the views of the account_fragment_forget_confirm layout as public final fields, plus the
 * bound data model and click handler, for a subclass that does the binding. The constructor only
 * stores the views it is given, and setData and setListener are left for that subclass to
 * implement.
 */
package com.galtenor.account.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.data.BindingConfirmAccount;
import com.sollevia.user.account.forgetconfirm.ForgetConfirmFragment.ForgetConfirmHandler;

public abstract class AccountConfirmBinding extends ViewDataBinding {
  public final EditText accountInput;

  public final Button submitButton;

  public final ImageView clearButton;

  public final FrameLayout inputLayout;

  public final VerifyCodeChecker verifyCodeChecker;

  /**
   * The model and handler are protected so the subclass's text watcher and click callbacks can
   * read them.
   */
  protected BindingConfirmAccount data;

  protected ForgetConfirmHandler listener;

  protected AccountConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button submitButton, EditText accountInput, ImageView clearButton, FrameLayout inputLayout,
      VerifyCodeChecker verifyCodeChecker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.accountInput = accountInput;
    this.clearButton = clearButton;
    this.inputLayout = inputLayout;
    this.verifyCodeChecker = verifyCodeChecker;
  }

  public abstract void setData(BindingConfirmAccount data);

  public abstract void setListener(ForgetConfirmHandler listener);
}
