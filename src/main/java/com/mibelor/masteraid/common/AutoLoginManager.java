package com.mibelor.masteraid.common;

import android.content.Context;

import com.galtenor.kxqp.util.LoginManager;
import com.sollevia.user.account.ActivityCDLogin;

/**
 * Signs the user in for a page that asks for it: nothing to do when signed in, else the sign-in
 * screen opens.
 */
public class AutoLoginManager {
    private static final AutoLoginManager INSTANCE = new AutoLoginManager();

    public static AutoLoginManager getInstance() {
        return INSTANCE;
    }

    public void autoLogin(Context context, String url) {
        if (!LoginManager.getInstance().isLogin(context)) {
            ActivityCDLogin.start(context);
        }
    }
}
