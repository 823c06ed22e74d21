/*
 * Binds the bound account's account string into titleText. setAccount and property notifications
 * set bits in dirtyFlags and call requestRebind. executeBindings later takes and clears those
 * bits, and if any is set it copies getAccount() into the view. Bit 1 marks a new object, bit 2 a
 * change to its account property, and bit 4 a full invalidate.
 */
package com.galtenor.account.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.sollevia.databinding.BR;
import com.sollevia.user.account.data.BindingAccount;

/**
 * description: 账户信息dataBinding绑定具体实现类
 */
public class AccountInfoBindingImpl extends AccountInfoBinding {


  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final LinearLayout rootLayout;

  // property
  private long dirtyFlags = -1L;

  public AccountInfoBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills two slots: the root layout in slot 0 and titleText in slot 1. No included
    // layouts or id-mapped views are used.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private AccountInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable slot, slot 0, is reserved for the bound BindingAccount.
    super(bindingComponent, root, 1
        , (TextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the tags mapBindings used to find these views, stores this binding on the root and
    // schedules a first full pass.
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  /**
   * Slot 0 callback. A whole-object notification marks bit 1 and an account-property notification
   * marks bit 2; both make titleText refresh. Any other field id returns false and is ignored.
   */
  private boolean onAccountChanged(BindingAccount object, int fieldId) {
    if (fieldId == BR._all) {
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }
    else if (fieldId == BR.account) {
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        return true;
    }
    return false;
  }

  public void setAccount(@Nullable BindingAccount Account) {
    // Moves the slot 0 listener onto the new object before storing it, so notifications from a
    // previously bound account no longer reach this binding.
    updateRegistration(0, Account);
    this.account = Account;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.accountData);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.accountData == variableId) {
      setAccount((BindingAccount) variable);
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
        return onAccountChanged((BindingAccount) object, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags in one locked step, so bits set while the views are being
    // updated stay pending for the next pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String accountAccount = null;
    com.sollevia.user.account.data.BindingAccount account = this.account;

    // 0x7 covers bits 1, 2 and 4. A null account leaves the text null, and null is passed to the
    // view as is.
    if ((dirtyFlags & 0x7L) != 0) {

        if (account != null) {
            // read account.account
            accountAccount = account.getAccount();
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {

        TextViewBindingAdapter.setText(this.titleText, accountAccount);
    }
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
  public void invalidateAll() {
    // Assigns rather than ORs, replacing the initial -1 and any pending bits. Bit 4 alone passes
    // the 0x7 mask, so the first pass fills titleText.
    synchronized(this) {
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }
}
