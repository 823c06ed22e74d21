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
public abstract class ActivityUserInfoBinding extends ViewDataBinding {
    public final ImageView agreeIv;

    public final TextView confirmTv;

    /**
     * halfParentWidth and seniorHalfParentWidth are ConstraintLayout guidelines. They are stored like any
     * other view even though they draw nothing.
     */
    public final Guideline halfParentWidth;

    public final ConstraintLayout normalVipCl;

    public final Guideline seniorHalfParentWidth;

    public final TextView seniorPlan1OriginPriceTv;

    public final RelativeLayout seniorPlan1Rl;

    public final TextView seniorPlan1SalePriceTv;

    public final ImageView seniorPlan1SelectedIv;

    public final TextView seniorPlan1TitleTv;

    public final TextView seniorVipDesTv;

    /**
     * The second row uses a ConstraintLayout, while the third, fourth and sixth rows use a
     * RelativeLayout. Changing a row's container type also needs this field type to change.
     */
    public final ConstraintLayout seniorVipCl;

    public final TextView seniorPlan2OriginPriceTv;

    public final RelativeLayout seniorPlan2Rl;

    public final TextView seniorPlan2SalePriceTv;

    public final ImageView seniorPlan2SelectedIv;

    public final TextView seniorPlan2TitleTv;

    public final TextView normalPlan1OriginPriceTv;

    public final RelativeLayout normalPlan1Rl;

    public final TextView normalPlan1SalePriceTv;

    public final ImageView normalPlan1SelectedIv;

    public final TextView normalPlan1TitleTv;

    public final TextView normalVipDesTv;

    public final TextView normalPlan2OriginPriceTv;

    public final RelativeLayout normalPlan2Rl;

    public final TextView normalPlan2SalePriceTv;

    public final ImageView normalPlan2SelectedIv;

    public final TextView normalPlan2TitleTv;

    public final TextView titleTv;

    /**
     * The view model is stored only through a subclass, because this class declares no setter.
     */
    protected VipViewModel vm;

    /**
     * The parameters follow layout order and not alphabetical order. A subclass must pass the
     * views in exactly this sequence, or the fields will hold the wrong views.
     */
    protected ActivityUserInfoBinding(Object object, View view, int localFieldCount,
                                 ImageView agreeIv, TextView confirmTv, Guideline halfParentWidth,
                                 ConstraintLayout normalVipCl, Guideline seniorHalfParentWidth, TextView seniorPlan1OriginPriceTv,
                                 RelativeLayout seniorPlan1Rl, TextView seniorPlan1SalePriceTv, ImageView seniorPlan1SelectedIv,
                                 TextView seniorPlan1TitleTv, TextView seniorVipDesTv, ConstraintLayout seniorVipCl,
                                 TextView seniorPlan2OriginPriceTv, RelativeLayout seniorPlan2Rl, TextView seniorPlan2SalePriceTv,
                                 ImageView seniorPlan2SelectedIv, TextView seniorPlan2TitleTv, TextView normalPlan1OriginPriceTv,
                                 RelativeLayout normalPlan1Rl, TextView normalPlan1SalePriceTv, ImageView normalPlan1SelectedIv,
                                 TextView normalPlan1TitleTv, TextView normalVipDesTv, TextView normalPlan2OriginPriceTv,
                                 RelativeLayout normalPlan2Rl, TextView normalPlan2SalePriceTv, ImageView normalPlan2SelectedIv,
                                 TextView normalPlan2TitleTv, TextView titleTv) {
        super(object, view, localFieldCount);
        this.agreeIv = agreeIv;
        this.confirmTv = confirmTv;
        this.halfParentWidth = halfParentWidth;
        this.normalVipCl = normalVipCl;
        this.seniorHalfParentWidth = seniorHalfParentWidth;
        this.seniorPlan1OriginPriceTv = seniorPlan1OriginPriceTv;
        this.seniorPlan1Rl = seniorPlan1Rl;
        this.seniorPlan1SalePriceTv = seniorPlan1SalePriceTv;
        this.seniorPlan1SelectedIv = seniorPlan1SelectedIv;
        this.seniorPlan1TitleTv = seniorPlan1TitleTv;
        this.seniorVipDesTv = seniorVipDesTv;
        this.seniorVipCl = seniorVipCl;
        this.seniorPlan2OriginPriceTv = seniorPlan2OriginPriceTv;
        this.seniorPlan2Rl = seniorPlan2Rl;
        this.seniorPlan2SalePriceTv = seniorPlan2SalePriceTv;
        this.seniorPlan2SelectedIv = seniorPlan2SelectedIv;
        this.seniorPlan2TitleTv = seniorPlan2TitleTv;
        this.normalPlan1OriginPriceTv = normalPlan1OriginPriceTv;
        this.normalPlan1Rl = normalPlan1Rl;
        this.normalPlan1SalePriceTv = normalPlan1SalePriceTv;
        this.normalPlan1SelectedIv = normalPlan1SelectedIv;
        this.normalPlan1TitleTv = normalPlan1TitleTv;
        this.normalVipDesTv = normalVipDesTv;
        this.normalPlan2OriginPriceTv = normalPlan2OriginPriceTv;
        this.normalPlan2Rl = normalPlan2Rl;
        this.normalPlan2SalePriceTv = normalPlan2SalePriceTv;
        this.normalPlan2SelectedIv = normalPlan2SelectedIv;
        this.normalPlan2TitleTv = normalPlan2TitleTv;
        this.titleTv = titleTv;
    }

}
