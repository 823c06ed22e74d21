/*
 * Declares the ten views and the FeedbackViewModel variable of a feedback form binding that a
 * subclass such as FeedbackBinding reads and writes. The constructor receives views that are
 * already located and stores each one in the final field of the same name, so these references
 * stay fixed for the life of the binding.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.daclouddual.main.feedback.FeedbackViewModel;

public abstract class AbstractFeedbackBinding extends ViewDataBinding {
    // variables
    protected FeedbackViewModel viewModel;
    public final TextView submitText;
    public final EditText contentEdit;
    public final EditText contactEdit;
    public final EditText emailEdit;
    public final ImageView backButton;
    public final ImageView clearContentButton;
    public final ImageView clearContactButton;
    public final RecyclerView questionTypeRecycler;
    public final TextView sendButton;
    public final TextView sizeTipText;

    protected AbstractFeedbackBinding(Object bindingComponent, View root,
            int localFieldCount, TextView submitText, EditText contentEdit, EditText contactEdit, EditText emailEdit, ImageView backButton,
            ImageView clearContentButton, ImageView clearContactButton, RecyclerView questionTypeRecycler, TextView sendButton,
            TextView sizeTipText) {
        // localFieldCount goes to ViewDataBinding and fixes how many observable slots the subclass
        // can register. FeedbackBinding passes 3.
        super(bindingComponent, root, localFieldCount);
        this.submitText = submitText;
        this.contentEdit = contentEdit;
        this.contactEdit = contactEdit;
        this.emailEdit = emailEdit;
        this.backButton = backButton;
        this.clearContentButton = clearContentButton;
        this.clearContactButton = clearContactButton;
        this.questionTypeRecycler = questionTypeRecycler;
        this.sendButton = sendButton;
        this.sizeTipText = sizeTipText;
    }
}
