package com.sollevia.daclouddual.main.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.guide.GuideManager;
import com.galtenor.guide.model.GuidePage;
import com.galtenor.guide.model.HighlightOptions;
import com.sollevia.base.base.fragment.BaseFragment;
import com.sollevia.daclouddual.main.core.launch.LaunchController;
import com.sollevia.daclouddual.main.data.LaunchAppInfo;
import com.sollevia.daclouddual.main.setup.SetupAdapter;
import com.sollevia.daclouddual.main.setup.SetupAdapter.OnItemClickListener;
import com.sollevia.daclouddual.main.setup.SpacingDecoration;
import com.sollevia.daclouddual.main.setup.model.SetupItem;
import com.sollevia.daclouddual.main.pay.ConfigHolder;
import com.sollevia.daclouddual.main.event.PermissionCheckedEvent;
import com.sollevia.daclouddual.main.stats.EventReporter;
import com.sollevia.daclouddual.main.switcher.InstallTimeUtil;
import com.sollevia.databinding.BR;
import com.sollevia.clouds.R;
import com.sollevia.databinding2.FragmentSetupBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaunchGuideFragment extends BaseFragment<LaunchViewModel, FragmentSetupBinding> {
    /**
     * Results from the activity launched with this code re-run the pending launch.
     */
    private static int REQUEST_CODE = 10001;
    private SetupAdapter adapter;
    private SetupItem pendingItem;
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(SetupItem item) {
            if (item != null && !TextUtils.isEmpty(item.key)) {
                // The item is kept so the launch can be retried after an activity result returns.
                pendingItem = item;
                launchPendingItem();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setup;
    }

    @Override
    protected void initViewObservable() {
        viewModel.launchItems.observe(this, new Observer<LaunchItemList>() {
            @Override
            public void onChanged(LaunchItemList launchItemList) {
                // The adapter is built only once; later emissions do not rebind or refresh the
                // list.
                if (launchItemList != null && launchItemList.items.size() > 0) {
                    if (adapter == null) {
                        adapter = new SetupAdapter(requireContext(), launchItemList.items);
                        adapter.setListener(itemClickListener);
                        binding.setupRv.setAdapter(adapter);
                        // Added only while the adapter is first created, so the spacing decoration
                        // is not stacked again.
                        binding.setupRv.addItemDecoration(new SpacingDecoration());
                        binding.setupRv.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
                    }
                }
            }
        });

        viewModel.loadLaunchItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code retries the launch, and only once;
        // otherwise pendingItem stays set.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            launchPendingItem();
            pendingItem = null;
        }
    }

    @Override
    public int getVariableId() {
        return BR.setup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in K, so the subscriber methods only fire between those
        // two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
    }

    private void scheduleGuideShow() {
        // Posted to the list so the guide runs after layout, when child views exist.
        binding.setupRv.post(() -> showGuideOverlay());
    }

    /**
     * Launches pendingItem and keeps it, so a successful activity result can retry it.
     */
    private void launchPendingItem() {
        if (pendingItem == null || TextUtils.isEmpty(pendingItem.key)) {
            return;
        }

        if ("2".equals(pendingItem.key)) {
            new LaunchController(activity).startEngine();
        } else if ("7".equals(pendingItem.key)) {
            new LaunchController(activity).launchAppNoPermission(new LaunchAppInfo(pendingItem.extra, pendingItem.note, ""));
        } else {
            // Entries with no package name, such as the header, do nothing.
            if (!TextUtils.isEmpty(pendingItem.extra)) {
                EventReporter.reportAppLaunch(pendingItem.extra);
                new LaunchController(activity).launchApp(new LaunchAppInfo(pendingItem.extra, pendingItem.note, ""));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void launchAfterInstall(ConfigHolder eventItem) {
        // Launches only when the event carries a config with a non-empty package name.
        if (eventItem != null && eventItem.config != null && !TextUtils.isEmpty(eventItem.config.extra)) {
            new LaunchController(activity).launchApp(new LaunchAppInfo(eventItem.config.extra, eventItem.config.note, ""));
        }
    }

    private void showGuideOverlay() {
        // The highlighted row is child index 2, the third row on screen; fewer children means it
        // is not laid out yet.
        if (binding.setupRv.getChildCount() <= 2) {
            return;
        }

        if (binding.setupRv.getChildAt(2) == null) {
            return;
        }

        // Index 2 must also exist in the adapter, because the overlay's click forwards that item.
        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 2) {
            return;
        }

        View target = binding.setupRv.getChildAt(2);
        HighlightOptions eventConfig = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on the highlight acts like tapping the third item in the list.
                        itemClickListener.onItemClick(adapter.getItems().get(2));
                    }
                })
                .build();

        GuideManager.with(this)
                .setLabel("firstLaunchGuide")
                .setShowCounts(1)
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(target, eventConfig)
                        .setLayoutRes(R.layout.view_guide_launch))
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGuideEvent(PermissionCheckedEvent eventItem) {
        // The guide is shown only when InstallTimeUtil.isUpdated() is false.
        if (!InstallTimeUtil.isUpdated()) {
            scheduleGuideShow();
        }
    }
}
