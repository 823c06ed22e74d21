package com.sollevia.zmcaplayer.client;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galtenor.player.res.R;

public class SettingsActivity extends AppCompatActivity implements
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Switch homePackageSwitch;
    private EditText cameraRotationInput;
    private Button saveButton;
    private Switch mockLocationSwitch;
    private Switch fixedTokenSwitch;
    private Switch showConnectionStatusSwitch;

    private Switch remoteRenderSwitch;
    private Switch remoteImeSwitch;
    private Switch remoteNetProxySwitch;
    private Switch transportUdpSwitch;
    private Switch destroyDockerSwitch;
    private Switch enableUiAutomationSwitch;
    private Switch videoCbrSwitch;

    private Switch forceDisableVideoDecodeSwitch;
    private Switch forceAsyncVideoDecodeSwitch;
    private Switch forceDisableVideoEncodeSwitch;

    private Switch forceDisableDataCacheSwitch;
    private Switch forceDisableGlBufferCacheSwitch;

    private SharedPreferences prefs;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch stores a package name rather than a boolean: on writes the fixed name, off
        // writes an empty string.
        if (buttonView == homePackageSwitch) {
            String str = isChecked ? "com.tencent.mm" : "";
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("pref_home_package", str);
            editor.apply();
        } else if (buttonView == mockLocationSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_mock_location", isChecked);
            editor.apply();
        } else if (buttonView == fixedTokenSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_fixed_token", isChecked);
            editor.apply();
        } else if (buttonView == showConnectionStatusSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_show_connection_status", isChecked);
            editor.apply();
        } else if (buttonView == remoteRenderSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_remote_render", isChecked);
            editor.apply();
        } else if (buttonView == remoteImeSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_remote_ime", isChecked);
            editor.apply();
        } else if (buttonView == remoteNetProxySwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_remote_net_proxy", isChecked);
            editor.apply();
        } else if (buttonView == transportUdpSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_transport_type_udp", isChecked);
            editor.apply();
        } else if (buttonView == destroyDockerSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_destroy_docker_immediately", isChecked);
            editor.apply();
        } else if (buttonView == enableUiAutomationSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_enable_ui_automation", isChecked);
            editor.apply();
        } else if (buttonView == videoCbrSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_video_cbr_mode", isChecked);
            editor.apply();
        } else if (buttonView == forceDisableVideoDecodeSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_force_disable_remote_video_decode", isChecked);
            editor.apply();
        } else if (buttonView == forceAsyncVideoDecodeSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_force_remote_video_decode_async", isChecked);
            editor.apply();
        } else if (buttonView == forceDisableVideoEncodeSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_force_disable_remote_video_encode", isChecked);
            editor.apply();
        } else if (buttonView == forceDisableDataCacheSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_force_disable_data_cache", isChecked);
            editor.apply();
        } else if (buttonView == forceDisableGlBufferCacheSwitch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_force_disable_gl_buffer_data_cache", isChecked);
            editor.apply();
        }
    }

    /**
     * Saves only the camera rotation, which must be 0, 90, 180 or 270.
     */
    private void saveSettings() {
        String cameraRotationStr = cameraRotationInput.getText().toString();
        if (TextUtils.isEmpty(cameraRotationStr)) {
            Toast.makeText(this, "input camera orientation", Toast.LENGTH_SHORT).show();
            return;
        }
        // -1 stands for text that fails to parse, so it falls through to the range check below.
        int cameraRotation = -1;
        try {
            cameraRotation = Integer.parseInt(cameraRotationStr);
        } catch (NumberFormatException e) {}
        if (cameraRotation != 0 && cameraRotation != 90
            && cameraRotation != 180 && cameraRotation != 270) {
            Toast.makeText(this, "camera orientation must be 0/90/180/270", Toast.LENGTH_SHORT)
                .show();
            cameraRotationInput.setText("");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_camera_orientation", cameraRotation);
        editor.apply();
        Toast.makeText(this, "Settings saved", Toast.LENGTH_SHORT).show();
    }

    /**
     * The defaults here must match the defaults readers use elsewhere; several switches read as on
     * when unset.
     */
    private void loadSettings() {
        String homePackage = prefs.getString("pref_home_package", "");
        // The switch is on only when the stored name equals the exact name the switch writes.
        homePackageSwitch.setChecked(homePackage.equals("com.tencent.mm"));

        mockLocationSwitch.setChecked(prefs.getBoolean("pref_mock_location", false));
        fixedTokenSwitch.setChecked(prefs.getBoolean("pref_fixed_token", false));
        showConnectionStatusSwitch.setChecked(prefs.getBoolean("pref_show_connection_status", false));

        int cameraRotation = prefs.getInt("pref_camera_orientation", 0);
        cameraRotationInput.setText(Integer.toString(cameraRotation));

        remoteRenderSwitch.setChecked(prefs.getBoolean("pref_remote_render", true));
        remoteImeSwitch.setChecked(prefs.getBoolean("pref_remote_ime", true));
        remoteNetProxySwitch.setChecked(prefs.getBoolean("pref_remote_net_proxy", true));
        transportUdpSwitch.setChecked(prefs.getBoolean("pref_transport_type_udp", true));
        destroyDockerSwitch.setChecked(prefs.getBoolean("pref_destroy_docker_immediately", false));
        enableUiAutomationSwitch.setChecked(prefs.getBoolean("pref_enable_ui_automation", false));
        videoCbrSwitch.setChecked(prefs.getBoolean("pref_video_cbr_mode", false));

        forceDisableVideoDecodeSwitch.setChecked(
            prefs.getBoolean("pref_force_disable_remote_video_decode", false));
        forceAsyncVideoDecodeSwitch.setChecked(
            prefs.getBoolean("pref_force_remote_video_decode_async", false));
        forceDisableVideoEncodeSwitch.setChecked(
            prefs.getBoolean("pref_force_disable_remote_video_encode", false));
        forceDisableDataCacheSwitch.setChecked(
            prefs.getBoolean("pref_force_disable_data_cache", false));
        forceDisableGlBufferCacheSwitch.setChecked(
            prefs.getBoolean("pref_force_disable_gl_buffer_data_cache", false));
    }

    /**
     * Only the save button is handled here; the switches save through onCheckedChanged.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.settings_save) {
            saveSettings();
        }
    }

    /**
     * Listeners are attached before loadSettings runs in onResume, so every setChecked there fires
     * onCheckedChanged and writes the value it just read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_player);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        homePackageSwitch = findViewById(R.id.home_package_mm_switch);
        homePackageSwitch.setOnCheckedChangeListener(this);

        mockLocationSwitch = findViewById(R.id.mock_location_switch);
        mockLocationSwitch.setOnCheckedChangeListener(this);

        fixedTokenSwitch = findViewById(R.id.fixed_token_switch);
        fixedTokenSwitch.setOnCheckedChangeListener(this);

        showConnectionStatusSwitch = findViewById(R.id.show_connection_status_switch);
        showConnectionStatusSwitch.setOnCheckedChangeListener(this);

        cameraRotationInput = findViewById(R.id.camera_rotation);

        saveButton = findViewById(R.id.settings_save);
        saveButton.setOnClickListener(this);

        remoteRenderSwitch = findViewById(R.id.remote_render_switch);
        remoteRenderSwitch.setOnCheckedChangeListener(this);

        remoteImeSwitch = findViewById(R.id.remote_ime_switch);
        remoteImeSwitch.setOnCheckedChangeListener(this);

        remoteNetProxySwitch = findViewById(R.id.remote_net_proxy_switch);
        remoteNetProxySwitch.setOnCheckedChangeListener(this);

        transportUdpSwitch = findViewById(R.id.transport_udp_switch);
        transportUdpSwitch.setOnCheckedChangeListener(this);

        destroyDockerSwitch = findViewById(R.id.destroy_docker_immediately_switch);
        destroyDockerSwitch.setOnCheckedChangeListener(this);

        enableUiAutomationSwitch = findViewById(R.id.enable_ui_automation_switch);
        enableUiAutomationSwitch.setOnCheckedChangeListener(this);

        videoCbrSwitch = findViewById(R.id.video_cbr_mode_switch);
        videoCbrSwitch.setOnCheckedChangeListener(this);

        forceDisableVideoDecodeSwitch = findViewById(R.id.force_disable_remote_video_decode_switch);
        forceDisableVideoDecodeSwitch.setOnCheckedChangeListener(this);

        forceAsyncVideoDecodeSwitch = findViewById(R.id.force_remote_video_decode_async_switch);
        forceAsyncVideoDecodeSwitch.setOnCheckedChangeListener(this);

        forceDisableVideoEncodeSwitch = findViewById(R.id.force_disable_remote_video_encode_switch);
        forceDisableVideoEncodeSwitch.setOnCheckedChangeListener(this);

        forceDisableDataCacheSwitch = findViewById(R.id.force_disable_data_cache_switch);
        forceDisableDataCacheSwitch.setOnCheckedChangeListener(this);

        forceDisableGlBufferCacheSwitch = findViewById(R.id.force_disable_gl_buffer_data_cache_switch);
        forceDisableGlBufferCacheSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Reloading on every resume undoes unsaved edits to the rotation field.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSettings();
    }
}
