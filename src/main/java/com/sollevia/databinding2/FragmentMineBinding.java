/*
 * Abstract binding base for the "mine" screen holding final references to nineteen views of the
 * layout and a protected MineViewModel field. The constructor forwards object, view and
 * localFieldCount to ViewDataBinding and assigns each view from the parameter of the same name. A
 * subclass therefore has to pass the views in exactly the declared parameter order.
 */
package com.sollevia.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.sollevia.daclouddual.main.mine.MineViewModel;

public abstract class FragmentMineBinding extends ViewDataBinding {
    public final ImageView aboutUsIv;

    public final TextView aboutUsTv;

    public final ImageView avatarIv;

    public final ImageView faqIv;

    public final TextView faqTv;

    public final ImageView feedbackIv;

    public final TextView feedbackTv;

    public final ConstraintLayout functionCl;

    /**
     * Typed as a plain View, so only View methods are available on it without a cast.
     */
    public final View headerBg;

    /**
     * Declared as a TextView, so text can be set on it directly; updateTipIv below is a TextView
     * as well.
     */
    public final TextView msgCountIv;

    public final TextView nameTv;

    public final ImageView settingIv;

    public final TextView settingTv;

    public final ImageView systemMsgIv;

    public final TextView systemMsgTv;

    public final ImageView updateIv;

    public final TextView updateTipIv;

    public final TextView updateTv;

    public final TextView validTimeTv;

    /**
     * Assigned by setViewModel in FragmentMineBindingImpl; nothing in this class reads it.
     */
    protected MineViewModel viewModel;

    protected FragmentMineBinding(Object object, View view, int localFieldCount, ImageView aboutUsIv,
                                  TextView aboutUsTv, ImageView avatarIv, ImageView faqIv, TextView faqTv,
                                  ImageView feedbackIv, TextView feedbackTv, ConstraintLayout functionCl, View headerBg,
                                  TextView msgCountIv, TextView nameTv, ImageView settingIv, TextView settingTv,
                                  ImageView systemMsgIv, TextView systemMsgTv, ImageView updateIv, TextView updateTipIv,
                                  TextView updateTv, TextView validTimeTv) {
        super(object, view, localFieldCount);
        this.aboutUsIv = aboutUsIv;
        this.aboutUsTv = aboutUsTv;
        this.avatarIv = avatarIv;
        this.faqIv = faqIv;
        this.faqTv = faqTv;
        this.feedbackIv = feedbackIv;
        this.feedbackTv = feedbackTv;
        this.functionCl = functionCl;
        this.headerBg = headerBg;
        this.msgCountIv = msgCountIv;
        this.nameTv = nameTv;
        this.settingIv = settingIv;
        this.settingTv = settingTv;
        this.systemMsgIv = systemMsgIv;
        this.systemMsgTv = systemMsgTv;
        this.updateIv = updateIv;
        this.updateTipIv = updateTipIv;
        this.updateTv = updateTv;
        this.validTimeTv = validTimeTv;
    }

}
