/*
 * Binds one account text field, a clear button and a submit button to a BindingConfirmAccount and
 * a ForgetConfirmHandler. Each setter ORs a dirty bit into dirtyFlags and requests a rebind.
 * executeBindings then copies and clears those bits under the object lock, attaches listeners on
 * the first pass and pushes data.account into the field. Typed text flows back through
 * accountWatcher into data.account. afterTextChanged and the click callbacks forward to the
 * handler, reading the current data and listener at event time.
 */
package com.galtenor.account.databinding2;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.account.databinding.R;
import com.sollevia.databinding.BR;
import com.galtenor.databinding.listeners.ClickListener;
import com.galtenor.databinding.listeners.ConfirmAccountListeners;
import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.data.BindingConfirmAccount;
import com.sollevia.user.account.forgetconfirm.ForgetConfirmFragment.ForgetConfirmHandler;

public class AccountConfirmBindingImpl extends AccountConfirmBinding implements
    ConfirmAccountListeners.ConfirmAccountListener, ClickListener.ClickCallback {
  private static final ViewDataBinding.IncludedLayouts sIncludes =  null;
  /**
   * Views that have ids but no expressions sit at bindings indexes 4 and 5. The root is at 0 and
   * the bound views at 1 to 3, six slots in total.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.ll_input, 4);
    sViewsWithIds.put(R.id.vcc_checker, 5);
  }
  // views
  private final ConstraintLayout rootLayout;
  private final View.OnClickListener clearClickListener;
  private final View.OnClickListener submitClickListener;
  private final TextViewBindingAdapter.AfterTextChanged inverseListener;
  // Inverse Binding Event Handlers
  private InverseBindingListener accountWatcher = new InverseBindingListener() {
    // Copies the field's current text into data.account. When data is null, the typed text is not
    // stored anywhere.
    @Override
    public void onChange() {
      // Inverse of data.account
      BindingConfirmAccount currentData = data;
      // data != null
      boolean dataJavaLangObjectNull = false;
      String callbackArg_0 = TextViewBindingAdapter.getTextString(accountInput);
      // data != null
      dataJavaLangObjectNull = (currentData) != (null);
      if (dataJavaLangObjectNull) {
        currentData.account = ((String) (callbackArg_0));
      }
    }
  };
  // state: 0x1 data, 0x2 listener, 0x4 initial binding
  private long dirtyFlags = -1;
  public AccountConfirmBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Scans the root for six binding slots, then hands the filled array to the private
    // constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private AccountConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Button) bindings[3]
        , (EditText) bindings[1]
        , (ImageView) bindings[2]
        , (FrameLayout) bindings[4]
        , (VerifyCodeChecker) bindings[5]
        );
    // Binding tags are cleared from the bound views and the root once the views have been found.
    this.accountInput.setTag(null);
    this.submitButton.setTag(null);
    this.clearButton.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // listeners
    clearClickListener = new ClickListener(this, 2);
    // The ids are 2 for clear and 3 for submit, matching the cases in onClick; 1 is the id given
    // to the text-change callback.
    submitClickListener = new ClickListener(this, 3);
    inverseListener = new ConfirmAccountListeners(this, 1);
    // invalidate all flags to trigger change binding
    invalidateAll();
  }
  /**
   * Ignores sourceId and the Editable. Whenever a listener is set, it passes data, which may be
   * null, to updateButtonState.
   */
  @Override
  public final void afterTextChanged(int sourceId , Editable callbackArg_0) {
    // localize variables for thread safety
    // listener
    ForgetConfirmHandler listener = this.listener;
    // data
    BindingConfirmAccount data = this.data;
    // listener != null
    boolean listenerJavaLangObjectNull = false;

    // listener != null
    listenerJavaLangObjectNull = (listener) != (null);
    if (listenerJavaLangObjectNull) {
      listener.updateButtonState(data);
    }
  }
  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // Case 2 hands the current data to clearAccount, and case 3 calls onSubmit with no argument.
    // Any other id does nothing.
    switch(sourceId) {
      case 2: {
        // localize variables for thread safety
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // data
        BindingConfirmAccount data = this.data;
        // listener
        ForgetConfirmHandler listener = this.listener;

        // listener != null
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
          listener.clearAccount(data);
        }
        break;
      }
      case 3: {
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        ForgetConfirmHandler listener = this.listener;

        // listener != null
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
          listener.onSubmit();
        }
        break;
      }
    }
  }
  @Override
  public void setData(BindingConfirmAccount data) {
    this.data = data;
    // Flag updates are guarded because the rebind in executeBindings() reads and resets them under the same
    // lock.
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }
  @Override
  public void setListener(ForgetConfirmHandler listener) {
    this.listener = listener;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.listener);
    super.requestRebind();
  }
  /**
   * Returns false for any variable id other than data or listener, and leaves the state unchanged.
   */
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (BR.data == variableId) {
      setData((BindingConfirmAccount) variable);
    }
    else if (BR.listener == variableId) {
      setListener((ForgetConfirmHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Nothing is registered for observation here, so field changes on the model never trigger a
   * rebind. A new account value reaches the view only through setData or invalidateAll.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are taken and zeroed in one locked step. A setter that runs during the rebind
    // therefore sets fresh bits for the next pass instead of losing them.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // data.account
    String dataAccount = null;
    // localize variables for thread safety
    // data
    BindingConfirmAccount data = this.data;
    // listener
    ForgetConfirmHandler listener = this.listener;
    // data != null
    boolean dataJavaLangObjectNull = false;

    // 0x5 is data (0x1) or initial binding (0x4). For example, after setData the flags are 0x1, so
    // data.account is read here; with null data the field text is set to null.
    if ((dirtyFlags & 0x5L) != 0) {
      dataJavaLangObjectNull = (data) != (null);
      if (dataJavaLangObjectNull) {
        dataAccount = data.account;
      }
    }
    // Only the first pass after invalidateAll attaches the two click listeners. It also attaches
    // the text watcher, with both the after-text callback and the inverse watcher.
    if ((dirtyFlags & 0x4L) != 0) {
      this.submitButton.setOnClickListener(submitClickListener);
      TextViewBindingAdapter.setTextWatcher(this.accountInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, inverseListener, accountWatcher);
      this.clearButton.setOnClickListener(clearClickListener);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setText(this.accountInput, dataAccount);
    }
  }

  /**
   * Replaces all bits with 0x4 instead of OR-ing them in. The constructor's starting value of -1
   * thus becomes a single initial pass, and because 0x5 includes 0x4, that pass also refreshes the
   * text.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x4L;
    }
    requestRebind();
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
}
