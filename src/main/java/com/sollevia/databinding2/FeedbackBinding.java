/*
 * Two-way binds three EditTexts of a feedback form to ObservableField<String> members of
 * FeedbackViewModel and wires its clear and submit commands. Setting the view model, or changing
 * any of the three fields, sets a bit in dirtyFlags and requests a rebind. executeBindings then
 * reads the model, re-registers the fields in slots 0 to 2, and pushes the text and derived state
 * into the views. Text the user types flows back through three InverseBindingListeners, which are
 * attached on a full rebind and write into the same fields. Bits: 0x1 phone, 0x2 content, 0x4 qq,
 * 0x8 new model, 0x10 full rebind.
 */
package com.sollevia.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.base.action.ConditionalAction;
import com.sollevia.base.rx.ViewClicks;
import com.sollevia.base.text.TextStyler;
import com.sollevia.databinding.BR;
import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.feedback.FeedbackViewModel;

public class FeedbackBinding extends AbstractFeedbackBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The back icon, the recycler and the description title sit in slots 8, 9 and 10. Slots 0 to 7
     * are found by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 8);
        sViewsWithIds.put(R.id.recycler_question_type, 9);
        sViewsWithIds.put(R.id.desc_title_tv, 10);
    }
    // views
    private final LinearLayout rootLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener contentEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.phone.get()
            String viewModelContentGet = TextViewBindingAdapter.getTextString(contentEdit);
            // viewModel.phone != null
            boolean viewModelContentJavaLangObjectNull = false;
            // viewModel.phone
            ObservableField<String> viewModelContent = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            FeedbackViewModel viewModel = FeedbackBinding.this.viewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelContent = viewModel.phone;

                viewModelContentJavaLangObjectNull = (viewModelContent) != (null);
                if (viewModelContentJavaLangObjectNull) {




                    // Setting the field notifies slot 0, which marks 0x1 and triggers a rebind
                    // that writes the same text back. TextViewBindingAdapter.setText skips text
                    // that has not changed, so no loop forms.
                    viewModelContent.set(((String) (viewModelContentGet)));
                }
            }
        }
    };
    /**
     * Copies contactEdit's text into viewModel.qq, the field shown in contactEdit. If the model or
     * that field is null, nothing is written.
     */
    private InverseBindingListener contactEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.qq.get()
            String viewModelQqGet = TextViewBindingAdapter.getTextString(contactEdit);
            // viewModel.qq != null
            boolean viewModelQqJavaLangObjectNull = false;
            // viewModel.qq
            ObservableField<String> viewModelQq = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            FeedbackViewModel viewModel = FeedbackBinding.this.viewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelQq = viewModel.qq;

                viewModelQqJavaLangObjectNull = (viewModelQq) != (null);
                if (viewModelQqJavaLangObjectNull) {




                    viewModelQq.set(((String) (viewModelQqGet)));
                }
            }
        }
    };
    /**
     * Copies emailEdit's text into viewModel.content. That field also drives the send button and
     * the size tip, so each edit here can turn sending on or off.
     */
    private InverseBindingListener emailEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.content.get()
            String viewModelContentGet = TextViewBindingAdapter.getTextString(emailEdit);
            // viewModel.content != null
            boolean viewModelContentJavaLangObjectNull = false;
            // viewModel.content
            ObservableField<String> viewModelContent = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            FeedbackViewModel viewModel = FeedbackBinding.this.viewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelContent = viewModel.content;

                viewModelContentJavaLangObjectNull = (viewModelContent) != (null);
                if (viewModelContentJavaLangObjectNull) {




                    viewModelContent.set(((String) (viewModelContentGet)));
                }
            }
        }
    };
    /**
     * -1 sets every bit until the constructor's invalidateAll replaces it with 0x10.
     */
    private long dirtyFlags = -1L;

    public FeedbackBinding(DataBindingComponent bindingComponent, View root) {
        // 11 slots: views found by tag in 0 to 7, plus the three id-only views in 8 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11,
                sIncludes, sViewsWithIds));
    }
    private FeedbackBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots: slot 0 holds phone, slot 1 content and slot 2 qq, as registered by
        // updateRegistration in executeBindings.
        super(bindingComponent, root, 3
                , (TextView) bindings[10]
                , (EditText) bindings[5]
                , (EditText) bindings[3]
                , (EditText) bindings[1]
                , (ImageView) bindings[8]
                , (ImageView) bindings[6]
                , (ImageView) bindings[4]
                , (RecyclerView) bindings[9]
                , (TextView) bindings[7]
                , (TextView) bindings[2]
                );
        this.contentEdit.setTag(null);
        this.contactEdit.setTag(null);
        this.emailEdit.setTag(null);
        this.clearContentButton.setTag(null);
        this.clearContactButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sendButton.setTag(null);
        this.sizeTipText.setTag(null);
        setRootTag(root);
        // Sets 0x10, so the first pass binds every section and attaches the text watchers.
        invalidateAll();
    }
    /**
     * Handles slot 0, which is registered to viewModel.phone, and sets 0x1 so only the phone
     * section runs again. It returns true only for BR._all, the id that a plain
     * ObservableField.set reports; other ids are ignored.
     */
    private boolean onChangeViewModelContent(ObservableField<String> ViewModelContent, int fieldId) {

        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles slot 1, which is registered to viewModel.content. Bit 0x2 reruns emailEdit's text,
     * the send button state and the size tip.
     */
    private boolean onChangeViewModelContact(ObservableField<String> ViewModelContact, int fieldId) {

        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles slot 2, which is registered to viewModel.qq. Bit 0x4 reruns contactEdit's text and
     * its clear button.
     */
    private boolean onChangeViewModelEmail(ObservableField<String> ViewModelEmail, int fieldId) {

        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public  void setViewModel(FeedbackViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x8 is part of every section mask (0x18, 0x19, 0x1a, 0x1c), so a new model rereads
            // all three fields and all commands. A null model clears the texts and passes null
            // commands.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    // Setters
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted. The cast throws ClassCastException if the object is not a
        // FeedbackViewModel.
        if (BR.viewModel == variableId) {
            setViewModel((FeedbackViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateRegistration calls in executeBindings; an unknown slot
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelContent((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelContact((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelEmail((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots the flags and zeroes them under the lock, so a change during this pass sets
        // fresh bits and gets its own pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeedbackViewModel viewModel = this.viewModel;
        // The tip resource is chosen only when the content section runs. Otherwise 0 is stored,
        // but TextStyler is not called then, because its block uses the same mask 0x1a.
        int contentSizeTipViewModelContentSizeTipContentLength = (dirtyFlags & 0x1aL) != 0 ? R.string.content_size_tip : 0;
        ConditionalAction viewModelClearQqCommand;
        ConditionalAction viewModelClearPhoneCommand;
        String viewModelPhoneGet;
        int viewModelPhoneGetLengthViewCLEARVISIBLEViewGONE;
        String viewModelContentGet;
        boolean viewModelContentSizeTipContentLength;
        String viewModelContentGetLengthViewAssets;
        String viewModelQqGet;
        int viewModelQqGetLengthViewCLEARVISIBLEViewGONE;
        ConditionalAction viewModelSubmitCommand;

        // 0x1f covers all five input bits. If none is set, every value stays null, false or 0, and
        // each output block below checks a subset of these bits, so nothing is written.
        if ((dirtyFlags & 0x1fL) != 0) {
            // Commands are read only for a new model or a full rebind (0x18); a change to a single
            // field leaves them alone.
            if ((dirtyFlags & 0x18L) != 0 && viewModel != null) {
                // read viewModel.clearQqCommand
                viewModelClearQqCommand = viewModel.clearQqCommand;
                // read viewModel.submitCommand
                viewModelSubmitCommand = viewModel.submitCommand;
                // read viewModel.clearPhoneCommand
                viewModelClearPhoneCommand = viewModel.clearPhoneCommand;
            } else {
                viewModelClearQqCommand = null;
                viewModelSubmitCommand = null;
                viewModelClearPhoneCommand = null;
            }

            if ((dirtyFlags & 0x19L) != 0) {
                ObservableField<String> viewModelPhone;
                if (viewModel != null) {
                    viewModelPhone = viewModel.phone;
                } else {
                    viewModelPhone = null;
                }
                // Re-registering slot 0 on each run switches observation to the new model's field,
                // or drops it when the field is null, so an old model's field no longer marks this
                // binding dirty.
                updateRegistration(0, viewModelPhone);
                if (viewModelPhone != null) {
                    // read viewModel.phone.get()
                    viewModelPhoneGet = viewModelPhone.get();
                } else {
                    viewModelPhoneGet = null;
                }
                // Null or empty text counts as length 0: "" gives false and then GONE, while "5"
                // gives true and then 0.
                boolean viewModelPhoneGetLength0 = (viewModelPhoneGet != null ? viewModelPhoneGet.length() : 0) > 0;
                if ((dirtyFlags & 0x19L) != 0) {
                    dirtyFlags |= viewModelPhoneGetLength0 ? 0x100L : 0x80L;
                }
                // read viewModel.phone.get().length() > 0 ? View.VISIBLE : View.GONE
                viewModelPhoneGetLengthViewCLEARVISIBLEViewGONE = viewModelPhoneGetLength0 ? 0 : View.GONE;
            } else {
                viewModelPhoneGet = null;
                viewModelPhoneGetLengthViewCLEARVISIBLEViewGONE = 0;
            }

            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableField<String> viewModelContent;
                if (viewModel != null) {
                    viewModelContent = viewModel.content;
                } else {
                    viewModelContent = null;
                }
                // Slot 1 tracks content, so a later change to it comes back through
                // onChangeViewModelContact as bit 0x2.
                updateRegistration(1, viewModelContent);
                if (viewModelContent != null) {
                    // read viewModel.content.get()
                    viewModelContentGet = viewModelContent.get();
                } else {
                    viewModelContentGet = null;
                }
                int contentLength;
                if (viewModelContentGet != null) {
                    contentLength = viewModelContentGet.length();
                } else {
                    contentLength = 0;
                }
                // read viewModel.content.get().length() > 1
                viewModelContentSizeTipContentLength = contentLength > 1;
                viewModelContentGetLengthViewAssets = String.valueOf(contentLength);
            } else {
                viewModelContentGetLengthViewAssets = null;
                viewModelContentSizeTipContentLength = false;
                viewModelContentGet = null;
            }

            if ((dirtyFlags & 0x1cL) != 0) {
                ObservableField<String> viewModelQq;
                if (viewModel != null) {
                    viewModelQq = viewModel.qq;
                } else {
                    viewModelQq = null;
                }
                // Slot 2 tracks qq, which returns through onChangeViewModelEmail as bit 0x4.
                updateRegistration(2, viewModelQq);
                if (viewModelQq != null) {
                    // read viewModel.qq.get()
                    viewModelQqGet = viewModelQq.get();
                } else {
                    viewModelQqGet = null;
                }
                // Same rule as phone; the result drives clearContactButton's visibility.
                boolean viewModelQqGetLength0 = (viewModelQqGet != null ? viewModelQqGet.length() : 0) > 0;
                if ((dirtyFlags & 0x1cL) != 0) {
                    dirtyFlags |= viewModelQqGetLength0 ? 0x40L : 0x20L;
                }
                // read viewModel.qq.get().length() > 0 ? View.VISIBLE : View.GONE
                viewModelQqGetLengthViewCLEARVISIBLEViewGONE = viewModelQqGetLength0 ? 0 : View.GONE;
            } else {
                viewModelQqGet = null;
                viewModelQqGetLengthViewCLEARVISIBLEViewGONE = 0;
            }
        } else {
            viewModelQqGet = null;
            viewModelContentGetLengthViewAssets = null;
            viewModelContentSizeTipContentLength = false;
            viewModelQqGetLengthViewCLEARVISIBLEViewGONE = 0;
            viewModelContentGet = null;
            viewModelClearQqCommand = null;
            viewModelSubmitCommand = null;
            viewModelPhoneGet = null;
            viewModelPhoneGetLengthViewCLEARVISIBLEViewGONE = 0;
            viewModelClearPhoneCommand = null;
        }

        if ((dirtyFlags & 0x19L) != 0) {
                // contentEdit shows phone, and clearContentButton follows phone's length.
                TextViewBindingAdapter.setText(this.contentEdit, viewModelPhoneGet);
                this.clearContentButton.setVisibility(viewModelPhoneGetLengthViewCLEARVISIBLEViewGONE);
        }
        // Watchers are attached only on a full rebind (0x10). A new model keeps the existing
        // watchers, which read FeedbackBinding.this.viewModel each time the text changes.
        if ((dirtyFlags & 0x10L) != 0) {
                TextViewBindingAdapter.setTextWatcher(this.contentEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, contentEditandroidTextAttrChanged);
                TextViewBindingAdapter.setTextWatcher(this.contactEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, contactEditandroidTextAttrChanged);
                TextViewBindingAdapter.setTextWatcher(this.emailEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, emailEditandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
                TextViewBindingAdapter.setText(this.contactEdit, viewModelQqGet);
                this.clearContactButton.setVisibility(viewModelQqGetLengthViewCLEARVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
                // emailEdit shows content. The send button is clickable and enabled only for more
                // than one character, and the tip is formatted from the resource using the current
                // length.
                TextViewBindingAdapter.setText(this.emailEdit, viewModelContentGet);
                this.sendButton.setClickable(viewModelContentSizeTipContentLength);
                this.sendButton.setEnabled(viewModelContentSizeTipContentLength);
                TextStyler.setFormattedText(this.sizeTipText, contentSizeTipViewModelContentSizeTipContentLength, viewModelContentGetLengthViewAssets);
        }
        if ((dirtyFlags & 0x18L) != 0) {
                // clearContentButton runs clearPhoneCommand and clearContactButton runs
                // clearQqCommand, matching the fields their EditTexts show; every click goes
                // through ViewClicks.throttleClicks.
                ViewClicks.throttleClicks(this.clearContentButton, viewModelClearPhoneCommand, false);
                ViewClicks.throttleClicks(this.clearContactButton, viewModelClearQqCommand, false);
                ViewClicks.throttleClicks(this.sendButton, viewModelSubmitCommand, false);
        }
    }
    // dirty flag
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, for example right after the user types into emailEdit and
            // before the requested pass runs.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of OR-ing, because 0x10 alone already selects every section.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }
}
