/*
 * Shows VIP plans and drives their purchase. On each resume the view model loads products. A plan
 * the view model posts to selectedPlanLive passes agreement, login and VIP-level checks before a
 * pay-channel dialog starts VipPayer. The result returns as a VipItem over EventBus, which is
 * registered in initParams and unregistered in onDestroy. A success refreshes the account's VIP
 * and region data on an IO thread.
 */
package com.sollevia.daclouddual.main.vip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.galtenor.kxqp.GameUtilBuild;
import com.sollevia.base.base.fragment.BaseFragment;
import com.sollevia.databinding.BR;
import com.sollevia.core.R;
import com.sollevia.databinding2.ActivityUserInfoBinding;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.DiffLoginBean;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.data.VipProduct;
import com.sollevia.daclouddual.main.data.request.RequestDiffLogin;
import com.sollevia.daclouddual.main.dialog.PaymentSuccessDialog;
import com.sollevia.daclouddual.main.pay.VipItem;
import com.sollevia.daclouddual.main.pay2.PayWayDialog;
import com.sollevia.daclouddual.main.pay2.VipPayer;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.daclouddual.main.services.ServiceLocator;
import com.sollevia.daclouddual.main.stats.EventReporter;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class VipFragment extends BaseFragment<VipViewModel, ActivityUserInfoBinding> {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    public int getVariableId() {
        return BR.vm;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initViewObservable() {
        super.initViewObservable();
        // Every plan posted by the view model's selectPlan action, including null, is routed into
        // onBuyClicked.
        viewModel.selectedPlanLive.observe(this, new Observer<VipProduct.VipDetailInfo>() {
            @Override
            public void onChanged(VipProduct.VipDetailInfo vipDetailInfo) {
                onBuyClicked(vipDetailInfo);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the product list on every resume, not only on first display.
        viewModel.loadData(activity);
    }

    private void showPayChannels(VipProduct.VipDetailInfo vipDetail) {
        PayWayDialog payWayDialog = new PayWayDialog(activity);
        payWayDialog.setListener(new PayWayDialog.PayWayListener() {
            @Override
            public void onPayWaySelected(View v, int position) {
                // Position 2 requires a specific app package to be installed; otherwise a toast is
                // shown and no payer is created.
                if (position == 2){
                    if (!GameUtilBuild.checkNativeInstall(activity , "com.tencent.mm")){
                        Toast.makeText(activity, R.string.share_sdk_not_install_wechat, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                VipPayer payer = new VipPayer(activity);
                payer.purchaseVip(vipDetail, activity, position);
            }
        });
        payWayDialog.showAtBottom(activity.findViewById(android.R.id.content));
    }

    private void onBuyClicked(final VipProduct.VipDetailInfo plan) {
        // A null agreement value counts as agreed; only an explicit false stops here.
        if (viewModel.agreed.get() != null && !(viewModel.agreed.get())){
            Toast.makeText(activity, R.string.please_read_then_agree, Toast.LENGTH_SHORT).show();
            return;
        }
        // When not logged in, the user service is initialized and this purchase attempt ends, so
        // buy must be tapped again afterwards.
        if (!AccountManager.getInstance().isLoggedIn2()) {
            ServiceLocator.userService.initialize(activity);
            return;
        }

        // A senior VIP cannot buy a plan whose vipLevel is "1"; other levels pass.
        if (isSeniorVip() && plan != null && "1".equals(plan.vipLevel)){
            Toast.makeText(activity, R.string.senior_vip_cant_bought_normal_vip, Toast.LENGTH_SHORT).show();
            return;
        }

        // A null plan, or one without an id, ends silently after the earlier checks.
        if (plan != null && !TextUtils.isEmpty(plan.id)){
            showPayChannels(plan);
        }

    }

    /**
     * Senior means vipFlag 4 (SENIOR_VIP) and not expired. getVipInfo must not return null here.
     */
    private boolean isSeniorVip() {
        VipInfo svip = VipRepository.getInstance().getVipInfo();
        return svip.vipFlag == VipInfo.SENIOR_VIP && !svip.isVipExpired() ;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseResult(VipItem item) {
        // 100 counts as success and 77777 as cancel; every other position shows the failure toast.
        if (item.getPosition() == 100) {
            Toast.makeText(activity, R.string.purchase_success, Toast.LENGTH_SHORT).show();
            //刷新账号数据
            refreshAccountAsync(item.getVipDetail());
        } else if (item.getPosition() == 77777) {
            Toast.makeText(activity, R.string.purchase_canceled, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on an IO thread with 30-second timeouts. The first vip entry becomes the stored VIP
     * info, an empty or missing list resets it, and region info is saved only when present. A
     * failed or unsuccessful request changes nothing.
     */
    private void syncDiffLogin() {
        AccountInfo account = AccountManager.getInstance().getAccount() ;
        try {
            Response<DiffLoginBean> response = ApiFactory.getInstance()
                    .createApi(activity , 30000, 30000, "https://service.example/")
                    .diffLogin(new RequestDiffLogin(account.rid , account.userName))
                    .execute();

            if (response != null && response.isSuccessful() && response.body() != null){
                DiffLoginBean bean = response.body() ;


                if (bean.vip != null && bean.vip.size() > 0) {
                    EventReporter.reportVipSuccess();
                    VipInfo vipInfo = bean.vip.get(0);
                    VipRepository.getInstance().updateVipInfo(vipInfo);
                } else {
                    VipRepository.getInstance().resetVipInfo();
                }

                if (bean.regInfo != null){
                    RegionRepository.getInstance().saveRegionInfo(bean.regInfo);
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    private void refreshAccountAsync(final VipProduct.VipDetailInfo vipDetailInfo) {
        if (vipDetailInfo == null) {
            return;
        }
        // The success dialog is shown on the main thread before the blocking sync is handed to an
        // IO thread.
        PaymentSuccessDialog.show4(activity);

        ThreadUtils.executeIo(()->{
            syncDiffLogin() ;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in initParams; without it, events would keep reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initParams(Bundle bundle) {

        // Register event bus to receive pay result
        EventBus.getDefault().register(this);
    }

}
