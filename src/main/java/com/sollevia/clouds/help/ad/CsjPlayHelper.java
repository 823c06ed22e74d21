package com.sollevia.clouds.help.ad;

import android.app.Activity;
import android.content.Context;

import com.galtenor.kxqp.avds.AvdCallBackImp;
import com.galtenor.kxqp.csjplay.CsjPlaySdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The CSJ mini-game play (non-standard ad platform 87): set up with the mini game's app id and the
 * CSJ app id; launch opens the mini game.
 */
public class CsjPlayHelper {

    /** Reports the set-up's outcome through callBack.onHandle, as "isSuccess" (a Boolean). */
    public void init(Context context, String gameAppId, String csjAppId, AvdCallBackImp callBack) {
        CsjPlaySdk.init(context.getApplicationContext(), gameAppId, csjAppId, success -> {
            Map<String, Object> result = new HashMap<>();
            result.put("isSuccess", success);
            callBack.onHandle(AvdCallBackImp.ACTION_AD_LOAD_SUCCESS, result);
        });
    }

    public void launch(Activity activity) {
        CsjPlaySdk.launch(activity);
    }
}
