/*
 * Two-way binding for the write-off form. Two inverse watchers copy text typed into the account
 * and password inputs into the bound BindingWriteOffAccount, and the handler is then told.
 * Property notifications from that object and its isShow flag set dirty bits and schedule
 * executeBindings, which rewrites the inputs, the clear icon's visibility and the eye icon. Button
 * and icon clicks pass through ClickListener ids 2, 4 and 5 to onClick. Dirty bits: 0x1 new
 * object, 0x2 isShow, 0x4 listener, 0x8 account property, 0x10 password property, 0x20 full
 * invalidate.
 */
package com.galtenor.account.databinding2;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.account.databinding.R;
import com.sollevia.databinding.BR;
import com.galtenor.databinding.listeners.ClickListener;
import com.galtenor.databinding.listeners.ConfirmAccountListeners;
import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.data.BindingWriteOffAccount;
import com.sollevia.user.account.fragments.writeoff.WriteOffFragment.WriteOffClickHandler;

/**
 * description: 注销账户dataBinding绑定具体实现类
 */
public class WriteOffAccountBindingImpl extends WriteOffAccountBinding implements ConfirmAccountListeners.ConfirmAccountListener, ClickListener.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Views without binding expressions are found by id; each id is mapped to its slot, 6 to 11, in
   * the array mapBindings fills.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.top_tip_tv, 6);
    sViewsWithIds.put(R.id.confirm_write_off_phone_tv, 7);
    sViewsWithIds.put(R.id.ll_input, 8);
    sViewsWithIds.put(R.id.vcc_checker, 9);
    sViewsWithIds.put(R.id.layout_input, 10);
    sViewsWithIds.put(R.id.iv_clear_pwd, 11);
  }
  // views
  @NonNull
  private final RelativeLayout rootLayout;

  private final View.OnClickListener confirmClickListener;
  private final TextViewBindingAdapter.AfterTextChanged passwordAttrChanged;
  // binding
  private InverseBindingListener accountWatcher = new InverseBindingListener() {

        // Inverse binding for accountInput that stores the current text through setAccount, or
        // drops it if no object is bound. It fires from the text watcher's onTextChanged, before
        // the afterTextChanged callback, so onAccountInputChanged already sees the new value.
        @Override
        public void onChange() {
            // 获取输入框中的值
            String accountStr = TextViewBindingAdapter.getTextString(accountInput);

            // 获取绑定值
            BindingWriteOffAccount bindVal = WriteOffAccountBindingImpl.this.account;

            // 同步新加入的值
            boolean hasAccount = bindVal != null;
            if (hasAccount) {
                bindVal.setAccount(accountStr);
            }
        }
    };
  /**
   * Same as accountWatcher, but reads passwordInput and stores the text through setPassword.
   */
  private InverseBindingListener passwordWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            // 获取输入框中的值
            String passwordStr = TextViewBindingAdapter.getTextString(passwordInput);

            // 获取实体类型值
            BindingWriteOffAccount bindVal = WriteOffAccountBindingImpl.this.account;

            // 同步新加入的值
            boolean hasPassword = bindVal != null;
            if (hasPassword) {
                bindVal.setPassword(passwordStr);
            }
        }
    };
  private final TextViewBindingAdapter.AfterTextChanged accountAttrChanged;
  private final View.OnClickListener clearAccountClickListener;
  private final View.OnClickListener eyeToggleClickListener;
  // property
  private long dirtyFlags = -1L;

  public WriteOffAccountBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Twelve slots. Slots 0 to 5 are tagged views: root, account input, account clear icon,
    // password input, eye icon and submit button. Slots 6 to 11 come from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private WriteOffAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two observable slots: 0 for the bound object and 1 for its isShow flag.
    super(bindingComponent, root, 2
        , (Button) bindings[5]
        , (TextView) bindings[7]
        , (EditText) bindings[1]
        , (EditText) bindings[3]
        , (ImageView) bindings[2]
        , (ImageView) bindings[11]
        , (ImageView) bindings[4]
        , (FrameLayout) bindings[10]
        , (FrameLayout) bindings[8]
        , (TextView) bindings[6]
        , (VerifyCodeChecker) bindings[9]
        );
    // Clears the lookup tags on the tagged views, then stores this binding on the root.
    this.submitButton.setTag(null);
    this.accountInput.setTag(null);
    this.passwordInput.setTag(null);
    this.clearAccountIcon.setTag(null);
    this.eyeToggleIcon.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // listeners
    this.confirmClickListener = new ClickListener(this, 5);
    this.passwordAttrChanged = new ConfirmAccountListeners(this, 3);
    this.accountAttrChanged = new ConfirmAccountListeners(this, 1);
    this.clearAccountClickListener = new ClickListener(this, 2);
    this.eyeToggleClickListener = new ClickListener(this, 4);
    invalidateAll();
  }
  /**
   * Slot 1 callback. A whole-value change of isShow marks 0x2, which refreshes only the eye icon.
   */
  private boolean onIsShowChanged(ObservableBoolean object, int fieldId) {
    if (fieldId == BR._all) {
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        return true;
    }
    return false;
  }
  /**
   * Slot 0 callback. A whole-object notification marks 0x1, which refreshes everything. The
   * account and password properties mark 0x8 and 0x10, which refresh only their own input. Any
   * other field id returns false.
   */
  private boolean onAccountChanged(BindingWriteOffAccount object, int fieldId) {
    if (fieldId == BR._all) {
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }
    else if (fieldId == BR.account) {
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        return true;
    }
    else if (fieldId == BR.password) {
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        return true;
    }
    return false;
  }

  @Override
  public final void afterTextChanged(int id, Editable text) {
    boolean listenerUser = false;
        switch (id) {
            case 1:
                {
                    BindingWriteOffAccount account = this.account;
                    WriteOffClickHandler listener = this.listener;
                    listenerUser = listener != null;
                    if (listenerUser) {
                        listener.onAccountInputChanged(account);
                    }
                    break;
                }
            case 3:
                {
                    BindingWriteOffAccount account = this.account;
                    WriteOffClickHandler listener = this.listener;
                    listenerUser = listener != null;
                    if (listenerUser) {
                        listener.onAccountInputChanged(account);
                    }
                    break;
                }
        }
  }

  @Override
  public final void onClick(int id, View view) {
    BindingWriteOffAccount callbackArg_0 = null;
    boolean listenerUser = false;
        switch (id) {
            case 2:
                {
                    callbackArg_0 = this.account;
                    WriteOffClickHandler listener = this.listener;
                    listenerUser = listener != null;
                    if (listenerUser) {
                        listener.onClearAccountClick(callbackArg_0);
                    }
                    break;
                }
            case 4:
                {
                    callbackArg_0 = this.account;
                    WriteOffClickHandler listener = this.listener;
                    listenerUser = listener != null;
                    if (listenerUser) {
                        listener.onTogglePasswordVisibility(callbackArg_0);
                    }
                    break;
                }
            case 5:
                {
                    callbackArg_0 = this.account;
                    WriteOffClickHandler listener = this.listener;
                    listenerUser = listener != null;
                    if (listenerUser) {
                        listener.onWriteOffClick(callbackArg_0);
                    }
                    break;
                }
        }
  }

  @Override
  public void setAccount(@Nullable BindingWriteOffAccount Account) {
    // Re-registers slot 0 on the new object before storing it, so notifications now come only from
    // that object.
    updateRegistration(0, Account);
    this.account = Account;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.accountData);
    super.requestRebind();
  }

  @Override
  public void setListener(@Nullable WriteOffClickHandler Listener) {
    // Callbacks read this field when they fire, so the new handler applies to the next event.
    this.listener = Listener;
    synchronized(this) {
        dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.listener);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Sends the two known variable ids to their setters; any other id returns false.
    if (BR.accountData == variableId) {
      setAccount((BindingWriteOffAccount) variable);
    }
    else if (BR.listener == variableId) {
      setListener((WriteOffClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onAccountChanged((BindingWriteOffAccount) object, fieldId);
      case 1 :
        return onIsShowChanged((ObservableBoolean) object, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags in one locked step, so bits set during this pass stay pending
    // for the next one.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String accountAccount = null;
    Drawable accountIsShowEyeDrawable = null;
    int clearAccountIconVisibility = 0;
    androidx.databinding.ObservableBoolean accountIsShow = null;
    java.lang.String accountPassword = null;
    com.sollevia.user.account.data.BindingWriteOffAccount account = this.account;
    com.sollevia.user.account.fragments.writeoff.WriteOffFragment.WriteOffClickHandler listener = this.listener;

    // 0x3b joins every bit the views depend on: 0x1, 0x2, 0x8, 0x10 and 0x20.
    if ((dirtyFlags & 0x3bL) != 0) {


        // 0x31 means a new object, a password-property change or a full invalidate. For example, a
        // password-only notification sets 0x10: 0x10 & 0x31 is nonzero, but 0x10 & 0x29 is 0, so
        // the account input is left alone.
        if ((dirtyFlags & 0x31L) != 0) {
                if (account != null) {
                    // read account.password
                    accountPassword = account.getPassword();
                }
        }
        // 0x29 means a new object, an account-property change or a full invalidate.
        if ((dirtyFlags & 0x29L) != 0) {

                if (account != null) {
                    // read account.account
                    accountAccount = account.getAccount();
                }


                int accountAccountLength = 0;
                boolean accountAccountLengthGT0 = false;
                if (accountAccount != null) {
                    // read account.account.length()
                    accountAccountLength = accountAccount.length();
                }
                // A null or empty account gives length 0 and hides the clear icon; "abc" gives
                // length 3 and shows it.
                accountAccountLengthGT0 = accountAccountLength > 0;
            if((dirtyFlags & 0x29L) != 0) {
                if(accountAccountLengthGT0) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read account.account.length() > 0 ? VISIBLE : GONE
                clearAccountIconVisibility = accountAccountLengthGT0 ? View.VISIBLE : View.GONE;
        }
        // 0x23 means a new object, an isShow change or a full invalidate.
        if((dirtyFlags & 0x23L) != 0) {

                if (account != null) {
                    // read account.isShow
                    accountIsShow = account.isShow;
                }
                // Slot 1 follows the current object's isShow. With no object the slot is
                // unregistered, so toggles on a detached object are not observed.
                updateRegistration(1, accountIsShow);


                // A missing isShow counts as false, which selects the closed-eye drawable.
                boolean accountIsShowGet = false;
                if (accountIsShow != null) {
                    // read account.isShow.get()
                    accountIsShowGet = accountIsShow.get();
                }
            if((dirtyFlags & 0x23L) != 0) {
                if(accountIsShowGet) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read account.isShow.get() ? @drawable/account_eye_open : @drawable/account_eye_close
                accountIsShowEyeDrawable = getDrawableFromResource(this.eyeToggleIcon,
                        accountIsShowGet ? R.drawable.account_eye_open : R.drawable.account_eye_close);
        }
    }
    // 0x20 comes only from invalidateAll, so listeners and watchers are attached on each full pass
    // and skipped on ordinary updates.
    if ((dirtyFlags & 0x20L) != 0) {

        this.submitButton.setOnClickListener(confirmClickListener);
        // Each input gets the handler callback as afterTextChanged and its inverse watcher as the
        // change listener, so the bound object is updated before the handler is told.
        TextViewBindingAdapter.setTextWatcher(this.accountInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, accountAttrChanged, accountWatcher);
        TextViewBindingAdapter.setTextWatcher(this.passwordInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, passwordAttrChanged, passwordWatcher);
        this.clearAccountIcon.setOnClickListener(clearAccountClickListener);
        this.eyeToggleIcon.setOnClickListener(eyeToggleClickListener);
    }
    if ((dirtyFlags & 0x29L) != 0) {

        // setText leaves the input alone when its text already matches, so a value accountWatcher
        // just copied back does not move the cursor.
        TextViewBindingAdapter.setText(this.accountInput, accountAccount);
        this.clearAccountIcon.setVisibility(clearAccountIconVisibility);
    }
    if ((dirtyFlags & 0x31L) != 0) {

        // A null object or null password passes null through to the input.
        TextViewBindingAdapter.setText(this.passwordInput, accountPassword);
    }
    if ((dirtyFlags & 0x23L) != 0) {

        ImageViewBindingAdapter.setImageDrawable(this.eyeToggleIcon, accountIsShowEyeDrawable);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    // True while any bit is pending, including the 0x20 set by invalidateAll.
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces all pending bits with 0x20. That bit alone passes every mask in
        // executeBindings, so every view is recomputed and the listeners are attached again.
        dirtyFlags = 0x20L;
    }
    requestRebind();
  }
}
