package com.sollevia.daclouddual.main.bridge;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollevia.api.SessionManager;
import com.sollevia.daclouddual.main.application.MainApplication;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.daclouddual.main.core.LoginHandler;
import com.sollevia.daclouddual.main.data.LoginUserInfo;
import com.sollevia.daclouddual.main.img_lock.ImageLockActivity;
import com.sollevia.daclouddual.main.event.ForgetPasswordEvent;
import com.sollevia.daclouddual.main.pay.ServiceStub;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.ImageLockManager;
import com.sollevia.daclouddual.main.repository.StorageRepository;
import com.sollevia.daclouddual.main.stats.EventReporter;
import com.sollevia.daclouddual.main.switcher.AgreementLinks;
import com.sollevia.kxqp.gs.display.SharedPrefs;

import org.greenrobot.eventbus.EventBus;

// login/register bridge to host
public class AppBridge implements SessionManager {
    @Override
    public String getBaseUrl() {
        return ApiFactory.serverUrl("https://api.app-service.example/");
    }

    // Save user info
    @Override
    public void saveLoginInfo(Context context, String account, String password, String userInfo) {
        LoginUserInfo enItem = null;
        try {
            // Any parse failure is swallowed and leaves enItem null, so malformed userInfo
            // silently skips the login.
            Gson gson = new Gson();
            enItem = gson.fromJson(userInfo, new TypeToken<LoginUserInfo>(){}.getType());
        } catch (Exception e) {
           e.printStackTrace();
        }

        // Account and password come from the caller, not the JSON, and overwrite whatever the
        // parsed object held.
        if (enItem == null) return;
        enItem.account = account;
        enItem.password = password;
        new LoginHandler(context).login(enItem);
    }

    // Show privacy policy and service link
    @Override
    public void openPrivacyPolicy(Context context) {
        AgreementLinks.openPrivacyPolicy(context);
    }

    @Override
    public void openUserAgreement(Context context) {
        AgreementLinks.openUserAgreement(context);
    }

    @Override
    public void reportLaunchSource(String source) {
        EventReporter.reportAppLaunchSource(source);
    }

    @Override
    public void reportPermission(String keyword, String action) {
        EventReporter.reportAppPermission(keyword, action);
    }

    @Override
    public String getApiUrl() {
        return "https://api.app-service.example/";
    }

    @Override
    public void setFloatBallEnabled(boolean floating) {
        // Shares the "global_config" file and key with isFloatBallEnabled; both must change
        // together.
        SharedPrefs enUtils = SharedPrefs.create(MainApplication.instance, "global_config");
        enUtils.putBoolean2("sp_key_flow_ball_status", floating);
    }

    @Override
    public boolean isFloatBallEnabled() {
        SharedPrefs enUtils = SharedPrefs.create(MainApplication.instance, "global_config");
        // Defaults to true, so the float ball counts as enabled until it is explicitly turned off.
        return enUtils.getBoolean("sp_key_flow_ball_status", true);
    }

    @Override
    public void reportRegisterStart() {
        EventReporter.reportRegisterStart();
    }

    @Override
    public void reportRegisterFinish() {
        EventReporter.reportRegisterFinish();
    }

    @Override
    public void confirmImageLock(Context context) {
        // The lock screen opens only when a lock is enabled; otherwise this call does nothing.
        ImageLockManager enInstance = ImageLockManager.getInstance();
        if (enInstance.isLockEnabled()) {
            Intent intent = new Intent(context, ImageLockActivity.class);
            // The "come_to_confirm" extra is how ImageLockActivity knows it was opened to confirm.
            intent.putExtra("come_type", "come_to_confirm");
            context.startActivity(intent);
        }
    }

    @Override
    public void pushStorageRequest(Context context) {
        StorageRepository.getInstance().pushStorageRequestAsync(context);
    }

    @Override
    public void postServiceEvent() {
        // Only delivered to subscribers registered with the default EventBus at post time.
        EventBus.getDefault().post(new ServiceStub());
    }

    @Override
    public void postHostEvent() {
        EventBus.getDefault().post(new ForgetPasswordEvent());
    }

    @Override
    public String refreshToken() {
        return AccountManager.getInstance().refreshToken();
    }
}
