/*
 * Binds the folder screen to a SubFolderViewModel. Its observable action state picks pressed or
 * normal icons and text colors for the delete and download buttons, and its two commands become
 * the click handlers of two RelativeLayouts. setFolder, state changes and invalidateAll set bits
 * in mDirtyFlags and request a rebind; executeBindings later takes and clears those bits under the
 * lock and redoes only the parts they affect. The state field is watched in observable slot 0
 * through updateRegistration, which routes its changes to onFieldChange.
 */
package com.sollevia.databinding2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.base.rx.ViewClicks;
import com.sollevia.base.action.ConditionalAction;
import com.sollevia.databinding.BR;
import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.folder.SubFolderViewModel;

public class FolderBinding extends BaseFolderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map views without binding expressions to slots 7 to 15; slots 1 to 6 are found through
     * their binding tags, and slot 0 is the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_fl, 7);
        sViewsWithIds.put(R.id.iv_back, 8);
        sViewsWithIds.put(R.id.tv_title, 9);
        sViewsWithIds.put(R.id.main_recycler, 10);
        sViewsWithIds.put(R.id.one_third_parent_width, 11);
        sViewsWithIds.put(R.id.two_third_parent_width, 12);
        sViewsWithIds.put(R.id.upload_rl, 13);
        sViewsWithIds.put(R.id.iv_upload, 14);
        sViewsWithIds.put(R.id.tv_upload, 15);
    }

    private final ConstraintLayout mRootLayout;

    public FolderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private FolderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves observable slot 0 for the folder's action state.
        super(bindingComponent, root, 1
                , (RelativeLayout) bindings[4]
                , (RelativeLayout) bindings[1]
                , (ImageView) bindings[8]
                , (ImageView) bindings[5]
                , (ImageView) bindings[2]
                , (ImageView) bindings[14]
                , (RecyclerView) bindings[10]
                , (Guideline) bindings[11]
                , (FrameLayout) bindings[7]
                , (TextView) bindings[6]
                , (TextView) bindings[3]
                , (TextView) bindings[9]
                , (TextView) bindings[15]
                , (Guideline) bindings[12]
                , (RelativeLayout) bindings[13]
        );
        this.rootRelativeLayout.setTag(null);
        this.folderRelativeLayout.setTag(null);
        // ivDelete and ivDownload get the string tag "iv", where the other bound views get null.
        this.ivDelete.setTag("iv");
        this.ivDownload.setTag("iv");
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.deleteText.setTag(null);
        this.downloadText.setTag(null);
        setRootTag(root);
        // invalidate all pending bindings
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.folder is taken; any other id returns false to tell the caller this layout has
        // no such variable.
        boolean variableSet = true;
        if (BR.folder == variableId) {
            setFolder((SubFolderViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    // dirty flag; bit 0: folderState, bit 1: folder, bit 2: invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so other slots are ignored.
        switch (localFieldId) {
            case 0:
                return onChangeFolderState((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFolderState(ObservableField<Integer> FolderState, int fieldId) {
        // A change of the observed value (property id _all) marks bit 0. Other property ids
        // return false and cause no rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            // Returning true lets the base class schedule a rebind. Bit 0 alone refreshes icons
            // and colors but not the click handlers.
            return true;
        }
        return false;
    }

    /**
     * Marks bit 1 so the next pass rereads the commands and the state field, then notifies
     * BR.folder listeners and schedules the rebind.
     */
    public void setFolder(SubFolderViewModel Folder) {
        this.mFolder = Folder;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.folder);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing under the same lock the setters use means a bit set while binding
        // runs is kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int folderStateValue = 0;
        ConditionalAction downloadCmd = null;
        ConditionalAction deleteCommand = null;
        boolean folderStateInt1 = false;
        Drawable deleteDrawable1 = null;
        Drawable deleteDrawable = null;
        int deleteTextColor = 0;
        int downloadTextColor1 = 0;
        ObservableField<Integer> folderState = null;
        Integer folderStateJavaLangIntegerInt = null;
        boolean folderStateInt = false;
        SubFolderViewModel folder = mFolder;
        // Any of bits 0 to 2 (mask 0x7) recomputes the state values. Commands are read only under
        // bit 1 or bit 2 (mask 0x6), because a state change alone cannot replace them.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                    if (folder != null) {
                        // read folder.downloadCmd
                        downloadCmd = folder.downloadCommand;
                        // read folder.deleteCommand
                        deleteCommand = folder.deleteCommand;
                    }
            }
            if (folder != null) {
                // read folder.folderState
                folderState = folder.actionState;
            }
            // Watches the current state field in slot 0 and drops any field watched before; a null
            // folder passes null and stops watching.
            updateRegistration(0, folderState);


            if (folderState != null) {
                // read folder.folderState.get()
                folderStateJavaLangIntegerInt = folderState.get();
            }


            // read ViewDataBinding.safeUnbox(folder.folderState.get())
            folderStateValue = ViewDataBinding.safeUnbox(folderStateJavaLangIntegerInt);


            // read ViewDataBinding.safeUnbox(folder.folderState.get()) == 2
            folderStateInt1 = (folderStateValue) == (2);
            // read ViewDataBinding.safeUnbox(folder.folderState.get()) == 1
            folderStateInt = (folderStateValue) == (1);
            if((dirtyFlags & 0x7L) != 0) {
                if(folderStateInt1) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(folderStateInt) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x200L;
                }
            }
        }

        if ((dirtyFlags & 0x7L) != 0) {

                // Example: state 2 gives ivDelete the pressed delete icon and deleteText the
                // tab_color_checked color. State 1 instead gives ivDownload the pressed download
                // icon and downloadText the checked color.
                deleteDrawable1 = getDrawableFromResource(ivDelete, folderStateInt1 ? (R.drawable.ic_folder_delete_pressed) : (R.drawable.ic_folder_delete_normal));
                deleteTextColor = getColorFromResource(deleteText, folderStateInt1 ? (R.color.tab_color_checked) : (R.color.tab_color_unchecked));
                deleteDrawable = folderStateInt ?getDrawableFromResource(ivDownload, R.drawable.ic_folder_download_pressed):getDrawableFromResource(ivDownload, R.drawable.ic_folder_download_normal);
                // Holds the color resource id first, then the resolved color.
                downloadTextColor1 = folderStateInt ? R.color.tab_color_checked : R.color.tab_color_unchecked;
                downloadTextColor1 = getColorFromResource(downloadText, downloadTextColor1);
        }
        // Handlers are rebound only when the folder changed or everything was invalidated;
        // rootRelativeLayout runs deleteCommand and folderRelativeLayout runs downloadCmd.
        if ((dirtyFlags & 0x6L) != 0) {

            ViewClicks.throttleClicks(rootRelativeLayout, deleteCommand, false);
            ViewClicks.throttleClicks(folderRelativeLayout, downloadCmd, false);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.ivDelete, deleteDrawable1);
            ImageViewBindingAdapter.setImageDrawable(this.ivDownload, deleteDrawable);
            this.deleteText.setTextColor(deleteTextColor);
            this.downloadText.setTextColor(downloadTextColor1);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // A nonzero value means some bits still wait for executeBindings.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets only bit 2 and drops all other bits. Bit 2 lies in both masks, so the next pass rereads
     * commands and state and rebinds everything.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
