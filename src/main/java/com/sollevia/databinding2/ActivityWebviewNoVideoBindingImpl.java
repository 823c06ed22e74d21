/*
 * Concrete binding for the web view layout that locates its views through mapBindings and binds no
 * data: it holds no variables, and executeBindings only clears the dirty flag.
 */
package com.sollevia.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.clouds.R;

public class ActivityWebviewNoVideoBindingImpl extends ActivityWebviewNoVideoBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view ID to its slot in the bindings array; slot 0 is kept for the root, so the IDs
     * use 1 to 3 and mapBindings is asked for 4 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.wb_content, 3);
    }

    // views
    private final LinearLayout rootLayout;

    /**
     * Any non-zero value counts as pending in hasPendingBindings; the constructor's invalidateAll
     * call replaces the initial -1 with 1.
     */
    private long mDirtyFlags = -1L;

    public ActivityWebviewNoVideoBindingImpl(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 4, sIncludes, sViewsWithIds));
    }

    private ActivityWebviewNoVideoBindingImpl(DataBindingComponent component, View rootView, Object[] bindings) {
        // Slots follow sViewsWithIds, so iv_back arrives in bindings[1], tv_title in bindings[2]
        // and wb_content in bindings[3], and a view of another type at these IDs fails the cast. A
        // localFieldCount of 0 means no observable fields are tracked, matching onFieldChange
        // returning false.
        super(component, rootView, 0, (ImageView) bindings[1], (TextView) bindings[2],
                (WebView) bindings[3]);
        rootLayout = (LinearLayout) bindings[0];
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
        // Reports true for every variableId without storing the value.
        boolean variableSet = true;
        return variableSet;
    }
}
