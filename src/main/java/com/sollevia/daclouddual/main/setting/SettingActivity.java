package com.sollevia.daclouddual.main.setting;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.base.BaseMainActivity;
import com.sollevia.daclouddual.main.bridge.AppBridge;
import com.sollevia.daclouddual.main.img_lock.ImageLockSettingActivity;
import com.sollevia.databinding.BR;
import com.sollevia.databinding2.BaseSettingsBinding;
import com.sollevia.databinding2.SettingItemBinding;
import com.zero.support.common.widget.recycler.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the me tab: image password, message setting, float ball, personalised ads and the
 * app's permissions. The binding's field names do not follow its views (see SettingsBinding):
 * flowViewStatusText is the image-password row, personalizedAdText the message-setting row,
 * titleText the float-ball status, imagePwdText the permission row.
 */
public class SettingActivity extends BaseMainActivity<BaseViewModel, BaseSettingsBinding> {
    static final String PREFS = "global_config";
    static final String KEY_PERSONALIZED_AD = "personalized_ad";
    private final AppBridge appBridge = new AppBridge();
    private final List<PermissionItem> permissionItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public int getVariableId() {
        return BR._all;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    public boolean useImmersiveStatusBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        binding.msgSettingText.setText(R.string.setting_title);
        binding.ivBack.setOnClickListener(v -> finish());
        binding.flowViewStatusText.setOnClickListener(
                v -> startActivity(new Intent(this, ImageLockSettingActivity.class)));
        binding.personalizedAdText.setOnClickListener(v -> startActivity(
                new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName())));
        binding.flowViewSettingText.setOnClickListener(
                v -> startActivity(new Intent(this, FlowBallSettingActivity.class)));
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        binding.switchButton.setChecked(prefs.getBoolean(KEY_PERSONALIZED_AD, true));
        binding.switchButton.setOnCheckedChangeListener(
                (button, checked) -> prefs.edit().putBoolean(KEY_PERSONALIZED_AD, checked).apply());
        binding.imagePwdText.setOnClickListener(v -> showPermissions());
    }

    @Override
    protected void onResume() {
        super.onResume();
        showFloatBallState();
    }

    private void showFloatBallState() {
        binding.titleText.setText(appBridge.isFloatBallEnabled() ? R.string.setting_state_on : R.string.setting_state_off);
    }

    private void showPermissions() {
        permissionItems.clear();
        permissionItems.add(new PermissionItem(this, Manifest.permission.CAMERA,
                getString(R.string.setting_permission_camera), getString(R.string.setting_permission_camera_desc)));
        permissionItems.add(new PermissionItem(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                getString(R.string.setting_permission_storage), getString(R.string.setting_permission_storage_desc)));
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (PermissionItem item : permissionItems) {
            SettingItemBinding row = DataBindingUtil.inflate(LayoutInflater.from(this),
                    R.layout.item_permission_manager, list, false);
            row.setPresenter(item);
            row.setItem(new ItemViewHolder(row));
            row.executePendingBindings();
            list.addView(row.getRoot());
        }
        new AlertDialog.Builder(this).setTitle(R.string.setting_permission_manager).setView(list).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (PermissionItem item : permissionItems) {
            item.refresh();
        }
    }
}
