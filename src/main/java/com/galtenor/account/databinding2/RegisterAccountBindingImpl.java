/*
 * Binds a registration form to a BindingRegisterAccount object and a
 * RegisterFragment.RegisterClickHandler. Account text, password text and an agreement checkbox
 * flow both ways. An eye icon follows data.isShow, and a clear button shows only while the account
 * text is non-empty. Setters and observer callbacks record pending work as bits in mDirtyFlags and
 * request a rebind. executeBindings then takes and clears those bits and updates only the views
 * whose bits are set. Edits go back into the data through three InverseBindingListener fields,
 * while clicks and text changes arrive through listener objects tagged with integer ids and are
 * routed to the handler by onClick and afterTextChanged.
 */
package com.galtenor.account.databinding2;

import android.graphics.drawable.Drawable;
import android.text.Editable;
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
import com.galtenor.databinding.listeners.ConfirmAccountListeners;
import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.data.BindingRegisterAccount;
import com.sollevia.user.account.fragments.register.RegisterFragment;

public class RegisterAccountBindingImpl extends RegisterAccountBinding implements ConfirmAccountListeners.ConfirmAccountListener, ClickListener.ClickCallback  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their index in the array that mapBindings fills, so the constructor can
     * cast each slot; indexes 7 to 14 come from this table.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_logo, 7);
        sViewsWithIds.put(R.id.app_name, 8);
        sViewsWithIds.put(R.id.ll_input, 9);
        sViewsWithIds.put(R.id.vcc_checker, 10);
        sViewsWithIds.put(R.id.layout_input, 11);
        sViewsWithIds.put(R.id.iv_clear_pwd, 12);
        sViewsWithIds.put(R.id.tv_intent, 13);
        sViewsWithIds.put(R.id.tv_protocol, 14);
    }
    /**
     * Root ConstraintLayout, taken from slot 0 of the bindings array.
     */
    private final ConstraintLayout rootLayout;

    /**
     * Copies the account field's current text into data.setAccount on each edit; with no data
     * object set, the edit is dropped.
     */
    private InverseBindingListener accountWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = TextViewBindingAdapter.getTextString(accountInput);
            BindingRegisterAccount receiver = data;
            if (receiver != null) {
                receiver.setAccount(value);
            }
        }
    };

    /**
     * Same write-back for the password field into data.setPassword; nothing happens while data is
     * null.
     */
    private InverseBindingListener passwordWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = TextViewBindingAdapter.getTextString(passwordInput);
            BindingRegisterAccount receiver = data;
            if (receiver != null) {
                receiver.setPassword(value);
            }
        }
    };

    /**
     * Pushes the checkbox state into the data's hasAgree LiveData; nothing is written if either
     * the data or its LiveData is null.
     */
    private InverseBindingListener agreeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean value = agreeCheckBox.isChecked();
            BindingRegisterAccount receiver = data;
            if (receiver != null) {
                MutableLiveData<Boolean> receiver1 = receiver.getHasAgree();
                if (receiver1 != null) {
                    receiver1.setValue(value);
                }
            }
        }
    };

    /**
     * Pending-work bits: 0x1 data replaced, 0x2 hasAgree, 0x4 isShow, 0x8 listener, 0x10 account,
     * 0x20 password, 0x40 full invalidation. The field starts at -1 (all bits), but the
     * constructor's invalidateAll call overwrites that with 0x40.
     */
    private long mDirtyFlags = -1L;

    /**
     * Each carries the id that onClick switches on: protocolListener (4) goes on the eye button,
     * loginListener (2) on the clear-account button and clearListener (5) on the register button.
     */
    private final View.OnClickListener protocolListener;
    private final View.OnClickListener loginListener;
    private final View.OnClickListener clearListener;
    /**
     * Text callbacks tagged 3 (password field) and 1 (account field), dispatched by
     * afterTextChanged.
     */
    private final TextViewBindingAdapter.AfterTextChanged passwordTextListener;
    private final TextViewBindingAdapter.AfterTextChanged accountTextListener;

    public RegisterAccountBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Has mapBindings collect 15 views under root, then hands the array to the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private RegisterAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the local field count: observable slots 0 (data), 1 (hasAgree) and 2 (isShow),
        // used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (ImageView) bindings[7]
            , (TextView) bindings[8]
            , (Button) bindings[5]
            , (EditText) bindings[1]
            , (EditText) bindings[3]
            , (ImageView) bindings[2]
            , (ImageView) bindings[12]
            , (ImageView) bindings[4]
            , (FrameLayout) bindings[11]
            , (FrameLayout) bindings[9]
            , (CheckBox) bindings[6]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (VerifyCodeChecker) bindings[10]
            );
        // Clears each bound view's tag once the views are collected, then tags the root with this
        // binding through setRootTag.
        this.registerButton.setTag(null);
        this.accountInput.setTag(null);
        this.passwordInput.setTag(null);
        this.clearAccountButton.setTag(null);
        this.eyeButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.agreeCheckBox.setTag(null);
        setRootTag(root);
        // These ids are the keys matched in onClick and afterTextChanged, so changing one here
        // needs the same change in that switch.
        protocolListener = new ClickListener(this, 4);
        loginListener = new ClickListener(this, 2);
        clearListener = new ClickListener(this, 5);
        passwordTextListener = new ConfirmAccountListeners(this, 3);
        accountTextListener = new ConfirmAccountListeners(this, 1);
        // Makes the first executeBindings attach every listener and fill every view.
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // dirty flag
                mDirtyFlags = 0b1000000L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including 0x8 from setListener, even though that bit
            // updates no view.
            if (mDirtyFlags != 0L) {
                return true;
            }
            
            return false;
        }
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when an object registered under localFieldId reports a change: 0 is data, 1 its
        // hasAgree LiveData, 2 its isShow flag. Returning true tells the base class the change
        // counts, so a rebind follows.
        switch (localFieldId) {
            case 0: {
                return onChangeData((BindingRegisterAccount) object, fieldId);
            }
            case 1: {
                return onChangeDataHasAgree((MutableLiveData<Boolean>) object, fieldId);
            }
            case 2: {
                return onChangeDataIsShow((ObservableBoolean) object, fieldId);
            }
        default: {
            return false;
        } }
    }
    private boolean onChangeDataIsShow(ObservableBoolean isShow, int fieldId) {
        // Any change to isShow marks 0x4, which selects only the eye-icon update.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataHasAgree(MutableLiveData<Boolean> hasAgree, int fieldId) {
        // LiveData changes arrive as BR._all and mark 0x2, so only the checkbox is refreshed.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeData(BindingRegisterAccount account, int selfFieldId) {
        // BR._all sets 0x1, which reruns every data-derived update; narrower notices set narrower
        // bits: account 0x10 (account text and clear button), password 0x20 (password text),
        // hasAgree 0x2 (checkbox). Other ids return false and cause no rebind.
        if (selfFieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (selfFieldId == BR.account) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (selfFieldId == BR.password) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (selfFieldId == BR.hasAgree) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void afterTextChanged(int anInt, Editable invoke) {
        RegisterFragment.RegisterClickHandler receiver;
        BindingRegisterAccount data;
        // Ids 1 (account) and 3 (password) both call onAccountInputChanged with the current data.
        // The handler is read at call time, so a later setListener takes effect without a rebind;
        // with no handler the change is ignored.
        switch (anInt) {
            case 1: {
                data = this.data;
                receiver = this.listener;
                if (!(receiver != null)) return;
                receiver.onAccountInputChanged(data); return;
            } case 3: {
                data = this.data;
                receiver = this.listener;
                if (!(receiver != null)) return;
                receiver.onAccountInputChanged(data); return;
            } default: break;}
        
    }
	@Override
    public final void onClick(int anInt, View view) {
        BindingRegisterAccount data; RegisterFragment.RegisterClickHandler listener;
        // Click ids map to handler calls: 2 clears the account, 4 toggles password visibility, 5
        // registers. data is passed as it is, even when null; with no handler nothing happens.
        switch (anInt) {
            case 2: {
                data = this.data;
                listener = this.listener;
                if (listener != null) {
                    listener.onClearAccountClick(data);
                } return;
            } case 4: {
                data = this.data;
                listener = this.listener;
                if (listener != null) {
                    listener.onTogglePasswordVisibility(data);
                } return;
            } case 5: {
                data = this.data;
                listener = this.listener;
                if (listener != null) {
                    listener.onRegisterClick(data);
                } return;
            } default: break;}
        return;
    }



    @Override
    public void setData(BindingRegisterAccount User) {
        // Registers User as observable slot 0, replacing any earlier registration, and marks 0x1
        // so the next pass re-reads every value. With null, the next pass writes null texts, an
        // unchecked box, the closed-eye drawable and a GONE clear button.
        updateRegistration(0, User
            );
        this.data = User;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Override
    public void setListener(RegisterFragment.RegisterClickHandler Listener) {
        // Marks 0x8, which no view mask in executeBindings includes; the handler is only read when
        // an event arrives.
        this.listener = Listener;
        synchronized(this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any variable id other than data or listener, so callers can tell the
        // value was not applied.
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((BindingRegisterAccount) variable);
        }
        else if (BR.listener == variableId) {
            setListener((RegisterFragment.RegisterClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking the flags and zeroing them under the lock means a change that arrives mid-pass
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BindingRegisterAccount data = this.data;
        RegisterFragment.RegisterClickHandler listener = this.listener;
        boolean isShowGetValue = false;
        String dataGetPassword;
        boolean hasAgreeGetValue;
        int clearAccountVisibility;
        Drawable eyeDrawable;
        String dataGetAccount;

        // 0x77 covers every bit except 0x8, so a listener-only change skips reading the data.
        if ((dirtyFlags & 0x77L) != 0L) {
            // 0x61 is full invalidation, password or data replaced.
            dataGetPassword = (dirtyFlags & 0x61L) != 0L && data != null ? data.getPassword() : null;
            boolean accountNotEmpty = true;
            // 0x43 is full invalidation, hasAgree or data. Re-registering slot 1 here keeps the
            // binding observing whichever LiveData the current data holds.
            if ((dirtyFlags & 0x43L) != 0L) {
                MutableLiveData<Boolean> hasAgree;
                if (data != null) {
                    hasAgree = data.getHasAgree();
                } else {
                    hasAgree = null;
                }
                updateLiveDataRegistration(1, hasAgree);
                // safeUnbox turns a null LiveData or a null value into false.
                hasAgreeGetValue = ViewDataBinding.safeUnbox(hasAgree != null ? hasAgree.getValue() : null);
            } else {
                hasAgreeGetValue = false;
            }
            // 0x51 is full invalidation, account or data. Example: account "ab" has length 2, so
            // the clear button is VISIBLE; null or "" gives length 0 and GONE.
            if ((dirtyFlags & 0x51L) != 0L) {
                if (data != null) {
                    dataGetAccount = data.getAccount();
                } else {
                    dataGetAccount = null;
                }
                if ((dataGetAccount != null ? dataGetAccount.length() : 0) <= 0) {
                    accountNotEmpty = false;
                }
                if ((dirtyFlags & 0x51L) != 0L) {
                    if (accountNotEmpty) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                clearAccountVisibility = accountNotEmpty ? View.VISIBLE : View.GONE;
            } else {
                dataGetAccount = null;
                clearAccountVisibility = View.VISIBLE;
            }
            // 0x45 is full invalidation, isShow or data. isShow is read as a field and
            // re-registered as slot 2; true picks the open-eye drawable, while false or a missing
            // flag picks the closed one.
            if ((dirtyFlags & 0x45L) != 0L) {
                ObservableBoolean isShow;
                if (data != null) {
                    isShow = data.isShow;
                } else {
                    isShow = null;
                }
                updateRegistration(2, isShow);
                if (isShow != null) {
                    isShowGetValue = isShow.get();
                }
                if ((dirtyFlags & 0x45L) != 0L) {
                    if (isShowGetValue) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                eyeDrawable = getDrawableFromResource(eyeButton,
                        isShowGetValue ? R.drawable.account_eye_open : R.drawable.account_eye_close);
            } else {
                eyeDrawable = null;
            }
        } else {
            // Defaults for a pass with no value bits; each view write below is guarded by the same
            // mask, so none of these reaches a view.
            eyeDrawable = null;
            dataGetPassword = null;
            dataGetAccount = null;
            clearAccountVisibility = View.VISIBLE;
            hasAgreeGetValue = false;
        }
        // Only full invalidation attaches listeners, so this runs on the first pass and after
        // invalidateAll. Each text field gets both its AfterTextChanged callback and its inverse
        // watcher in one setTextWatcher call.
        if ((dirtyFlags & 0x40L) != 0L) {
            this.registerButton.setOnClickListener(clearListener);
            TextViewBindingAdapter.setTextWatcher(this.accountInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, accountTextListener, accountWatcher);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, passwordTextListener, passwordWatcher);
            this.clearAccountButton.setOnClickListener(loginListener);
            this.eyeButton.setOnClickListener(protocolListener);
            CompoundButtonBindingAdapter.setListeners(this.agreeCheckBox, (CompoundButton.OnCheckedChangeListener) null, agreeWatcher);
        }
        if ((dirtyFlags & 0x51L) != 0L) {
            // TextViewBindingAdapter.setText skips the write when the content is unchanged, so
            // text the watcher just copied into data is not written back into the field.
            TextViewBindingAdapter.setText(this.accountInput, dataGetAccount);
            this.clearAccountButton.setVisibility(clearAccountVisibility);
        }
        if ((dirtyFlags & 0x61L) != 0L) {
            TextViewBindingAdapter.setText(this.passwordInput, dataGetPassword);
        }
        if ((dirtyFlags & 0x45L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.eyeButton, eyeDrawable);
        }
        if ((dirtyFlags & 0x43L) != 0L) {
            // CompoundButtonBindingAdapter.setChecked only calls setChecked when the state
            // differs, which avoids a loop with agreeWatcher.
            CompoundButtonBindingAdapter.setChecked(this.agreeCheckBox, hasAgreeGetValue);
        }
    }
}
