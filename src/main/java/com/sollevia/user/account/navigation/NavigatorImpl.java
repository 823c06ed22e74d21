/*
 * Implements NavigationHelper by starting account activities. initialize starts ActivityCDLogin,
 * launchPage starts ActivityForgetPwd with the phone, and openUrl starts ActivityAccountWriteOff
 * with the phone.
 */
package com.sollevia.user.account.navigation;

import android.content.Context;

import com.sollevia.api.NavigationHelper;
import com.sollevia.user.account.ActivityAccountWriteOff;
import com.sollevia.user.account.ActivityCDLogin;
import com.sollevia.user.account.ActivityForgetPwd;

public class NavigatorImpl implements NavigationHelper {

    @Override
    public void initialize(Context context) {
        ActivityCDLogin.start(context);
    }

    @Override
    public void launchPage(Context context, String phone) {
        ActivityForgetPwd.startWithPhone(context, phone);
    }

    @Override
    public void openUrl(Context context, String phone) {
        ActivityAccountWriteOff.start(context, phone);
    }

}
