package com.galtenor.kxqp.ticket;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.RequestEncoder;
import com.mibelor.masteraid.core.AutoLoginManager;
import com.mibelor.masteraid.core.HttpRequestManager;
import com.mibelor.masteraid.core.TicketBean;

import org.json.JSONObject;

/**
 * Redeems a free-trial ticket: the signed-in user's credentials and the ticket id go to the
 * server's free VIP claim (CommonData.ONE_YUAN_GET_VIP_URL, "0 yuan"), which answers flag 1 when
 * it added the ticket's VIP days.
 */
public class FreeTicketManager {
    private static final String TAG = "FreeTicketManager";
    private static final FreeTicketManager INSTANCE = new FreeTicketManager();

    public static FreeTicketManager getInstance() {
        return INSTANCE;
    }

    public void requestFreeExperience(Context context, TicketBean ticket, final AdNativeData.FreeTicketCallback callback) {
        SharedPreferences sp = context.getSharedPreferences(CommonData.USER_INFO, Context.MODE_PRIVATE);
        String params = AutoLoginManager.getInstance().buildRequestParams(sp, context);
        if (TextUtils.isEmpty(params)) {
            callback.onFailure();
            return;
        }
        String content;
        try {
            content = RequestEncoder.encode(new JSONObject(params).put("ticketId", ticket.getTicketId()).toString());
        } catch (Exception e) {
            callback.onFailure();
            return;
        }
        HttpRequestManager.getInstance().post(CommonData.ONE_YUAN_GET_VIP_URL, content,
                new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject reply = new JSONObject(RequestEncoder.decrypt(response, CommonData.AESKey));
                            if (reply.optInt("flag") == 1) {
                                callback.onSuccess();
                                return;
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "reply: " + e);
                        }
                        callback.onFailure();
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.d(TAG, "request failed: " + error);
                        callback.onFailure();
                    }
                });
    }
}
