/*
 * Declares the views and the two variables, data and listener, that a reset-password layout
 * binding exposes, and leaves setData and setListener to a subclass. The constructor keeps the
 * views it is given and passes the local field count up to ViewDataBinding.
 */
package com.galtenor.account.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.data.BindingResetPwd;
import com.sollevia.user.account.fragments.resetpwd.ResetPwdFragment;

public abstract class ResetPwdBinding extends ViewDataBinding
    {
      public final Button submitButton;
      public final EditText confirmPwdInput;
      public final EditText resetPwdInput;
      public final ImageView showResetButton;
      public final ImageView clearConfirmButton;
      public final ImageView showResetIcon;
      public final ImageView showConfirmIcon;
      public final FrameLayout confirmInputLayout;
      public final FrameLayout resetInputLayout;
      /**
       * Protected so a subclass can read them when filling views and handling clicks; the shown
       * code assigns them in setData and setListener.
       */
      protected BindingResetPwd data;
      protected ResetPwdFragment.ResetPwdClickHandler listener;
/**
 * The subclass locates the views and passes them in; the parameter order must match the order in
 * which the subclass casts its bindings array.
 */
protected ResetPwdBinding(Object bindingComponent, View root, int localFieldCount
    , Button submitButton
    , EditText confirmPwdInput
    , EditText resetPwdInput
    , ImageView showResetButton
    , ImageView clearConfirmButton
    , ImageView showResetIcon
    , ImageView showConfirmIcon
    , FrameLayout confirmInputLayout
    , FrameLayout resetInputLayout
    ) {
        super(bindingComponent, root, localFieldCount);
      this.submitButton = submitButton;
      this.confirmPwdInput = confirmPwdInput;
      this.resetPwdInput = resetPwdInput;
      this.showResetButton = showResetButton;
      this.clearConfirmButton = clearConfirmButton;
      this.showResetIcon = showResetIcon;
      this.showConfirmIcon = showConfirmIcon;
      this.confirmInputLayout = confirmInputLayout;
      this.resetInputLayout = resetInputLayout;
    }
    public abstract void setData(BindingResetPwd data) ;
    public abstract void setListener(ResetPwdFragment.ResetPwdClickHandler listener) ;
}
