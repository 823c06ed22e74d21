/*
 * Binds the login layout's account and password fields, clear and eye buttons, agreement check box
 * and login button to a BindingLoginAccount and a LoginHandler. Both text fields and the check box
 * update two-way. The model object, its hasAgree LiveData and its isShow ObservableBoolean are
 * observed in local slots 0, 1 and 2. Their change callbacks and the setters each OR a bit into
 * dirtyFlags and request a rebind. executeBindings then takes the bits under the lock, reads only
 * the model values whose bits are set and writes only the affected views. Clicks go to the handler
 * with the data current at click time.
 */
package com.galtenor.account.databinding2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.galtenor.account.databinding.R;
import com.sollevia.databinding.BR;
import com.galtenor.databinding.listeners.ClickListener;
import com.sollevia.user.account.data.BindingLoginAccount;
import com.sollevia.user.account.fragments.login.LoginFragment.LoginHandler;

public class LoginAccountBindingImpl extends LoginAccountBinding implements ClickListener.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes =  null;
  /**
   * Id-only views occupy bindings indexes 7 to 14. The root is at 0 and the views with expressions
   * at 1 to 6, for 15 slots.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.app_logo, 7);
    sViewsWithIds.put(R.id.app_name, 8);
    sViewsWithIds.put(R.id.ll_input, 9);
    sViewsWithIds.put(R.id.layout_input, 10);
    sViewsWithIds.put(R.id.iv_clear_pwd, 11);
    sViewsWithIds.put(R.id.tv_forget_pwd, 12);
    sViewsWithIds.put(R.id.tv_intent, 13);
    sViewsWithIds.put(R.id.tv_protocol, 14);
  }
  // views
  private final ConstraintLayout rootLayout;
  private final View.OnClickListener eyeClickListener;
  private final View.OnClickListener clearClickListener;
  private final View.OnClickListener loginClickListener;
  // Inverse Binding Event Handlers
  private InverseBindingListener accountWatcher = new InverseBindingListener() {
    // Pushes the account field's text into data via setAccount. With no data bound, the edit is
    // dropped.
    @Override
    public void onChange() {
      // Inverse of data.account
      //         is data.setAccount((java.lang.String) callbackArg_0)
      BindingLoginAccount currentData = data;
      // data != null
      boolean dataJavaLangObjectNull = false;
      String callbackArg_0 = TextViewBindingAdapter.getTextString(accountInput);
      // data != null
      dataJavaLangObjectNull = (currentData) != (null);
      if (dataJavaLangObjectNull) {
        currentData.setAccount(((String) (callbackArg_0)));
      }
    }
  };
  private InverseBindingListener passwordWatcher = new InverseBindingListener() {
    // Works like the account watcher, for the password field and setPassword.
    @Override
    public void onChange() {
      // Inverse of data.password
      //         is data.setPassword((java.lang.String) callbackArg_0)
      BindingLoginAccount currentData = data;
      // data != null
      boolean dataJavaLangObjectNull = false;
      String callbackArg_0 = TextViewBindingAdapter.getTextString(passwordInput);
      // data != null
      dataJavaLangObjectNull = (currentData) != (null);
      if (dataJavaLangObjectNull) {
        currentData.setPassword(((String) (callbackArg_0)));
      }
    }
  };
  private InverseBindingListener agreeWatcher = new InverseBindingListener() {
    // Writes the check state into data.hasAgree. Nothing is stored when data or its hasAgree
    // LiveData is null.
    @Override
    public void onChange() {
      // Inverse of data.hasAgree
      boolean callbackArg_0 = agreeCheckBox.isChecked();
      // localize variables for thread safety
      // data.hasAgree
      MutableLiveData<Boolean> dataHasAgree = null;
      // data != null
      boolean dataJavaLangObjectNull = false;
      // data.hasAgree != null
      boolean dataHasAgreeJavaLangObjectNull = false;
      // data
      BindingLoginAccount data = LoginAccountBindingImpl.this.data;

      // data != null
      dataJavaLangObjectNull = (data) != (null);
      if (dataJavaLangObjectNull) {
        dataHasAgree = data.getHasAgree();

        dataHasAgreeJavaLangObjectNull = (dataHasAgree) != (null);
        if (dataHasAgreeJavaLangObjectNull) {
          dataHasAgree.setValue(Boolean.valueOf(callbackArg_0));
        }
      }
    }
  };
  // state: 0x1 data, 0x2 hasAgree, 0x4 isShow, 0x8 listener,
  // 0x10 account, 0x20 password, 0x40 enable, 0x80 initial binding
  private long dirtyFlags = -1;
  public LoginAccountBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Scans for 15 binding slots before the private constructor picks views out of the array by
    // index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private LoginAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 3 is the number of observed local slots, matching the three cases handled in
    // onFieldChange.
    super(bindingComponent, root, 3
        , (ImageView) bindings[7]
        , (TextView) bindings[8]
        , (Button) bindings[5]
        , (EditText) bindings[1]
        , (EditText) bindings[3]
        , (ImageView) bindings[2]
        , (ImageView) bindings[11]
        , (ImageView) bindings[4]
        , (FrameLayout) bindings[10]
        , (FrameLayout) bindings[9]
        , (CheckBox) bindings[6]
        , (TextView) bindings[12]
        , (TextView) bindings[13]
        , (TextView) bindings[14]
        );
    // Tags are cleared on the views that carry expressions, and on the root below.
    this.loginButton.setTag(null);
    this.accountInput.setTag(null);
    this.passwordInput.setTag(null);
    this.clearAccountButton.setTag(null);
    this.eyeButton.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.agreeCheckBox.setTag(null);
    setRootTag(root);
    // listeners
    eyeClickListener = new ClickListener(this, 2);
    clearClickListener = new ClickListener(this, 1);
    // The ClickListener ids are 1 for clear account, 2 for eye and 3 for login, matching the cases
    // in onClick.
    loginClickListener = new ClickListener(this, 3);
    // invalidate all flags to trigger change binding
    invalidateAll();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // An unknown variable id returns false and changes nothing.
    boolean variableSet = true;
    if (BR.data == variableId) {
      setData((BindingLoginAccount) variable);
    }
    else if (BR.listener == variableId) {
      setListener((LoginHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId follows the registration slots used in setData and executeBindings(); returning true marks
    // the binding for a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeData((BindingLoginAccount) object, fieldId);
      case 1 :
        return onChangeHasAgree((MutableLiveData<Boolean>) object, fieldId);
      case 2 :
        return onChangeIsShow((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  /**
   * Only a whole-object change (BR._all) of isShow marks bit 0x4. Any other field id is ignored
   * and returns false.
   */
  private boolean onChangeIsShow(ObservableBoolean isShow, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Only BR._all marks hasAgree (0x2). Any other field id returns false.
   */
  private boolean onChangeHasAgree(MutableLiveData<Boolean> hasAgree, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Maps each property notification to its bit: BR._all to data 0x1, account to 0x10, password to
   * 0x20 and enable to 0x40. hasAgree maps to 0x2, the same bit the LiveData slot uses, so either
   * path refreshes the check box. Unlisted ids return false and cause no rebind.
   */
  private boolean onChangeData(BindingLoginAccount data, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.account) {
      synchronized(this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == BR.password) {
      synchronized(this) {
        dirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == BR.enable) {
      synchronized(this) {
        dirtyFlags |= 0x40L;
      }
      return true;
    }
    else if (fieldId == BR.hasAgree) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copy and zero the flags in one locked step, so bits set by a concurrent setter are kept
      // for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // localize variables for thread safety
    // data
    BindingLoginAccount data = this.data;
    // listener
    LoginHandler listener = this.listener;
    // data.password
    String dataPassword = null;
    // data.hasAgree.getValue(), unboxed
    boolean dataHasAgreeGetValue = false;
    // visibility of the clear button: gone while the account is empty
    int clearAccountVisibility = 0;
    // data.isShow.get() ? account_eye_open : account_eye_close
    Drawable eyeDrawable = null;
    // data.enable
    boolean dataEnable = false;
    // data.account
    String dataAccount = null;

    // 0xF7 is every bit except listener (0x8). A change of listener alone reads no model values,
    // because the click handlers fetch the listener when clicked.
    if ((dirtyFlags & 0xF7L) != 0) {
      // 0xA1 is initial 0x80, password 0x20 and data 0x1. For example, a password property change
      // sets only 0x20, so just this read and the password setText below run.
      if ((dirtyFlags & 0xA1L) != 0 && data != null) {
        // read data.password
        dataPassword = data.getPassword();
      }
      // 0x83 is initial, hasAgree and data.
      if ((dirtyFlags & 0x83L) != 0) {
        // data.hasAgree
        MutableLiveData<Boolean> dataHasAgree;
        if (data != null) {
          dataHasAgree = data.getHasAgree();
        } else {
          dataHasAgree = null;
        }
        // Slot 1 is updated to observe the current LiveData, or nothing when it is null.
        updateLiveDataRegistration(1, dataHasAgree);
        // safeUnbox turns a null value into false. For example, a missing LiveData or an unset
        // value leaves the check box unchecked.
        dataHasAgreeGetValue = safeUnbox(dataHasAgree != null ? dataHasAgree.getValue() : null);
      }
      // 0x91 is initial, account 0x10 and data.
      long accountFlags = dirtyFlags & 0x91L;
      if (accountFlags != 0) {
        if (data != null) {
          // read data.account
          dataAccount = data.getAccount();
        }
        // data.account.length() > 0
        boolean dataAccountLength0 = (dataAccount != null ? dataAccount.length() : 0) > 0;
        if (accountFlags != 0) {
          if (dataAccountLength0) {
            dirtyFlags |= 0x200L;
          }
          else {
            dirtyFlags |= 0x100L;
          }
        }
        // 0 is View.VISIBLE and 8 is View.GONE. For example, account "ab" has length 2 and shows
        // the clear button, while null or "" hides it.
        clearAccountVisibility = dataAccountLength0 ? 0 : 8;
      }
      // 0x85 is initial, isShow 0x4 and data.
      long isShowFlags = dirtyFlags & 0x85L;
      if (isShowFlags != 0) {
        // data.isShow
        ObservableBoolean dataIsShow;
        if (data != null) {
          dataIsShow = data.isShow;
        } else {
          dataIsShow = null;
        }
        // isShow is read as a public field and observed in slot 2, so toggling it alone (0x4)
        // swaps the eye icon.
        updateRegistration(2, dataIsShow);
        // data.isShow.get()
        boolean dataIsShow2 = false;
        if (dataIsShow != null) {
          dataIsShow2 = dataIsShow.get();
        }
        if (isShowFlags != 0) {
          if (dataIsShow2) {
            dirtyFlags |= 0x800L;
          }
          else {
            dirtyFlags |= 0x400L;
          }
        }
        // true selects the open-eye drawable; false, or a null isShow, selects the closed one.
        eyeDrawable = getDrawableFromResource(this.eyeButton, dataIsShow2 ? R.drawable.account_eye_open : R.drawable.account_eye_close);
      }
      // 0xC1 is initial, enable 0x40 and data. With no data, dataEnable stays false and the login
      // button is disabled.
      if ((dirtyFlags & 0xC1L) != 0 && data != null) {
        // read data.enable
        dataEnable = data.isEnable();
      }
    }
    if ((dirtyFlags & 0xC1L) != 0) {
        this.loginButton.setEnabled(dataEnable);
    }
    // Listeners and watchers are attached only on the initial pass (0x80). The check box gets only
    // the inverse watcher, with no check-change listener of its own.
    if ((dirtyFlags & 0x80L) != 0) {
        this.loginButton.setOnClickListener(loginClickListener);
        TextViewBindingAdapter.setTextWatcher(this.accountInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, accountWatcher);
        TextViewBindingAdapter.setTextWatcher(this.passwordInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, passwordWatcher);
        this.clearAccountButton.setOnClickListener(clearClickListener);
        this.eyeButton.setOnClickListener(eyeClickListener);
        CompoundButtonBindingAdapter.setListeners(this.agreeCheckBox, (CompoundButton.OnCheckedChangeListener)null, agreeWatcher);
    }
    // The account text and the clear button's visibility are written together, because both derive
    // from data.account.
    if ((dirtyFlags & 0x91L) != 0) {
        TextViewBindingAdapter.setText(this.accountInput, dataAccount);
        this.clearAccountButton.setVisibility(clearAccountVisibility);
    }
    if ((dirtyFlags & 0xA1L) != 0) {
        TextViewBindingAdapter.setText(this.passwordInput, dataPassword);
    }
    if ((dirtyFlags & 0x85L) != 0) {
        ImageViewBindingAdapter.setImageDrawable(this.eyeButton, eyeDrawable);
    }
    if ((dirtyFlags & 0x83L) != 0) {
        CompoundButtonBindingAdapter.setChecked(this.agreeCheckBox, dataHasAgreeGetValue);
    }
  }
  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // Case 2 calls onToggleVisibility, case 1 onClearClick and case 3 onLoginClick, each given the
    // current data, which may be null. With no listener set, a click does nothing.
    switch(sourceId) {
      case 2: {
        // localize variables for thread safety
        // data
        BindingLoginAccount data = this.data;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        LoginHandler listener = this.listener;

        // listener != null
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
          listener.onToggleVisibility(data);
        }
        break;
      }
      case 1: {
        // localize variables for thread safety
        // data
        BindingLoginAccount data = this.data;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        LoginHandler listener = this.listener;

        // listener != null
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
          listener.onClearClick(data);
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        // data
        BindingLoginAccount data = this.data;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        LoginHandler listener = this.listener;

        // listener != null
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
          listener.onLoginClick(data);
        }
        break;
      }
    }
  }
  @Override
  public void setData(BindingLoginAccount data) {
    // Registering slot 0 before storing the field lets later property notifications from this
    // model reach onChangeData. A null model leaves slot 0 observing nothing.
    updateRegistration(0, data);
    this.data = data;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }
  @Override
  public void setListener(LoginHandler listener) {
    this.listener = listener;
    synchronized(this) {
      // Bit 0x8 makes hasPendingBindings true, yet no view write depends on it, since clicks read
      // the listener directly.
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.listener);
    super.requestRebind();
  }

  /**
   * Leaves only the initial-binding bit set; requestRebind() then schedules the first rebind.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x80L;
    }
    requestRebind();
  }

}
