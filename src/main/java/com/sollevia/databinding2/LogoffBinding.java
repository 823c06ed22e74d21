/*
 * Binds the log-off layout's views once; it holds no variables, so its binding pass does no work
 * beyond clearing the dirty flag. The public constructor maps eight ids into slots 1 to 8 of a
 * nine-slot array. The private constructor passes each slot to BaseLogoffBinding and keeps slot 0
 * as the root ConstraintLayout, then invalidateAll schedules the first pass.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.clouds.R;

public class LogoffBinding extends BaseLogoffBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_tv, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.write_off_iv, 3);
        sViewsWithIds.put(R.id.tv_avatar, 4);
        sViewsWithIds.put(R.id.user_avatar, 5);
        sViewsWithIds.put(R.id.tv_phone, 6);
        sViewsWithIds.put(R.id.tv_phone_num, 7);
        sViewsWithIds.put(R.id.btn_logoff, 8);
    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout mRootLayout;

    public LogoffBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private LogoffBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot matches its id above: for example, slot 8 (btn_logoff) becomes logoffButton
        // and slot 3 (write_off_iv) becomes writeOffIcon. The 0 means no observable fields are
        // watched.
        super(bindingComponent, root, 0
                , (Button) bindings[8]
                , (ImageView) bindings[2]
                , (TextView) bindings[1]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (ImageView) bindings[5]
                , (ImageView) bindings[3]
        );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // invalidate all pending bindings
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags ends the pending state that invalidateAll set.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Overwrites any flag with 0x1, and requestRebind asks the framework to run
        // executeBindings on a later pass.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
