package com.sollevia.user.account.navigation;

import android.content.Context;

import com.sollevia.api.NavigationHelper;
import com.sollevia.user.account.ActivityAccountWriteOff;
import com.sollevia.user.account.ActivityCDLogin;
import com.sollevia.user.account.ActivityForgetPwd;

/**
 * Each navigation entry point simply starts one account screen and passes the given context and
 * string straight through.
 */
public class NavigatorImpl implements NavigationHelper {

    @Override
    public void initialize(Context context) {
        ActivityCDLogin.start(context);
    }

    @Override
    public void launchPage(Context context, String url) {
        // The url argument is handed over as the phone value for the forget-password screen.
        ActivityForgetPwd.startWithPhone(context, url);
    }

    @Override
    public void openUrl(Context context, String url) {
        // The url string is forwarded unchanged to the write-off screen's start method.
        ActivityAccountWriteOff.start(context, url);
    }

}
