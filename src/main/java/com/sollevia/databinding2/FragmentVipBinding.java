package com.sollevia.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.sollevia.daclouddual.main.vip.VipViewModel;

/**
 * Abstract binding for fragment_vip. Each row has a label, a value, and sometimes an arrow view,
 * so seven rows fill the field list.
 */
public abstract class FragmentVipBinding extends ViewDataBinding {
    public final ImageView ivBack;

    public final TextView tvTitle;

    /**
     * guidelineStart and guidelineEnd are ConstraintLayout guidelines. They are stored like any
     * other view even though they draw nothing.
     */
    public final Guideline guidelineStart;

    public final ConstraintLayout clProfile;

    public final Guideline guidelineEnd;

    public final TextView tvName;

    public final RelativeLayout rlFirst;

    public final TextView tvFirstLabel;

    public final ImageView ivFirstArrow;

    public final TextView tvFirstValue;

    public final TextView tvSecondLabel;

    /**
     * The second row uses a ConstraintLayout, while the third, fourth and sixth rows use a
     * RelativeLayout. Changing a row's container type also needs this field type to change.
     */
    public final ConstraintLayout clSecond;

    public final TextView tvSecondValue;

    public final RelativeLayout rlThird;

    public final TextView tvThirdLabel;

    public final ImageView ivThirdArrow;

    public final TextView tvThirdValue;

    public final TextView tvFourthLabel;

    public final RelativeLayout rlFourth;

    public final TextView tvFourthValue;

    public final ImageView ivFourthArrow;

    public final TextView tvFifthLabel;

    public final TextView tvFifthValue;

    public final TextView tvSixthLabel;

    public final RelativeLayout rlSixth;

    public final TextView tvSixthValue;

    public final ImageView ivSixthArrow;

    public final TextView tvSeventhLabel;

    public final TextView tvSeventhValue;

    /**
     * The view model is stored only through a subclass, because this class declares no setter.
     */
    protected VipViewModel viewModel;

    /**
     * The parameters follow layout order and not alphabetical order. A subclass must pass the
     * views in exactly this sequence, or the fields will hold the wrong views.
     */
    protected FragmentVipBinding(Object object, View view, int localFieldCount,
                                 ImageView ivBack, TextView tvTitle, Guideline guidelineStart,
                                 ConstraintLayout clProfile, Guideline guidelineEnd, TextView tvName,
                                 RelativeLayout rlFirst, TextView tvFirstLabel, ImageView ivFirstArrow,
                                 TextView tvFirstValue, TextView tvSecondLabel, ConstraintLayout clSecond,
                                 TextView tvSecondValue, RelativeLayout rlThird, TextView tvThirdLabel,
                                 ImageView ivThirdArrow, TextView tvThirdValue, TextView tvFourthLabel,
                                 RelativeLayout rlFourth, TextView tvFourthValue, ImageView ivFourthArrow,
                                 TextView tvFifthLabel, TextView tvFifthValue, TextView tvSixthLabel,
                                 RelativeLayout rlSixth, TextView tvSixthValue, ImageView ivSixthArrow,
                                 TextView tvSeventhLabel, TextView tvSeventhValue) {
        super(object, view, localFieldCount);
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
        this.guidelineStart = guidelineStart;
        this.clProfile = clProfile;
        this.guidelineEnd = guidelineEnd;
        this.tvName = tvName;
        this.rlFirst = rlFirst;
        this.tvFirstLabel = tvFirstLabel;
        this.ivFirstArrow = ivFirstArrow;
        this.tvFirstValue = tvFirstValue;
        this.tvSecondLabel = tvSecondLabel;
        this.clSecond = clSecond;
        this.tvSecondValue = tvSecondValue;
        this.rlThird = rlThird;
        this.tvThirdLabel = tvThirdLabel;
        this.ivThirdArrow = ivThirdArrow;
        this.tvThirdValue = tvThirdValue;
        this.tvFourthLabel = tvFourthLabel;
        this.rlFourth = rlFourth;
        this.tvFourthValue = tvFourthValue;
        this.ivFourthArrow = ivFourthArrow;
        this.tvFifthLabel = tvFifthLabel;
        this.tvFifthValue = tvFifthValue;
        this.tvSixthLabel = tvSixthLabel;
        this.rlSixth = rlSixth;
        this.tvSixthValue = tvSixthValue;
        this.ivSixthArrow = ivSixthArrow;
        this.tvSeventhLabel = tvSeventhLabel;
        this.tvSeventhValue = tvSeventhValue;
    }

}
