package com.galtenor.kxqp.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.ui.view.WheelView;
import com.galtenor.kxqp.utils.UpdateHelper;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.galtenor.kxqp.common.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The parameters the sign-in and mall pages are posted: the user (uid, rid), the install
 * (channels, version) and the device, as JSON, plus the caller's own. Also the profile's pickers:
 * the config they pick from (provinces with cities, jobs) and the wheel dialogs.
 */
public class SignParamsUtil {

    public interface OnPickListener {
        void onConfirm(Dialog dialog, WheelView.Item... items);

        void onCancel(Dialog dialog);
    }

    /** The profile config that ships with the app (res/raw/user_info_config.json), or "". */
    public static String loadConfig(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.user_info_config)) {
            return new String(UpdateHelper.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** A province wheel and a wheel of the chosen province's cities; confirms both items. */
    public static void showAreaPicker(Context context, final Map<WheelView.Item, List<WheelView.Item>> data,
                                      OnPickListener listener) {
        final List<WheelView.Item> provinces = new ArrayList<>(data.keySet());
        final WheelView provinceWheel = new WheelView(context);
        final WheelView cityWheel = new WheelView(context);
        provinceWheel.setItems(provinces);
        cityWheel.setItems(data.get(provinces.get(0)));
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                cityWheel.setItems(data.get(provinces.get(newVal)));
            }
        });
        show(context, listener, provinceWheel, cityWheel);
    }

    public static void showListPicker(Context context, List<WheelView.Item> data, OnPickListener listener) {
        WheelView wheel = new WheelView(context);
        wheel.setItems(data);
        show(context, listener, wheel);
    }

    private static void show(Context context, final OnPickListener listener, final WheelView... wheels) {
        LinearLayout row = new LinearLayout(context);
        for (WheelView wheel : wheels) {
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(context).setView(row)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<WheelView.Item> picked = new ArrayList<>();
                        for (WheelView wheel : wheels) {
                            if (wheel.getSelectedItem() != null) picked.add(wheel.getSelectedItem());
                        }
                        listener.onConfirm((Dialog) dialog, picked.toArray(new WheelView.Item[0]));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel((Dialog) dialog);
                    }
                })
                .show();
    }

    public static String getMallParams(Context context) {
        return buildParams(context, null);
    }

    public static String buildParams(Context context, Map<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", context.getSharedPreferences("userInfo", 0).getString("uid", ""));
            json.put("rid", LoginManager.getInstance().getRid(context));
            json.put("chid", ChannelUtils.getMainChannel(context));
            json.put("subchid", ChannelUtils.getSubChannel(context));
            json.put("vercode", ChannelUtils.getVersionCode(context));
            json.put("aid", DeviceUtils.getDeviceIdentifier(context));
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
