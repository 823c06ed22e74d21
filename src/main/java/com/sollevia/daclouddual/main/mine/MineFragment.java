/*
 * The "mine" tab shows the user's name, the VIP expiry line, a message badge and an update tip,
 * and opens the settings, about, FAQ, feedback, message centre, user info or VIP pages on taps.
 * Data comes from MineViewModel through three LiveData values observed in initViewObservable, and
 * onResume asks the view model to reload account data and to fetch and check messages each time
 * the tab resumes. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 * While registered, its two subscribers reload the account data whenever a ConfigStub or a
 * VipStateChangedEvent is posted.
 */
package com.sollevia.daclouddual.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.sollevia.databinding.BR;
import com.sollevia.app.R;
import com.sollevia.databinding2.FragmentMineBinding;
import com.sollevia.base.base.fragment.BaseFragment;
import com.sollevia.daclouddual.main.about.ActivityAbout;
import com.sollevia.daclouddual.main.data.MineData;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.pay.ConfigStub;
import com.sollevia.daclouddual.main.event.VipStateChangedEvent;
import com.sollevia.daclouddual.main.faq.ActivityFaq;
import com.sollevia.daclouddual.main.feedback.FeedbackActivity;
import com.sollevia.daclouddual.main.messagecenter.MsgCenterActivity;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.daclouddual.main.services.ServiceLocator;
import com.sollevia.daclouddual.main.setting.SettingActivity;
import com.sollevia.daclouddual.main.switcher.ViewSwitcher;
import com.sollevia.daclouddual.main.userinfo.UserInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本类用途： 我的
 *
 */
public class MineFragment extends BaseFragment<MineViewModel, FragmentMineBinding> {

    private void onVipClick(View view) {
        openVipPage();
    }

    private void onMsgClick(View view) {
        // 点击即消除提醒icon
        binding.msgCountIv.setVisibility(View.GONE);
        Intent intent = new Intent(activity, MsgCenterActivity.class);
        activity.startActivity(intent);
    }

    private void onFeedbackClick(View view) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    private void onFaqClick(View view) {
        Intent intent = new Intent(activity, ActivityFaq.class);
        activity.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any page opened here reloads the name and the
        // VIP line. The two message calls run on an IO thread and report back through LiveData.
        viewModel.loadMineData(activity);
        viewModel.fetchMessagesAsync(activity);
        viewModel.checkNewMessagesAsync(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
    }

    @Override
    protected void refreshVipVisibility() {
        super.refreshVipVisibility();
        // Guards against a call while the view binding is not set. Unlike the mineData observer,
        // this reads the VIP state straight from VipRepository instead of waiting for a new
        // MineData.
        if (binding != null) {
            VipInfo localData = VipRepository.getInstance().getVipInfo();
            // 开关开启且非临时vip时显示vip提示 否则不显示
            boolean showVip = ViewSwitcher.getInstance(activity).isEnabled()
                    && !localData.isTempVip();
            binding.validTimeTv.setVisibility(showVip ? View.VISIBLE : View.GONE);
        }
    }

    public void openVipPage() {
        ServiceLocator.cacheService.openVip(activity);
    }

    @Override
    public void initListener() {
        binding.settingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent);
            }
        });
        binding.aboutUsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityAbout.class);
                activity.startActivity(intent);
            }
        });
        binding.faqTv.setOnClickListener(this::onFaqClick);
        binding.feedbackTv.setOnClickListener(this::onFeedbackClick);
        binding.systemMsgTv.setOnClickListener(this::onMsgClick);
        binding.updateTv.setOnClickListener(this::onVipClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getVariableId() {
        return BR.viewModel;
    }

    @Override
    protected void initViewObservable() {
        super.initViewObservable();
        viewModel.mineData.observe(this, new Observer<MineData>() {
            @Override
            public void onChanged(MineData mineData) {
                // 开关开启且非临时vip时显示vip提示 否则不显示
                boolean showVip = ViewSwitcher.getInstance(activity).isEnabled() && mineData.showVipTv;
                binding.validTimeTv.setVisibility(showVip ? View.VISIBLE : View.GONE);

                if (mineData.isLogin) {
                    // 用户名
                    if (!TextUtils.isEmpty(mineData.vipEndTime)) {
                        binding.validTimeTv.setText(getString(R.string.vip_valid_until) + mineData.vipEndTime);
                    }
                    String userName = mineData.userName;
                    // 隐藏用户名第4到7位 (a name shorter than 7 characters is shown as it is)
                    binding.nameTv.setText(userName.length() < 7 ? userName
                            : userName.substring(0, 3) + "****" + userName.substring(7));
                    // 头像
                    binding.headerBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, UserInfoActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    // 用户名、过期时间、头像
                    binding.nameTv.setText(R.string.login_register);
                    binding.validTimeTv.setText(getString(R.string.vip_valid_until) + mineData.vipEndTime);
                    binding.headerBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转登录页面
                            ServiceLocator.userService.initialize(activity);
                        }
                    });
                }
            }
        });

        // updateMsgBadge shows the count only when it is above zero; hasNewMsg drives the update
        // tip image.
        viewModel.msgCount.observe(this, msgCount -> updateMsgBadge(msgCount));
        viewModel.hasNewMsg.observe(this, hasNew -> setVipBannerVisible(hasNew));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChanged(ConfigStub msg) {
        // Registration happens in onCreate, so this check covers an event that arrives while the
        // view model is still null.
        if (viewModel != null) {
            viewModel.loadMineData(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateChanged(VipStateChangedEvent msg) {
        if (viewModel != null) {
            viewModel.loadMineData(activity);
        }
    }

    private void updateMsgBadge(Integer msgCount) {
        if (msgCount > 0) {
            binding.msgCountIv.setText(String.valueOf(msgCount));
            binding.msgCountIv.setVisibility(View.VISIBLE);
        } else {
            binding.msgCountIv.setVisibility(View.GONE);
        }
    }

    private void setVipBannerVisible(Boolean visible) {
        binding.updateTipIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
