/*
 * Binds the settings layout's views once and tracks no variables or observables. The public
 * constructor lets mapBindings collect ten slots from nine ids plus the root. The private
 * constructor casts them to the types BaseSettingsBinding expects, and invalidateAll sets one
 * dirty bit that executeBindings clears without changing any view.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.view.switchbutton.SwitchButton;

public class SettingsBinding extends BaseSettingsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_tv, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_image_pwd, 3);
        sViewsWithIds.put(R.id.tv_msg_setting, 4);
        sViewsWithIds.put(R.id.tv_flow_view_setting, 5);
        sViewsWithIds.put(R.id.flow_view_status_tv, 6);
        sViewsWithIds.put(R.id.tv_personalized_advertising, 7);
        sViewsWithIds.put(R.id.customization, 8);
        // The highest slot is 9, so the array size passed to mapBindings is 10.
        sViewsWithIds.put(R.id.permission_manager, 9);
    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout mRootLayout;

    public SettingsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private SettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type of the base constructor's parameter at that position; a
        // view of another class in that slot throws ClassCastException here.
        super(bindingComponent, root, 0
                , (SwitchButton) bindings[8]
                , (TextView) bindings[6]
                , (ImageView) bindings[2]
                , (TextView) bindings[9]
                , (TextView) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[7]
        );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // invalidate all pending bindings
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id is accepted and ignored; nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // The check and the writes to the flags share the lock on this binding, so the answer
        // stays consistent with concurrent invalidateAll calls.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
