/*
 * Hosts the three-tab main screen (home, VIP, mine) and drives background checks while the
 * activity is in use. onCreate seeds the stored flow-version time, sends the info, region and
 * cache commands to SmtServService, pulls the ViewSwitcher state and queues a permission check for
 * the first idle moment. bindLayout finds the tab layout and initData builds the fragments and
 * pager. While the activity is resumed, a self-rescheduling MSG_CHECK message runs the diffLogin
 * request and the used-space fetch every five minutes; onPause and onDestroy cancel it. EventBus
 * events open the cleaner app or the gift dialog.
 */
package com.sollevia.daclouddual.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.sollevia.daclouddual.main.base.BaseMainActivity;
import com.sollevia.daclouddual.main.core.launch.LaunchController;
import com.sollevia.daclouddual.main.data.LaunchAppInfo;
import com.sollevia.daclouddual.main.dialog.TrialGiftDialog;
import com.sollevia.daclouddual.main.event.CleanAppEvent;
import com.sollevia.daclouddual.main.event.GetGiftEvent;
import com.sollevia.daclouddual.main.event.PermissionCheckedEvent;
import com.sollevia.daclouddual.main.launch.LaunchGuideFragment;
import com.sollevia.daclouddual.main.mine.MineFragment;
import com.sollevia.daclouddual.main.services.ServiceLocator;
import com.sollevia.daclouddual.main.stats.EventReporter;
import com.sollevia.daclouddual.main.switcher.InstallTimeUtil;
import com.sollevia.daclouddual.main.switcher.LogUtil;
import com.sollevia.daclouddual.main.switcher.SdCardUtil;
import com.sollevia.daclouddual.main.switcher.ViewSwitcher;
import com.sollevia.daclouddual.main.view.MyTabLayout;
import com.sollevia.daclouddual.main.vip.VipFragment;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.sollevia.kxqp.gs.display.AesCrypto;
import com.sollevia.kxqp.gs.display.NetworkUtils;
import com.sollevia.kxqp.gs.display.SharedPrefs;
import com.sollevia.databinding.BR;
import com.sollevia.clouds.R;
import com.sollevia.databinding2.AbstractMainBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMainActivity<LoginViewModel, AbstractMainBinding> implements ActivityCompat.OnRequestPermissionsResultCallback {
    private LaunchGuideFragment homeFragment;
    private VipFragment vipFragment;
    private MineFragment mineFragment;
    /**
     * setupTabs fills this list in home, VIP, mine order, so page positions 0, 1 and 2 match the
     * tab indexes used by selectTab and onNewIntent.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewSwitcher presenter;
    private MyTabLayout tabLayout;
    /**
     * Created on the first initData call; later calls only swap its fragment list.
     */
    private PagerAdapter pagerAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Position 2 (mine) gets a non-light status bar and the other positions a light one. Only
     * positions 0 and 1 report an enter event.
     */
    private void selectTab(int position, boolean smoothScroll) {
        setLightStatusBar(position != 2);
        binding.viewPager.setCurrentItem(position, smoothScroll);
        binding.viewPager.setNoFocus(true);
        switch (position) {
            case 0:
                EventReporter.reportHomeEnter();
                break;
            case 1:
                EventReporter.reportVipEnter();
                break;
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = ViewSwitcher.getInstance(this);
        setupTabs();
        // With three fragments the limit is 2, so every page stays alive offscreen.
        binding.viewPager.setOffscreenPageLimit(fragments.size() - 1);
        if(pagerAdapter == null){
            pagerAdapter = new PagerAdapter(getSupportFragmentManager(),fragments);
            binding.viewPager.setAdapter(pagerAdapter);
        }else{
            pagerAdapter.updateFragments(fragments);
        }
    }

    @Override
    public void bindLayout() {
        super.bindLayout();
        // setupTabs dereferences tabLayout, so bindLayout must run before initData.
        tabLayout = binding.rootLayout.findViewById(R.id.tab_layout);
        binding.viewPager.setNoFocus(true);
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
        return BR.viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Seeds temp_flow_version_time and the install time before super.onCreate runs.
        initFlowVersionTime();
        InstallTimeUtil.init(this);

        super.onCreate(savedInstanceState);
        // Uses presenter, so initData must already have assigned it by the time super.onCreate
        // returns.
        registerListeners();
		startInfoUpload();
		startRegionCheck();
		initAdSdk();
		startCacheCheck();
        checkPermissions();
        appForeground = true;
        onForegroundResumed();
        // Registered after the setup steps, so events posted during them are not delivered to this
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(fragments != null){
            fragments.clear();
        }
        // Cancels the pending periodic check so the handler no longer runs work for a destroyed
        // activity.
        handler.removeMessages(MSG_CHECK);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runCleanAPP(CleanAppEvent event) {
        launchCleanApp();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGift(GetGiftEvent event) {
        TrialGiftDialog.show3(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // "to_buy_vip" switches to the VIP tab at index 1 and "to_clean_storage" launches the
        // cleaner; any other value, or no extra, does nothing.
        String eventType = intent.getStringExtra("event_type");
        if ("to_buy_vip".equals(eventType)) {
            tabLayout.selectTab(1);
        } else if ("to_clean_storage".equals(eventType)) {
            launchCleanApp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the periodic chain while paused; onResume restarts it at once.
        handler.removeMessages(MSG_CHECK);
    }

    /**
     * What-code of the periodic check message; each handled MSG_CHECK posts the next one five
     * minutes later through scheduleRegionCheck.
     */
    private final static int MSG_CHECK = 8956;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // One tick runs the diffLogin request (only when there is a network), schedules the
            // next tick and refreshes used space.
            if (msg.what == MSG_CHECK) {
                scheduleRegionCheck();
                checkCacheOnce();
            }
            super.handleMessage(msg);
        }
    };


    private void checkCacheOnce() {
        viewModel.initAccount(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new chain right away on each resume; onPause clears pending messages, so
        // resuming does not stack a second chain.
        handler.sendEmptyMessage(MSG_CHECK);
    }

    /**
     * Builds the three fragments and the matching tab entries in the same order, so tab index n
     * selects pager page n through selectTab. The listener is attached before tab 0 is selected.
     */
    private void setupTabs() {
        List<MyTabLayout.TabData> tabItems = new ArrayList<>();
        homeFragment = new LaunchGuideFragment();
        vipFragment = new VipFragment();
        mineFragment = new MineFragment();
        ChannelUtils.loadChannelInfo(this, false);
        fragments.add(homeFragment);
        fragments.add(vipFragment);
        fragments.add(mineFragment);

        MyTabLayout.TabData home = new MyTabLayout.TabData(getString(R.string.main_page), "tab_home_unchecked", "tab_home_checked");
        MyTabLayout.TabData vip = new MyTabLayout.TabData(getString(R.string.member_page), "tab_vip_unchecked", "tab_vip_checked");
        MyTabLayout.TabData mine = new MyTabLayout.TabData(getString(R.string.mine_page), "tab_mine_unchecked", "tab_mine_checked");
        tabItems.add(home);
        tabItems.add(vip);
        tabItems.add(mine);
        // The second argument is the switcher's enabled state; tabUpdateListener applies it again
        // through refreshTabs whenever the switch changes.
        tabLayout.setDataWithAuth(tabItems, presenter.isEnabled());

        tabLayout.setOnCheckedChangeListener(new MyTabLayout.OnTabCheckedListener() {
            @Override
            public void onTabSelected(int index) {
                selectTab(index, true);
            }
        });
        tabLayout.selectTab(0);
    }

    /**
     * Pager adapter over a fragment list that can be replaced. getItem returns null for a position
     * past the end of the list, and getCount is 0 for a null list.
     */
    static class PagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        PagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragments = list;
        }

        @Override
        public Fragment getItem(int position) {
            if(fragments != null && fragments.size() > position){
                return this.fragments.get(position);
            }
            return null;
        }

        /**
         * A null or empty list is ignored, so the adapter keeps its previous pages.
         */
        public void updateFragments(List<Fragment> fragments) {
            if(fragments != null && fragments.size() > 0){
                this.fragments = fragments;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * Added to the presenter in registerListeners; on each switch change it redraws the tabs with
     * the current enabled flag.
     */
    private ViewSwitcher.SwitchListener tabUpdateListener = new ViewSwitcher.SwitchListener() {

        @Override
        public void onSwitchChanged() {
            tabLayout.refreshTabs(presenter.isEnabled());
        }
    };

    private void registerListeners() {
        presenter.addListener(tabUpdateListener);
        // pullSwitch runs on an IO thread; the listener is added first, so a change that
        // pullSwitch reports reaches the tabs.
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                presenter.pullSwitch();
            }
        });
    }

    /**
     * The permissions checked at startup; only the ones not yet granted are requested.
     */
    List<String> permissions = new ArrayList<String>() {{
        add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add(Manifest.permission.READ_PHONE_STATE);
    }};

    private void checkPermissions() {
        // Runs once the main queue is first idle, after startup work. Returning false removes the
        // idle handler, so the check runs only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                LogUtil.logDebug("MainActivity", "checkPermission");
                List<String> needRequestPermissions = new ArrayList<>();
                for (String permission : permissions) {
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                        needRequestPermissions.add(permission);
                    }
                }
                // Requests use code 1000. If everything is already granted, PermissionCheckedEvent
                // is posted at once instead of waiting for onRequestPermissionsResult.
                if (needRequestPermissions.size() > 0) {
                    String[] permissions = new String[needRequestPermissions.size()];
                    ActivityCompat.requestPermissions(MainActivity.this, needRequestPermissions.toArray(permissions), 1000);
                } else {
                    EventBus.getDefault().post(new PermissionCheckedEvent());
                }

                return false;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Reports each granted permission; a granted storage permission also triggers the
        // init-time file check on API 23 and above. PermissionCheckedEvent is posted afterwards,
        // whether the permissions were granted or denied.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EventReporter.reportStoragePermissionAgreed();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkStorageInitTime();
                    }
                } else if (TextUtils.equals(permission, Manifest.permission.READ_PHONE_STATE)) {
                    EventReporter.reportDeviceIdPermissionAgreed();
                }
            }
        }
        EventBus.getDefault().post(new PermissionCheckedEvent());
    }

    /**
     * 首次初始化写入配置时间
     */
    private void checkStorageInitTime() {
        // Writes an AES-encrypted time to init_time.txt in a folder named "/." plus the package
        // name, but only when the file reads back empty. It prefers the stored flow-version time
        // and falls back to dayStartMillis(3) when that is still -1. If the file already has
        // content, the tabs are refreshed instead.
        int check = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (check == PackageManager.PERMISSION_GRANTED) {
            SharedPrefs prefs = SharedPrefs.create(MainActivity.this, "global_config");
            long flow_version_time = prefs.getLong("temp_flow_version_time", -1L);
            long temp = InstallTimeUtil.dayStartMillis(3);
            String temp_init_time = SdCardUtil.readSdCardFile("/." + getPackageName(), "init_time.txt");
            //初始化配置时间已经写入了不必再次写入
            if (TextUtils.isEmpty(temp_init_time)) {
                if (flow_version_time == -1L) {
                    SdCardUtil.writeSdCardFile("/." + getPackageName(), "init_time.txt", AesCrypto.encrypt(String.valueOf(temp)));
                } else {
                    SdCardUtil.writeSdCardFile("/." + getPackageName(), "init_time.txt", AesCrypto.encrypt(String.valueOf(flow_version_time)));
                }
            } else {
                if (tabLayout != null && presenter != null) {
                    tabLayout.refreshTabs(presenter.isEnabled());
                }
            }
        } else {
            // Without storage permission only the preference value is seeded.
            initFlowVersionTime();
        }
    }

    /**
     * Stores dayStartMillis(3) under temp_flow_version_time only while the key is missing. Later
     * calls read a value other than -1 and leave it unchanged, so the first stored value is kept.
     */
    private void initFlowVersionTime() {
        SharedPrefs prefs = SharedPrefs.create(this, "global_config");
        long time = prefs.getLong("temp_flow_version_time", -1L);
        if (time == -1L) {
            long temp = InstallTimeUtil.dayStartMillis(3);
            prefs.getPrefs().edit().putLong("temp_flow_version_time", temp).apply();
        }
    }

    private void initAdSdk() {
        ServiceLocator.cacheService.start(this);
    }

    private void scheduleRegionCheck() {
        if (NetworkUtils.hasNetwork(this)) {
            viewModel.requestDiffLogin(this);
        }
        // Reschedules after 1000 * 60 * 5 = 300000 ms whether or not there was a network, so the
        // chain keeps running while offline.
        handler.sendEmptyMessageDelayed(MSG_CHECK, 1000 * 60 * 5);
    }

    private void startInfoUpload() {
        LogUtil.logDebug("MainActivity", "checkerOfflineUser:" + Environment.getExternalStorageDirectory().toString());
        // Each start helper sends one action to SmtServService, which offers it to its tasks.
        SmtServService.startCheckInfo(this);
    }

    private void startRegionCheck() {
        SmtServService.startCheckRegion(this);
    }

    private void startCacheCheck() {
        SmtServService.startCheckCache(this);
    }

    private void launchCleanApp() {
        // Used by both CleanAppEvent and the to_clean_storage intent to start the
        // "com.eg.cleanmaster" package through LaunchController.
        LaunchController controller = new LaunchController(this);
        controller.launchAppNoPermission(new LaunchAppInfo("com.eg.cleanmaster", "微信专清", ""));
    }

}
