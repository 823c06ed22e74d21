/*
 * Shows a read-only panel of device, account, statistics and channel identifiers. The constructor
 * is private, so showUserInfo is the only way to open it. onCreate fills each field once from
 * DeviceUtils, AccountManager, StatisticsIds, Build and ChannelUtils, and the confirm button
 * closes the dialog.
 */
package com.sollevia.daclouddual.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.clouds.R;
import com.galtenor.kxqp.common.util.ChannelUtils;
import com.galtenor.kxqp.common.util.DeviceUtils;
import com.sollevia.kxqp.gs.display.StatisticsIds;

public class UserInfoDialog extends Dialog {

    private UserInfoDialog(Context context) {
        super(context, R.style.theme_dialog_bg_transparent);
    }

    public static void showUserInfo(Context context) {
        UserInfoDialog dialog = new UserInfoDialog(context);
        // Back presses and outside touches are ignored, so tvConfirm is the only way to close the
        // dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_user_info);

        TextView tvUUID = findViewById(R.id.tv_uuid);
        TextView tvRid = findViewById(R.id.tv_rid);
        TextView tvUqid = findViewById(R.id.tv_uqid);

        TextView tvCqid = findViewById(R.id.tv_cqid);
        TextView tvConfirm = findViewById(R.id.tv_confirm);

        TextView tvModel = findViewById(R.id.tv_model);
        TextView tvVersionCode = findViewById(R.id.tv_version_code);

        TextView tvChid = findViewById(R.id.tv_main_chid);
        TextView tvSubChid = findViewById(R.id.tv_sub_chid);

        tvUUID.setText(DeviceUtils.getDeviceIdentifier(getContext()));
        // String.valueOf turns each value into text, so a numeric id is shown as digits instead of
        // going to the setText(int) overload that treats its argument as a resource id.
        tvRid.setText(String.valueOf(AccountManager.getInstance().getAccount().rid));
        tvUqid.setText(StatisticsIds.getUqid(getContext()));
        tvCqid.setText(StatisticsIds.getCqid(getContext()));

        tvModel.setText(Build.MODEL);
        tvVersionCode.setText(String.valueOf(ChannelUtils.getVersionCode(getContext())));
        tvChid.setText(String.valueOf(ChannelUtils.getMainChannel(getContext())));
        tvSubChid.setText(String.valueOf(ChannelUtils.getSubChannel(getContext())));

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoDialog.this.dismiss();
            }
        });
    }
}
