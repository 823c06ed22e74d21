/*
 * Asks the server for engine information about one package, building the request from the stored
 * account, the VIP info, the saved region and the locally recorded version of that package. A code
 * 2 reply triggers AccountManager.refreshToken and one repeat of the request. Installed versions
 * are kept per package under encrypted keys in USER_INFO, read with a default of "0" and written
 * only when non-empty and not "0".
 */
package com.sollevia.daclouddual.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollevia.daclouddual.main.application.MainApplication;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.EngineInfo;
import com.sollevia.daclouddual.main.data.Region;
import com.sollevia.daclouddual.main.data.RequestEngineInfo;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.switcher.UserPrefs;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;

import retrofit2.Response;

public class EngineManager {

    private static volatile EngineManager instance;
    private Application application;

    private EngineManager() {
        application = MainApplication.instance;
    }


    public static EngineManager getInstance() {
        if (instance == null) {
            synchronized (EngineManager.class) {
                if (instance == null) {
                    instance = new EngineManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取引擎地址
     */
    public EngineInfo fetchEngineInfo(boolean isRetry, String pkg) {
        // Stays null when the HTTP call is unsuccessful or has no body, or when an IOException
        // occurs.
        EngineInfo engineData = null;
        try {
            AccountManager accountManager = AccountManager.getInstance();
            VipRepository vipRepository = VipRepository.getInstance();
            AccountInfo account = accountManager.getAccount();
            VipInfo vipConfig = vipRepository.getVipInfo();
            Region region = RegionRepository.getInstance().loadRegion();
            if (vipConfig == null || region == null) {
                return null;
            }
            String pkgVersion = getPackageVersion(pkg);
            // The VIP info and region are non-null here; without them no request is sent.
            RequestEngineInfo config = new RequestEngineInfo(vipConfig.id, account.rid, account.token, region.pingIP, pkg, pkgVersion, String.valueOf(region.regionId));
            // Blocking call, so this method must run off the main thread.
            Response<ResponseData<EngineInfo>> response = ApiFactory.getInstance().createApi(application, 30000L, 30000L, "https://api.service.example/")
                    .getEngineInfo(config)
                    .execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                // Code 0 and every code other than 2 both return body().data; only code 2 changes
                // the flow.
                if (response.body().code == 0) {
                    //获取数据
                    engineData = response.body().data;
                } else if (response.body().code == 2 && !isRetry) {
                    //token过期，重新获取新的token
                    AccountManager.getInstance().refreshToken();
                    // The refreshed token is not passed along; the repeat rereads it through
                    // getAccount. isRetry is true here, so a second code 2 falls to the else
                    // branch and there is at most one retry.
                    return fetchEngineInfo(true, pkg);
                } else {
                    engineData = response.body().data;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return engineData;
    }


    /**
     * 获取已installed的引擎版本号
     */
    public String getPackageVersion(String engine) {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // Key is KEY_PACKAGE_VERSION_ followed by the package name; a package never recorded
        // reports "0".
        return UserPrefs.getInstance().getEncryptedStringOr(sp, "KEY_PACKAGE_VERSION_" + engine, "0");
    }


    /**
     * 保存引擎版本
     */
    public void savePackageVersion(String engine, String version) {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        // Empty and "0" are skipped, so a stored version cannot be reset to the "0" default here;
        // any other value replaces the previous one.
        if (!TextUtils.isEmpty(version) && !TextUtils.equals("0", version)) {
            prefs.putEncryptedString(sp, "KEY_PACKAGE_VERSION_" + engine, version);
        }

    }


}
