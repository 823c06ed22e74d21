package com.sollevia.daclouddual.main.core;

import android.content.Context;

import com.galtenor.kxqp.util.CommonData;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.LoginUserInfo;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.RegionRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;

public class LoginHandler {

    private Context context;
    private DiffLoginHandler diffHandler;

    public LoginHandler(Context context) {
        this.context = context;
        diffHandler = new DiffLoginHandler(context);
    }

    /**
     * Clears the account, the VIP, the region and the other version's "USERINFO" file together so
     * a later login starts with no state left from the previous user.
     */
    public void logout() {
        AccountManager.getInstance().clearAccount();
        VipRepository.getInstance().resetVipInfo();
        RegionRepository.getInstance().clearRegion();
        context.getSharedPreferences(CommonData.USER_INFO, Context.MODE_MULTI_PROCESS).edit().clear().apply();
    }

    /**
     * Saves the account first, then replaces the VIP state. A missing or empty vip list resets the
     * VIP state rather than keeping the old one. The region is saved only when it is present.
     */
    public void login(LoginUserInfo info) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.rid = info.rid;
        accountInfo.userName = info.account;
        accountInfo.token = info.token;
        // The token stored here is replaced by a later engine query if that query returns a
        // non-empty token.
        AccountManager.getInstance().saveAccount(accountInfo);
        saveOtherVersionUser(info.rid, info.account, info.password);
        // only the first VIP entry is used
        if (info.vip != null && info.vip.size() > 0) {
            VipInfo vipInfo = info.vip.get(0);
            VipRepository.getInstance().updateVipInfo(vipInfo);
        } else {
            VipRepository.getInstance().resetVipInfo();
        }
        if (info.regInfo != null) RegionRepository.getInstance().saveRegionInfo(info.regInfo);
    }

    /**
     * The other version's screens read the signed-in user from the "USERINFO" prefs
     * (kxqp LoginManager, masteraid AutoLoginManager); id 0 means nobody is signed in.
     */
    private void saveOtherVersionUser(int rid, String account, String password) {
        context.getSharedPreferences(CommonData.USER_INFO, Context.MODE_MULTI_PROCESS).edit()
                .putInt(CommonData.USER_ID, rid)
                .putString(CommonData.USER_NAME, account)
                .putString(CommonData.USER_PWD, password)
                .apply();
    }

}
