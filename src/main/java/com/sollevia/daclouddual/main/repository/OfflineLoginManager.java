/*
 * Handles offline login: tryOfflineLogin posts only the app's package name and returns the
 * server's OfflineUserInfo, and saveOfflineUser stores that result. Saving writes the id and token
 * into the same USER_INFO keys that AccountManager reads, then passes the user to DiffLoginHandler
 * and saves the region when one is present.
 */
package com.sollevia.daclouddual.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.sollevia.daclouddual.main.application.MainApplication;
import com.sollevia.daclouddual.main.data.OfflineTryLoginData;
import com.sollevia.daclouddual.main.data.OfflineUserInfo;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.core.DiffLoginHandler;
import com.sollevia.daclouddual.main.switcher.UserPrefs;

import java.io.IOException;

import retrofit2.Response;

public class OfflineLoginManager {

    private static volatile OfflineLoginManager instance;
    private Application application;

    private OfflineLoginManager() {
        application = MainApplication.instance;
    }


    public static OfflineLoginManager getInstance() {
        if (instance == null) {
            synchronized (OfflineLoginManager.class) {
                if (instance == null) {
                    instance = new OfflineLoginManager();
                }
            }
        }
        return instance;
    }

    public void saveOfflineUser(OfflineUserInfo offlineUserInfo) {
        if (offlineUserInfo == null) {
            return;
        }
        // The USER_NAME key is not written here, so AccountManager.getAccount still returns
        // whatever name was stored before.
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.putInt(sp, "USER_ID", offlineUserInfo.rid);
        prefs.putEncryptedString(sp, "USER_TOKEN", offlineUserInfo.token);

        //处理离线登录信息
        new DiffLoginHandler(application).handleOfflineLogin(offlineUserInfo);
        //保存线路
        if (offlineUserInfo.regInfo != null) {
            RegionRepository.getInstance().saveRegionInfo(offlineUserInfo.regInfo);
        }

    }

    public OfflineUserInfo tryOfflineLogin() {
        OfflineUserInfo offlineUserInfo = null;
        try {
            OfflineTryLoginData tryLoginData = new OfflineTryLoginData(application.getPackageName());
            // Blocking call, so run it off the main thread; null comes back on IOException or when
            // the response has no body.
            Response<OfflineUserInfo> response = ApiFactory.getInstance().createApi(application, 30000L, 30000L, "https://api.service.example/")
                    .offlineLogin(tryLoginData)
                    .execute();
            if (response != null && response.body() != null) {
                offlineUserInfo = response.body();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return offlineUserInfo;

    }


}
