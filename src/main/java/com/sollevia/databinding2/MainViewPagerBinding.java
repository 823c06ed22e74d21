/*
 * Binds a layout whose root is a RelativeLayout holding a LinearLayout and a MainViewPager, and
 * passes those two views to AbstractMainBinding. It has no variables or observables, so after the
 * constructor marks it dirty, executeBindings only clears the flag.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.view.tab.MainViewPager;

public class MainViewPagerBinding extends AbstractMainBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the pager is found by id. Slot 1 has no entry, so mapBindings fills it from that
        // view's binding tag, and slot 0 is the root.
        sViewsWithIds.put(R.id.main_view_pager, 2);
    }

    private long mDirtyFlags = -1L;
    private final RelativeLayout mRootLayout;

    public MainViewPagerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private MainViewPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[1]
                , (MainViewPager) bindings[2]
        );
        // Clears the plain tags left on the slot 1 view and on the root before setRootTag attaches
        // this binding.
        this.rootLayout.setTag(null);
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // invalidate all pending bindings
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is accepted and ignored.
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
