/*
 * Binds a reset-password form to a BindingResetPwd object and a
 * ResetPwdFragment.ResetPwdClickHandler. The two password fields are filled from data and written
 * back into it on each edit. Each field has a clear button that is visible only while its text is
 * non-empty and an eye icon driven by its own ObservableBoolean. The submit button is enabled from
 * data.enable. Setters and observer callbacks OR bits into mDirtyFlags and request a rebind, and
 * executeBindings takes and clears the bits and updates only the matching views. Clicks go through
 * five ClickListener ids to onClick, which forwards them to the handler.
 */
package com.galtenor.account.databinding2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.account.databinding.R;
import com.sollevia.databinding.BR;
import com.galtenor.databinding.listeners.ClickListener;
import com.sollevia.user.account.data.BindingResetPwd;
import com.sollevia.user.account.fragments.resetpwd.ResetPwdFragment;

public class ResetPwdBindingImpl extends ResetPwdBinding implements ClickListener.ClickCallback  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives ll_input index 8 and layout_input index 9 in the array mapBindings fills; the other
     * slots come from the bound views.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_input, 8);
        sViewsWithIds.put(R.id.layout_input, 9);
    }
    private final ConstraintLayout rootLayout;

    /**
     * Copies the confirm field's text into data.setConfirmPwd on each edit; dropped while data is
     * null.
     */
    private InverseBindingListener confirmPwdWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = TextViewBindingAdapter.getTextString(confirmPwdInput);
            BindingResetPwd receiver = data;
            if (receiver != null) {
                receiver.setConfirmPwd(value);
            }
        }
    };

    /**
     * Copies the reset field's text into data.setResetPwd on each edit; dropped while data is
     * null.
     */
    private InverseBindingListener resetPwdWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String value = TextViewBindingAdapter.getTextString(resetPwdInput);
            BindingResetPwd receiver = data;
            if (receiver != null) {
                receiver.setResetPwd(value);
            }
        }
    };

    /**
     * Pending-work bits: 0x1 data replaced, 0x2 isShowReset, 0x4 isShowConfirm, 0x8 enable, 0x10
     * listener, 0x20 resetPwd, 0x40 confirmPwd, 0x80 full invalidation. The field starts at -1,
     * but the constructor's invalidateAll call overwrites it with 0x80.
     */
    private long mDirtyFlags = -1L;

    /**
     * Ids matched in onClick are submit 5, clearConfirm 3, showReset 4, showConfirm 2 and
     * clearReset 1. executeBindings puts clearResetListener on showResetButton,
     * showConfirmListener on showResetIcon and showResetListener on showConfirmIcon.
     */
    private final View.OnClickListener submitListener;
    private final View.OnClickListener clearConfirmListener;
    private final View.OnClickListener showResetListener;
    private final View.OnClickListener showConfirmListener;
    private final View.OnClickListener clearResetListener;
    public ResetPwdBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Has mapBindings collect 10 views under root, then hands the array to the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ResetPwdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 local fields: slot 0 data, 1 isShowReset, 2 isShowConfirm, 3 enable. Slot 9
        // (layout_input) becomes confirmInputLayout and slot 8 (ll_input) becomes
        // resetInputLayout.
        super(bindingComponent, root, 4
            , (Button) bindings[7]
            , (EditText) bindings[4]
            , (EditText) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[5]
            , (ImageView) bindings[3]
            , (ImageView) bindings[6]
            , (FrameLayout) bindings[9]
            , (FrameLayout) bindings[8]
            );
        this.submitButton.setTag(null);
        this.confirmPwdInput.setTag(null);
        this.resetPwdInput.setTag(null);
        this.showResetButton.setTag(null);
        this.clearConfirmButton.setTag(null);
        this.showResetIcon.setTag(null);
        this.showConfirmIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // These ids must stay in step with the cases in onClick.
        submitListener = new ClickListener(this, 5);
        clearConfirmListener = new ClickListener(this, 3);
        showResetListener = new ClickListener(this, 4);
        showConfirmListener = new ClickListener(this, 2);
        clearResetListener = new ClickListener(this, 1);
        // Makes the first executeBindings attach listeners and fill every view.
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // dirty flag
                mDirtyFlags = 0b10000000L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including 0x10 from setListener, which updates no view.
            if (mDirtyFlags != 0L) {
                return true;
            }
            
            return false;
        }
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeData((BindingResetPwd) object, fieldId);
            }
            case 1: {
                return onChangeDataIsShowReset((ObservableBoolean) object, fieldId);
            }
            case 2: {
                return onChangeDataIsShowConfirm((ObservableBoolean) object, fieldId);
            }
            case 3: {
                return onChangeDataEnable((ObservableBoolean) object, fieldId);
            }
        default: {
            return false;
        } }
    }
    /**
     * Marks 0x4, which selects only the confirm eye icon.
     */
    private boolean onChangeDataIsShowConfirm(ObservableBoolean isShowConfirm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x2, which selects only the reset eye icon.
     */
    private boolean onChangeDataIsShowReset(ObservableBoolean isShowReset, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks 0x8, which selects only the submit button's enabled state.
     */
    private boolean onChangeDataEnable(ObservableBoolean enable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeData(BindingResetPwd resetPwd, int selfFieldId) {
        // BR._all sets 0x1 and reruns every data-derived update; resetPwd sets 0x20 and confirmPwd
        // sets 0x40. Other ids return false, while the three ObservableBoolean fields report
        // through slots 1 to 3 instead.
        if (selfFieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (selfFieldId == BR.resetPwd) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (selfFieldId == BR.confirmPwd) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

	@Override
    public final void onClick(int anInt, View view) {
        BindingResetPwd data; ResetPwdFragment.ResetPwdClickHandler listener;
        // Click ids map to handler calls: 1 clears the reset field, 2 toggles its visibility, 3
        // clears the confirm field, 4 toggles its visibility, 5 submits. With no handler nothing
        // happens, and data is passed even when null.
        switch (anInt) {
            case 1: {
                data = this.data;
                listener = this.listener;
                if (listener != null) {
                    listener.onClearResetPwdClick(data);
                } return;
            } case 2: {
                data = this.data;
                listener = this.listener;
                if (listener != null) {
                    listener.onToggleResetPwdVisibility(data);
                } return;
            } case 3: {
                data = this.data;
                listener = this.listener;
                if (listener != null) {
                    listener.onClearConfirmPwdClick(data);
                } return;
            } case 4: {
                data = this.data;
                listener = this.listener;
                if (listener != null) {
                    listener.onToggleConfirmPwdVisibility(data);
                } return;
            } case 5: {
                data = this.data;
                listener = this.listener;
                if (listener != null) {
                    listener.onSubmitClick(data);
                } return;
            } default: break;}
        return;
    }



    @Override
    public void setData(BindingResetPwd User) {
        // Registers User as slot 0, replacing any earlier registration, and marks 0x1. With null,
        // the next pass writes null texts, hides both clear buttons, shows closed eyes and
        // disables submit.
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
    public void setListener(ResetPwdFragment.ResetPwdClickHandler Listener) {
        // Marks 0x10, which no view mask includes; the handler is read only when a click arrives.
        this.listener = Listener;
        synchronized(this) {
            this.mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for ids other than data or listener, so callers know the value was not
        // applied.
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((BindingResetPwd) variable);
        }
        else if (BR.listener == variableId) {
            setListener((ResetPwdFragment.ResetPwdClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the flags under the lock lets a change arriving mid-pass set fresh
        // bits for another pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BindingResetPwd data = this.data;
        ResetPwdFragment.ResetPwdClickHandler listener = this.listener;
        String dataResetPwd;
        Drawable showResetDrawable;
        String dataConfirmPwd;
        Drawable showConfirmDrawable;
        int resetPwdVisibility;
        boolean enableGetValue;
        int confirmPwdVisibility;

        // 0xef covers every bit except 0x10, so a listener-only change skips reading the data.
        if ((dirtyFlags & 0xefL) != 0L) {
                // Starts at GONE and becomes VISIBLE only for non-empty confirm text below.
                confirmPwdVisibility = View.GONE;
                boolean confirmPwdNotEmpty = true;
                // 0xa1 is full invalidation, resetPwd or data. Example: "abc" has length 3, so the
                // reset clear button is VISIBLE; null or "" gives GONE.
                if ((dirtyFlags & 0xa1L) != 0L) {
                        if (data != null) {
                            dataResetPwd = data.getResetPwd();
                        } else {
                            dataResetPwd = null;
                        }
                        boolean resetPwdNotEmpty = (dataResetPwd != null ? dataResetPwd.length() : 0) > 0;
                            if ((dirtyFlags & 0xa1L) != 0L) {
                                if (resetPwdNotEmpty) {
                                        dirtyFlags |= 0x200L;
                                }
                                else {
                                        dirtyFlags |= 0x100L;
                                }
                            }
                        resetPwdVisibility = resetPwdNotEmpty ? View.VISIBLE : View.GONE;
                } else {
                    dataResetPwd = null;
                    resetPwdVisibility = View.VISIBLE;
                }
                // 0x83 is full invalidation, isShowReset or data. Re-registering slot 1 follows
                // whichever flag object the current data holds; a missing flag counts as false and
                // picks the closed-eye drawable.
                if ((dirtyFlags & 0x83L) != 0L) {
                        ObservableBoolean isShowReset;
                        if (data != null) {
                            isShowReset = data.isShowReset;
                        } else {
                            isShowReset = null;
                        }
                        updateRegistration(1, isShowReset);
                        boolean isShowResetGetValue = isShowReset != null ? isShowReset.get() : false;
                    if ((dirtyFlags & 0x83L) != 0L) {
                        if (isShowResetGetValue) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }
                    showResetDrawable = getDrawableFromResource(showResetIcon,
                            isShowResetGetValue ? R.drawable.account_eye_open : R.drawable.account_eye_close);
                } else {
                    showResetDrawable = null;
                }
                // 0xc1 is full invalidation, confirmPwd or data. Example: "" leaves
                // confirmPwdNotEmpty false, so the visibility stays GONE; "x" makes it VISIBLE.
                if ((dirtyFlags & 0xc1L) != 0L) {
                        if (data != null) {
                            dataConfirmPwd = data.getConfirmPwd();
                        } else {
                            dataConfirmPwd = null;
                        }
                        if ((dataConfirmPwd != null ? dataConfirmPwd.length() : 0) <= 0) {
                            confirmPwdNotEmpty = false;
                        }
                            if ((dirtyFlags & 0xc1L) != 0L) {
                                if (confirmPwdNotEmpty) {
                                        dirtyFlags |= 0x2000L;
                                }
                                else {
                                        dirtyFlags |= 0x1000L;
                                }
                            }
                        if (confirmPwdNotEmpty) {
                            confirmPwdVisibility = View.VISIBLE;
                        }
                    } else {
                        dataConfirmPwd = null;
                        confirmPwdVisibility = View.VISIBLE;
                    }
                    // 0x85 is full invalidation, isShowConfirm or data, re-registered as slot 2;
                    // true selects the open-eye drawable.
                    if ((dirtyFlags & 0x85L) != 0L) {
                            ObservableBoolean isShowConfirm;
                            if (data != null) {
                                isShowConfirm = data.isShowConfirm;
                            } else {
                                isShowConfirm = null;
                            }
                            updateRegistration(2, isShowConfirm);
                            boolean isShowConfirmGetValue = isShowConfirm != null ? isShowConfirm.get() : false;
                        if ((dirtyFlags & 0x85L) != 0L) {
                            if (isShowConfirmGetValue) {
                                    dirtyFlags |= 0x800L;
                            }
                            else {
                                    dirtyFlags |= 0x400L;
                            }
                        }
                        showConfirmDrawable = getDrawableFromResource(showConfirmIcon,
                                isShowConfirmGetValue ? R.drawable.account_eye_open : R.drawable.account_eye_close);
                    } else {
                        showConfirmDrawable = null;
                    }
                    // 0x89 is full invalidation, enable or data, re-registered as slot 3; a
                    // missing flag leaves submit disabled.
                    if ((dirtyFlags & 0x89L) != 0L) {
                            ObservableBoolean enable;
                            if (data != null) {
                                enable = data.enable;
                            } else {
                                enable = null;
                            }
                            updateRegistration(3, enable);
                            enableGetValue = enable != null ? enable.get() : false;
                    } else {
                        enableGetValue = false;
                    }
                } else {
                    // Defaults for a pass with no value bits; every view write below uses the same
                    // masks, so none of these reaches a view.
                    dataResetPwd = null;
                    showResetDrawable = null;
                    showConfirmDrawable = null;
                    dataConfirmPwd = null;
                    enableGetValue = false;
                    confirmPwdVisibility = View.VISIBLE;
                    resetPwdVisibility = View.VISIBLE;
                }
        if ((dirtyFlags & 0x89L) != 0L) {
            // Enabled state follows data.enable whenever bit 0x89 matches.
            this.submitButton.setEnabled(enableGetValue);
        }
        if ((dirtyFlags & 0x80L) != 0L) {
            // Only full invalidation attaches listeners. These text watchers carry only the
            // inverse part, so typing updates data but makes no handler call.
            this.submitButton.setOnClickListener(submitListener);
            TextViewBindingAdapter.setTextWatcher(this.confirmPwdInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, confirmPwdWatcher);
            TextViewBindingAdapter.setTextWatcher(this.resetPwdInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, resetPwdWatcher);
            this.showResetButton.setOnClickListener(clearResetListener);
            this.clearConfirmButton.setOnClickListener(clearConfirmListener);
            this.showResetIcon.setOnClickListener(showConfirmListener);
            this.showConfirmIcon.setOnClickListener(showResetListener);
        }
        if ((dirtyFlags & 0xc1L) != 0L) {
            // TextViewBindingAdapter.setText skips unchanged content, so text the watcher just
            // stored is not written back into the field.
            TextViewBindingAdapter.setText(this.confirmPwdInput, dataConfirmPwd);
            this.clearConfirmButton.setVisibility(confirmPwdVisibility);
        }
        if ((dirtyFlags & 0xa1L) != 0L) {
            TextViewBindingAdapter.setText(this.resetPwdInput, dataResetPwd);
            this.showResetButton.setVisibility(resetPwdVisibility);
        }
        if ((dirtyFlags & 0x83L) != 0L) {
            // Swaps the reset eye drawable chosen above from isShowReset.
            ImageViewBindingAdapter.setImageDrawable(this.showResetIcon, showResetDrawable);
        }
        if ((dirtyFlags & 0x85L) != 0L) {
            // Swaps the confirm eye drawable chosen above from isShowConfirm.
            ImageViewBindingAdapter.setImageDrawable(this.showConfirmIcon, showConfirmDrawable);
        }
    }
}
