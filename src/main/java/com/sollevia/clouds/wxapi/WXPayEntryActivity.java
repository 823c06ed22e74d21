/*
 * Receives WeChat payment callbacks: an SDK handle built from VipPayer.appId passes each incoming
 * intent to the onResp handler inherited from the base class, on first launch and when the
 * activity is reused.
 */
package com.sollevia.clouds.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sollevia.daclouddual.main.pay2.VipPayer;

public class WXPayEntryActivity extends WXPayEntryBaseActivity  {

    private IWXAPI wxApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, VipPayer.appId);
        wxApi.handleIntent(getIntent(), this);
        Log.v("WXPayEntryActivity","onCreate: "+VipPayer.appId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Intents that arrive at an instance that is already running come through here; onCreate
        // only sees the first one.
        wxApi.handleIntent(intent, this);
    }

}
