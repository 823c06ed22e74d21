/*
 * Abstract binding for the folder screen. It keeps fifteen view references passed in by the
 * subclass constructor, plus a protected SubFolderViewModel slot that FolderBinding fills through
 * setFolder and reads in executeBindings. All view fields are final and set once, so only mFolder
 * changes after construction; the two Guideline fields are held so code can reach them like the
 * other views.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.daclouddual.main.folder.SubFolderViewModel;

public abstract class BaseFolderBinding extends ViewDataBinding {
    public final RelativeLayout rootRelativeLayout;
    public final RelativeLayout folderRelativeLayout;
    public final ImageView ivBack;
    public final ImageView ivDelete;
    public final ImageView ivDownload;
    public final ImageView ivUpload;
    public final RecyclerView mainRecycler;
    public final Guideline oneThirdGuideline;
    public final FrameLayout topFrameLayout;
    public final TextView deleteText;
    public final TextView downloadText;
    public final TextView titleText;
    public final TextView uploadText;
    public final Guideline twoThirdGuideline;
    public final RelativeLayout uploadRelativeLayout;
    /**
     * Current folder view model, null until set; FolderBinding's executeBindings treats null as
     * state 0 with no commands.
     */
    protected SubFolderViewModel mFolder;

    /**
     * Arguments follow the field order. Several share a type, so a subclass that passes views out
     * of position still compiles, and only position decides which field gets which view.
     */
    protected BaseFolderBinding(Object _bindingComponent, View _root, int _localFieldCount
            , RelativeLayout rootRelativeLayout
            , RelativeLayout folderRelativeLayout
            , ImageView ivBack
            , ImageView ivDelete
            , ImageView ivDownload
            , ImageView ivUpload
            , RecyclerView mainRecycler
            , Guideline oneThirdGuideline
            , FrameLayout topFrameLayout
            , TextView deleteText
            , TextView downloadText
            , TextView titleText
            , TextView uploadText
            , Guideline twoThirdGuideline
            , RelativeLayout uploadRelativeLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootRelativeLayout = rootRelativeLayout;
        this.folderRelativeLayout = folderRelativeLayout;
        this.ivBack = ivBack;
        this.ivDelete = ivDelete;
        this.ivDownload = ivDownload;
        this.ivUpload = ivUpload;
        this.mainRecycler = mainRecycler;
        this.oneThirdGuideline = oneThirdGuideline;
        this.topFrameLayout = topFrameLayout;
        this.deleteText = deleteText;
        this.downloadText = downloadText;
        this.titleText = titleText;
        this.uploadText = uploadText;
        this.twoThirdGuideline = twoThirdGuideline;
        this.uploadRelativeLayout = uploadRelativeLayout;
    }
}
