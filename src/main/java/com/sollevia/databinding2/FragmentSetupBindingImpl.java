/*
 * Concrete binding for the setup layout that maps a RelativeLayout root plus two ID-bearing views
 * through mapBindings and binds no data, so executeBindings only resets the dirty flag.
 */
package com.sollevia.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.clouds.R;

public class FragmentSetupBindingImpl extends FragmentSetupBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * title_tv takes slot 1 and setup_rv slot 2, with slot 0 the root, giving the 3 slots
     * requested from mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_tv, 1);
        sViewsWithIds.put(R.id.setup_rv, 2);
    }

    // views
    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public FragmentSetupBindingImpl(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 3, sIncludes, sViewsWithIds));
    }

    private FragmentSetupBindingImpl(DataBindingComponent component, View rootView,
                                     Object[] bindings) {
        // Index order is reversed against the parameters: setupRv comes first but is read from
        // bindings[2], and titleTv from bindings[1].
        super(component, rootView, 0, (RecyclerView) bindings[2], (TextView) bindings[1]);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(rootView);
        invalidateAll();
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

    /**
     * Marks the binding dirty with 1 and requests a rebind; the constructor calls it, so the
     * initial -1 is replaced.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any variableId and reports true without storing the value.
        boolean variableSet = true;
        return variableSet;
    }
}
