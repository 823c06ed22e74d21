package com.sollevia.daclouddual.main.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galtenor.service.task.ServiceTask;
import com.sollevia.daclouddual.main.data.OfflineUserInfo;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.OfflineLoginManager;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

public class InfoCheckHandler extends ServiceTask {
    private Context context;

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean handleCommand(Intent intent, String action, int delayTime) {
        // Handles only the package-qualified check-info action.
        if (TextUtils.equals(action, context.getPackageName() + ".ACTION_CHECK_INFO")) {
            OfflineLoginManager enInstance = OfflineLoginManager.getInstance();
            // An rid of zero or below is treated as not logged in, so only then is an offline
            // login attempted.
            if (AccountManager.getInstance().getAccount().rid <= 0) {
                ThreadUtils.executeIo(new Runnable() {
                    @Override
                    public void run() {
                        // The result is saved whatever it is, including null if the offline login
                        // yields nothing.
                        OfflineUserInfo itemK = enInstance.tryOfflineLogin();
                        enInstance.saveOfflineUser(itemK);
                    }
                });
            }
            // Reports handled even when an account is already present and nothing runs.
            return true;
        }

        return false;
    }

    @Override
    public void detach() {
    }
}
