/*
 * Locates the five views of a layout with two TextViews, a back ImageView and a
 * LockScreenViewGroup, and passes four of them to AbstractLockScreenBinding. It declares no
 * variables and registers no observed fields, so executeBindings only clears dirtyFlags.
 * invalidateAll marks bit 0x1 and requests a rebind, and hasPendingBindings is true until that
 * pass runs.
 */
package com.sollevia.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.img_lock.view.LockScreenViewGroup;

public class LockScreenBinding extends AbstractLockScreenBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The four ids fill slots 1 to 4; slot 0 is the root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.action_title_tv, 2);
        sViewsWithIds.put(R.id.lockScreenViewGroup, 3);
        sViewsWithIds.put(R.id.forget_pwd_tv, 4);
    }
    // views
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public LockScreenBinding(DataBindingComponent bindingComponent, View root) {
        // The array has five slots, index 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5,
                sIncludes, sViewsWithIds));
    }
    private LockScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (TextView) bindings[4]
                , (ImageView) bindings[1]
                , (LockScreenViewGroup) bindings[3]
                );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // Setters
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any id and keeps nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots exist (count 0), so this returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only zeroes the flags; no view property is set.
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    // dirty flag
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void invalidateAll() {
        synchronized(this) {
            // Assigns 0x1 and requests a rebind, so a pass is pending until executeBindings clears
            // it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
