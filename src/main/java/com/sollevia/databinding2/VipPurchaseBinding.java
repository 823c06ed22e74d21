/*
 * Binds a VIP purchase screen to a VipViewModel. The screen has two groups of two plans, and each
 * plan shows a title, a sale price and a struck-through original price. Each group also has a name
 * and a description, and the screen has a selected-plan highlight, an agreement check icon, and
 * click actions for each plan, the agreement icon, the agreement text and the confirm button. The
 * view model itself is not observed: setVm marks bit 0x100, and each binding pass reads its eight
 * observable fields and registers them as local fields 0 to 7, whose changes set bits 0x1 to 0x80.
 * executeBindings takes and clears the bits under the lock, recomputes only the values whose mask
 * matches, and applies each group under that same mask; bit 0x200 forces everything.
 */
package com.sollevia.databinding2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.sollevia.databinding.BR;
import com.sollevia.app.R;
import com.sollevia.base.text.TextStyler;
import com.sollevia.base.rx.ViewClicks;
import com.sollevia.base.action.ConditionalAction;
import com.sollevia.daclouddual.main.data.VipProduct;
import com.sollevia.daclouddual.main.vip.VipViewModel;

/**
 * Passes 29 views to the ActivityUserInfoBinding constructor and adds the binding logic for them.
 */
