/*
 * Drives app launches as chains of LaunchStep objects, where each step decides whether to call the
 * next. It also holds the state the steps share: the app being launched, the engine info stored by
 * EngineStep, and one lazily created loading dialog. startEngine checks the network, VIP and
 * storage quota, then opens the file folder screen. launchApp adds camera permission, region and
 * engine steps before a final step hands a connection configuration to the app service, and
 * launchAppNoPermission runs the same chain without the permission and storage checks. setAppInfo
 * runs before each chain starts because later steps read the package and app name.
 */
package com.sollevia.daclouddual.main.core.launch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.galtenor.kxqp.common.util.DeviceUtils;
import com.sollevia.api.ConnectionManager;
import com.sollevia.base.base.dialog.LoadingDialog;
import com.sollevia.daclouddual.main.core.launch.step.EngineStep;
import com.sollevia.daclouddual.main.core.launch.step.LaunchStep;
import com.sollevia.daclouddual.main.core.launch.step.NetworkCheckStep;
import com.sollevia.daclouddual.main.core.launch.step.PermissionStep;
import com.sollevia.daclouddual.main.core.launch.step.PurchaseGateStep;
import com.sollevia.daclouddual.main.core.launch.step.RegionStep;
import com.sollevia.daclouddual.main.core.launch.step.VipCheckStep;
import com.sollevia.daclouddual.main.data.EngineInfo;
import com.sollevia.daclouddual.main.data.LaunchAppInfo;
import com.sollevia.daclouddual.main.folder.FileFolderActivity;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.daclouddual.main.services.ServiceLocator;
import com.sollevia.clouds.R;
import com.sollevia.kxqp.gs.display.AesCrypto;

import org.json.JSONObject;

public class LaunchController {

    private LaunchAppInfo appInfo;
    /**
     * Set by EngineStep once an address is obtained; createLaunchStep and buildEncryptedToken both
     * read it.
     */
    private EngineInfo engineInfo;
    private Activity activity;
    private LoadingDialog progressDialog;

    public LaunchController(Activity activity) {
        this.activity = activity;
    }

    public void setAppInfo(LaunchAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setEngineInfo(EngineInfo engineInfo) {
        this.engineInfo = engineInfo;
    }

    /**
     * Terminal step of startEngine: it starts FileFolderActivity and never calls proceed, so a
     * step appended after it would not run.
     */
    private LaunchStep createOpenFolderStep() {
        return new LaunchStep(activity, this) {
            @Override
            public void execute() {
                Intent intent = new Intent(activity, FileFolderActivity.class);
                activity.startActivity(intent);
            }
        };
    }

    private LaunchStep createLaunchStep() {
        return new LaunchStep(activity, this) {
            @Override
            public void execute() {
                // The dialog left by earlier steps is hidden first. If the app or engine info is
                // missing, the step shows a toast and configures nothing.
                controller.hideProgress();
                if(appInfo == null || engineInfo == null) {
                    Toast.makeText(context, "启动参数不合法，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                ConnectionManager.ServerConfig config = new ConnectionManager.ServerConfig();
                config.token = appInfo.appName;
                config.username = appInfo.iconUrl;
                config.password = appInfo.pkgName;
                config.host = engineInfo.ip;
                // The port string is parsed with Integer.valueOf, which throws
                // NumberFormatException when it is not a decimal integer.
                config.timeout = Integer.valueOf(engineInfo.port);
                config.path = buildEncryptedToken();
                config.retryLimit = 1;
                ServiceLocator.appService.applyConfig(context, config);
            }
        };
    }

    /**
     * Serializes the account token, the device id with '@' appended, rid, the VIP id as spaceId,
     * the engine's WAN IP and a fixed client value of 1 into JSON. It returns that JSON encrypted
     * with AesCrypto. Account and VIP data are read at call time, so any token EngineStep just
     * saved is included.
     */
    private String buildEncryptedToken() {
        String token = AccountManager.getInstance().getAccount().token;
        String uuid = DeviceUtils.getDeviceIdentifier(activity);
        int rid = AccountManager.getInstance().getAccount().rid;
        int spaceId = VipRepository.getInstance().getVipInfo().id;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("uuid", uuid + "@");
            jsonObject.put("rid", rid);
            jsonObject.put("spaceId", spaceId);
            jsonObject.put("ip", engineInfo.wanIP);
            jsonObject.put("client", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tokenText = jsonObject.toString();
        return AesCrypto.encrypt(tokenText);
    }

    /**
     * The dialog is created once with the default wait text. A non-empty message then replaces the
     * text, while an empty or null one keeps whatever was last set. The dialog is not shown while
     * the activity is finishing.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.loading_please_wait));
        }
        if (!progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.show();
        }
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
    }

    /**
     * Does nothing when no dialog was created, when it is already hidden, or when the activity is
     * finishing.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * setNext appends at the tail, so the calls read in execution order: network, VIP, storage
     * quota, then the folder screen.
     */
    public void startEngine() {
       new NetworkCheckStep(activity, this)
               .setNext(new VipCheckStep(activity, this))
               .setNext(new PurchaseGateStep(activity, this))
               .setNext(createOpenFolderStep())
               .execute();
    }

    /**
     * Order matters here. The region step must run before EngineStep requests an address, and
     * createLaunchStep must come last because it reads the engine info EngineStep stores.
     */
    public void launchApp(LaunchAppInfo appInfo) {
        setAppInfo(appInfo);
        new NetworkCheckStep(activity, this)
                .setNext(new VipCheckStep(activity, this))
                .setNext(new PermissionStep(activity, this))
                .setNext(new PurchaseGateStep(activity, this))
                .setNext(new RegionStep(activity, this))
                .setNext(new EngineStep(activity, this))
                .setNext(createLaunchStep())
                .execute();
    }

    /**
     * Returns an empty string instead of null when no app is set, so steps can log or report the
     * name directly.
     */
    public String getPkgName() {
        return appInfo != null ? appInfo.pkgName : "";
    }

    public String getAppName() {
        return appInfo != null ? appInfo.appName : "";
    }

    /**
     * Same chain as launchApp without PermissionStep and PurchaseGateStep, so neither camera
     * permission nor storage quota is checked.
     */
    public void launchAppNoPermission(LaunchAppInfo appInfo) {
        setAppInfo(appInfo);
        new NetworkCheckStep(activity, this)
                .setNext(new VipCheckStep(activity, this))
                .setNext(new RegionStep(activity, this))
                .setNext(new EngineStep(activity, this))
                .setNext(createLaunchStep())
                .execute();
    }

}
