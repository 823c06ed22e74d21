/*
 * Locates the three views of a layout with a RecyclerView and a back ImageView and passes two of
 * them to AbstractFaqBinding. The binding declares no variables and observes no fields, so a
 * binding pass only clears dirtyFlags. invalidateAll sets flag 0x1 and requests a rebind, and
 * hasPendingBindings stays true until that pass runs.
 */
package com.sollevia.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.clouds.R;

public class FaqBinding extends AbstractFaqBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The two ids fill slots 1 and 2; slot 0 holds the root layout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.faq_rv, 2);
    }
    // views
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public FaqBinding(DataBindingComponent bindingComponent, View root) {
        // The array has three slots: the root at 0, the back image at 1 and the list at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3,
                sIncludes, sViewsWithIds));
    }
    private FaqBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[2]
                , (ImageView) bindings[1]
                );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // Setters
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for every id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots are registered (count 0), so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, because no view property is bound.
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
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
