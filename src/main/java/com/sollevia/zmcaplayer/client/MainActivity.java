package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galtenor.player.res.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private Button submitButton;
    private Button submitPortButton;
    private Button submitLandscapeButton;
    private EditText remoteAddrInput;
    private TextView localAddrText;
    private Button settingsButton;

    private SharedPreferences prefs;

    /**
     * Saves the address after the activity starts, so it is pre-filled the next time this screen
     * is created.
     */
    private void startVideo(String addr, int orientation) {
        Intent intent = new Intent();
        intent.setClass(this, VideoActivity.class);
        intent.putExtra("server_addr", addr);
        // A missing or empty preference (the settings switch off) gives this package name.
        String homePackage = prefs.getString("pref_home_package", "");
        intent.putExtra("home_package", TextUtils.isEmpty(homePackage)
                ? "com.supercell.clashofclans.kunlun" : homePackage);
        intent.putExtra("screen_orientation", orientation);
        startActivity(intent);
        synchronized (this) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("pref_last_remote_ip_addr", addr);
            editor.apply();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
            Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private boolean isValidIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return false;
        }
        for (int i = 0; i < parts.length; ++i) {
            try {
                int val = Integer.parseInt(parts[i]);
                if (val < 0 || val > 255)
                    return false;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first non-loopback IPv4 address found, in interface order, or a fixed text when
     * none is found or the lookup throws.
     */
    private String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("IP Address:", e.toString());
        }
        return "no ip address";
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.submit || vid == R.id.submit_port || vid == R.id.submit_landscape) {
            String ip = remoteAddrInput.getText().toString();
            // An invalid entry is cleared so the user types it again from scratch.
            if (!isValidIp(ip)) {
                Toast.makeText(this, "not a valid ip address", Toast.LENGTH_SHORT).show();
                remoteAddrInput.setText("");
                return;
            }
            if (!isNetworkConnected()) {
                Toast.makeText(this, "No network connection available", Toast.LENGTH_SHORT).show();
                return;
            }
            // Values passed on as screen_orientation: portrait button 1, landscape button 6, plain
            // submit 4.
            int orientation = v.getId() == R.id.submit_port ? 1
                : v.getId() == R.id.submit_landscape ? 6 : 4;
            startVideo(ip, orientation);
        } else if (vid == R.id.settings) {
            Intent intent = new Intent();
            intent.setClass(this, SettingsActivity.class);
            startActivity(intent);
        } else {
            Log.w("MainActivity", "unknown click event");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_player);

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        submitPortButton = findViewById(R.id.submit_port);
        submitPortButton.setOnClickListener(this);
        submitLandscapeButton = findViewById(R.id.submit_landscape);
        submitLandscapeButton.setOnClickListener(this);

        remoteAddrInput = findViewById(R.id.remote_addr);
        localAddrText = findViewById(R.id.local_addr);

        settingsButton = findViewById(R.id.settings);
        settingsButton.setOnClickListener(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Only pre-fills when the field is empty, so restored text is not overwritten; a stored
        // address that is not valid is ignored.
        if (TextUtils.isEmpty(remoteAddrInput.getText())) {
            String lastRemoteIp = prefs.getString("pref_last_remote_ip_addr", "");
            if (isValidIp(lastRemoteIp)) {
                remoteAddrInput.setText(lastRemoteIp);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume because the network may have changed while the screen was away.
        String addr = "local ip:" + getLocalIpAddress();
        localAddrText.setText(addr);
    }
}
