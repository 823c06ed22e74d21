/*
 * Locates the six views of a layout with a Switch, a back ImageView and three TextViews, and
 * passes five of them to AbstractImageLockBinding. With no variables and no observed fields, a
 * binding pass does nothing but zero dirtyFlags. invalidateAll sets bit 0x1 and requests a rebind,
 * and hasPendingBindings stays true until executeBindings has run.
 */
package com.sollevia.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.clouds.R;

public class ImageLockBinding extends AbstractImageLockBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The five ids fill slots 1 to 5, and slot 0 holds the root layout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_tv, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_image_lock_switch_title, 3);
        sViewsWithIds.put(R.id.image_lock_switch, 4);
        sViewsWithIds.put(R.id.tv_image_pwd, 5);
    }
    // views
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    public ImageLockBinding(DataBindingComponent bindingComponent, View root) {
        // The array has six slots, index 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds));
    }
    private ImageLockBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Switch) bindings[4]
                , (ImageView) bindings[2]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
                );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // Setters
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any id without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (count 0), so every field change returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags, since nothing is bound.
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
            // Sets 0x1 and requests a rebind; the flag stays set until executeBindings runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
