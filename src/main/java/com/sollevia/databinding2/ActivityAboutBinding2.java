/*
 * Binds an about screen to an ActivityAbout.AboutHandler model and routes three clicks to it. The
 * constructor maps eight views, keeps the ones it needs, creates three ClickListener callbacks
 * numbered 1 to 3 and calls invalidateAll. The first binding pass after that attaches the
 * callbacks to the back icon and to two rows. Each click then reaches onItemClick, which chooses
 * the model method by the callback number. dirtyFlags is guarded by synchronized(this) and records
 * what still has to be bound.
 */
package com.sollevia.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollevia.databinding.BR;
import com.sollevia.clouds.R;
import com.sollevia.ui.listener.ClickListener;
import com.sollevia.daclouddual.main.about.ActivityAbout;

public class ActivityAboutBinding2 extends ActivityAboutBinding implements ClickListener.ClickCallback{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps four layout ids to slots 4 to 7 of the bindings array. mapBindings finds the views in
     * slots 0 to 3 by their binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_portrait, 4);
        sViewsWithIds.put(R.id.tv_app_name, 5);
        sViewsWithIds.put(R.id.tv_app_version, 6);
        sViewsWithIds.put(R.id.contact_us_iv, 7);
    }
    // views
    private final LinearLayout rootLayout;
    private final RelativeLayout layoutFirst;
    private final RelativeLayout layoutSecond;
    // listeners
    private final android.view.View.OnClickListener callbackThree;
    private final android.view.View.OnClickListener callbackOne;
    private final android.view.View.OnClickListener callbackTwo;
    /**
     * Starts at -1 with every bit set, until the constructor's invalidateAll replaces it with 0x2.
     * Bit 0x1 marks a new model and bit 0x2 marks a full rebind.
     */
    private long dirtyFlags = -1L;

    public ActivityAboutBinding2(DataBindingComponent bindingComponent, View root) {
        // 8 is the length of the bindings array, one slot for each bound view from index 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8,
                sIncludes, sViewsWithIds));
    }
    private ActivityAboutBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[7]
                , (ImageView) bindings[1]
                , (ImageView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                );
        // Clears the tag that mapBindings used to find this view; the same is done for the root
        // and both rows.
        this.ivBack.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.layoutFirst = (RelativeLayout) bindings[2];
        this.layoutFirst.setTag(null);
        this.layoutSecond = (RelativeLayout) bindings[3];
        this.layoutSecond.setTag(null);
        setRootTag(root);
        // listeners
        this.callbackThree = new ClickListener(this, 3);
        this.callbackOne = new ClickListener(this, 1);
        this.callbackTwo = new ClickListener(this, 2);
        // Sets bit 0x2 and requests a rebind, so the first executeBindings attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View v) {
        // Cases 1, 2 and 3 belong to ivBack, layoutFirst and layoutSecond, as wired in
        // executeBindings. The local flag is true when a model is set, so a click with no model
        // does nothing, and any other position is ignored.
        switch(position) {
            case 1: {

                boolean viewModelNull = (viewModel != null);
                if (viewModelNull) {

                    viewModel.close();
                }
                break;
            }
            case 2: {

                boolean viewModelNull = (viewModel != null);
                if (viewModelNull) {

                    viewModel.openPrivacyPolicy();
                }
                break;
            }
            case 3: {

                boolean viewModelNull = (viewModel != null);
                if (viewModelNull) {

                    viewModel.openUserAgreement();
                }
                break;
            }
        }
    }
    // Setters
    @Override
    public void setModel(ActivityAbout.AboutHandler viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Sets bit 0x1, but executeBindings acts only on 0x2, so a new model changes no view.
            // The click cases read viewModel when the click happens.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.model is accepted; any other id returns false and leaves the model as it was.
        if (BR.model == variableId) {
            setModel((ActivityAbout.AboutHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so every field change returns false.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the flags and zeroes them under the lock, so a change that arrives during the
        // pass sets new bits for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.sollevia.daclouddual.main.about.ActivityAbout.AboutHandler viewModel = this.viewModel;
        // Listeners are set only on a full rebind (0x2). A later setModel does not reattach them,
        // because the callbacks read viewModel when clicked.
        if ((dirtyFlags & 0x2L) != 0) {
            this.ivBack.setOnClickListener(this.callbackOne);
            this.layoutFirst.setOnClickListener(this.callbackTwo);
            this.layoutSecond.setOnClickListener(this.callbackThree);
        }
    }
    // dirty flag
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit remains, for example after setModel sets 0x1 and before
            // executeBindings clears it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
