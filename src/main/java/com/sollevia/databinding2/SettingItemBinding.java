/*
 * Binds one setting row to a PermissionItem presenter and an ItemViewHolder: it sets the title and
 * description text, gives an action text view a label and a selected state taken from the
 * presenter, and sends a click on that action back to the presenter. Setters, field-change
 * callbacks and invalidateAll only OR bits into dirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the same lock and updates only the views whose bits are
 * set. Bit 0x1 is the presenter's checked observable, 0x2 the presenter itself, 0x4 the item
 * holder, 0x8 the presenter's buttonText property and 0x10 a full refresh.
 */
package com.sollevia.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zero.support.common.widget.recycler.ItemViewHolder;
import com.sollevia.databinding.BR;
import com.sollevia.ui.listener.ClickListener;
import com.sollevia.daclouddual.main.setting.PermissionItem;

/**
 * Implements ClickCallback so that the single click listener built in the constructor can call
 * back into onItemClick.
 */
public class SettingItemBinding extends SettingItemBindingBase implements ClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With both tables null, mapBindings finds the four views only through their binding tags,
        // in slots 0 to 3.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleTv;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    /**
     * Starts with every bit set. The constructor's invalidateAll replaces this with 0x10 before
     * the first binding pass runs.
     */
    private long dirtyFlags = -1L;

    public SettingItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 4 covers the root layout, title, action and description views at
        // indexes 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SettingItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 2 matches the two observables registered through
        // updateRegistration: the checked flag as 0 and the presenter as 1. Slot 3 becomes
        // descriptionTv and slot 2 becomes actionTv.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        descriptionTv.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleTv = (android.widget.TextView) bindings[1];
        this.titleTv.setTag(null);
        actionTv.setTag(null);
        // Links this binding to the root view so that it can be looked up from that view later.
        setRootTag(root);
        // listeners
        clickListener = new ClickListener(this, 1);
        // Schedules the first pass, so the views get their initial values even if no variable is
        // ever set.
        invalidateAll();
    }

    /**
     * Only a whole-value change of the checked observable marks bit 0x1. A true result tells the
     * base class that a rebind is needed.
     */
    private boolean onChangeChecked(ObservableBoolean observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Property ids other than _all and buttonText return false. A change to the title alone, for
     * example, leaves the row as it is until the presenter is set again or everything is
     * invalidated.
     */
    private boolean onChangePresenter(PermissionItem observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.buttonText) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    @Override
    public final void onItemClick(int sourceId, android.view.View view) {
        // Each field is read once into a local, so the null check and the call see the same
        // presenter.
        ItemViewHolder currentHolder = itemHolder;
        PermissionItem currentPresenter = presenter;
        boolean presenterNotNull = (currentPresenter) != (null);
        // Without a presenter, the click is dropped.
        if (presenterNotNull) {
            currentPresenter.onItemClick(view, currentHolder);
        }
    }
    /**
     * Marks bit 0x4, which none of the update branches in executeBindings tests. The holder is
     * read only when a click arrives, and it is passed as the second argument to the presenter.
     */
    public void setItem(@Nullable ItemViewHolder item) {
        this.itemHolder = item;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setPresenter(@Nullable PermissionItem presenter) {
        // Registering before assigning moves the listener from any earlier presenter to this one,
        // so this presenter's property changes reach onChangePresenter as local field 1.
        updateRegistration(1, presenter);
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare, and the value is not applied.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((ItemViewHolder) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((PermissionItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object observable, int fieldId) {
        // Local field ids are the ones passed to updateRegistration; any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeChecked((ObservableBoolean) observable, fieldId);
            case 1 :
                return onChangePresenter((PermissionItem) observable, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The bits are taken and cleared under the lock, so a change that arrives during the pass
        // sets fresh bits and requests another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ItemViewHolder itemHolder = this.itemHolder;
        PermissionItem presenter = this.presenter;
        boolean checked = false;
        String presenterButtonText = null;
        String presenterTitle;
        String presenterDescription;
        if ((0x1bL & dirtyFlags) != 0L) {
            // Registration is renewed on each such pass so that it follows the current presenter's
            // checked observable. A null presenter unregisters local field 0 and leaves checked
            // false.
            if ((dirtyFlags & 0x13L) != 0L) {
                ObservableBoolean presenterChecked;
                if (presenter != null) {
                    presenterChecked = presenter.getChecked();
                } else {
                    presenterChecked = null;
                }
                updateRegistration(0, presenterChecked);
                if (presenterChecked != null) {
                    checked = presenterChecked.get();
                }
            }
            // Title and description have no change bit of their own. They are re-read only when
            // the presenter is replaced or on a full refresh.
            if ((dirtyFlags & 0x12L) != 0L && presenter != null) {
                presenterTitle = presenter.getTitle();
                presenterDescription = presenter.getDescription();
            } else {
                presenterTitle = null;
                presenterDescription = null;
            }
            // Example: a buttonText change sets only 0x8. Because 0x8 & 0x1a is nonzero while 0x8
            // & 0x12 and 0x8 & 0x13 are zero, only the action label is re-read and set.
            if ((dirtyFlags & 0x1aL) != 0L && presenter != null) {
                presenterButtonText = presenter.getButtonText();
            }
        } else {
            presenterTitle = null;
            presenterDescription = null;
        }
        if ((0x12L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(descriptionTv, presenterDescription);
            TextViewBindingAdapter.setText(titleTv, presenterTitle);
        }
        // The click listener depends on no variable, so it is attached only on the full refresh
        // from invalidateAll.
        if ((0x10L & dirtyFlags) != 0L) {
            actionTv.setOnClickListener(clickListener);
        }
        // The selected state follows the checked flag. With no presenter or no checked observable,
        // it is false.
        if ((dirtyFlags & 0x13L) != 0L) {
            actionTv.setSelected(checked);
        }
        if ((dirtyFlags & 0x1aL) != 0L) {
            TextViewBindingAdapter.setText(actionTv, presenterButtonText);
        }
    }

    /**
     * Any set bit counts as pending, including the item bit that no update branch uses.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns the bit rather than ORing it. 0x10 is in every update mask, so this one bit
            // makes every view refresh.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }
}
