package com.mibelor.masteraid.common;

import android.content.Context;

import com.galtenor.kxqp.data.AdNativeData;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.core.DiffLoginHandler;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.DiffLoginBean;
import com.sollevia.daclouddual.main.data.request.RequestDiffLogin;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.IOException;

import retrofit2.Response;

/**
 * Reads the signed-in account's VIP state from the server again (its diff-login check, as the VIP
 * screen does after a purchase) once the server granted VIP days, then tells the caller on the main
 * thread.
 */
public class VipInfoUpdater {

    public void update(Context context, final AdNativeData.FreeTicketCallback callback) {
        final Context app = context.getApplicationContext();
        ThreadUtils.executeIo(() -> {
            AccountInfo account = AccountManager.getInstance().getAccount();
            try {
                Response<DiffLoginBean> response = ApiFactory.getInstance().createApi(app, 30000L, 30000L,
                        "https://api.service.example/").diffLogin(new RequestDiffLogin(account.rid, account.userName)).execute();
                if (response.isSuccessful() && response.body() != null) {
                    new DiffLoginHandler(app).handleDiffLogin(response.body());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            ThreadUtils.postMain(callback::onFinished);
        });
    }
}