public class VipPurchaseBinding extends ActivityUserInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression are found by id and stored in slots 28
        // to 32. Slots 0 to 27 hold the tagged views that carry bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_tv, 28);
        sViewsWithIds.put(R.id.normal_vip_cl, 29);
        sViewsWithIds.put(R.id.half_parent_width, 30);
        sViewsWithIds.put(R.id.senior_vip_cl, 31);
        sViewsWithIds.put(R.id.senior_half_parent_width, 32);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final TextView vipNameTv;
    @NonNull
    private final TextView vipNameSeniorTv;
    @NonNull
    private final TextView agreementTv;

    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x200.
     */
    private long dirtyFlags = -1L;

    public VipPurchaseBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // The 33 slots hold tagged views 0 to 27 plus the five id-only views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private VipPurchaseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 8 matches the observables that executeBindings registers as
        // local fields 0 to 7.
        super(bindingComponent, root, 8
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (androidx.constraintlayout.widget.Guideline) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (androidx.constraintlayout.widget.Guideline) bindings[32]
            , (android.widget.TextView) bindings[18]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[31]
            , (android.widget.TextView) bindings[23]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[28]
            );
        // Clears the tag of each view that carries bindings once it has been mapped. The id-only
        // views in slots 28 to 32 are left as they are.
        agreeIv.setTag(null);
        confirmTv.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.vipNameTv = (android.widget.TextView) bindings[1];
        this.vipNameTv.setTag(null);
        this.vipNameSeniorTv = (android.widget.TextView) bindings[13];
        this.vipNameSeniorTv.setTag(null);
        this.agreementTv = (android.widget.TextView) bindings[26];
        this.agreementTv.setTag(null);
        seniorPlan1OriginPriceTv.setTag(null);
        seniorPlan1Rl.setTag(null);
        seniorPlan1SalePriceTv.setTag(null);
        seniorPlan1SelectedIv.setTag(null);
        seniorPlan1TitleTv.setTag(null);
        seniorVipDesTv.setTag(null);
        seniorPlan2OriginPriceTv.setTag(null);
        seniorPlan2Rl.setTag(null);
        seniorPlan2SalePriceTv.setTag(null);
        seniorPlan2SelectedIv.setTag(null);
        seniorPlan2TitleTv.setTag(null);
        normalPlan1OriginPriceTv.setTag(null);
        normalPlan1Rl.setTag(null);
        normalPlan1SalePriceTv.setTag(null);
        normalPlan1SelectedIv.setTag(null);
        normalPlan1TitleTv.setTag(null);
        normalVipDesTv.setTag(null);
        normalPlan2OriginPriceTv.setTag(null);
        normalPlan2Rl.setTag(null);
        normalPlan2SalePriceTv.setTag(null);
        normalPlan2SelectedIv.setTag(null);
        normalPlan2TitleTv.setTag(null);
        // Links this binding to the root view so that it can be looked up from that view later.
        setRootTag(root);
        // Runs a full first pass even before any view model is set. With a null vm every text is
        // null and the selected index unboxes to 0, so normal plan 1 is shown as selected.
        invalidateAll();
    }

    /**
     * Local field 0 holds vm.seniorPlan1, so bit 0x1 refreshes the senior plan 1 title and prices.
     * ObservableField reports a new value as BR._all, so that is the only id handled here and in
     * the other seven handlers.
     */
    private boolean onChangeFirstInfo(ObservableField<VipProduct.VipDetailInfo> observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 1 holds vm.normalPlan1; bit 0x2 refreshes its title and prices.
     */
    private boolean onChangeSecondInfo(ObservableField<VipProduct.VipDetailInfo> observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 2 is vm.selectedTab. Setting this bit recomputes all four plan backgrounds and
     * check marks.
     */
    private boolean onChangeSelectedIndex(ObservableField<Integer> observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 3 holds vm.seniorPlan2; bit 0x8 refreshes the senior plan 2 texts.
     */
    private boolean onChangeThirdInfo(ObservableField<VipProduct.VipDetailInfo> observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 4 holds vm.agreed; bit 0x10 swaps the agreement icon.
     */
    private boolean onChangeAgreed(ObservableField<Boolean> observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 5 holds vm.normalDesc; bit 0x20 refreshes the normal group's name and
     * description.
     */
    private boolean onChangeFirstDes(ObservableField<VipProduct.VipDes> observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 6 holds vm.normalPlan2; bit 0x40 refreshes its title and prices.
     */
    private boolean onChangeFourthInfo(ObservableField<VipProduct.VipDetailInfo> observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 7 holds vm.seniorDesc; bit 0x80 refreshes the senior group's name and
     * description.
     */
    private boolean onChangeSecondDes(ObservableField<VipProduct.VipDes> observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * The vm is not registered as an observable. Bit 0x100 is in every update mask, so a new vm
     * makes the next pass re-read all eight fields, move their registrations to the new
     * observables and rebind every click action.
     */
    public void setVm(@Nullable VipViewModel vm) {
        this.vm = vm;
        synchronized (this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only vm is accepted; any other id returns false.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((VipViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object observable, int fieldId) {
        // The casts follow the registration order in executeBindings. A local field id outside 0
        // to 7 returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeFirstInfo((ObservableField<VipProduct.VipDetailInfo>) observable, fieldId);
            case 1 :
                return onChangeSecondInfo((ObservableField<VipProduct.VipDetailInfo>) observable, fieldId);
            case 2 :
                return onChangeSelectedIndex((ObservableField<Integer>) observable, fieldId);
            case 3 :
                return onChangeThirdInfo((ObservableField<VipProduct.VipDetailInfo>) observable, fieldId);
            case 4 :
                return onChangeAgreed((ObservableField<Boolean>) observable, fieldId);
            case 5 :
                return onChangeFirstDes((ObservableField<VipProduct.VipDes>) observable, fieldId);
            case 6 :
                return onChangeFourthInfo((ObservableField<VipProduct.VipDetailInfo>) observable, fieldId);
            case 7 :
                return onChangeSecondDes((ObservableField<VipProduct.VipDes>) observable, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The bits are taken and cleared under the lock, so a change arriving during the pass sets
        // new bits and requests another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        VipViewModel vm = this.vm;
        // vmDirty is nonzero only for a new vm or a full refresh. These are the only two cases
        // that rebind the click actions and rebuild the agreement text.
        long vmDirty = dirtyFlags & 0x300L;
        int vipAgreement;
        int agreeSth;
        // The two string resource ids are only needed when the agreement text is rebuilt.
        // Otherwise they stay 0 and go unused, because the same 0x300 mask guards that call.
        if (vmDirty != 0L) {
            vipAgreement = R.string.vip_agreement;
            agreeSth = R.string.agree_sth;
        } else {
            vipAgreement = 0;
            agreeSth = 0;
        }
        ConditionalAction openAgreementAction;
        ConditionalAction selectSeniorPlan1Action;
        ConditionalAction toggleAgreeAction;
        ConditionalAction selectNormalPlan1Action;
        String seniorVipDes;
        String normalPlan2OriginPrice;
        String normalPlan2Title;
        String seniorPlan1OriginPrice;
        String seniorPlan1Title;
        String seniorPlan1SalePrice;
        ConditionalAction selectSeniorPlan2Action;
        ConditionalAction selectNormalPlan2Action;
        ConditionalAction confirmAction;
        String normalPlan1OriginPrice;
        int normalPlan2Visibility;
        String normalPlan1SalePrice;
        String normalPlan1Title;
        int normalPlan1Visibility;
        int seniorPlan2Visibility;
        Drawable normalPlan1Bg;
        String seniorPlan2Title;
        Drawable seniorPlan1Bg;
        Drawable normalPlan2Bg;
        Drawable seniorPlan2Bg;
        String seniorPlan2OriginPrice;
        String seniorPlan2SalePrice;
        String normalVipDes;
        String normalVipName;
        String normalPlan2SalePrice;
        int seniorPlan1Visibility;
        Drawable agreeDrawable;
        String seniorVipName;
        // 0x3ff covers every bit that feeds a value. If none is set, every local keeps its empty
        // default and no apply block below runs, since every apply mask lies within 0x3ff.
        if ((0x3ffL & dirtyFlags) != 0L) {
            // Each block reads its field from vm and registers it again under its local id, so
            // that later set calls on that field reach the matching onChange method. It then
            // unpacks the value. A null vm, field or value gives null texts.
            if ((dirtyFlags & 0x301L) != 0L) {
                ObservableField<VipProduct.VipDetailInfo> seniorPlan1Field;
                if (vm != null) {
                    seniorPlan1Field = vm.seniorPlan1;
                } else {
                    seniorPlan1Field = null;
                }
                // Passing a null field drops the listener for local field 0, so after that bit 0x1
                // is no longer delivered.
                updateRegistration(0, seniorPlan1Field);
                VipProduct.VipDetailInfo info;
                if (seniorPlan1Field != null) {
                    info = seniorPlan1Field.get();
                } else {
                    info = null;
                }
                if (info != null) {
                    seniorPlan1SalePrice = info.salePrice;
                    seniorPlan1OriginPrice = info.originPrice;
                    seniorPlan1Title = info.title;
                } else {
                    seniorPlan1OriginPrice = null;
                    seniorPlan1Title = null;
                    seniorPlan1SalePrice = null;
                }
            } else {
                seniorPlan1OriginPrice = null;
                seniorPlan1Title = null;
                seniorPlan1SalePrice = null;
            }
            // Click actions are plain vm fields, not observables, so they are re-read only when
            // the vm changes or on a full refresh. Each plan gets the select action whose position
            // matches the index order below. The confirm button gets vm.selectPlan, and the
            // agreement text gets vm.reportPurchase.
            if (vmDirty != 0L && vm != null) {
                openAgreementAction = vm.reportPurchase;
                selectSeniorPlan2Action = vm.selectFourthTab;
                selectSeniorPlan1Action = vm.selectThirdTab;
                toggleAgreeAction = vm.toggleAgreement;
                selectNormalPlan1Action = vm.selectFirstTab;
                confirmAction = vm.selectPlan;
                selectNormalPlan2Action = vm.selectSecondTab;
            } else {
                confirmAction = null;
                selectNormalPlan2Action = null;
                selectSeniorPlan2Action = null;
                selectSeniorPlan1Action = null;
                openAgreementAction = null;
                toggleAgreeAction = null;
                selectNormalPlan1Action = null;
            }
            // Same pattern for vm.normalPlan1, as local field 1 under mask 0x302.
            if ((dirtyFlags & 0x302L) != 0L) {
                ObservableField<VipProduct.VipDetailInfo> normalPlan1Field;
                if (vm != null) {
                    normalPlan1Field = vm.normalPlan1;
                } else {
                    normalPlan1Field = null;
                }
                updateRegistration(1, normalPlan1Field);
                VipProduct.VipDetailInfo info;
                if (normalPlan1Field != null) {
                    info = normalPlan1Field.get();
                } else {
                    info = null;
                }
                if (info != null) {
                    normalPlan1SalePrice = info.salePrice;
                    normalPlan1OriginPrice = info.originPrice;
                    normalPlan1Title = info.title;
                } else {
                    normalPlan1Title = null;
                    normalPlan1SalePrice = null;
                    normalPlan1OriginPrice = null;
                }
            } else {
                normalPlan1Title = null;
                normalPlan1SalePrice = null;
                normalPlan1OriginPrice = null;
            }
            // indexDirty is nonzero for a selectedTab change, a new vm or a full refresh.
            long indexDirty = dirtyFlags & 0x304L;
            if (indexDirty != 0L) {
                ObservableField<Integer> selectedIndexField;
                if (vm != null) {
                    selectedIndexField = vm.selectedTab;
                } else {
                    selectedIndexField = null;
                }
                updateRegistration(2, selectedIndexField);
                // safeUnbox turns a null Integer into 0, so a missing or empty selectedTab
                // highlights normal plan 1.
                int index = ViewDataBinding.safeUnbox(selectedIndexField != null ? selectedIndexField.get() : null);
                // plans in layout order: normal 1 = 0, normal 2 = 1, senior 1 = 2, senior 2 = 3
                boolean seniorPlan1Selected = index == 2;
                boolean normalPlan2Selected = index == 1;
                boolean seniorPlan2Selected = index == 3;
                boolean normalPlan1Selected = index == 0;
                if (indexDirty != 0L) {
                    long updatedFlags;
                    long extraFlag;
                    if (seniorPlan1Selected) {
                        updatedFlags = dirtyFlags | 0x8000L;
                        extraFlag = 8388608L;
                    } else {
                        updatedFlags = dirtyFlags | 0x4000L;
                        extraFlag = 4194304L;
                    }
                    dirtyFlags = updatedFlags | extraFlag;
                }
                if ((dirtyFlags & 0x304L) != 0L) {
                    long updatedFlags;
                    long extraFlag;
                    if (normalPlan2Selected) {
                        updatedFlags = dirtyFlags | 0x2000L;
                        extraFlag = 131072L;
                    } else {
                        updatedFlags = dirtyFlags | 0x1000L;
                        extraFlag = 65536L;
                    }
                    dirtyFlags = updatedFlags | extraFlag;
                }
                if ((dirtyFlags & 0x304L) != 0L) {
                    long updatedFlags;
                    long extraFlag;
                    if (seniorPlan2Selected) {
                        updatedFlags = dirtyFlags | 0x800L;
                        extraFlag = 134217728L;
                    } else {
                        updatedFlags = dirtyFlags | 0x400L;
                        extraFlag = 67108864L;
                    }
                    dirtyFlags = updatedFlags | extraFlag;
                }
                if ((dirtyFlags & 0x304L) != 0L) {
                    long updatedFlags;
                    long extraFlag;
                    if (normalPlan1Selected) {
                        updatedFlags = dirtyFlags | 0x80000L;
                        extraFlag = 2097152L;
                    } else {
                        updatedFlags = dirtyFlags | 0x40000L;
                        extraFlag = 1048576L;
                    }
                    dirtyFlags = updatedFlags | extraFlag;
                }
                // Drawables are resolved through each view's context. Example: index 2 gives
                // senior plan 1 the selected background and visibility 0 (View.VISIBLE) for its
                // check icon, while the other three plans get the unselected background and 8
                // (View.GONE).
                seniorPlan1Bg = getDrawableFromResource(this.seniorPlan1Rl,
                        seniorPlan1Selected ? R.drawable.vip_selected_bg : R.drawable.vip_unselect_bg);
                seniorPlan1Visibility = seniorPlan1Selected ? 0 : 8;
                if (normalPlan2Selected) {
                    normalPlan2Bg = getDrawableFromResource(normalPlan2Rl, R.drawable.vip_selected_bg);
                } else {
                    normalPlan2Bg = getDrawableFromResource(normalPlan2Rl, R.drawable.vip_unselect_bg);
                }
                normalPlan2Visibility = normalPlan2Selected ? 0 : 8;
                if (seniorPlan2Selected) {
                    seniorPlan2Visibility = 0;
                } else {
                    seniorPlan2Visibility = 8;
                }
                if (seniorPlan2Selected) {
                    seniorPlan2Bg = getDrawableFromResource(this.seniorPlan2Rl, R.drawable.vip_selected_bg);
                } else {
                    seniorPlan2Bg = getDrawableFromResource(this.seniorPlan2Rl, R.drawable.vip_unselect_bg);
                }
                if (normalPlan1Selected) {
                    normalPlan1Bg = getDrawableFromResource(normalPlan1Rl, R.drawable.vip_selected_bg);
                } else {
                    normalPlan1Bg = getDrawableFromResource(normalPlan1Rl, R.drawable.vip_unselect_bg);
                }
                if (normalPlan1Selected) {
                    normalPlan1Visibility = 0;
                } else {
                    normalPlan1Visibility = 8;
                }
            } else {
                // These defaults are used only when indexDirty is zero. In that case the
                // backgrounds and icons are not written, because the apply step tests the same
                // 0x304 mask.
                normalPlan1Bg = null;
                seniorPlan1Bg = null;
                normalPlan2Bg = null;
                seniorPlan2Bg = null;
                normalPlan2Visibility = 0;
                seniorPlan1Visibility = 0;
                normalPlan1Visibility = 0;
                seniorPlan2Visibility = 0;
            }
            // Same pattern for vm.seniorPlan2, as local field 3 under mask 0x308.
            if ((dirtyFlags & 0x308L) != 0L) {
                ObservableField<VipProduct.VipDetailInfo> seniorPlan2Field;
                if (vm != null) {
                    seniorPlan2Field = vm.seniorPlan2;
                } else {
                    seniorPlan2Field = null;
                }
                updateRegistration(3, seniorPlan2Field);
                VipProduct.VipDetailInfo info;
                if (seniorPlan2Field != null) {
                    info = seniorPlan2Field.get();
                } else {
                    info = null;
                }
                if (info != null) {
                    seniorPlan2SalePrice = info.salePrice;
                    seniorPlan2Title = info.title;
                    seniorPlan2OriginPrice = info.originPrice;
                } else {
                    seniorPlan2OriginPrice = null;
                    seniorPlan2SalePrice = null;
                    seniorPlan2Title = null;
                }
            } else {
                seniorPlan2OriginPrice = null;
                seniorPlan2SalePrice = null;
                seniorPlan2Title = null;
            }
            // Example: setting vm.agreed marks 0x10, and 0x10 & 0x310 is nonzero. Only the
            // agreement icon is recomputed and reapplied, while the click actions, guarded by
            // 0x300, stay as they are.
            long agreedDirty = dirtyFlags & 0x310L;
            if (agreedDirty != 0L) {
                ObservableField<Boolean> agreedField;
                if (vm != null) {
                    agreedField = vm.agreed;
                } else {
                    agreedField = null;
                }
                updateRegistration(4, agreedField);
                // A null agreed value unboxes to false and shows the disagree icon.
                boolean isAgreed = ViewDataBinding.safeUnbox(agreedField != null ? agreedField.get() : null);
                if (agreedDirty != 0L) {
                    dirtyFlags |= isAgreed ? 33554432L : 16777216L;
                }
                ImageView agreeView;
                int agreeRes;
                if (isAgreed) {
                    agreeView = this.agreeIv;
                    agreeRes = R.drawable.agree_vip_agreement;
                } else {
                    agreeView = this.agreeIv;
                    agreeRes = R.drawable.disagree_vip_agreement;
                }
                agreeDrawable = getDrawableFromResource(agreeView, agreeRes);
            } else {
                agreeDrawable = null;
            }
            // Each description field carries both the group name and its description, so one bit
            // refreshes two text views.
            if ((dirtyFlags & 0x320L) != 0L) {
                ObservableField<VipProduct.VipDes> normalDesField;
                if (vm != null) {
                    normalDesField = vm.normalDesc;
                } else {
                    normalDesField = null;
                }
                updateRegistration(5, normalDesField);
                VipProduct.VipDes des;
                if (normalDesField != null) {
                    des = normalDesField.get();
                } else {
                    des = null;
                }
                if (des != null) {
                    normalVipName = des.vipName;
                    normalVipDes = des.vipDes;
                } else {
                    normalVipDes = null;
                    normalVipName = null;
                }
            } else {
                normalVipDes = null;
                normalVipName = null;
            }
            // Example: setting vm.normalPlan2 marks 0x40. Because 0x40 & 0x340 is nonzero while
            // 0x40 & 0x302 is zero, only the second normal plan's texts change.
            if ((dirtyFlags & 0x340L) != 0L) {
                ObservableField<VipProduct.VipDetailInfo> normalPlan2Field;
                if (vm != null) {
                    normalPlan2Field = vm.normalPlan2;
                } else {
                    normalPlan2Field = null;
                }
                updateRegistration(6, normalPlan2Field);
                VipProduct.VipDetailInfo info;
                if (normalPlan2Field != null) {
                    info = normalPlan2Field.get();
                } else {
                    info = null;
                }
                if (info != null) {
                    normalPlan2Title = info.title;
                    normalPlan2SalePrice = info.salePrice;
                    normalPlan2OriginPrice = info.originPrice;
                } else {
                    normalPlan2OriginPrice = null;
                    normalPlan2Title = null;
                    normalPlan2SalePrice = null;
                }
            } else {
                normalPlan2OriginPrice = null;
                normalPlan2Title = null;
                normalPlan2SalePrice = null;
            }
            // Same pattern for vm.seniorDesc, as local field 7 under mask 0x380.
            if ((dirtyFlags & 0x380L) != 0L) {
                ObservableField<VipProduct.VipDes> seniorDesField;
                if (vm != null) {
                    seniorDesField = vm.seniorDesc;
                } else {
                    seniorDesField = null;
                }
                updateRegistration(7, seniorDesField);
                VipProduct.VipDes des;
                if (seniorDesField != null) {
                    des = seniorDesField.get();
                } else {
                    des = null;
                }
                if (des != null) {
                    seniorVipDes = des.vipDes;
                    seniorVipName = des.vipName;
                } else {
                    seniorVipDes = null;
                    seniorVipName = null;
                }
            } else {
                seniorVipDes = null;
                seniorVipName = null;
            }
        } else {
            agreeDrawable = null;
            confirmAction = null;
            normalVipDes = null;
            seniorVipName = null;
            selectSeniorPlan1Action = null;
            selectSeniorPlan2Action = null;
            openAgreementAction = null;
            selectNormalPlan2Action = null;
            normalVipName = null;
            toggleAgreeAction = null;
            selectNormalPlan1Action = null;
            seniorVipDes = null;
            seniorPlan1OriginPrice = null;
            seniorPlan1SalePrice = null;
            seniorPlan1Title = null;
            seniorPlan1Bg = null;
            seniorPlan2Bg = null;
            normalPlan1Bg = null;
            normalPlan2Bg = null;
            seniorPlan2OriginPrice = null;
            seniorPlan2SalePrice = null;
            seniorPlan2Title = null;
            normalPlan1OriginPrice = null;
            normalPlan1SalePrice = null;
            normalPlan1Title = null;
            normalPlan2OriginPrice = null;
            normalPlan2SalePrice = null;
            normalPlan2Title = null;
            normalPlan2Visibility = 0;
            seniorPlan1Visibility = 0;
            normalPlan1Visibility = 0;
            seniorPlan2Visibility = 0;
        }
        // Each apply block uses the same mask as the block that computed its values, so a view is
        // written only with a value computed in this pass.
        if ((dirtyFlags & 0x310L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.agreeIv, agreeDrawable);
        }
        // Rebinds every click handler through ViewClicks.throttleClicks. With a null vm, each
        // action passed is null.
        if ((dirtyFlags & 0x300L) != 0L) {
            ViewClicks.throttleClicks(this.agreeIv, toggleAgreeAction, false);
            ViewClicks.throttleClicks(confirmTv, confirmAction, false);
            // TextStyler.setClickableSpanText receives the agree_sth and vip_agreement string ids
            // together with the reportPurchase action.
            TextStyler.setClickableSpanText(agreementTv, agreeSth, vipAgreement, openAgreementAction);
            ViewClicks.throttleClicks(this.seniorPlan1Rl, selectSeniorPlan1Action, false);
            ViewClicks.throttleClicks(this.seniorPlan2Rl, selectSeniorPlan2Action, false);
            ViewClicks.throttleClicks(normalPlan1Rl, selectNormalPlan1Action, false);
            ViewClicks.throttleClicks(normalPlan2Rl, selectNormalPlan2Action, false);
        }
        if ((dirtyFlags & 0x320L) != 0L) {
            TextViewBindingAdapter.setText(vipNameTv, normalVipName);
            TextViewBindingAdapter.setText(normalVipDesTv, normalVipDes);
        }
        if ((dirtyFlags & 0x380L) != 0L) {
            TextViewBindingAdapter.setText(vipNameSeniorTv, seniorVipName);
            TextViewBindingAdapter.setText(this.seniorVipDesTv, seniorVipDes);
        }
        // The original price goes through TextStyler.setStrikethroughPrice and the sale price
        // through setPriceText, and the same pair of calls is repeated for each of the four plans.
        if ((dirtyFlags & 0x301L) != 0L) {
            TextStyler.setStrikethroughPrice(this.seniorPlan1OriginPriceTv, seniorPlan1OriginPrice);
            TextStyler.setPriceText(this.seniorPlan1SalePriceTv, seniorPlan1SalePrice);
            TextViewBindingAdapter.setText(this.seniorPlan1TitleTv, seniorPlan1Title);
        }
        // All four plans are rewritten together, because one index change can move the highlight
        // between any two of them.
        if ((dirtyFlags & 0x304L) != 0L) {
            ViewBindingAdapter.setBackground(this.seniorPlan1Rl, seniorPlan1Bg);
            seniorPlan1SelectedIv.setVisibility(seniorPlan1Visibility);
            ViewBindingAdapter.setBackground(this.seniorPlan2Rl, seniorPlan2Bg);
            seniorPlan2SelectedIv.setVisibility(seniorPlan2Visibility);
            ViewBindingAdapter.setBackground(normalPlan1Rl, normalPlan1Bg);
            normalPlan1SelectedIv.setVisibility(normalPlan1Visibility);
            ViewBindingAdapter.setBackground(normalPlan2Rl, normalPlan2Bg);
            normalPlan2SelectedIv.setVisibility(normalPlan2Visibility);
        }
        if ((dirtyFlags & 0x308L) != 0L) {
            TextStyler.setStrikethroughPrice(this.seniorPlan2OriginPriceTv, seniorPlan2OriginPrice);
            TextStyler.setPriceText(seniorPlan2SalePriceTv, seniorPlan2SalePrice);
            TextViewBindingAdapter.setText(seniorPlan2TitleTv, seniorPlan2Title);
        }
        if ((dirtyFlags & 0x302L) != 0L) {
            TextStyler.setStrikethroughPrice(normalPlan1OriginPriceTv, normalPlan1OriginPrice);
            TextStyler.setPriceText(normalPlan1SalePriceTv, normalPlan1SalePrice);
            TextViewBindingAdapter.setText(normalPlan1TitleTv, normalPlan1Title);
        }
        if ((dirtyFlags & 0x340L) != 0L) {
            TextStyler.setStrikethroughPrice(normalPlan2OriginPriceTv, normalPlan2OriginPrice);
            TextStyler.setPriceText(normalPlan2SalePriceTv, normalPlan2SalePrice);
            TextViewBindingAdapter.setText(normalPlan2TitleTv, normalPlan2Title);
        }
    }

    /**
     * Any set bit counts as pending, including the vm bit and the full-refresh bit.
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

    /**
     * Assigns 0x200 rather than ORing it. That bit is in every mask, so the next pass recomputes
     * and applies every value and registers all eight fields again.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x200L;
        }
        requestRebind();
    }
}
