/*
 * Concrete binding for the "mine" layout. mapBindings collects the root and nineteen ID-bearing
 * views into a 20-slot array, and the constructor hands them to FragmentMineBinding in its
 * parameter order. setVariable accepts only BR.viewModel, and executeBindings writes nothing to
 * the views; it only clears the dirty flag.
 */
package com.sollevia.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.daclouddual.main.mine.MineViewModel;
import com.sollevia.databinding.BR;
import com.sollevia.clouds.R;

public class FragmentMineBindingImpl extends FragmentMineBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here decide where each view lands in bindings. Slot 0 is the root, so the 19
     * IDs use 1 to 19 and mapBindings must be asked for 20 slots. Adding an ID means raising that
     * count and updating the constructor's indices.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.header_bg, 1);
        sViewsWithIds.put(R.id.avatar_iv, 2);
        sViewsWithIds.put(R.id.name_tv, 3);
        sViewsWithIds.put(R.id.valid_time_tv, 4);
        sViewsWithIds.put(R.id.function_cl, 5);
        sViewsWithIds.put(R.id.faq_tv, 6);
        sViewsWithIds.put(R.id.faq_iv, 7);
        sViewsWithIds.put(R.id.system_msg_tv, 8);
        sViewsWithIds.put(R.id.system_msg_iv, 9);
        sViewsWithIds.put(R.id.msg_count_iv, 10);
        sViewsWithIds.put(R.id.feedback_tv, 11);
        sViewsWithIds.put(R.id.feedback_iv, 12);
        sViewsWithIds.put(R.id.update_tv, 13);
        sViewsWithIds.put(R.id.update_iv, 14);
        sViewsWithIds.put(R.id.update_tip_iv, 15);
        sViewsWithIds.put(R.id.setting_tv, 16);
        sViewsWithIds.put(R.id.setting_iv, 17);
        sViewsWithIds.put(R.id.about_us_tv, 18);
        sViewsWithIds.put(R.id.about_us_iv, 19);
    }

    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public FragmentMineBindingImpl(DataBindingComponent component, View view) {
        this(component, view, mapBindings(component, view, 20, sIncludes,
                sViewsWithIds
        ));
    }

    private FragmentMineBindingImpl(DataBindingComponent component, View rootView,
                                    Object[] bindings) {
        // Indices follow sViewsWithIds, not parameter order: the first parameter, aboutUsIv, takes
        // bindings[19] because about_us_iv was put at 19, and updateTipIv takes bindings[15]. A
        // wrong index passes the wrong view, or throws ClassCastException when the types differ.
        super(component, rootView, 0, (ImageView) bindings[19], (TextView) bindings[18], (ImageView) bindings[2],
                (ImageView) bindings[7], (TextView) bindings[6], (ImageView) bindings[12], (TextView) bindings[11],
                (ConstraintLayout) bindings[5], (View) bindings[1], (TextView) bindings[10], (TextView) bindings[3],
                (ImageView) bindings[17], (TextView) bindings[16], (ImageView) bindings[9], (TextView) bindings[8],
                (ImageView) bindings[14], (TextView) bindings[15], (TextView) bindings[13], (TextView) bindings[4]
                );
        rootLayout = (ConstraintLayout) bindings[0];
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
            // Sets 2 rather than 1; hasPendingBindings only tests for non-zero, so either value
            // reports pending work until executeBindings resets it.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // A matching variableId casts the value to MineViewModel, so a value of another type
        // throws ClassCastException; any other id returns false and leaves the binding unchanged.
        if (BR.viewModel == variableId) {
            setViewModel((MineViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the reference; it sets no dirty flag and makes no requestRebind call.
     */
    public void setViewModel(MineViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
