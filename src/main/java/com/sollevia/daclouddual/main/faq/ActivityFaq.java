/*
 * Shows a fixed list of frequently asked questions in a vertical RecyclerView, with a back button
 * that closes the screen. initData, called by the base activity, first builds five FaqBean entries
 * in setupFaqList and hands them to a FaqAdapter, then wires the back button to finish(). The
 * adapter remembers which answers are expanded by the ids 0 to 4 given here, so those ids must
 * stay distinct.
 */
package com.sollevia.daclouddual.main.faq;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.databinding.BR;
import com.sollevia.app.R;
import com.sollevia.databinding2.AbstractFaqBinding;
import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.daclouddual.main.data.FaqBean;
import com.sollevia.daclouddual.main.setup.SpacingDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * filename: ActivityFaq
 * description: 常见问题页面
 */
public class ActivityFaq extends AbsMvvmActivity<BaseViewModel, AbstractFaqBinding> {

    private FaqAdapter adapter;

    private void onCloseClick(View view) {
        finish();
    }

    private void setupFaqList() {
        List<FaqBean> faqs = new ArrayList<>();
        faqs.add(new FaqBean(0, "介绍一下云多开分身？", "你手机里面的社交应用程序不想被别人看到？别担心，我们提供了很好的产品给你，可以使用云多开分身来运行你的私密应用程序，数据存储在云端，保护个人社交隐私数据。"));
        faqs.add(new FaqBean(1, "我手机上的任何应用都可以在云多开分身中启动吗？", "目前支持的隐私应用是：微信、QQ、支付宝、微博。"));
        faqs.add(new FaqBean(2, "隐私微信中保存的图片或视频在相册里找不到？", "图片或视频被自动保存在了你的隐私文件夹，点击主页【隐私文件夹】，打开Tencent/MicroMsg/Weixin文件夹，即可找到你在双开微信中保存的图片或视频，你可以将他们下载至手机相册中。"));
        faqs.add(new FaqBean(3, "会员可以试用吗？开通会员可以享受哪些功能？", "我们为新用户提供3天免费试用，试用到期后你需要开通会员才能使用我们的服务。由于云多开分身的运行需要使用云端存储服务，我们提供了不同等级的会员套餐来满足你的需求。另外，越高等级的会员，收到隐私应用的新消息通知更及时。具体的会员套餐内容，你可以在【会员】页面进行查看。"));
        faqs.add(new FaqBean(4, "如何联系客服？", "我们一直致力于为你提供最优质的产品和服务。如果你有任何建议或发现任何问题，请随时联系我们，我们很高兴为你提供帮助与服务，欢迎加入QQ群：123456789 与我们保持沟通，并帮助我们改进产品的用户体验。"));
        // The adapter, layout manager and spacing decoration are attached only on the first call.
        // A repeated call builds the list again but keeps the existing adapter and its data, which
        // also stops the decoration from being added twice.
        if (adapter == null) {
            adapter = new FaqAdapter(faqs);
            binding.faqRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            binding.faqRecyclerView.addItemDecoration(new SpacingDecoration(0.3f));
            binding.faqRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setupFaqList();
        binding.backButton.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    public int getVariableId() {
        // Gives the base class the binding variable id under which the view model is set on the
        // layout.
        return BR.viewModel;
    }
}
