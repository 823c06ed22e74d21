/*
 * Two-way binding between a password EditText and a BindingPassword. Text typed by the user flows
 * back through passwordWatcher into the object's password field. Changes to that field or to its
 * isShow flag set dirty bits and schedule executeBindings, which rewrites the text, the input type
 * and the eye icon. Clicks on the two icons pass through ClickListener ids 1 and 2 to onClick,
 * which forwards the current password object to the listener. Dirty bits: 1 password field, 2
 * isShow, 4 new BindingPassword, 8 listener, 16 full invalidate.
 */
package com.galtenor.account.databinding2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.account.databinding.R;
import com.sollevia.databinding.BR;
import com.galtenor.databinding.listeners.ClickListener;
import com.sollevia.user.account.controls.PasswordInput.PasswordInputListener;
import com.sollevia.user.account.data.BindingPassword;

/**
 * description: 账户密码dataBinding绑定具体实现类
 */

public class PasswordBindingImpl extends PasswordBinding implements ClickListener.ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  private final View.OnClickListener clearClickListener;
  private final View.OnClickListener eyeToggleClickListener;
  private InverseBindingListener passwordWatcher;
  private long dirtyFlags = -1L;

  public PasswordBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the FrameLayout at 0, then the EditText, the clear icon and the eye icon at 1 to
    // 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private PasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three observable slots: 0 for the password field, 1 for isShow and 2 for the BindingPassword
    // itself.
    super(bindingComponent, root, 3, (EditText) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (FrameLayout) bindings[0]);
    // Inverse binding that reads the text back after each edit and stores it in the bound object's
    // password field. With no BindingPassword, or a null field, the edit stays only in the view.
    // Storing the value notifies slot 0, which marks bit 1 and schedules a rebind that writes the
    // same text back.
    this.passwordWatcher = new InverseBindingListener() {
      @Override
      public void onChange() {
        String passwordStr = TextViewBindingAdapter.getTextString(passwordInput);
        BindingPassword passwordVal = password;
        boolean hasPassword = passwordVal != null;
        if (hasPassword) {
          ObservableField<String> passwordPassword = passwordVal.password;
          boolean hasPasswordPassword = passwordPassword != null;
          if (hasPasswordPassword) {
            passwordPassword.set(passwordStr);
          }

        }
      }
    };
    // These ids pick the branch in onClick: 1 for the clear icon and 2 for the eye icon.
    this.clearClickListener = new ClickListener(this, 1);
    this.eyeToggleClickListener = new ClickListener(this, 2);
    this.passwordInput.setTag(null);
    this.clearIcon.setTag(null);
    this.eyeToggleIcon.setTag(null);
    this.inputLayout.setTag(null);
    setRootTag(root);
    this.invalidateAll();
  }

  /**
   * Slot 1 callback. Only a whole-value notification counts; it marks bit 2 so the input type and
   * eye icon are recomputed.
   */
  private boolean onIsShowChanged(ObservableBoolean object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        this.dirtyFlags |= 2L;
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Slot 0 callback. A whole-value notification marks bit 1 so the EditText text is refreshed from
   * the field.
   */
  private boolean onPasswordChanged(ObservableField<String> object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        this.dirtyFlags |= 1L;
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Slot 2 callback. A whole-object notification marks bit 4, which re-reads and re-registers both
   * the password field and isShow.
   */
  private boolean onPasswordBindingChanged(BindingPassword object, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        this.dirtyFlags |= 4L;
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Reads password and listener at click time, so a listener set after binding takes effect at
   * once. With no listener the click is dropped, and the password passed on may be null.
   */
  @Override
  public final void onClick(int id, View view) {
    boolean callbackBindingVarListenerNotNull = false;
    BindingPassword listPassword = null;
    BindingPassword listPassword1 = null;
    switch(id) {
      case 1:
        listPassword = this.password;
        PasswordInputListener callbackBindingVarListener = this.listener;
        callbackBindingVarListenerNotNull = callbackBindingVarListener != null;
        if (callbackBindingVarListenerNotNull) {
          callbackBindingVarListener.onClearClick(listPassword);
        }
        break;
      case 2:
        listPassword1 = this.password;
        PasswordInputListener callbackBindingVarListener1 = this.listener;
        callbackBindingVarListenerNotNull = callbackBindingVarListener1 != null;
        if (callbackBindingVarListenerNotNull) {
          callbackBindingVarListener1.onEyeToggleClick(listPassword1);
        }
    }

  }

  /**
   * onClick reads this field directly, so the new listener applies from the next click.
   */
  @Override
  public void setListener(@Nullable PasswordInputListener Listener) {
    this.listener = Listener;
    synchronized(this) {
      this.dirtyFlags |= 8L;
    }

    this.notifyPropertyChanged(BR.listener);
    super.requestRebind();
  }

  @Override
  public void setPassword(@Nullable BindingPassword Password) {
    // Moves the slot 2 registration to the new object before storing it, so the old object's
    // notifications no longer reach this binding.
    this.updateRegistration(2, Password);
    this.password = Password;
    synchronized(this) {
      this.dirtyFlags |= 4L;
    }

    this.notifyPropertyChanged(BR.passwordData);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The listener and passwordData ids go to their setters; any other id returns false.
    if (BR.listener == variableId) {
      this.setListener((PasswordInputListener)variable);
    } else {
      if (BR.passwordData != variableId) {
        return false;
      }

      this.setPassword((BindingPassword)variable);
    }

    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch(localFieldId) {
      case 0:
        return this.onPasswordChanged((ObservableField)object, fieldId);
      case 1:
        return this.onIsShowChanged((ObservableBoolean)object, fieldId);
      case 2:
        return this.onPasswordBindingChanged((BindingPassword)object, fieldId);
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    Drawable passwordIsShowEyeDrawable = null;
    long dirtyFlags = 0L;
    // Copies and clears the flags under the lock, so bits set during this pass remain for the next
    // one.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }

    PasswordInputListener listener = this.listener;
    BindingPassword password = this.password;
    String passwordPasswordGet = null;
    int passwordInputType = 0;
    // 23 is 16|4|2|1, every bit that affects the views. For example, toggling isShow sets only bit
    // 2: 2 & 21 is 0, so the text is left alone, while 2 & 22 is 2, so the input type and icon are
    // updated.
    if ((dirtyFlags & 23L) != 0L) {
      if ((dirtyFlags & 21L) != 0L) {
        ObservableField<String> passwordPassword = null;
        if (password != null) {
          passwordPassword = password.password;
        }

        // Re-registering slot 0 on each pass follows whichever field the current BindingPassword
        // holds; a null field unregisters the slot.
        this.updateRegistration(0, passwordPassword);
        if (passwordPassword != null) {
          passwordPasswordGet = passwordPassword.get();
        }
      }

      if ((dirtyFlags & 22L) != 0L) {
        ObservableBoolean passwordIsShow = null;
        if (password != null) {
          passwordIsShow = password.isShow;
        }

        // Slot 1 follows the current object's isShow in the same way and is unregistered when
        // there is none.
        this.updateRegistration(1, passwordIsShow);
        // A missing isShow counts as false, so the field stays masked and gets the closed-eye
        // icon.
        boolean passwordIsShowGet = false;
        if (passwordIsShow != null) {
          passwordIsShowGet = passwordIsShow.get();
        }

        if ((dirtyFlags & 22L) != 0L) {
          if (passwordIsShowGet) {
            dirtyFlags |= 64L | 256L;
          } else {
            dirtyFlags |= 32L | 128L;
          }
        }

        // plain text (1) when shown, text password (129) when hidden
        passwordInputType = passwordIsShowGet ? 1 : 129;
        passwordIsShowEyeDrawable = getDrawableFromResource(this.eyeToggleIcon,
            passwordIsShowGet ? R.drawable.account_eye_open : R.drawable.account_eye_close);
      }
    }

    if ((dirtyFlags & 22L) != 0L) {
      // Input type and drawable are applied under the same mask, so the icon always matches
      // whether the text is masked.
      if (getBuildSdkInt() >= 3) {
        this.passwordInput.setInputType(passwordInputType);
      }

      ImageViewBindingAdapter.setImageDrawable(this.eyeToggleIcon, passwordIsShowEyeDrawable);
    }

    if ((dirtyFlags & 21L) != 0L) {
      // With no bound object the text is set to null. setText leaves the view alone when the text
      // already matches, so the value passwordWatcher just stored does not move the cursor.
      TextViewBindingAdapter.setText(this.passwordInput, passwordPasswordGet);
    }

    // Bit 16 is set only by invalidateAll, so the watcher and click listeners are attached once.
    if ((dirtyFlags & 16L) != 0L) {
      TextViewBindingAdapter.setTextWatcher(this.passwordInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, this.passwordWatcher);
      this.clearIcon.setOnClickListener(this.clearClickListener);
      this.eyeToggleIcon.setOnClickListener(this.eyeToggleClickListener);
    }

  }

  @Override
  public boolean hasPendingBindings() {
    // Any pending bit, including the 16 set by invalidateAll, means the views are not yet current.
    synchronized(this) {
      if (this.dirtyFlags != 0L) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, replacing the initial -1. Bit 16 alone passes every mask in
      // executeBindings, so a full pass recomputes all views and attaches the listeners.
      this.dirtyFlags = 16L;
    }

    this.requestRebind();
  }
}
