/*
 * Decides whether the running process's bitness fits the apps it hosts, and sends each launch to
 * the caller's runnable, an update or reinstall dialog, the assistant package, or an APK download
 * and install. launchAppWithMasterAssitant starts on an IO thread with isArmMatch and hands
 * mismatches to handleArmNotMatch. That method tries handleAbi64InMainPkg and falls back to
 * handlePkgWithInAssistant. checkAbiStatusCanUse and realCheck sort every hosted app by 64-bit
 * support and persist an ABI choice in the abi_config preferences. All state is static (lazily
 * parsed config beans, a memoised bitness flag, single-instance dialogs and one-shot callbacks)
 * and is shared by IO runnables and main-thread callbacks.
 */
package com.galtenor.kxqp.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.ConsultSession;
import com.mibelor.masteraid.InstallRequest;
import com.mibelor.masteraid.common.ActivityStackHelper;
import com.mibelor.masteraid.common.AdPrivacyChecker;
import com.mibelor.masteraid.common.AppGlobals;
import com.mibelor.masteraid.core.VirtualPackageManager;
import com.mibelor.masteraid.common.ChargeHelper;
import com.mibelor.masteraid.common.ChargeMonitor;
import com.mibelor.masteraid.common.ConfirmDialog;
import com.mibelor.masteraid.common.ContextTask;
import com.mibelor.masteraid.common.DownloadDialog;
import com.mibelor.masteraid.common.DownloadGuideActivity;
import com.mibelor.masteraid.core.DownloadManager2;
import com.sollevia.clouds.help.AppInfo;
import com.mibelor.masteraid.common.LoadingHelper;
import com.mibelor.masteraid.common.PermissionCache;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.core.ToastUtil;
import com.mibelor.masteraid.common.digest.Md5Util;
import com.galtenor.kxqp.BuildInfo;
import com.galtenor.kxqp.PkgInfoLoader;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.info.NetworkStateChecker;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.model.AbiConfigBean;
import com.galtenor.kxqp.model.AssistantInfoBean;
import com.galtenor.kxqp.model.MainPkgInfoBean;
import com.galtenor.kxqp.report.ReportHelper;
import com.galtenor.kxqp.storage.PathResolver;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.util.ActivityUtil;
import com.galtenor.kxqp.util.AssistantHelper;
import com.galtenor.kxqp.util.FileUtil;
import com.galtenor.kxqp.log.DebugLog;
import com.galtenor.kxqp.util.PkgCleaner;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.galtenor.kxqp.utils.ApkInstaller;
import com.android.downloader.FileDownloader;
import com.google.gson.Gson;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and there are no instances. The fields are read and written both from
 * runnables handed to ThreadUtils.executeIo and from callbacks posted with ThreadUtils.postMain.
 */
public class AbiManager {

    private static final String TAG = "AbiManager";
    /**
     * Holds the app whose APK is being installed from a local download.
     * checkIsLocalDownloadAppInfo consumes it once and clears it, so only the most recent
     * setLocalDownloadAppInfo call can be matched.
     */
    private static AppInfo sAppInfo;
    /**
     * The one install-assistant dialog that may be on screen. Showing a new one dismisses the old
     * one, and both the dismiss listener and the registered ContextTask null this field.
     */
    private static Dialog sInstallAssistantDialog;
    /**
     * Same single-instance rule as sInstallAssistantDialog, for the start-assistant dialog that
     * showDialogForStartAssistantPkg returns.
     */
    private static Dialog sStartAssistantDialog;
    /**
     * Memoised answer of is64BitProcess. It stays false unless one of that method's probes sets it
     * to true.
     */
    private static boolean is64BitForResult;
    /**
     * Set after the first full probe in is64BitProcess, so later calls return the cached value.
     * The early return for a null SUPPORTED_64_BIT_ABIS does not set it, so that case is probed
     * again on every call.
     */
    private static boolean canUseValue;
    /**
     * Filled lazily from the assistant_config preference by getAssistantInfoBean.
     * setAssistantInfoBean replaces it in memory only.
     */
    private static AssistantInfoBean sAssistantInfoBean;
    /**
     * Filled lazily from the abi_config preference key by getsAbiConfigBean. realCheck and the
     * launch flow read it to look up per-package server versions and support lists.
     */
    private static AbiConfigBean sAbiConfigBean;
    /**
     * One-shot listener, run on the main thread when showDialogForReInstallApp finishes a pass and
     * then cleared, so each registration fires at most once.
     */
    private static RefreshCallback sCallBackForReFreshAppInfo;
    /**
     * Mirrors the checkbox of the start-assistant dialog. It is reset to false each time that
     * dialog is shown or the install-assistant offer starts. It is copied into the
     * start_assistant_pkg_permission_not_remind preference only when the right button is pressed
     * while it is true.
     */
    public static boolean mStartAssistantPkgPermissionNotRemind;

    /**
     * Wraps is64BitProcess with logging. After the first full probe the answer comes from the
     * cached fields, so the repeated calls made by the dialog formatters cost little.
     */
    public static boolean checkIsAbi64() {
        DebugLog.logDebug(TAG, "checkIsAbi64: start ");
        boolean result = is64BitProcess();
        DebugLog.logDebug(TAG, "checkIsAbi64: end = " + result);
        return result;
    }

    /**
     * Writes 64 into original_abi. getLastAbi uses its computed value only as the default when
     * reading that key, so once this runs getLastAbi returns 64 under every flow and
     * checkAbiStatusIsOk passes even on a 64-bit phone.
     */
    public static void setCurrentPkgAbi(final Context context) {
        int abi = 64;
        DebugLog.logDebug(TAG, "setCurrentPkgAbi: " + abi);
        PrefsHelper.put(context, "abi_config", "original_abi", abi);
    }

    /**
     * Parses the assistant_config JSON on first use. A missing or empty value, or a parse error,
     * leaves the field null, so the next call tries again. The install dialog's button then
     * refreshes the bean from the server.
     */
    public static AssistantInfoBean getAssistantInfoBean() {
        if (sAssistantInfoBean == null) {
            Context context = AppGlobals.getContext();
            String value = PrefsHelper.get(context, "abi_config", "assistant_config", null);
            if (!TextUtils.isEmpty(value)) {
                try {
                    sAssistantInfoBean = new Gson().fromJson(value, AssistantInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sAssistantInfoBean;
    }

    /**
     * Changes only the in-memory copy and leaves the preference untouched. Passing null makes the
     * next getAssistantInfoBean re-read whatever is stored.
     */
    public static void setAssistantInfoBean(AssistantInfoBean assistantInfoBean) {
        AbiManager.sAssistantInfoBean = assistantInfoBean;
    }

    /**
     * Same lazy parse as getAssistantInfoBean, for the abi_config key. A null result means there
     * is no stored or parsable config, and launchAppWithMasterAssitant treats that as a reason to
     * refresh from the server.
     */
    public static AbiConfigBean getsAbiConfigBean() {
        if (sAbiConfigBean == null) {
            Context context = AppGlobals.getContext();
            String value = PrefsHelper.get(context, "abi_config", "abi_config", null);
            if (!TextUtils.isEmpty(value)) {
                try {
                    sAbiConfigBean = new Gson().fromJson(value, AbiConfigBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sAbiConfigBean;
    }

    /**
     * Replaces the bean in memory only; the stored JSON stays as it was. Passing null forces a
     * re-read from preferences on the next get.
     */
    public static void setsAbiConfigBean(AbiConfigBean abiConfigBean) {
        AbiManager.sAbiConfigBean = abiConfigBean;
        DebugLog.logDebug(TAG, "setsAbiConfigBean: " + sAbiConfigBean);
    }

    /**
     * Installs the APK that AppHelper reports for the package into the app's virtual user,
     * replacing any existing copy and granting permissions. Nothing happens unless
     * AssistantHelper.checkStatus returns true. A failed install leaves the AppInfo and the
     * session unchanged. checkNeedReInstall calls this from an IO thread.
     */
    public static void addApp(Context context, AppInfo ui) {
        int userid = ui.getUid();
        boolean installSuccess = false;
        String pkg = ui.getAppPackageName();
        boolean ssistantStatus = AssistantHelper.checkStatus(context, null);
        DebugLog.logDebug(TAG, "addApp: ssistantStatus = " + ssistantStatus + ", "
            + userid + ", " + pkg + ", " + ui.isArm64());
        if (ssistantStatus) {
            String apkPath = AppHelper.getApkPath(context, pkg);
            InstallRequest.Builder builder = new InstallRequest.Builder()
                .setApkPath(apkPath)
                .setUid(userid)
                .setReplace(true)
                .setGrantPermissions(true)
                .setVerify(true);
            installSuccess = builder.install(context);
            // On success, the in-memory AppInfo, the assistant state and the persisted session
            // entry all move to the in-assistant state with download status 1. Later isInAssistant
            // checks in handleArmNotMatch therefore take the assistant branch.
            if (installSuccess) {
                ui.setInAssistant(true);
                ui.setDownloadStatus(1);
                AppHelper.getInstance().setAssistantState(context, pkg, userid, false);
                updateConfigWithInstallToAssistant(userid, pkg, apkPath);
                // An app marked arm64 is reported to the session through the contains call with
                // the extra true argument, then unmarked. handle32BitMaster and handleArmNotMatch
                // then no longer treat it as an arm64 app.
                if (ui.isArm64()) {
                    ConsultSession.getInstance().contains(ui.getAppPackageName(),
                        ui.getUid(), true);
                    ui.setArm64(false);
                    Log.d(TAG, "addApp: " + "clear arm64 config");
                }
            }
        }
    }

    /**
     * Makes sure the session has an entry for the package in this user. It then rewrites that
     * entry's detail map to point at apkPath, with download status 1, not imported from SD card,
     * and in the assistant.
     */
    public static void updateConfigWithInstallToAssistant(int userid, String pkg,
                                                          String apkPath) {
        ConsultSession session = ConsultSession.getInstance();
        // init runs before contains and addLocal, so both work on an initialised session even when
        // addApp reaches this first from an IO thread.
        session.init(AppGlobals.getContext());
        boolean exists = session.contains(pkg, -1, 0, userid);
        // addLocal runs before editDetail so that the detail write has an entry for this user to
        // update.
        if (!exists) {
            DebugLog.logDebug(TAG, "updateConfigWithInstallToAssistant: " + "addLocal");
            session.addLocal(pkg, userid);
        }
        Map<String, String> config = new HashMap<String, String>();
        config.put("savepath", apkPath);
        config.put("dstatus", String.valueOf(1));
        config.put("importFromSdCard", String.valueOf(false));
        config.put("inAssistant", String.valueOf(true));
        DebugLog.logDebug(TAG, "updateConfigWithInstallToAssistant: "
            + "savePath = " + apkPath + ", "
            + "importFromSdCard = false, "
            + "inAssistant = true");
        // The detail map is written to the session slot that getIndex returns for userid, the same
        // user that addLocal used.
        session.editDetail("", pkg, config, session.getIndex(userid), true);
    }

    /**
     * Counts the assistant as installed when the package manager can build a launch intent for
     * getAssistantPkgName. Under the new flow the installed copy also needs version 868 or later.
     * An installed version of 867 yields false, as if nothing were installed, which sends
     * handleArmNotMatch to the install dialog.
     */
    public static boolean checkAssistantPkgInstalled(Context context) {
        String assistantPkgName = getAssistantPkgName(context);
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(assistantPkgName);
        DebugLog.logDebug(TAG, "checkAssistantPkgInstalled: " + assistantPkgName + ", " + intent);
        boolean newFlow = AdPrivacyChecker.isNewFlow();
        boolean result = intent != null;
        if (newFlow && result) {
            int assistantInstalledVersion = AppHelper
                .getInstalledVersion(context, assistantPkgName);
            DebugLog.logDebug(TAG, "checkAssistantPkgInstalled: " + assistantInstalledVersion);
            if (assistantInstalledVersion < 868) {
                return false;
            }
        }
        return intent != null;
    }

    /**
     * True when the package manager resolves the context's own package and its sourceDir names an
     * existing file. A failed lookup or any exception leaves false. realCheck uses the result as
     * its abi64 flag.
     */
    public static boolean check64BitPkgInstalled(Context context) {
        String mainPkgName = context.getPackageName() + "";
        PackageManager pm = context.getPackageManager();
        boolean result = false;
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(mainPkgName, 0);
            if (applicationInfo != null) {
                if (!TextUtils.isEmpty(applicationInfo.sourceDir)) {
                    File file = new File(applicationInfo.sourceDir);
                    result = file.exists();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "" + result);
        return result;
    }

    /**
     * Both branches yield the context's package name, so the result does not depend on bitness.
     * The checkIsAbi64 call still fills the bitness cache.
     */
    public static String getAssistantPkgName(Context context) {
        boolean abi64 = AbiManager.checkIsAbi64();
        return abi64 ? context.getPackageName() + ""
            : context.getPackageName() + "";
    }

    /**
     * Shows AssistantHelper's status dialog and, once it is dismissed, decides on an IO thread
     * whether the app must be installed again through addApp. The caller's runnable is posted to
     * the main thread afterwards whether or not an install happened or succeeded.
     */
    public static void checkNeedReInstall(final Context context, final AppInfo ui,
                                          final Runnable runnable) {
        final int uid = ui.getUid();
        final String pkg = ui.getAppPackageName();
        // inAssistant is captured here, so a change to the AppInfo while the dialog is open does
        // not affect the decision made after dismissal.
        final boolean inAssistant = ui.isInAssistant();
        DebugLog.logDebug(TAG, "checkNeedReInstall: " + uid + ", " + pkg + ", "
            + runnable + ", " + inAssistant);
        AssistantHelper.checkStatusWithDialog(context, "",
            new AssistantHelper.DismissListener() {
                @Override
                public void onDismiss() {
                    DebugLog.logDebug(TAG, "checkNeedReInstall onDismiss: ");
                    ThreadUtils.executeIo(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.logDebug(TAG, "checkNeedReInstall computationAfterSerial: ");
                            ApplicationInfo applicationInfo = VirtualPackageManager.getInstance().getApplicationInfo(uid, pkg, 0);
                            DebugLog.logDebug(TAG, "checkNeedReInstall "
                                + "applicationInfo = " + applicationInfo + ", "
                                + uid + ", "
                                + pkg + ", "
                                + inAssistant);
                            // An app with no virtual install record, or one not marked
                            // in-assistant, always goes through addApp. addApp still does nothing
                            // unless its assistant status check passes.
                            if (applicationInfo == null || !inAssistant) {
                                addApp(context, ui);
                            } else {
                                // For an app that is installed and in the assistant, a reinstall
                                // happens only when the virtual package manager lists the package
                                // as unavailable for this uid. A null or empty list means no
                                // reinstall.
                                List<String> unavailblePackages = VirtualPackageManager.getInstance().getUnavailablePackages(uid);
                                Log.d(TAG, "unavailblePackages = " + (unavailblePackages != null ? unavailblePackages.size() : null));
                                if (unavailblePackages != null && unavailblePackages.size() > 0) {
                                    for (String unavailblePkg : unavailblePackages) {
                                        Log.d(TAG, " unavailblePkg = " + unavailblePkg);
                                    }
                                    if (unavailblePackages.contains(pkg)) {
                                        addApp(context, ui);
                                    }
                                }
                            }
                            // Posted rather than run directly, so the runnable reaches the main
                            // thread from this IO runnable.
                            if (runnable != null) {
                                ThreadUtils.postMain(runnable);
                            }
                        }
                    });
                }
            });

    }

    /**
     * Fails only on a 64-bit phone whose remembered ABI is not 64. Example: with no original_abi
     * stored and a first APK version of 805 under the update flow (threshold 806), getLastAbi
     * gives 32, so a 64-bit phone gets false. A phone that isIs64Phone reports as not 64-bit
     * always gets true.
     */
    public static boolean checkAbiStatusIsOk(Context context) {
        boolean result = true;
        int abi = getLastAbi(context, true);
        boolean is64Phone = AbiManager.isIs64Phone(context);
        DebugLog.logDebug(TAG, "checkAbiStatusIsOk: lastAbi = " + abi + ", " + true + ", " + "is64Phone = " + is64Phone);
        if (is64Phone && abi != 64) {
            result = false;
        }
        DebugLog.logDebug(TAG, "checkAbiStatusIsOk: " + result);
        return result;
    }

    /**
     * Returns the stored original_abi when present. Otherwise it derives a default from the first
     * installed APK version and a threshold chosen by the current AdPrivacyChecker flow. Versions
     * below the threshold default to 32, or to -1 when usePhoneAbiInfo is false; versions at or
     * above it default to 64.
     */
    private static int getLastAbi(Context context, boolean usePhoneAbiInfo) {
        int apkVersion = DualaidApkInfoUser.getFirstApkVersion(context);
        int appsFlyerV = 800;
        // The checks run in order and the first matching flow sets the threshold; if none matches,
        // it stays 800. The fallback flow also sets apkVersion to 0, which is below every
        // threshold.
        if (AdPrivacyChecker.isLegacyFlow()) {
            appsFlyerV = 800;
        } else if (AdPrivacyChecker.isUpdateFlow()) {
            appsFlyerV = 806;
        } else if (AdPrivacyChecker.isInstallFlow()) {
            appsFlyerV = 808;
        } else if (AdPrivacyChecker.isAltUpdateFlow()) {
            appsFlyerV = 812;
        } else if (AdPrivacyChecker.isPlainFlow()) {
            appsFlyerV = 808;
        } else if (AdPrivacyChecker.isFallbackFlow()) {
            appsFlyerV = 800;
            apkVersion = 0;
        } else if (AdPrivacyChecker.isNewFlow()) {
            appsFlyerV = 900;
        }

        DebugLog.logDebug(TAG, "checkAbiStatusIsOk: firstApkVersion = "
            + apkVersion + ", " + appsFlyerV + ", " + "default = " + usePhoneAbiInfo);
        // Example: first version 850 under the new flow (threshold 900) with nothing stored gives
        // 32 when usePhoneAbiInfo is true and -1 when it is false. The same version under the alt
        // update flow (threshold 812) gives 64.
        int abi;
        if (apkVersion < appsFlyerV) {
            abi = usePhoneAbiInfo ? 32 : -1;
            // The stored value overrides the default in both branches, so after setCurrentPkgAbi
            // has written 64 the version comparison no longer matters.
            abi = PrefsHelper.get(context, "abi_config", "original_abi",
                abi);
        } else {
            abi = 64;
            abi = PrefsHelper.get(context, "abi_config", "original_abi",
                abi);
        }
        return abi;
    }

    /**
     * Builds a confirm dialog naming the current bitness and the other one; for example, a 64-bit
     * process fills in now "64" and original "32". The left button opens DownloadGuideActivity.
     * The right button's listener would call downloadMainPkg for the other bitness.
     */
    public static void showDialogToInstallOriginalApk(final Context context) {
        Log.d(TAG, "showDialogToInstallOriginalApk: ");
        String now = String.valueOf(checkIsAbi64() ? 64 : 32);
        String original = String.valueOf(checkIsAbi64() ? 32 : 64);
        // The format string takes, in order, the current bitness, the other bitness and the app
        // name.
        String message = String.format(context.getString(R.string.abi_change_need_install_other),
            now, original,
            context.getString(R.string.app_name));
        // setRightVisible(false) hides the download button, although its listener stays attached.
        // The left button, which opens the download guide, is the visible action.
        Dialog dialog = new ConfirmDialog.Builder()
            .setMessage(message)
            .setCancelable(true)
            .setRightVisible(false)
            .setLeftText(context.getString(R.string.ad_about))
            .setRightText(context.getString(R.string.download))
            .setButtonListener(new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClickLeft(Dialog dialog) {
                    Intent intent = new Intent(context, DownloadGuideActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onClickRight(Dialog dialog) {
                    DebugLog.logDebug(TAG, "onClickRight: ");
                    downloadMainPkg(context, -1);
                }
            })
            .build(context);

        // The builder was set cancelable, but setCancelable(false) after build overrides that, so
        // the back key does not close this dialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCancelable(false);
            dialog.show();

            boolean showFfhGuideOnce = PrefsHelper.get(context,
                "user_phone_info", "show_ffh_icon_guide_once", false);
            boolean isFirstShowGuide = PrefsHelper.get(context,
                "user_phone_info", "is_first_show_guide_add_ffh", true);

            // The ffh guide flag is cleared only when both the one-shot flag and the first-show
            // flag are true; if either is false, the preferences stay unchanged.
            if (showFfhGuideOnce && isFirstShowGuide) {
                PrefsHelper.put(context, "user_phone_info", "show_ffh_icon_guide_once", false);
            }
        }
    }

    /**
     * Fetches the host package build for the requested bitness and installs it; -1 means the
     * bitness opposite to the running process. An existing APK at the download path is installed
     * directly if it is new enough and of the wanted bitness. Otherwise that file is deleted and a
     * fresh copy is downloaded. Without a network connection the method only shows a toast.
     */
    private static void downloadMainPkg(final Context context, final int abi) {
        DebugLog.logDebug(TAG, "downloadMainPkg: "
            + context + ", "
            + BuildInfo.getInfo() + ", "
            + Thread.currentThread().getName());
        boolean netWorkConnected = NetworkStateChecker.isNetworkAvailable(context);
        if (!netWorkConnected) {
            ToastUtil.show(context, R.string.arm_app_not_connect_network);
            return;
        }
        // A one-element array lets the IO runnable rewrite the bitness, since an anonymous class
        // can only capture effectively final locals.
        final int[] type = {abi};

        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                // Example: when called with -1 in a 64-bit process, the request becomes 32.
                if (type[0] == -1) {
                    boolean abi64 = checkIsAbi64();
                    type[0] = abi64 ? 32 : 64;
                }
                DebugLog.logDebug(TAG, "downloadMainPkg: " + type[0]);
                boolean abiMismatch = false;
                // A null bean, or a bean with no data, ends the runnable without any toast or
                // dialog.
                MainPkgInfoBean bean = PkgInfoLoader.loadMainPkgInfo(context, type[0]);
                DebugLog.logDebug(TAG, "downloadMainPkg: mainPkgInfoBean = " + bean);
                if (bean != null && bean.getData() != null) {
                    MainPkgInfoBean.DataBean data = bean.getData();
                    String apkPath = PathResolver.getApkDir(context, data.getPkgName()) + data.getPkgName() + ".apk";
                    final File file = new File(apkPath);
                    boolean exists = file.exists();
                    DebugLog.logDebug(TAG, "downloadMainPkg file exitst = " + exists);
                    if (exists) {
                        int apkVersion = AppHelper.getApkVersionWithPath(context, file.getAbsolutePath());
                        boolean apkIs64 = DownloadManager2.is64BitApk(context, data.getPkgName(), apkPath);
                        boolean want64 = type[0] == 64;
                        // A bitness mismatch means the file on disk is 64-bit while 32 was wanted,
                        // or the other way round.
                        if (want64 != apkIs64) {
                            abiMismatch = true;
                        }
                        DebugLog.logDebug(TAG, "downloadMainPkg: apkVersionWithPath = " + apkVersion + ", " + data.getVerCode() + ", " + abiMismatch);
                        // Reuse needs a version at least equal to the server verCode and a
                        // matching bitness. Example: with verCode "300" and a 64-bit file at
                        // version 305 when 64 is wanted, the file is installed at once. A file at
                        // version 299, or one with the right version but the wrong bitness, is
                        // deleted and downloaded again. verCode must be numeric, or parseInt
                        // throws.
                        if (apkVersion >= Integer.parseInt(data.getVerCode()) && !abiMismatch) {
                            ApkInstaller.install(context, file);
                            return;
                        }
                        FileUtil.delete(file);
                    }
                    // The download goes to a .tmp sibling and is renamed on success, so the final
                    // path tested by the reuse check above only ever holds a complete file.
                    FileDownloader.download(context.getApplicationContext(), data.getDownload(), new File(file.getAbsolutePath() + ".tmp"), new FileDownloader.DownloadCallback() {
                        private DownloadDialog progressDialog;

                        @Override
                        public void onStart() {
                            // The progress dialog is created on start and kept in a field of the
                            // callback so that onProgress, onSuccess and onFailed can reach it.
                            // Those callbacks check it for null in case start was not reported
                            // first.
                            progressDialog = new DownloadDialog.Builder().setMessage(context.getString(R.string.downloading_please_wait)).setMax(100).setProgress(0).setCancelable(false).build(context);
                            progressDialog.show();
                        }

                        @Override
                        public void onProgress(int progress) {
                            DebugLog.logDebug(TAG, "onProgress: " + progress);
                            if (progressDialog != null) {
                                progressDialog.setProgress(progress);
                            }
                        }

                        @Override
                        public void onSuccess(String path) {
                            DebugLog.logDebug(TAG, "onSuccess: " + path);
                            File downloaded = new File(path);
                            // The dialog is dismissed only when the downloaded file exists; if the
                            // file is missing, the dialog stays up.
                            if (downloaded.exists()) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastUtil.show(context, "下载成功");
                                // The install runs only if the rename to the final .apk path
                                // succeeds. A failed rename leaves the .tmp file in place and
                                // installs nothing.
                                boolean renameTo = downloaded.renameTo(file);
                                DebugLog.logDebug(TAG, "onSuccess: renameTo = " + renameTo);
                                if (renameTo) {
                                    ApkInstaller.install(context, file);
                                }
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            DebugLog.logDebug(TAG, "onFailed: " + message);
                            ToastUtil.show(context, "下载失败");
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }, true);
                }
            }
        });

    }

    /**
     * Reports whether the running process is 64-bit. From API 23 it asks Process.is64Bit, on API
     * 21 and 22 it reflects into VMRuntime, and below 21 it treats a non-empty
     * ro.product.cpu.abilist64 as 64-bit. An exception in any probe keeps the previous value,
     * which starts as false, and the result is still cached.
     */
    public static boolean is64BitProcess() {
        if (canUseValue) {
            DebugLog.logDebug(TAG, "" + is64BitForResult);
            return is64BitForResult;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 21) {
            // Returns false without setting canUseValue, so this case is not cached and is probed
            // again on the next call.
            if (Build.SUPPORTED_64_BIT_ABIS == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Process.is64Bit exists only from API 23; the NoSuchMethodError catch covers
                    // a runtime that lacks it.
                    is64BitForResult = android.os.Process.is64Bit();
                    Log.d(TAG, "" + is64BitForResult);
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Class<?> c = Class.forName("dalvik.system.VMRuntime");
                    Method currentRuntime = c.getDeclaredMethod("getRuntime");
                    Object obj = currentRuntime.invoke(null);
                    Method is64bit = c.getDeclaredMethod("");
                    Boolean res = (Boolean) is64bit.invoke(obj);
                    is64BitForResult = res.booleanValue();
                    Log.d(TAG, "" + is64BitForResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Below API 21 the answer comes from the device property lists: a non-empty 64-bit ABI
            // list sets true, and the 32-bit list is read only for logging.
            String abi64 = getStringFromSystemProperties("ro.product.cpu.abilist64");
            String abi32 = getStringFromSystemProperties("ro.product.cpu.abilist32");
            DebugLog.logDebug(TAG, "" + abi64 + ", " + abi32);
            if (!TextUtils.isEmpty(abi64)) {
                is64BitForResult = true;
            }
        }
        DebugLog.logDebug(TAG, "" + is64BitForResult);
        // Caching happens after each of the three probes, including one that threw.
        canUseValue = true;
        return is64BitForResult;
    }

    /**
     * Reads a system property by reflecting into the hidden android.os.SystemProperties.get(key,
     * default) with an empty default. It returns an empty string when the property is unset, when
     * the call returns null, or when reflection fails. Callers can therefore test the result with
     * TextUtils.isEmpty and never see null.
     */
    public static String getStringFromSystemProperties(String key) {
        String ret = null;
        try {
            Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = SystemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            get.setAccessible(true);
            ret = (String) get.invoke(null, key, "");
            if (ret != null) {
                return ret;
            }
        } catch (Exception e) {
            Log.e(TAG, "getStringFromSystemProperties: " + e.getMessage());
        }
        return "";
    }

    /**
     * Shortcut with the dialog allowed and the cached fast path enabled.
     */
    public static boolean checkAbiStatusCanUse(Context context) {
        return checkAbiStatusCanUse(context, true);
    }

    /**
     * Shows the loading dialog while the ABI decision is still open. getLastAbi without phone info
     * returns -1 when nothing is stored and the first version is below the threshold; otherwise a
     * failed checkAbiStatusIsOk also counts. Returns whether the dialog was shown, and nothing
     * here dismisses it.
     */
    public static boolean checkNeedShowLoadingDialog(Context context) {
        boolean result;
        int lastAbi = getLastAbi(context, false);
        Log.d(TAG, "checkNeedShowLoadingDialog: lastAbi = " + lastAbi);
        if (lastAbi == -1) {
            result = true;
        } else {
            result = !checkAbiStatusIsOk(context);
        }
        if (result) {
            LoadingHelper instance = LoadingHelper.getInstance();
            instance.init(context);
            instance.show("dialog_loading");
        }
        return result;
    }

    /**
     * Keeps the cached fast path on and passes only the dialog choice through.
     */
    public static boolean checkAbiStatusCanUse(Context context, boolean showDiaog) {
        return checkAbiStatusCanUse(context, showDiaog, true);
    }

    /**
     * Decides whether the current process can host the apps. With useCache set and a known,
     * acceptable ABI, it returns true at once. With no stored ABI (-1), it loads the ABI config
     * from the server in the background and returns false immediately; the later outcome appears
     * only as dialogs. Otherwise it runs realCheck synchronously on the calling thread and returns
     * that result.
     */
    public static boolean checkAbiStatusCanUse(Context context, boolean showDiaog,
                                               final boolean useCache) {
        final boolean needShowDialog = showDiaog;
        int lastAbi = getLastAbi(context, false);
        boolean statusIsOk = checkAbiStatusIsOk(context);
        DebugLog.logDebug(TAG, "checkAbiStatusCanUse: vm status = " + AppHelper.isLoaded() + ""
            + lastAbi + ", "
            + "needShowDialog = " + needShowDialog + ", "
            + "checkAbiStatusIsOk = " + statusIsOk);
        // When useCache is false, as in the launch flow, this fast path is skipped even when the
        // status is fine, so realCheck always runs.
        if (useCache
            && lastAbi != -1
            && statusIsOk) {
            Log.d(TAG, "checkAbiStatusCanUse: " + "is OK");
            return true;
        } else {
            // Holder array so the main-thread runnable can store the helper. The later dismissals
            // call LoadingHelper.getInstance() directly instead.
            final LoadingHelper[] helper = {null};
            if (lastAbi == -1) {
                ThreadUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        helper[0] = LoadingHelper.getInstance();
                        helper[0].init(context);
                        helper[0].show("dialog_loading");
                    }
                });
                DebugLog.logDebug(TAG, "checkAbiStatusCanUse: abiConfigBean = " + getsAbiConfigBean());
                ThreadUtils.executeIo(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "checkAbiStatusCanUse: 1111111111111111");
                        // The server load runs on the IO thread; only its success flag goes back
                        // to the main thread, where the next step is chosen.
                        final boolean fromServer = PkgInfoLoader.loadAbiConfig(context, true);
                        Log.d(TAG, "checkAbiStatusCanUse: fromServer = " + fromServer);
                        ThreadUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                // On success, realCheck goes back to the IO thread and the loading
                                // dialog is dismissed on main after it returns. On failure, the
                                // loading dialog is dismissed and, if allowed, the
                                // install-original dialog is offered instead.
                                if (fromServer) {
                                    ThreadUtils.executeIo(new Runnable() {
                                        @Override
                                        public void run() {
                                            realCheck(context, needShowDialog);
                                            ThreadUtils.postMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LoadingHelper.getInstance().dismiss();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    LoadingHelper.getInstance().dismiss();
                                    if (needShowDialog) {
                                        showDialogToInstallOriginalApk(context);
                                    }
                                }
                            }
                        });
                    }
                });
                // Returned before the background work finishes, so callers get false in this case
                // whatever realCheck later decides.
                return false;
            } else {
                // realCheck runs on the caller's thread here, so calling this overload from the
                // main thread runs its file and version checks there.
                final Boolean canUse = realCheck(context, needShowDialog);
                Log.d(TAG, "checkAbiStatusCanUse: abiStatusIsOk = " + canUse);
                ThreadUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        LoadingHelper.getInstance().dismiss();
                    }
                });
                // A null Boolean counts as not usable.
                return canUse != null ? canUse.booleanValue() : false;
            }
        }
    }

    /**
     * Returns false while AppHelper reports the VM as not loaded, and true on a phone that
     * isIs64Phone reports as not 64-bit. Otherwise it sorts every hosted app into 64-capable and
     * 32-only lists before judging the stored ABI. It may write 64 as the ABI, and may start the
     * reinstall or install-original dialog when needShowDialog is set.
     */
    private static Boolean realCheck(Context context, boolean needShowDialog) {
        boolean vmLoaded = AppHelper.isLoaded();
        if (!vmLoaded) {
            return false;
        } else if (isIs64Phone(context)) {
            List<AppInfo> tasks = getAllAppInfos(context);
            boolean abi64 = check64BitPkgInstalled(context);
            List<AppInfo> pkg32 = new ArrayList<>();
            List<AppInfo> pkg64 = new ArrayList<>();
            Log.d(TAG, "realCheck: start for");
            for (AppInfo appInfo : tasks) {
                DebugLog.logDebug(TAG, "realCheck: " + "isArm64 = "
                    + appInfo.isArm64() + ", "
                    + "inAssistant = " + appInfo.isInAssistant() + ", "
                    + appInfo.getAppPackageName() + ", "
                    + "appInfo = " + appInfo);
                ApplicationInfo srcApplicationInfo = VirtualPackageManager.getInstance().
                    getApplicationInfo(appInfo.getUid(), appInfo.getAppPackageName(), 0);
                DebugLog.logDebug(TAG, "realCheck: downloadStatus = " + appInfo.getDownloadStatus() +
                    ", " + appInfo.getAppPackageName() + ", "
                    + appInfo.getUid() + ", "
                    + srcApplicationInfo);
                // Path order: the virtual install's sourceDir when that file exists, otherwise the
                // AppInfo path, otherwise AppHelper's local APK path. An app with none of these on
                // disk is skipped and lands in neither list.
                String apkPath = appInfo.getPath();
                if (srcApplicationInfo != null && !TextUtils.isEmpty(srcApplicationInfo.sourceDir)
                    && new File(srcApplicationInfo.sourceDir).exists()) {
                    apkPath = srcApplicationInfo.sourceDir;
                }
                if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
                    Log.d(TAG, "realCheck: get local install apkPath");
                    apkPath = AppHelper.getApkPath(context, appInfo.getAppPackageName());
                    if (TextUtils.isEmpty(apkPath) || !new File(apkPath).exists()) {
                        Log.e(TAG, "realCheck: apkPath " + apkPath + " is error");
                        continue;
                    }
                }
                // The support check uses two versions: the one read from the chosen APK file and
                // the one AppHelper reports as installed.
                int apkVersionWithPath = AppHelper.getApkVersionFromPath(context, apkPath);
                int apkVersion = AppHelper.getInstalledVersion(context, appInfo.getAppPackageName());
                DebugLog.logDebug(TAG, "realCheck: "
                    + "apkVersion = " + apkVersion + ", "
                    + "apkVersionWithPath = " + apkVersionWithPath);
                // If the installed copy is at least as new as the file, the installed copy is
                // checked (null path). Otherwise support starts as false and the server list
                // decides.
                boolean checkSupport = apkVersion >= apkVersionWithPath ? DownloadManager2
                    .checkSupport64(context, appInfo.getAppPackageName(), null) : false;
                if (!checkSupport) {
                    // The fallback uses the server config: a listed 64-bit version at least equal
                    // to the file's version counts as supported. Example: with file version 100, a
                    // pkg64List entry of "120" gives true without reading the file, while an entry
                    // of "90" sends the file itself to checkSupport64. Non-digit versions leave
                    // the server version at 0.
                    AbiConfigBean abiConfigBean = getsAbiConfigBean();
                    if (abiConfigBean != null) {
                        List<AbiConfigBean.DataBean.PkgBean> pkg64List = abiConfigBean.getData().getPkg64List();
                        int apkVersionInServer = 0;
                        if (pkg64List != null && pkg64List.size() > 0) {
                            for (AbiConfigBean.DataBean.PkgBean info : pkg64List) {
                                if (TextUtils.equals(info.getPkg(), appInfo.getAppPackageName()) &&
                                    TextUtils.isDigitsOnly(info.getVer())) {
                                    apkVersionInServer = Integer.parseInt(info.getVer());
                                    break;
                                }
                            }
                        }
                        DebugLog.logDebug(TAG, "realCheck: " + "apkVersionInServer = " + apkVersionInServer +
                            ", " + apkVersionWithPath);
                        if (apkVersionInServer >= apkVersionWithPath) {
                            checkSupport = true;
                        } else {
                            checkSupport = DownloadManager2.checkSupport64(context,
                                appInfo.getAppPackageName(), apkPath);
                        }
                    } else {
                        checkSupport = DownloadManager2.checkSupport64(context,
                            appInfo.getAppPackageName(), apkPath);
                    }
                }
                Log.d(TAG, "realCheck: " + appInfo.getAppPackageName() + ", "
                    + appInfo.getUid() + ", "
                    + "checkSupport64 = " + checkSupport);
                if (checkSupport) {
                    pkg64.add(appInfo);
                } else {
                    pkg32.add(appInfo);
                }
            }
            Log.d(TAG, "realCheck: end for "
                + "pkg64 = " + pkg64.size() + ", "
                + "pkg32 = " + pkg32.size() + ", "
                + "usePkg64 = " + abi64 + "");
            // This branch runs when check64BitPkgInstalled does not find the host package file and
            // no hosted app is 32-only.
            if (!abi64 && pkg32.size() == 0 && pkg64.size() >= 0) {
                // With no usable apps at all, 64 is recorded as the ABI, so the checkAbiStatusIsOk
                // call right after it passes.
                if (pkg64.size() == 0) {
                    setCurrentPkgAbi(context);
                }
                boolean abiOk = checkAbiStatusIsOk(context);
                DebugLog.logDebug(TAG, "1 realCheck: can use abi pkg " + abiOk + ", "
                    + "needShowDialog = " + needShowDialog);
                // When 64-capable apps exist but the stored ABI still fails, the reinstall dialog
                // is started if allowed. Either way the result is the status.
                if (pkg64.size() > 0) {
                    Log.d(TAG, "realCheck: " + "abi = " + true);
                    if (abiOk) {
                        return abiOk;
                    } else {
                        if (needShowDialog) {
                            showDialogForReInstallApp(context);
                        }
                        return abiOk;
                    }
                } else {
                    return abiOk;
                }
            }
            // This covers every remaining case: any 32-only app, or the host package file found. A
            // failed status posts the install-original dialog to the main thread, since realCheck
            // may be running on an IO thread.
            final boolean abiOk = checkAbiStatusIsOk(context);
            DebugLog.logDebug(TAG, "2 realCheck: can use abi pkg " + abiOk);
            if (!abiOk && needShowDialog) {
                ThreadUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        showDialogToInstallOriginalApk(context);
                    }
                });
            }
            return abiOk;
        } else {
            return true;
        }

    }

    /**
     * Concatenates the type -1 and type 1 app lists with the downloaded apps of each user from 1
     * to getUserCount; with a count of 0, only the two type lists are used. Entries are not
     * deduplicated, so one package can appear several times, once per list or user.
     */
    public static List<AppInfo> getAllAppInfos(Context context) {
        List<AppInfo> tasks = new ArrayList<>();
        List<AppInfo> tasks1 = InitialData.getInstance(context).getAppsByType(-1);
        List<AppInfo> tasks2 = InitialData.getInstance(context).getAppsByType(1);
        tasks.addAll(tasks1);
        tasks.addAll(tasks2);
        int count = InstallRequest.getUserCount(context);
        for (int i = 1; i <= count; i++) {
            List<AppInfo> tasks3 = InitialData.getInstance(context).getDownloadedApps(-1, i);
            tasks.addAll(tasks3);
        }
        return tasks;
    }

    /**
     * On an IO thread, reinstalls each hosted app that checkArmMatch accepts and that is neither
     * marked arm64 nor safe, using AppHelper's local APK and keeping its data. It then resets the
     * app's in-assistant state. Nothing is done when the activity is gone or the app list is
     * empty.
     */
    private static void showDialogForReInstallApp(final Context context) {
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                boolean alive = ActivityUtil.isAlive(context);
                if (!alive) {
                    Log.d(TAG, "showDialogForReInstallApp: " + "activity not can use");
                    return;
                }
                final List<AppInfo> allAppInfos = getAllAppInfos(context);
                if (allAppInfos != null && allAppInfos.size() > 0) {
                    // The loading dialog is shown and dismissed through runnables posted to the
                    // main thread. The dismiss reads helper[0], so it depends on postMain running
                    // the show runnable first.
                    final LoadingHelper[] helper = {null};
                    ThreadUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            helper[0] = LoadingHelper.getInstance();
                            helper[0].init(context);
                            helper[0].show("dialog_loading");
                        }
                    });
                    for (AppInfo task : allAppInfos) {
                        boolean checkArmMatch = DownloadManager2.checkArmMatch(context,
                            task.getAppPackageName());
                        DebugLog.logDebug(TAG, "showDialogForReInstallApp "
                            + "app gameType = " + task.getGameType() + ", "
                            + task.isImportFromSdCard() + ", "
                            + "armMatch = " + checkArmMatch + ", " + task);
                        boolean need = true;
                        // An empty game type becomes "-1" for the session lookup below, which
                        // parses it as an int.
                        String gameType = !TextUtils.isEmpty(task.getGameType()) ?
                            task.getGameType() : "-1";
                        boolean armMatch = checkArmMatch;
                        if (armMatch
                            && !task.isArm64() && !task.getSafe()) {
                            String apkPath = AppHelper.getApkPath(context, task.getAppPackageName());
                            // An existing stored path inside the host package that is newer than
                            // the local APK is checked before reinstalling. Example: with the
                            // stored file at 120 and the local APK at 110, the app is reinstalled
                            // only if the stored file passes isArm64Match; otherwise it is
                            // skipped.
                            if (task.getPath() != null &&
                                task.getPath().contains(context.getPackageName())
                                && new File(task.getPath()).exists()) {
                                int apkVersion = AppHelper
                                    .getApkVersionFromPath(context, task.getPath());
                                int apkVersion1 = AppHelper.getApkVersionFromPath(context, apkPath);
                                Log.d(TAG, "showDialogForReInstallApp: "
                                    + "apkVersion = " + apkVersion1 + ", "
                                    + "apkVersionInData = " + apkVersion);
                                if (apkVersion1 < apkVersion) {
                                    boolean checkArmMatch1 = DownloadManager2.isArm64Match(context,
                                        task.getAppPackageName(), task.getPath());
                                    Log.d(TAG, "showDialogForReInstallApp: " + "checkArmMatch = " + checkArmMatch1);
                                    need = checkArmMatch1;
                                }
                            }
                            if (!need) {
                                Log.d(TAG, "showDialogForReInstallApp: " + "continue = "
                                    + task.getAppPackageName());
                                continue;
                            }
                            // setKeepData keeps the app's data while its code is replaced from the
                            // local APK.
                            InstallRequest.Builder builder = new InstallRequest.Builder()
                                .setApkPath(apkPath)
                                .setUid(task.getUid())
                                .setKeepData(true)
                                .setGrantPermissions(true);
                            boolean install = builder.install(context);
                            if (install) {
                                AppHelper.getInstance().setAssistantState(context,
                                    task.getAppPackageName(), task.getUid(), false);
                                ConsultSession session = ConsultSession.getInstance();
                                boolean exists = session.contains(task.getAppPackageName(),
                                    Integer.parseInt(gameType), 0, task.getUid());
                                DebugLog.logDebug(TAG, "showDialogForReInstallApp: "
                                    + "existsInAppList = " + exists + ", "
                                    + task);
                                // The in-memory AppInfo is updated after every successful install,
                                // but the session detail only when the session already lists the
                                // package for this user.
                                task.setInAssistant(false);
                                task.setImportFromSdCard(false);
                                task.setPath(apkPath);
                                if (exists) {
                                    Map<String, String> config = new HashMap<String, String>();
                                    config.put("savepath", apkPath);
                                    config.put("dstatus", String.valueOf(1));
                                    config.put("importFromSdCard", String.valueOf(false));
                                    config.put("inAssistant", String.valueOf(false));
                                    boolean editAppListFileDetail =
                                        session.editDetail("", task.getAppPackageName(), config,
                                            session.getIndex(task.getUid()), true);
                                    DebugLog.logDebug(TAG, "showDialogForReInstallApp: "
                                        + "editAppListFileDetail = " + editAppListFileDetail);
                                }
                            }
                        }
                    }
                    // Runs even when no app was reinstalled, so the refresh callback fires once
                    // per pass and the loading dialog closes.
                    ThreadUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            if (sCallBackForReFreshAppInfo != null) {
                                sCallBackForReFreshAppInfo.onRefresh();
                                sCallBackForReFreshAppInfo = null;
                            }
                            if (helper[0] != null) {
                                helper[0].dismiss();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Clears leftover extracted-library entries for one hard-coded package only. The folder is
     * <data dir>/gameplugins[/uid]/<package>/files/, and the uid segment appears only for uid > 0.
     * For example, uid 3 adds "/3", while uid 0 adds nothing.
     */
    public static void checkNeedDeleteFTalk(String appPackageName, int uid, Context context) {
        if (TextUtils.equals(appPackageName, "com.ifreetalk.ftalk")) {
            String nativeLibraryDir = context.getApplicationInfo().dataDir;
            String path = nativeLibraryDir + File.separator + "gameplugins"
                + (uid > 0 ? File.separator + uid : "")
                + File.separator + "com.ifreetalk.ftalk"
                + File.separator + "files/";
            File file = new File(path);

            Log.d(TAG, "" + file.exists() + ", " + file.getAbsolutePath());
            if (file.exists()) {
                deleteAllDecRawsoLib(file);
            }
        }
    }

    /**
     * Only direct children whose names start with DecRawsoLib are passed to FileUtil.delete; other
     * entries are left as they are.
     */
    private static void deleteAllDecRawsoLib(File file) {
        if (file.isDirectory() && file != null && file.exists()) {
            File[] files = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith("DecRawsoLib");
                }
            });
            if (files != null && files.length > 0) {
                for (File file1 : files) {
                    FileUtil.delete(file1);
                    DebugLog.logDebug(TAG, "deleteAllDecRawsoLib: " + file1.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Walks the tree depth-first, recursing into directories and passing each regular file that
     * meets the name test to FileUtil.delete. A null or missing root returns at once.
     */
    private static void deleteAllSoFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File file1 : files) {
                deleteAllSoFile(file1);
            }
        } else {
            if (file.getName().endsWith("")) {
                FileUtil.delete(file);
                DebugLog.logDebug(TAG, "deleteAllSoFile: " + file.getAbsolutePath());
            }
        }
    }

    /**
     * Treats the phone as 64-bit when AppHelper has an existing local APK for the host package,
     * and otherwise when ro.product.cpu.abilist64 is non-empty. Unlike is64BitProcess, this judges
     * the device and the host install, not the running process.
     */
    public static boolean isIs64Phone(Context context) {
        boolean is64Bit;
        String apkPath = AppHelper.getApkPath(context, context.getPackageName() + "");
        boolean exists = !TextUtils.isEmpty(apkPath) && new File(apkPath).exists();
        if (exists) {
            is64Bit = true;
        } else {
            String abi64 = getStringFromSystemProperties("ro.product.cpu.abilist64");
            DebugLog.logDebug(TAG, "" + abi64);
            is64Bit = !TextUtils.isEmpty(abi64);
        }
        DebugLog.logDebug(TAG, "" + is64Bit);
        return is64Bit;
    }

    /**
     * Offers the 64-bit host build. The checkbox stores suggest_update_64, and the right button
     * calls downloadMainPkg with an explicit 64, so the opposite-bitness resolution is skipped.
     */
    private static void showDialogToInstall64MainApk(final Context context) {
        String msg = String.format(context.getString(R.string.suggest_install_main_64),
            context.getString(R.string.app_name));
        Dialog dialog = new ConfirmDialog.Builder()
            .setMessage(msg)
            .setCancelable(true)
            .setRightVisible(true)
            .setRightText(context.getString(R.string.download))
            .setCheckBoxVisible(true)
            .setCheckedChangeListener(new ConfirmDialog.CheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean checked) {
                    PrefsHelper.put(context, "abi_config", "suggest_update_64", checked);
                }
            })
            .setButtonListener(new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClickLeft(Dialog dialog) {

                }

                @Override
                public void onClickRight(Dialog dialog) {
                    DebugLog.logDebug(TAG, "onClickRight: ");
                    downloadMainPkg(context, 64);
                }
            })
            .build(context);
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Installs the assistant APK from the download folder if a valid copy is there, and otherwise
     * downloads it. A stored copy needs a version at least ver_code and the expected MD5, compared
     * ignoring case. An older or mismatched copy is deleted first. A null bean or null data only
     * shows the server error toast.
     */
    public static void downloadAssistantPkg(final Context context,
                                            AssistantInfoBean assistantInfoBean) {
        Log.d(TAG, "downloadAssistantPkg: ");
        if (assistantInfoBean != null && assistantInfoBean.getData() != null) {
            final AssistantInfoBean.DataBean data = assistantInfoBean.getData();
            String apkPath = PathResolver
                .getApkDir(context, getAssistantPkgName(context)) + getAssistantPkgName(context)
                + ".apk";
            final File apkFile = new File(apkPath);
            boolean apkIsOk = apkFile.exists();
            if (apkIsOk) {
                int apkVersionWithPath = AppHelper.getApkVersionFromPath(context, apkPath);
                // Example: with ver_code "870", a stored file at 869 is deleted and the APK
                // downloaded; at 870 or above, the MD5 decides.
                if (apkVersionWithPath < Integer.parseInt(data.getVer_code())) {
                    apkIsOk = false;
                    FileUtil.delete(apkFile);
                } else {
                    try {
                        String apkMd5 = Md5Util.getMd5(apkFile);
                        apkIsOk = apkMd5.equalsIgnoreCase(assistantInfoBean.getData().getMd5());
                        if (!apkIsOk) {
                            FileUtil.delete(apkFile);
                            Log.e(TAG, "downloadAssistantPkg: " + "md5 different");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (apkIsOk) {
                ApkInstaller.install(context, apkFile);
            } else {
                ReportHelper.reportAssistantDownload(context);
                // Downloads into apkPath + ".tmp", so the stored copy is only replaced by a
                // complete, hash-checked file.
                FileDownloader.download(context.getApplicationContext(), data.getDown_url(),
                    new File(apkPath + ".tmp"), new FileDownloader.DownloadCallback() {

                        private DownloadDialog dialog;

                        @Override
                        public void onStart() {
                            dialog = new DownloadDialog.Builder()
                                .setMessage(context.getString(R.string.downloading_please_wait))
                                .setMax(100)
                                .setProgress(0)
                                .setCancelable(false)
                                .build(context);
                            dialog.show();
                        }

                        @Override
                        public void onSuccess(String apkPath) {
                            DebugLog.logDebug(TAG, "onSuccess: " + apkPath);
                            File tempApkFile = new File(apkPath);
                            if (tempApkFile.exists()) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // The temp file's MD5 is checked before the rename. A mismatch
                                // deletes the file and stops, so neither the install nor the done
                                // report happens.
                                if (!md5Matches(tempApkFile, data.getMd5())) {
                                    FileUtil.delete(tempApkFile);
                                    Log.e(TAG, "onSuccess: " + "md5 different");
                                    return;
                                }
                                ReportHelper.reportAssistantDownloadDone(context);
                                ToastUtil.show(context, "");
                                // Installs only after a successful rename into the final path,
                                // which is also the path the reuse check above looks at next time.
                                final boolean renameTo = tempApkFile.renameTo(apkFile);
                                DebugLog.logDebug(TAG, "onSuccess: renameTo = " + renameTo);
                                if (renameTo) {
                                    ApkInstaller.install(context, apkFile);
                                }
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            DebugLog.logDebug(TAG, "onProgress: " + progress);
                            if (dialog != null) {
                                dialog.setProgress(progress);
                            }
                        }

                        @Override
                        public void onFailed(String errorInfo) {
                            DebugLog.logDebug(TAG, "onFailed: " + errorInfo);
                            ToastUtil.show(context,"");
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }, true);
            }

        } else {
            ToastUtil.show(context, R.string.server_exception);
        }
    }

    /**
     * Shows the single install or upgrade dialog for the assistant package. The message names the
     * other bitness, for example "32" in a 64-bit process. Button texts, the title and whether the
     * right button is visible depend on the AdPrivacyChecker flow. The right button, when visible,
     * downloads the assistant. task must be non-null, because its package and uid are reported.
     */
    public static void showDialogForInstallAssistantPkg(final Context context,
                                                        final boolean isUpgrade, final AppInfo task) {
        Log.d(TAG, "showDialogForInstallAssistantPkg: " + isUpgrade);
        String contentApk = context.getString(isUpgrade ? R.string.content_for_update_assistant : R
            .string.content_for_download_assistant);
        String content = String.format(contentApk, checkIsAbi64() ? "32" : "64");
        String leftText = context.getString(R.string.data_move_ignore);
        int rightRes = R.string.download;
        // The right button is shown only under the new flow; in every other flow only the left,
        // ignore button is visible.
        boolean rightVisible = false;
        String title = "";
        if (AdPrivacyChecker.isInstallFlow()) {
            rightRes = R.string.install;
        } else if (AdPrivacyChecker.isPlainFlow() || AdPrivacyChecker.isAltUpdateFlow()) {
            rightRes = R.string.update_yes;
        } else if (AdPrivacyChecker.isNewFlow()) {
            rightRes = R.string.download_update;
            rightVisible = true;
            title = context.getResources().getString(R.string.dualaid_launch_notice);
        }
        String rightText = context.getString(rightRes);
        // In the update flow, the right text is replaced by update_assistant_apk formatted with
        // the other bitness.
        if (AdPrivacyChecker.isUpdateFlow()) {
            rightText = String.format(context.getString(R.string.update_assistant_apk),
                checkIsAbi64() ? "32" : "64");
        }

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
            .setTitle(title)
            .setMessage(content)
            .setCancelable(true)
            .setRightVisible(rightVisible)
            .setLeftText(leftText)
            .setRightText(rightText)
            .setButtonListener(new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClickLeft(Dialog dialog) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onClickRight(Dialog dialog) {
                    // A click without network only shows a toast and leaves the dialog open.
                    boolean netWorkConnected = NetworkStateChecker.isNetworkAvailable(context);
                    if (!netWorkConnected) {
                        ToastUtil.show(context, R.string.arm_app_not_connect_network);
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The one-element array lets the IO runnable store the refreshed bean for
                        // the download that starts on the main thread.
                        final AssistantInfoBean[] assistantInfoBean = {AbiManager.getAssistantInfoBean()};
                        DebugLog.logDebug(TAG, "onClickRight: " + "assistantInfoBean = "
                            + assistantInfoBean[0]);
                        // Without a cached assistant bean, the bean is refreshed from the server
                        // on an IO thread. The download then starts on main only when the refresh
                        // succeeds and yields a bean; otherwise the click ends without feedback.
                        if (assistantInfoBean[0] == null) {
                            ThreadUtils.executeIo(new Runnable() {
                                @Override
                                public void run() {
                                    boolean b = PkgInfoLoader.refreshAssistantInfo(AppGlobals.getContext());
                                    if (b) {
                                        assistantInfoBean[0] = AbiManager.getAssistantInfoBean();
                                        if (assistantInfoBean[0] != null) {
                                            ThreadUtils.postMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AbiManager.downloadAssistantPkg(context, assistantInfoBean[0]);
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        } else {
                            AbiManager.downloadAssistantPkg(context, assistantInfoBean[0]);
                        }
                    }
                }
            });
        // An earlier instance is dismissed before the new one replaces the static field, so at
        // most one stays on screen.
        try {
            if (sInstallAssistantDialog != null && sInstallAssistantDialog.isShowing()) {
                sInstallAssistantDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In the update flow, the title set on the builder earlier is overwritten with
        // update_assistant_apk, and a dark text colour is applied.
        if (AdPrivacyChecker.isUpdateFlow()) {
            String s = String.format(context.getString(R.string.update_assistant_apk),
                !checkIsAbi64() ? "64" : "");
            builder.setTitle(s);
            builder.setTextColor(R.color.color_333333);
        }
        sInstallAssistantDialog = builder
            .build(context);
        if (sInstallAssistantDialog != null && !sInstallAssistantDialog.isShowing()) {
            sInstallAssistantDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The field is cleared only if it still points at this dialog, so dismissing
                    // an old instance does not drop a newer one.
                    if (sInstallAssistantDialog == dialog) {
                        sInstallAssistantDialog = null;
                    }
                }
            });
            sInstallAssistantDialog.setCanceledOnTouchOutside(false);
            sInstallAssistantDialog.show();
            ReportHelper.reportAssistantDialogShown(context, task.getAppPackageName(), task
                .getUid());
            // ActivityStackHelper runs this ContextTask, tied to the given context, to dismiss the
            // dialog and null the static reference.
            ActivityStackHelper.register(new ContextTask(context) {
                @Override
                public void run() {
                    try {
                        if (sInstallAssistantDialog != null && sInstallAssistantDialog.isShowing()) {
                            sInstallAssistantDialog.dismiss();
                        }
                        sInstallAssistantDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows the single start-assistant dialog with the caller's button and checkbox listeners and
     * returns it. The not-remind flag is reset first, so only a checkbox change during this
     * showing can set it. The message names the other bitness, and under the new flow a title is
     * added.
     */
    public static Dialog showDialogForStartAssistantPkg(final Context context, AppInfo task,
                                                        ConfirmDialog.DialogButtonListener listener,
                                                        ConfirmDialog.CheckedChangeListener changeListener) {
        mStartAssistantPkgPermissionNotRemind = false;
        Log.d(TAG, "showDialogForStartAssistantPkg: " + context);
        String format = context.getString(R.string.content_for_start_assistant);
        String msg = String.format(format, checkIsAbi64() ? "32" : "64");
        String leftText = context.getString(R.string.forbid);
        int rightRes = R.string.grant;
        String title = "";
        if (AdPrivacyChecker.isNewFlow()) {
            title = context.getResources().getString(R.string.dualaid_launch_notice);
        }
        String rightText = context.getString(rightRes);
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
            .setTitle(title)
            .setMessage(msg)
            .setCancelable(true)
            .setLeftText(leftText)
            .setRightText(rightText)
            .setCheckBoxVisible(true)
            .setCheckBoxText(context.getString(R.string.not_remind_and_agree))
            .setCheckedChangeListener(changeListener)
            .setButtonListener(listener);
        try {
            if (sStartAssistantDialog != null && sStartAssistantDialog.isShowing()) {
                sStartAssistantDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sStartAssistantDialog = builder.build(context);
        if (sStartAssistantDialog != null && !sStartAssistantDialog.isShowing()) {
            sStartAssistantDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (sStartAssistantDialog == dialog) {
                        sStartAssistantDialog = null;
                    }
                }
            });
            sStartAssistantDialog.setCanceledOnTouchOutside(false);
            sStartAssistantDialog.show();
            // task must be non-null: its package and uid are reported once the dialog shows.
            ReportHelper.reportStartDialogShown(context, task.getAppPackageName(), task.getUid());
            ActivityStackHelper.register(new ContextTask(context) {
                @Override
                public void run() {
                    try {
                        if (sStartAssistantDialog != null && sStartAssistantDialog.isShowing()) {
                            sStartAssistantDialog.dismiss();
                        }
                        sStartAssistantDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Returns the static field as it is now, which is null if build returned null.
        return sStartAssistantDialog;
    }

    /**
     * Makes sure the per-package APK described by bean is on disk and valid, then runs runnable. A
     * stored file is checked on an IO thread behind the loading dialog: a version older than
     * bean.getVer() or a different MD5 means delete and download again, while a valid file posts
     * runnable to the main thread. With no stored file, the download starts right away on the
     * calling thread.
     */
    public static void showDialogFordownloadMultiApk(final Context context,
                                                     final AbiConfigBean.DataBean.PkgBean bean, final Runnable runnable) {
        String apkDownLoadPathDir = PathResolver.getApkDir(context, bean.getPkg());
        String apkDownLoadPath = apkDownLoadPathDir + bean.getPkg() + ".apk";
        final File apkDownLoadFile = new File(apkDownLoadPath);
        Log.d(TAG, "showDialogFordownloadMultiApk: " + "apkDownLoadPath = " + apkDownLoadPath
            + (apkDownLoadFile.exists() ? " eixsts." : " not exists."));
        DebugLog.logDebug(TAG, "showDialogFordownloadMultiApk: " + bean);
        if (apkDownLoadFile.exists()) {
            // The loading dialog covers the version and MD5 reads, and a posted runnable dismisses
            // it in each outcome.
            final LoadingHelper loading = LoadingHelper.getInstance();
            loading.init(context);
            loading.show("dialog_loading");
            ThreadUtils.executeIo(new Runnable() {
                @Override
                public void run() {
                    int apkVersionWithPath = AppHelper.getApkVersionFromPath(context,
                        apkDownLoadFile.getAbsolutePath());
                    Log.d(TAG, "showDialogFordownloadMultiApk: " + apkVersionWithPath + ", "
                        + bean.getVer());
                    boolean apkIsOk = true;
                    // Example: a stored version of 50 with bean version "52" deletes the file and
                    // downloads; 52 or more goes on to the MD5 check.
                    if (apkVersionWithPath < Integer.parseInt(bean.getVer())) {
                        FileUtil.delete(apkDownLoadFile);
                        Log.d(TAG, "showDialogFordownloadMultiApk: "
                            + "deleteAll " + apkDownLoadFile.getAbsolutePath());
                        ThreadUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                            }
                        });
                        // realDownLoadApk runs on the IO thread here; it starts FileDownloader and
                        // returns.
                        realDownLoadApk(context, bean, runnable, apkDownLoadFile);
                    } else {
                        try {
                            String apkMd5 = Md5Util.getMd5(apkDownLoadFile);
                            apkIsOk = apkMd5.equalsIgnoreCase(bean.getMd5());
                            if (!apkIsOk) {
                                FileUtil.delete(apkDownLoadFile);
                                Log.e(TAG, "showDialogFordownloadMultiApk: " + "md5 different");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "showDialogFordownloadMultiApk: " + "apkIsOk = " + apkIsOk);
                        ThreadUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                            }
                        });
                        if (apkIsOk) {
                            if (runnable != null) {
                                ThreadUtils.postMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        runnable.run();
                                    }
                                });
                            }
                            return;
                        }
                        realDownLoadApk(context, bean, runnable, apkDownLoadFile);
                    }
                }
            });
        } else {
            realDownLoadApk(context, bean, runnable, apkDownLoadFile);
        }
    }

    /**
     * Downloads bean's APK into apkDownLoadFile + ".tmp". After an MD5 match and a successful
     * rename, it runs runnable directly from the download callback. Without network it only shows
     * a toast; a hash mismatch deletes the temp file and shows the failure toast.
     */
    private static void realDownLoadApk(final Context context,
                                        final AbiConfigBean.DataBean.PkgBean bean, final Runnable runnable,
                                        final File apkDownLoadFile) {
        boolean netWorkConnected = NetworkStateChecker.isNetworkAvailable(context);
        Log.d(TAG, "realDownLoadApk: " + netWorkConnected);
        if (!netWorkConnected) {
            ToastUtil.show(context, R.string.arm_app_not_connect_network);
            return;
        }
        FileDownloader.download(context.getApplicationContext(),
            bean.getDown_url(),
            new File(apkDownLoadFile.getAbsolutePath() + ".tmp"),
            new FileDownloader.DownloadCallback() {

                private DownloadDialog dialog;

                @Override
                public void onStart() {
                    DebugLog.logDebug(TAG, "onStart: ");
                    dialog = new DownloadDialog.Builder()
                        .setMessage(context.getString(R.string.downloading_please_wait))
                        .setMax(100)
                        .setProgress(0)
                        .setCancelable(false)
                        .build(context);
                    dialog.show();
                }

                @Override
                public void onSuccess(String apkPath) {
                    DebugLog.logDebug(TAG, "onSuccess: " + apkPath);
                    File tempApkFile = new File(apkPath);
                    if (tempApkFile.exists()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (!md5Matches(tempApkFile, bean.getMd5())) {
                            FileUtil.delete(tempApkFile);
                            Log.e(TAG, "onSuccess: " + "md5 different");
                            ToastUtil.show(context, R.string.ds_error_dload_failed);
                            return;
                        }
                        ToastUtil.show(context, R.string.download_success);
                        // The rename target is a new File for the same path. The runnable is
                        // skipped if the rename fails, so callers that install the final file
                        // never receive a temp file.
                        boolean renameTo = tempApkFile.renameTo(new File(apkDownLoadFile
                            .getAbsolutePath()));
                        DebugLog.logDebug(TAG, "onSuccess: renameTo = " + renameTo);
                        if (renameTo) {
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {
                    DebugLog.logDebug(TAG, "onProgress: " + progress);
                    if (dialog != null) {
                        dialog.setProgress(progress);
                    }
                }

                @Override
                public void onFailed(String errorInfo) {
                    DebugLog.logDebug(TAG, "onFailed: " + errorInfo);
                    ToastUtil.show(context, R.string.ds_error_dload_failed);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }, true);
    }

    /**
     * True only when the file's MD5 equals expectedMd5, ignoring case. A null computed hash, a
     * null expected value or any exception gives false.
     */
    private static boolean md5Matches(File file, String expectedMd5) {
        try {
            String md5 = Md5Util.getMd5(file);
            return md5 != null && md5.equalsIgnoreCase(expectedMd5);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decides whether the app's code fits the current process. For APKs imported into the host's
     * own storage (isDataApkInstall), it compares the local install with the imported copy and
     * checks the newer one. Otherwise it checks the local install. In both cases handle32BitMaster
     * may turn a false into true in a 32-bit process.
     */
    public static boolean isArmMatch(Context context, AppInfo ui) {
        String installedApkPath = AppHelper.getApkPath(context, ui.getAppPackageName());
        String pkg = ui.getAppPackageName();
        ApplicationInfo applicationInfo = VirtualPackageManager.getInstance().getApplicationInfo(ui.getUid(), ui.getAppPackageName(), 0);
        boolean armMatch = false;
        if (isDataApkInstall(context, ui)) {
            String parentPath = ui.getPath();
            Log.d(TAG, "isArmMatch: inner " + (applicationInfo != null ? applicationInfo.sourceDir : null)
                + ", " + "path = " + parentPath);
            // The imported copy is the virtual sourceDir when that file exists, otherwise the
            // AppInfo path.
            if (applicationInfo != null && !TextUtils.isEmpty(applicationInfo.sourceDir)
                && new File(applicationInfo.sourceDir).exists()) {
                parentPath = applicationInfo.sourceDir;
            }
            Log.d(TAG, "isArmMatch: path = " + parentPath);
            int installVersion = AppHelper.getApkVersionFromPath(context, installedApkPath);
            int parentVersion = AppHelper.getApkVersionFromPath(context, parentPath);
            Log.d(TAG, "" + installVersion + ", " + parentVersion);
            // Example: local 200 and imported 210 checks the imported file, and local 210 with
            // imported 200 checks the local one. Equal versions try the imported file first and
            // fall back to the local one if it fails.
            if (installVersion < parentVersion) {
                armMatch = DownloadManager2.isArm64Match(context, pkg, parentPath);
            } else if (installVersion == parentVersion) {
                Log.d(TAG, "");
                armMatch = DownloadManager2.isArm64Match(context, pkg, parentPath);
                if (!armMatch) {
                    armMatch = DownloadManager2.isArm64Match(context, pkg, installedApkPath);
                }
            } else {
                armMatch = DownloadManager2.isArm64Match(context, pkg, installedApkPath);
            }
            armMatch = handle32BitMaster(context, ui, installedApkPath, armMatch, pkg, applicationInfo);
        } else {
            Log.d(TAG, "isArmMatch: normal " + installedApkPath);
            // One hard-coded package with no local APK returns false at once and skips
            // handle32BitMaster.
            if (TextUtils.equals(ui.getAppPackageName(), "com.tencent.mm")
                && (TextUtils.isEmpty(installedApkPath) || !new File(installedApkPath).exists())) {
                Log.d(TAG, "isArmMatch: local not install wx");
                return false;
            }
            armMatch = DownloadManager2.isArm64Match(context, pkg, installedApkPath);
            armMatch = handle32BitMaster(context, ui, installedApkPath, armMatch, pkg,
                applicationInfo);
        }
        Log.d(TAG, "" + armMatch);
        return armMatch;
    }

    /**
     * Acts only when result is false and the process is not 64-bit. If the local APK has 32-bit
     * libraries or none at all, an app that is neither in the assistant nor marked arm64 counts as
     * matching once any sign of an earlier install exists: download status 1, a virtual install
     * record, a local path that differs from the AppInfo path, or an existing install dir.
     */
    private static boolean handle32BitMaster(Context context,
                                             AppInfo ui, String installedApkPath, boolean result,
                                             String pkg, ApplicationInfo applicationInfo) {
        if (!result && !checkIsAbi64()) {
            boolean checkHasSo32 = DownloadManager2.hasSo32(context, pkg, installedApkPath);
            boolean checkHasNoSo = DownloadManager2.hasNoSo(context, pkg, installedApkPath);
            Log.d(TAG, "" + checkHasSo32 + ", " + "checkHasNoSo = " + checkHasNoSo);
            if (checkHasSo32 || checkHasNoSo) {
                int statusInSd = ui.getDownloadStatus();
                String path = InstallRequest.getInstalledDir(context, pkg, ui.getUid());
                boolean exists = new File(path).exists();
                DebugLog.logDebug(TAG, "handle32BitMaster: downloadStatus = " + statusInSd
                    + ", " + "applicationInfo = " + applicationInfo
                    + ", " + "isInAssistant = " + ui.isInAssistant() + ""
                    + ui.isArm64() + ", "
                    + "path = " + ui.getPath() + ", installedApkPath = " + installedApkPath + ", "
                    + "dir = " + path + ", "
                    + "exists = " + exists);
                if (!ui.isInAssistant() && !ui.isArm64()
                    && (statusInSd == 1 || applicationInfo != null
                    || !TextUtils.equals(installedApkPath, ui.getPath()) || exists)) {
                    Log.d(TAG, "");
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns true and posts the data-migration toast only when the assistant package is
     * installed, the task is in the assistant and checkAbi64 is true. Every other case returns
     * false without side effects. The ApplicationInfo lookup only feeds the log.
     */
    public static boolean checkAndHanleInAssistant(final Context context,
                                                   final AppInfo task, boolean checkAbi64, Runnable runnable) {
        String t = AppHelper.getApkPath(context, task.getAppPackageName());
        boolean inAssistant = task.isInAssistant();
        Log.d(TAG, "checkAndHanleInAssistant: "
            + "" + inAssistant + ", "
            + "" + checkAbi64 + ", "
            + t);
        if (checkAssistantPkgInstalled(context) && inAssistant) {
            ApplicationInfo applicationInfo = VirtualPackageManager.getInstance()
                .getApplicationInfo(task.getUid(), task.getAppPackageName(), 0);
            Log.d(TAG, "checkAndHanleInAssistant: "
                + "applicationInfo = " + (applicationInfo != null ? applicationInfo.sourceDir : null));
            if (checkAbi64) {
                ThreadUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        Resources resources = context.getResources();
                        String string = resources.getString(R.string.toast_for_use_data_migration);
                        ToastUtil.show(context, string);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Default overload with forLastAbi false, which formats the message as 32 to 64.
     */
    public static void showDialogForUpdateApp(final Context context,
                                              final AbiConfigBean.DataBean.PkgBean pkgBean, final AppInfo info,
                                              final Runnable runnable) {
        showDialogForUpdateApp(context, pkgBean, info, runnable, false);
    }

    /**
     * Asks the user to reinstall the package, after which realClickRight reuses or downloads its
     * APK. With forLastAbi set, the message direction follows the bean: bit "0" gives 64 to 32,
     * and any other value gives 32 to 64.
     */
    public static void showDialogForUpdateApp(final Context context,
                                              final AbiConfigBean.DataBean.PkgBean pkgBean, final AppInfo info,
                                              final Runnable runnable, boolean forLastAbi) {
        Log.d(TAG, "showDialogForUpdateApp: " + pkgBean + ", " + info + ", " + "forLastAbi = " + forLastAbi);
        String content = null;
        if (forLastAbi) {
            if (TextUtils.equals(pkgBean.getBit(), "0")) {
                content = String.format(context.getString(R.string.multi_app_need_update),
                    AppHelper.getAppLabel(context, pkgBean.getPkg()), 64, 32);
            } else {
                content = String.format(context.getString(R.string.multi_app_need_update),
                    AppHelper.getAppLabel(context, pkgBean.getPkg()), 32, 64);
            }
        } else {
            content = String.format(context.getString(R.string.multi_app_need_update),
                AppHelper.getAppLabel(context, pkgBean.getPkg()),
                32, 64);
        }

        Log.d(TAG, "showDialogForUpdateApp: " + "content = " + content);
        Dialog dialog = new ConfirmDialog.Builder()
            .setMessage(content)
            .setRightVisible(true)
            .setRightText(context.getString(R.string.reinstall))
            .setCancelable(true)
            .setButtonListener(new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClickLeft(Dialog dialog) {

                }

                @Override
                public void onClickRight(Dialog dialog) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    realClickRight(context, info, pkgBean, runnable);
                }
            }).build(context);
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            ReportHelper.reportUpdateDialogShown(context, info.getAppPackageName(), info
                .getUid());
        }
    }

    /**
     * Installs the per-package APK from the download folder if it passes the checks, and otherwise
     * downloads it first. The file goes through FileUtil.clearFile and its existence is tested
     * again, so the branch follows whatever clearFile left.
     */
    private static void realClickRight(final Context context,
                                       final AppInfo info,
                                       final AbiConfigBean.DataBean.PkgBean pkgBean,
                                       final Runnable runnable) {
        String apkPath = PathResolver.getApkDir(context, pkgBean.getPkg()) + pkgBean.getPkg() + ".apk";
        final File apkFile = new File(apkPath);
        Log.d(TAG, "realClickRight: "
            + "" + apkPath + ", "
            + apkFile.exists());
        if (apkFile.exists()) {
            FileUtil.clearFile(apkFile);
        }
        if (apkFile.exists()) {
            ThreadUtils.executeIo(new Runnable() {
                @Override
                public void run() {
                    boolean apkCanUse = true;
                    // Bitness checks: bit "0" rejects an APK that is arm64-only, and bit "1"
                    // rejects one that is arm32-only; any other value skips this step. A rejected
                    // file is deleted.
                    if (TextUtils.equals(pkgBean.getBit(), "0")) {
                        boolean result = DownloadManager2.isOnlyArm64(context, pkgBean.getPkg(), apkPath);
                        Log.d(TAG, "realClickRight: isOnlyArm64 = " + result);
                        if (result) {
                            apkCanUse = false;
                            FileUtil.delete(apkFile);
                        }
                    } else if (TextUtils.equals(pkgBean.getBit(), "1")) {
                        boolean armMatch = DownloadManager2.isOnlyArm32(context, pkgBean.getPkg(), apkPath);
                        Log.d(TAG, "realClickRight: isOnlyArm32 = " + armMatch);
                        if (armMatch) {
                            apkCanUse = false;
                            FileUtil.delete(apkFile);
                        }
                    }
                    int apkVersionWithPath = AppHelper.getApkVersionFromPath(context, apkPath);
                    Log.d(TAG, "realClickRight: apkVersionWithPath = " + apkVersionWithPath
                        + ", " + pkgBean.getVer());
                    // Example: a file at version 40 with bean version "41" is rejected and deleted
                    // even if the bitness check passed.
                    if (apkVersionWithPath < Integer.parseInt(pkgBean.getVer())) {
                        apkCanUse = false;
                        FileUtil.delete(apkFile);
                    }
                    Log.d(TAG, "realClickRight: apkCanUse = " + apkCanUse);
                    final boolean canUseCopy = apkCanUse;
                    ThreadUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            // Every install on this path first records info with
                            // setLocalDownloadAppInfo, so checkIsLocalDownloadAppInfo can
                            // recognise the install afterwards.
                            if (canUseCopy) {
                                setLocalDownloadAppInfo(info);
                                ApkInstaller.install(context, apkFile);
                            } else {
                                ReportHelper.reportDownloadClick(context, info.getAppPackageName(), info.getUid());
                                showDialogFordownloadMultiApk(context, pkgBean, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (apkFile != null && apkFile.exists()) {
                                            ReportHelper.reportDownloadDone(context, info.getAppPackageName(), info.getUid());
                                            setLocalDownloadAppInfo(info);
                                            ApkInstaller.install(context, apkFile);
                                        } else {
                                            Log.e(TAG, "realClickRight: file not exists");
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            ReportHelper.reportDownloadClick(context, info.getAppPackageName(), info.getUid());
            showDialogFordownloadMultiApk(context, pkgBean, new Runnable() {
                @Override
                public void run() {
                    if (apkFile != null && apkFile.exists()) {
                        ReportHelper.reportDownloadDone(context, info.getAppPackageName(), info.getUid());
                        setLocalDownloadAppInfo(info);
                        ApkInstaller.install(context, apkFile);
                    } else {
                        Log.e(TAG, "realClickRight: file not exists");
                    }
                }
            });
        }
    }

    /**
     * Overwrites any earlier pending app, so only the last one set can be matched.
     */
    private static void setLocalDownloadAppInfo(AppInfo info) {
        AbiManager.sAppInfo = info;
    }

    /**
     * One-shot match for a pending local install. On a package match it reports, stores
     * download_local_<pkg>_<uid> as true (for example download_local_a.b_2 for package a.b and uid
     * 2), clears the pending app and returns true. A different package leaves the pending app in
     * place.
     */
    public static boolean checkIsLocalDownloadAppInfo(Context context, String pkg) {
        if (sAppInfo != null && TextUtils.equals(sAppInfo.getAppPackageName(), pkg)) {
            ReportHelper.reportLocalInstall(context, sAppInfo.getAppPackageName(), sAppInfo
                .getUid());
            PrefsHelper.put(context, "app_info", "download_local_" + pkg + "_" + sAppInfo
                .getUid(), true);
            sAppInfo = null;
            return true;
        }
        return false;
    }

    /**
     * Handles a launch through the host package's own support lists. True means the call is
     * finished: the activity is gone, the package is listed, an update or install dialog was
     * shown, or the runnable was posted. False, when the config is missing or the package is not
     * in the support list, tells the caller to fall back. with64Master picks the 64-bit lists,
     * otherwise the 32-bit ones.
     */
    public static boolean handleAbi64InMainPkg(Context context, AppInfo info,
                                               AbiConfigBean config, Runnable runnable, boolean with64Master) {
        AbiConfigBean abiConfigBean = config;
        Log.d(TAG, "" + abiConfigBean + ", \n" + with64Master + ", \n" + info);
        // A dead activity returns true with no UI, so callers stop instead of falling back.
        boolean vmAlived = ActivityUtil.isAlive(context);
        if (!vmAlived) {
            return true;
        }
        if (abiConfigBean == null || abiConfigBean.getData() == null) {
            return false;
        } else {
            List<String> pkgList = with64Master ? abiConfigBean.getData().getSupport64pkg() :
                abiConfigBean.getData().getSupport32pkg();
            if (pkgList.contains(info.getAppPackageName() )) {
                AbiConfigBean.DataBean.PkgBean tmpPkgBean = null;
                List<AbiConfigBean.DataBean.PkgBean> pkg32List = with64Master ? abiConfigBean.getData
                    ().getPkg64List() : abiConfigBean.getData().getPkg32List();
                // A listed package with no list, or with no matching PkgBean, still returns true
                // and ends the flow without a dialog.
                if (pkg32List != null) {
                    for (AbiConfigBean.DataBean.PkgBean pkgBean : pkg32List) {
                        if (TextUtils.equals(pkgBean.getPkg(), info.getAppPackageName())) {
                            tmpPkgBean = pkgBean;
                            break;
                        }
                    }
                    DebugLog.logDebug(TAG, "" + tmpPkgBean);
                    if (tmpPkgBean != null) {
                        int localApkVersion = 0;
                        int dataApkVersion = 0;
                        boolean localArmMatch = false;
                        // For imported APKs, the AppInfo path is moved to the virtual sourceDir
                        // when that file exists and differs. The installed version is read only
                        // when that copy fails isArm64Match.
                        if (isDataApkInstall(context, info)) {
                            ApplicationInfo applicationInfo = VirtualPackageManager.getInstance()
                                .getApplicationInfo(info.getUid(), info.getAppPackageName(), 0);
                            String sourceDir = info.getPath();
                            if (applicationInfo != null && !TextUtils.isEmpty(applicationInfo.sourceDir)
                                && new File(applicationInfo.sourceDir).exists()
                                && !TextUtils.equals(sourceDir, applicationInfo.sourceDir)) {
                                sourceDir = applicationInfo.sourceDir;
                                info.setPath(sourceDir);
                            }
                            localArmMatch = DownloadManager2.isArm64Match(context, info
                                .getAppPackageName(), sourceDir);
                            if (localArmMatch) {
                                dataApkVersion = AppHelper.getApkVersionFromPath(context,
                                    info.getPath());
                            } else {
                                localApkVersion = AppHelper.getInstalledVersion(context,
                                    info.getAppPackageName());
                            }
                        } else {
                            localApkVersion = AppHelper.getInstalledVersion(context,
                                info.getAppPackageName());
                        }

                        int serverApkVersion = Integer.parseInt(tmpPkgBean.getVer());

                        boolean needUpdate = false;
                        // An update is offered only for a known local version at or below the
                        // server's: local 100 with server 100 asks, local 101 does not. Without a
                        // 64-bit master, apps already in the assistant under any uid are excluded.
                        // A matching imported copy leaves localApkVersion at 0, so no update is
                        // offered.
                        if (localApkVersion > 0) {
                            needUpdate = localApkVersion <= serverApkVersion &&
                                (with64Master || !checkHasInstallInAssistant(context, info));
                        }

                        DebugLog.logDebug(TAG, "" + dataApkVersion + ", "
                                + "serverApkVersion = " + serverApkVersion + ", "
                                + "localApkVersion = " + localApkVersion + ", "
                                + "importFromSdcard = " + info.isImportFromSdCard() + ", "
                                + "needUpdate = " + needUpdate + ", "
                                + "with64Master = " + with64Master
                        );

                        if (needUpdate) {
                            showDialogForUpdateApp(context, tmpPkgBean, info, runnable);
                            return true;
                        }

                        boolean importFromSdCard = info.isImportFromSdCard();
                        DebugLog.logDebug(TAG, "" + importFromSdCard);

                        // An imported copy with matching bitness launches directly through the
                        // posted runnable; every other case gets the install dialog.
                        if (importFromSdCard && localArmMatch) {
                            ThreadUtils.postMain(runnable);
                        } else {
                            String appName = AppHelper.getAppLabel(context, tmpPkgBean.getPkg());
                            // The size is given in bytes and shown in whole MiB by integer
                            // division: "52428800" gives 50, and anything under 1048576 shows 0.
                            int size = Integer.parseInt(tmpPkgBean.getSize());
                            size = size / 1024 / 1024;
                            String str = context.getString(R.string.arm_app_install_with_sd_content);
                            String msg = String.format(str, appName, size);

                            final boolean with64 = with64Master;
                            final AbiConfigBean.DataBean.PkgBean target = tmpPkgBean;
                            Dialog dialog = new ConfirmDialog.Builder()
                                .setMessage(msg)
                                .setTitle(context.getString(R.string.arm_app_title))
                                .setCancelable(true)
                                .setRightVisible(true)
                                .setRightText(context.getString(R.string.install_app))
                                .setButtonListener(new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onClickLeft(Dialog dialog) {

                                    }

                                    @Override
                                    public void onClickRight(Dialog dialog) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        clickRightForInstallInData(context, info, target, runnable,
                                            with64);
                                    }
                                }).build(context);

                            if (dialog != null && !dialog.isShowing()) {
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                ReportHelper.reportInstallDialogShown(context, info
                                    .getAppPackageName(), info.getUid());
                            }
                        }
                        return true;
                    }
                    return true;
                }
                return true;
            } else {
                return false;
            }

        }
    }

    /**
     * Puts the server APK for the package into the app's data location and installs it there. It
     * tries, in order, a file already at that path, a copy made by PathResolver.copyApkIfNeeded,
     * and finally a download followed by a copy or a move. useLocalCopy selects the per-user data
     * path from PathResolver together with copying; false selects DownloadManager2's data path
     * together with moving.
     */
    private static void clickRightForInstallInData(final Context context,
                                                   final AppInfo info,
                                                   final AbiConfigBean.DataBean.PkgBean pkgBean,
                                                   final Runnable runnable, final boolean useLocalCopy) {
        final LoadingHelper[] loadingHelpers =
            {LoadingHelper.getInstance()};
        loadingHelpers[0].init(context);
        loadingHelpers[0].show("dialog_loading");
        DebugLog.logDebug(TAG, "clickRightForInstallInData: "
            + "appInfo = " + info + ", \n"
            + " pkgBean = " + pkgBean + ""
            + useLocalCopy);
        ThreadUtils.executeIo(new Runnable() {

            @Override
            public void run() {
                // The file name comes from the server bean's package, while the directory comes
                // from the app's own package and uid.
                final String fileName = pkgBean.getPkg() + ".apk";
                String dataApkPath = PathResolver.getDataDir(context, info.getAppPackageName(), info
                    .getUid()) + fileName;
                if (!useLocalCopy) {
                    dataApkPath = DownloadManager2.getDataApkPath(context, info
                        .getAppPackageName());
                }
                Log.d(TAG, "clickRightForInstallInData: dataApkPath = " + dataApkPath);
                boolean exists = false;
                final File dataApkFile = new File(dataApkPath);
                // An existing file counts only if it is still there after FileUtil.clearFile.
                if (dataApkFile.exists()) {
                    FileUtil.clearFile(dataApkFile);
                    if (dataApkFile.exists()) {
                        exists = true;
                    }
                }
                Log.d(TAG, "clickRightForInstallInData run: 01 = " + exists);
                final String finalDataApkPath = dataApkPath;
                if (exists) {
                    ThreadUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            loadingHelpers[0].dismiss();
                            installApkInData(context, pkgBean, finalDataApkPath, info, runnable);
                        }
                    });
                    return;
                }
                boolean copied = false;
                // Second source: PathResolver copies the APK if it can, and the result again has
                // to survive clearFile.
                if (PathResolver.copyApkIfNeeded(context, info.getAppPackageName(), fileName)) {
                    FileUtil.clearFile(dataApkFile);
                    copied = dataApkFile.exists();
                }
                Log.d(TAG, "clickRightForInstallInData run: 02 = " + copied);
                if (copied) {
                    ThreadUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            loadingHelpers[0].dismiss();
                            installApkInData(context, pkgBean, finalDataApkPath, info, runnable);
                        }
                    });
                    return;
                }
                // Last resort: the APK is downloaded through showDialogFordownloadMultiApk, and
                // that method's completion runnable moves or copies it into the data path.
                ThreadUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        ReportHelper.reportDownloadRetry(context, info.getAppPackageName(),
                            info.getUid());
                        AbiManager.showDialogFordownloadMultiApk(context, pkgBean,
                            new Runnable() {
                                @Override
                                public void run() {
                                    String apkDownLoadPathDir = PathResolver.getApkDir(context, pkgBean.getPkg());
                                    final String apkDownLoadPath = apkDownLoadPathDir + pkgBean.getPkg() + ".apk";
                                    final File targetFile = new File(apkDownLoadPath);
                                    Log.d(TAG, "clickRightForInstallInData "
                                        + "targetFilePath: 01 = "
                                        + (targetFile.exists() ? targetFile.getAbsolutePath() : apkDownLoadPath
                                        + "not exit"));
                                    if (targetFile.exists()) {
                                        ReportHelper.reportInstallStart(context, info
                                            .getAppPackageName(), info.getUid());
                                        // A fresh loading dialog covers the copy or move. Its
                                        // reference is stored back into the holder so that the
                                        // later dismiss closes it.
                                        loadingHelpers[0] =
                                            LoadingHelper.getInstance();
                                        loadingHelpers[0].init(context);
                                        loadingHelpers[0].show("dialog_loading");
                                        ThreadUtils.executeIo(new Runnable() {
                                            @Override
                                            public void run() {
                                                boolean exist;
                                                if (useLocalCopy) {
                                                    // The space gets a copy of the download; the download stays for other spaces.
                                                    try {
                                                        dataApkFile.getParentFile().mkdirs();
                                                        AppHelper.getInstance().copyFile(targetFile, dataApkFile);
                                                        exist = true;
                                                    } catch (IOException e) {
                                                        exist = false;
                                                    }
                                                    Log.d(TAG, "clickRightForInstallInData copy: " + exist);
                                                } else if (dataApkFile != null && dataApkFile.exists()) {
                                                    exist = false;
                                                } else {
                                                    // Moves the download, so the download folder no
                                                    // longer holds the file afterwards.
                                                    exist = PathResolver.renameFile(targetFile, dataApkFile);
                                                    Log.d(TAG, "clickRightForInstallInData renameTo: " + exist);
                                                }
                                                Log.d(TAG, "clickRightForInstallInData: " + "exist = " + exist);
                                                // After a copy or move, the file goes through
                                                // clearFile again, and the install runs only if the
                                                // file still exists.
                                                if (exist) {
                                                    FileUtil.clearFile(dataApkFile);
                                                    ThreadUtils.postMain(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loadingHelpers[0].dismiss();
                                                            if (dataApkFile.exists()) {
                                                                installApkInData(context, pkgBean,
                                                                    finalDataApkPath, info,
                                                                    runnable);
                                                            } else {
                                                                Log.e(TAG, "progressDialogUtil run: "
                                                                    + "" + "file not exist " +
                                                                    "= " + apkDownLoadPath);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    ThreadUtils.postMain(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loadingHelpers[0].dismiss();
                                                        }
                                                    });
                                                    Log.e(TAG, "run: file not exist000");
                                                }
                                            }
                                        });
                                    } else {
                                        Log.e(TAG, "run: file not exist = " + apkDownLoadPath);
                                    }
                                }
                            });
                    }
                });
            }
        });
    }

    /**
     * Clears package state with PkgCleaner on the calling thread, then installs dataApkPath for
     * info's uid on an IO thread, replacing the old install. Optimisation is turned off for paths
     * containing packages/speed-profile-Dir. On success the app is marked out of the assistant,
     * and if the session lists it, its detail becomes an SD-card import at dataApkPath; runnable
     * is then posted. A failed install posts nothing.
     */
    private static void installApkInData(final Context context,
                                         AbiConfigBean.DataBean.PkgBean pkgBean, final String dataApkPath,
                                         final AppInfo info, final Runnable runnable) {
        Log.d(TAG, "installApkInData: " + "appInfo = " + info
            + ", \n dataApkPath = " + dataApkPath);
        // In the calls from clickRightForInstallInData, this runs inside a runnable posted to the
        // main thread, so PkgCleaner runs there before the install is queued.
        PkgCleaner.clear(context, 0, pkgBean.getPkg());
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                InstallRequest.Builder builder = new InstallRequest.Builder()
                    .setApkPath(dataApkPath)
                    .setAllowTest(true)
                    .setUid(info.getUid())
                    .setReplace(true)
                    .setGrantPermissions(true)
                    .setOptimize(!dataApkPath.contains("packages/speed-profile-Dir"));
                boolean installResult = builder.install(context);
                Log.d(TAG, "installApkInData: " + "installResult = " + installResult);
                if (installResult) {
                    ConsultSession session = ConsultSession.getInstance();
                    session.init(context);
                    boolean existsInAppList = session.contains(info.getAppPackageName(), -1,
                        0, info.getUid());
                    DebugLog.logDebug(TAG, "installInData: existsInAppList = " + existsInAppList);
                    info.setInAssistant(false);
                    // The import flag and path on info change only together with the session
                    // detail, so memory and storage stay in step for listed apps.
                    if (existsInAppList) {
                        Map<String, String> config = new HashMap<String, String>();

                        config.put("savepath", dataApkPath);
                        config.put("dstatus", String.valueOf(1));
                        config.put("importFromSdCard", String.valueOf(true));
                        config.put("inAssistant", String.valueOf(false));

                        info.setImportFromSdCard(true);
                        info.setPath(dataApkPath);
                        boolean editAppListFileDetail = session.editDetail("", info
                            .getAppPackageName(), config, session.getIndex(info.getUid()), true);
                        DebugLog.logDebug(TAG, "installInData: editAppListFileDetail = " +
                            editAppListFileDetail);
                    }
                    ThreadUtils.postMain(runnable);
                }
            }
        });

    }

    /**
     * Routes an app whose bitness does not fit the process. A 64-bit process tries the 64-bit
     * main-package path unless the app is in the assistant under any uid. A 32-bit process runs
     * imported apps directly and tries the 32-bit path for installed apps outside the assistant.
     * Anything left unhandled goes to handlePkgWithInAssistant with newRunnable as the fallback.
     */
    public static void handleArmNotMatch(Context context, AppInfo info,
                                         AbiConfigBean abiConfigBean, Runnable runnable) {
        boolean abi64 = checkIsAbi64();
        Log.d(TAG, "handleArmNotMatch: " + "isAbi64 = " + abi64);
        // Fallback used when the package lists do not resolve the launch. It offers to install the
        // assistant if it is missing; otherwise it checks or asks for the start permission and
        // then reinstalls through checkNeedReInstall.
        Runnable newRunnable = new Runnable() {
            @Override
            public void run() {
                boolean installed = checkAssistantPkgInstalled(context);
                DebugLog.logDebug(TAG, "newRunnable handleArmNotMatch: installed = " + installed);
                if (!installed) {
                    // In a 32-bit process, the install offer first needs an uncached ABI status
                    // check on an IO thread, and a false result ends the flow. For an unknown ABI
                    // that check returns false right away while its server work continues.
                    if (!abi64) {
                        ThreadUtils.executeIo(new Runnable() {
                            @Override
                            public void run() {
                                boolean canUse = AbiManager.checkAbiStatusCanUse(context, true, false);
                                if (!canUse) {
                                    return;
                                }
                                ThreadUtils.postMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The not-remind choice is reset in memory and in
                                        // preferences before the install offer, so the start
                                        // dialog appears again once the assistant is installed.
                                        mStartAssistantPkgPermissionNotRemind = false;
                                        PrefsHelper.put(context, "abi_config",
                                            "start_assistant_pkg_permission_not_remind", false);
                                        showDialogForInstallAssistantPkg(context, false, info);
                                    }
                                });
                            }
                        });
                    } else {
                        mStartAssistantPkgPermissionNotRemind = false;
                        PrefsHelper.put(context, "abi_config",
                            "start_assistant_pkg_permission_not_remind", false);
                        showDialogForInstallAssistantPkg(context, false, info);
                    }
                } else {
                    boolean popStartDialog = PrefsHelper.get(context, "abi_config",
                        "start_assistant_pkg_permission_not_remind", false);
                    // With not-remind stored, the start dialog is skipped. The charge dialog may
                    // still take over, in which case the ChargeMonitor callback runs
                    // checkNeedReInstall later.
                    if (popStartDialog) {
                        boolean show = AbiManager.checkNeedShowDialogForCharge(context, info, runnable);
                        if (show) {
                            return;
                        }
                        checkNeedReInstall(context, info, runnable);
                    } else {
                        showDialogForStartAssistantPkg(context, info,
                            new ConfirmDialog.DialogButtonListener() {

                                @Override
                                public void onClickLeft(Dialog dialog) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onClickRight(Dialog dialog) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Log.d(TAG, "onClickRight: " + "mStartAssistantPkgPermissionNotRemind=" + mStartAssistantPkgPermissionNotRemind);
                                    // The checkbox value is stored only when the right button is
                                    // pressed; cancelling or pressing forbid leaves the preference
                                    // as it was.
                                    if (mStartAssistantPkgPermissionNotRemind) {
                                        PrefsHelper.put(context, "abi_config",
                                            "start_assistant_pkg_permission_not_remind", true);
                                    }
                                    ReportHelper.reportStartDialogClick(context, info
                                        .getAppPackageName(), info.getUid());
                                    boolean show = AbiManager.checkNeedShowDialogForCharge(context,
                                        info, runnable);
                                    if (show) {
                                        return;
                                    }
                                    checkNeedReInstall(context, info, runnable);
                                }
                            }, new ConfirmDialog.CheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(boolean b) {
                                    AbiManager.mStartAssistantPkgPermissionNotRemind = b;
                                }
                            });
                    }
                }
            }
        };
        if (abi64) {
            // Apps in the assistant under any uid skip the main-package path and go straight to
            // the assistant lists.
            boolean hasInAssistant = checkHasInstallInAssistant(context, info);
            Log.d(TAG, "handleArmNotMatch: hasInAssistant = " + hasInAssistant);
            if (!hasInAssistant) {
                boolean handle = AbiManager.handleAbi64InMainPkg(context, info, abiConfigBean, runnable, true);
                if (handle) {
                    return;
                }
                handlePkgWithInAssistant(abiConfigBean, abi64, info, context, newRunnable);
            } else {
                handlePkgWithInAssistant(abiConfigBean, abi64, info, context, newRunnable);
            }

        } else {
            boolean dataApkInstall = isDataApkInstall(context, info);
            Log.d(TAG, "handleArmNotMatch: dataApkInstall = " + dataApkInstall);
            // Imported apps in a 32-bit process run the caller's runnable directly. With a null
            // runnable, the checks below still run.
            if (dataApkInstall && runnable != null) {
                runnable.run();
                return;
            }
            int statusInSd = info.getDownloadStatus();
            ApplicationInfo applicationInfo = VirtualPackageManager.getInstance().getApplicationInfo(info.getUid(), info.getAppPackageName(), 0);
            boolean hasInstalled = false;
            // The app counts as installed when a virtual install record exists or its download
            // status is 1.
            if (applicationInfo != null || statusInSd == 1) {
                hasInstalled = true;
            }
            Log.d(TAG, "handleArmNotMatch: " + "applicationInfo = " + applicationInfo + ", "
                + " hasInstalled = " + hasInstalled);
            if (info.isInAssistant() || info.isArm64() || !hasInstalled) {
                handlePkgWithInAssistant(abiConfigBean, abi64, info, context, newRunnable);
            } else {
                // This uncached status check runs synchronously on the current thread. When it
                // fails, nothing more happens here, though realCheck may already have shown a
                // dialog.
                boolean canUse = AbiManager.checkAbiStatusCanUse(context, true, false);
                Log.d(TAG, "handleArmNotMatch: abiStatusCanUse = " + canUse);
                if (!canUse) {
                    Log.d(TAG, "handleArmNotMatch: " + "update to 64bit");
                } else {
                    boolean handle = AbiManager.handleAbi64InMainPkg(context, info, abiConfigBean, runnable, false);
                    if (handle) {
                        Log.d(TAG, "");
                    } else {
                        handlePkgWithInAssistant(abiConfigBean, abi64, info, context, newRunnable);
                    }
                }
            }
        }
    }

    /**
     * Applies only to one device brand (matched ignoring case) and only while the cached
     * power_charge permission is false. For a FragmentActivity it registers a ChargeMonitor
     * callback that reruns checkNeedReInstall, then returns whether ChargeHelper showed its
     * dialog; any other context returns false. The callback is registered even when no dialog is
     * shown.
     */
    private static boolean checkNeedShowDialogForCharge(final Context context,
                                                        final AppInfo info, final Runnable runnable) {
        String brand = Build.BRAND;
        if (!brand.equalsIgnoreCase("vivo")) {
            return false;
        }
        boolean powerCharge = PermissionCache.getPermission(context, "sp_permisson", "power_charge");
        Log.d(TAG, "checkNeedShowDialogForCharge: " + powerCharge);
        if (powerCharge) {
            return false;
        }
        boolean show = false;
        if (context instanceof FragmentActivity) {
            ChargeMonitor.register(new ChargeMonitor.Callback() {
                @Override
                public void onCharge() {
                    checkNeedReInstall(context, info, runnable);
                }
            });
            FragmentActivity activity = (FragmentActivity) context;
            show = ChargeHelper.showChargeDialogIfNeeded(activity);
        }
        return show;
    }

    /**
     * An app counts as imported when its virtual sourceDir is non-empty, lies under a path
     * containing the host package name and exists. It also counts when the AppInfo is flagged as
     * an SD-card import whose path passes the same two tests. Example: a flagged import whose path
     * contains the host package name and whose file is present gives true even with no virtual
     * record.
     */
    public static boolean isDataApkInstall(Context context, AppInfo info) {
        ApplicationInfo applicationInfo = VirtualPackageManager.getInstance().getApplicationInfo(info.getUid(), info.getAppPackageName(), 0);
        DebugLog.logDebug(TAG, "isDataApkInstall: " + "applicationInfo = " + applicationInfo);
        boolean appInfoIsImport = false;
        boolean realImport = false;
        if (applicationInfo != null) {
            DebugLog.logDebug(TAG, "isDataApkInstall: sourceDir = " + applicationInfo.sourceDir);
            realImport = !TextUtils.isEmpty(applicationInfo.sourceDir);
            if (realImport) {
                realImport &= applicationInfo.sourceDir.contains(context.getPackageName());
                realImport &= new File(applicationInfo.sourceDir).exists();
                Log.d(TAG, "isDataApkInstall: " + "sourceDirt " + realImport);
            }
        }

        appInfoIsImport = info.isImportFromSdCard() && !TextUtils.isEmpty(info.getPath())
            && info.getPath().contains(context.getPackageName()) && new File(info.getPath())
            .exists();

        Log.d(TAG, "isDataApkInstall: " + "appInfoIsImport = "
            + appInfoIsImport + ", " + "realImport = " + realImport);
        boolean result = appInfoIsImport || realImport;
        return result;
    }

    /**
     * True when info itself is marked in-assistant, or when any hosted entry of the same package,
     * under any uid, is. A null info returns false. The full app list is loaded even when info's
     * own flag decides the result.
     */
    private static boolean checkHasInstallInAssistant(Context context, AppInfo info) {
        boolean result1 = false;
        List<AppInfo> allAppInfos = getAllAppInfos(context);
        if (info != null) {
            if (info.isInAssistant()) {
                result1 = true;
            } else if (allAppInfos != null && allAppInfos.size() > 0) {
                for (AppInfo task : allAppInfos) {
                    if (TextUtils.equals(task.getAppPackageName(),
                        info.getAppPackageName()) && task.isInAssistant()) {
                        Log.d(TAG, "checkHasInstallInAssistant: "
                            + "info = " + task.getAppPackageName()
                            + ", " + task.getUid());
                        result1 = true;
                        break;
                    }
                }
            }
        }
        Log.d(TAG, "checkHasInstallInAssistant: " + result1 + ", " + (info != null ?
            info.getAppPackageName() : null));
        return result1;
    }

    /**
     * Launch gate run on an IO thread. It stops quietly when AppHelper reports the VM as not
     * loaded, and shows a toast when there is no network. A mismatching app goes to
     * handleArmNotMatch on the main thread, after refreshing the ABI config when needed. A
     * matching app in the installed assistant goes to handlePkgWithInAssistant, and any other
     * matching app runs runnable directly on this IO thread.
     */
    public static void launchAppWithMasterAssitant(final Context context, final AppInfo
        info, final Runnable runnable) {
        Log.d(TAG, "launchAppWithMasterAssitant: " + info.getAppPackageName() + ", " + info.getUid() +
            ", " + info.getPath());
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                // isArmMatch runs before the loaded and network checks, so its file probes happen
                // even when the launch stops there.
                final boolean armMatch = isArmMatch(context, info);
                boolean ptLoaded = AppHelper.isLoaded();
                DebugLog.logDebug(TAG, "launchAppWithMasterAssitant: " + "armMatch = " + armMatch + ", "
                    + "ptLoaded = " + ptLoaded);
                if (!ptLoaded) {
                    return;
                }
                boolean connected = NetworkStateChecker.isNetworkAvailable(context);
                if (!connected) {
                    ToastUtil.show(context, R.string.arm_app_not_connect_network);
                    return;
                }
                // One-element array, so the posted runnables see a bean refreshed on this thread.
                final AbiConfigBean[] abiConfigBean = {AbiManager.getsAbiConfigBean()};
                DebugLog.logDebug(TAG, "launchAppWithMasterAssitant: "
                    + " armMatch = " + armMatch + ", "
                    + abiConfigBean[0] + ", " + "isInAssistant = " + info.isInAssistant());
                if (!armMatch) {
                    if (info.isInAssistant()) {
                        ThreadUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                handleArmNotMatch(context, info, abiConfigBean[0], runnable);
                            }
                        });
                    } else {
                        // The config is refreshed unless it is present and the package is in both
                        // support lists. Missing from support64pkg sets the flag, and support32pkg
                        // is checked only when the package is in support64pkg.
                        boolean condition = abiConfigBean[0] == null || abiConfigBean[0].getData() == null;
                        if (!condition) {
                            condition = abiConfigBean[0].getData().getSupport64pkg() != null && abiConfigBean[0].getData().getSupport64pkg()
                                .contains(info.getAppPackageName()) ? false : true;
                            Log.d(TAG, "launchAppWithMasterAssitant: " + "condition02 = " + condition);
                            if (!condition) {
                                condition = abiConfigBean[0].getData().getSupport32pkg() != null && abiConfigBean[0]
                                    .getData().getSupport32pkg().contains(info.getAppPackageName()) ? false :
                                    true;
                                Log.d(TAG, "launchAppWithMasterAssitant: " + "condition03 = " + condition);
                            }
                        }
                        Log.d(TAG, "launchAppWithMasterAssitant: " + "condition01 = " + condition);
                        if (condition) {
                            // refreshAbiConfig runs synchronously on this IO thread, and the bean
                            // is then re-read through getsAbiConfigBean.
                            boolean abiConfigFromServer = PkgInfoLoader.refreshAbiConfig
                                (AppGlobals.getContext());
                            Log.d(TAG, "launchAppWithMasterAssitant abiConfigFromServer: " +
                                abiConfigFromServer);
                            if (abiConfigFromServer) {
                                abiConfigBean[0] = AbiManager.getsAbiConfigBean();
                                if (abiConfigBean[0] != null) {
                                    ThreadUtils.postMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleArmNotMatch(context, info, abiConfigBean[0], runnable);
                                        }
                                    });
                                } else {
                                    ToastUtil.show(context, R.string.server_exception);
                                }
                            } else {
                                ToastUtil.show(context, R.string.server_exception);
                            }
                        } else {
                            ThreadUtils.postMain(new Runnable() {
                                @Override
                                public void run() {
                                    handleArmNotMatch(context, info, abiConfigBean[0], runnable);
                                }
                            });
                        }
                    }
                } else {
                    if (AbiManager.checkAssistantPkgInstalled(context)
                        && info.isInAssistant()) {
                        boolean isAbi64 = AbiManager.checkIsAbi64();
                        // For an app in the assistant, the config is refreshed when it is missing,
                        // when the package is missing from the other bitness's support list, or
                        // when that list's server version is below the installed version. Example:
                        // in a 64-bit process, a pkg32List version of "100" with installed version
                        // 105 triggers a refresh.
                        boolean condition = abiConfigBean[0] == null || abiConfigBean[0].getData() == null;
                        Log.d(TAG, "launchAppWithMasterAssitant: " + "isAbi64 = " + isAbi64 + ", "
                            + "condition = " + condition);
                        if (!condition) {
                            condition = (isAbi64) && (abiConfigBean[0].getData().getSupport32pkg() == null ||
                                !abiConfigBean[0].getData().getSupport32pkg()
                                    .contains(info.getAppPackageName()));
                            Log.d(TAG, "launchAppWithMasterAssitant: isAbi64 001");
                            if (!condition) {
                                if (isAbi64) {
                                    List<AbiConfigBean.DataBean.PkgBean> pkg32List = abiConfigBean[0].getData().getPkg32List();
                                    for (AbiConfigBean.DataBean.PkgBean pkgBean : pkg32List) {
                                        if (TextUtils.equals(pkgBean.getPkg(), info.getAppPackageName())) {
                                            String ver = pkgBean.getVer();
                                            int apkVersion = AppHelper.getInstalledVersion(context,
                                                info.getAppPackageName());
                                            Log.d(TAG, "launchAppWithMasterAssitant: " + "ver = " +
                                                ver + ", apkVersion = " + apkVersion);
                                            if (Integer.parseInt(ver) < apkVersion) {
                                                condition = true;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        Log.d(TAG, "launchAppWithMasterAssitant: " + "condition1 = " + condition);
                        // Reached only with a non-null config, since a null one has already set
                        // condition. This block repeats the check for a 32-bit process against the
                        // 64-bit lists.
                        if (!condition) {
                            condition = (!isAbi64) && (abiConfigBean[0].getData().getSupport64pkg() == null ||
                                !abiConfigBean[0].getData().getSupport64pkg()
                                    .contains(info.getAppPackageName()));
                            Log.d(TAG, "launchAppWithMasterAssitant: isAbi64 002");
                            if (!condition) {
                                if (!isAbi64) {
                                    List<AbiConfigBean.DataBean.PkgBean> pkgList = abiConfigBean[0].getData().getPkg64List();
                                    for (AbiConfigBean.DataBean.PkgBean pkgBean : pkgList) {
                                        if (TextUtils.equals(pkgBean.getPkg(), info.getAppPackageName())) {
                                            String ver = pkgBean.getVer();
                                            int apkVersion = AppHelper.getInstalledVersion(context, info.getAppPackageName());
                                            Log.d(TAG, "launchAppWithMasterAssitant: " + "ver = " + ver + ", apkVersion = " + apkVersion);
                                            if (Integer.parseInt(ver) < apkVersion) {
                                                condition = true;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (condition) {
                            Log.d(TAG, "launchAppWithMasterAssitant: " + "001");
                            boolean abiConfigFromServer = PkgInfoLoader.refreshAbiConfig(AppGlobals.getContext());
                            Log.d(TAG, "launchAppWithMasterAssitant: " + "abiConfigFromServer = " + abiConfigFromServer);
                            if (abiConfigFromServer) {
                                abiConfigBean[0] = AbiManager.getsAbiConfigBean();
                                if (abiConfigBean[0] != null) {
                                    // handlePkgWithInAssistant runs directly on this IO thread; it
                                    // posts its update dialog itself.
                                    handlePkgWithInAssistant(abiConfigBean[0], isAbi64, info, context, runnable);
                                } else {
                                    ToastUtil.show(context, R.string.server_exception);
                                }
                            } else {
                                ToastUtil.show(context, R.string.server_exception);
                            }
                        } else {
                            handlePkgWithInAssistant(abiConfigBean[0], isAbi64, info, context, runnable);
                        }
                    } else {
                        // A matching app that is not in the installed assistant runs runnable on
                        // this IO thread, whereas the other branches post their work to the main
                        // thread.
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the app in the server config and offers an update when the installed build has the
     * listed bitness and the server version is at least the installed one. Returns true only when
     * that update dialog is posted. Otherwise it shows a coded toast or runs runnable, except for
     * the early return in a 32-bit process, which does neither.
     */
    private static boolean handlePkgWithInAssistant(AbiConfigBean abiConfigBean, boolean isAbi64,
                                                    AppInfo info,
                                                    Context context, Runnable runnable) {
        ApplicationInfo applicationInfo = VirtualPackageManager.getInstance().getApplicationInfo(info.getUid(),
            info.getAppPackageName(), 0);
        int statusInSd = info.getDownloadStatus();
        boolean hasInstalled = false;
        boolean assistantPkgInstalled = checkAssistantPkgInstalled(context);
        if (applicationInfo != null
            || statusInSd == 1 ) {
            hasInstalled = true;
        }
        DebugLog.logDebug(TAG, "handlePkgWithInAssistant: "
            + "* " + "abiConfigBean = " + abiConfigBean + ""
            + isAbi64 + ",\n"
            + " * " + "appInfo = " + info + ", \n"
            + " * " + "isInAssistant = " + info.isInAssistant() + ", \n"
            + " * " + "applicationInfo = " + applicationInfo + ", \n"
            + " * " + "downStatus = " + statusInSd + ", \n"
            + " * " + "hasInstalled = " + hasInstalled + ", \n"
            + " * " + "assistantPkgInstalled = " + assistantPkgInstalled
        );
        boolean result = false;
        AbiConfigBean.DataBean data = abiConfigBean == null ? null : abiConfigBean.getData();
        if (data != null) {
            List<AbiConfigBean.DataBean.PkgBean> pkgList;
            List<String> pkgStr = null;
            AbiConfigBean.DataBean.PkgBean tempBean = null;
            // List choice: an app in the installed assistant uses the lists of the other bitness,
            // an installed app outside it uses the process's own lists, and an app that is not
            // installed gets none.
            if (isAbi64) {
                if (info.isInAssistant() && assistantPkgInstalled) {
                    DebugLog.logDebug(TAG, "handlePkgWithInAssistant: " + "001");
                    pkgStr = data.getSupport32pkg();
                    pkgList = data.getPkg32List();
                } else {
                    if (hasInstalled) {
                        DebugLog.logDebug(TAG, "handlePkgWithInAssistant: " + "002");
                        pkgStr = data.getSupport64pkg();
                        pkgList = data.getPkg64List();
                    } else {
                        DebugLog.logDebug(TAG, "handlePkgWithInAssistant: " + "003");
                        pkgList = null;
                    }
                }
            } else {
                if (info.isInAssistant() && assistantPkgInstalled) {
                    DebugLog.logDebug(TAG, "handlePkgWithInAssistant: " + "004");
                    pkgStr = data.getSupport64pkg();
                    pkgList = data.getPkg64List();
                } else {
                    if (hasInstalled) {
                        boolean canUse = AbiManager.checkAbiStatusCanUse(context, true, false);
                        boolean hasIntallInAssistant = checkHasInstallInAssistant(context, info);
                        Log.d(TAG, "handlePkgWithInAssistant: " + "005 abiStatusCanUse = " + canUse
                            + ", " + "hasInstallInAssistant = " + hasIntallInAssistant);
                        // In a 32-bit process, an unusable ABI with the app nowhere in the
                        // assistant returns false at once and skips the toast-and-runnable
                        // fallback.
                        if (!canUse && !hasIntallInAssistant) {
                            return false;
                        }
                        DebugLog.logDebug(TAG, "handlePkgWithInAssistant: " + "005");
                        pkgStr = data.getSupport32pkg();
                        pkgList = data.getPkg32List();
                    } else {
                        DebugLog.logDebug(TAG, "handlePkgWithInAssistant: " + "006");
                        pkgList = null;
                    }
                }
            }
            // pkgStr and pkgList are set together in every branch, so pkgList is iterated only
            // when it came from the same branch. In the not-installed cases pkgStr stays null and
            // the loop is skipped.
            if (pkgStr != null && !pkgStr.isEmpty() && pkgStr.contains(info.getAppPackageName())) {
                for (AbiConfigBean.DataBean.PkgBean pkg : pkgList) {
                    if (TextUtils.equals(pkg.getPkg(), info.getAppPackageName())) {
                        tempBean = pkg;
                        break;
                    }
                }
            }
            Log.d(TAG, "handlePkgWithInAssistant: " + "tmpBean = " + tempBean);
            if (tempBean != null) {
                // Bit "0" checks that the installed build is arm64; any other value checks that it
                // is arm32.
                boolean with64 = TextUtils.equals(tempBean.getBit(), "0");
                if (with64) {
                    boolean isArm64 = DownloadManager2.isArm64Pkg(context, info
                        .getAppPackageName(), null);
                    DebugLog.logDebug(TAG, "handlePkgWithInAssistant: isArm64 = " + isArm64);
                    result = isArm64;
                } else {
                    boolean isArm32 = DownloadManager2.isArm32Pkg(context, info
                        .getAppPackageName(), null);
                    DebugLog.logDebug(TAG, "handlePkgWithInAssistant: isArm32 = " + isArm32);
                    result = isArm32;
                }
                Log.d(TAG, "handlePkgWithInAssistant: reuslt = " + result);
                if (result) {
                    int apkVerFromServer = Integer.parseInt(tempBean.getVer());
                    int apkVersion = AppHelper.getInstalledVersion(context, info.getAppPackageName());
                    Log.d(TAG, "handlePkgWithInAssistant: apkVerFromServer = " + apkVerFromServer +
                        ", apkVersion = " + apkVersion);
                    // Example: server "100" with installed 101 gives false and falls through to
                    // the fallback. Server 100 with installed 100 posts the update dialog with
                    // forLastAbi set and no runnable.
                    if (apkVerFromServer < apkVersion) {
                        result = false;
                    } else {
                        final AbiConfigBean.DataBean.PkgBean fTempBean = tempBean;
                        result = true;
                        ThreadUtils.postMain(new Runnable() {
                            @Override
                            public void run() {
                                AbiManager.showDialogForUpdateApp(context, fTempBean, info, null, true);
                            }
                        });
                    }
                }
            }
        }
        Log.d(TAG, "handlePkgWithInAssistant: " + "result = " + result + "" + isAbi64
            + ", inAssistant = " + info.isInAssistant());
        // Fallback outcomes: 100 shows the migration toast, 101 and 103 append their code to the
        // contact toast, 104 does so only under the condition below, and 102 and 105 run runnable
        // directly.
        if (!result) {
            boolean armMatch = DownloadManager2.checkArmMatch(context, info.getAppPackageName());
            Log.d(TAG, "handlePkgWithInAssistant: " + "armMatch = " + armMatch);
            if (isAbi64) {
                if (info.isInAssistant() && assistantPkgInstalled && armMatch) {
                    Log.d(TAG, "handlePkgWithInAssistant: 100");
                    ToastUtil.show(context, context.getResources().getString(R.string
                        .toast_for_use_data_migration));
                } else if (!info.isInAssistant() && hasInstalled && !armMatch) {
                    Log.d(TAG, "handlePkgWithInAssistant: 101");
                    ToastUtil.show(context, context.getResources().getString(R.string
                        .toast_contact_customer) + "101");
                } else {
                    Log.d(TAG, "handlePkgWithInAssistant: 102");
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            } else {
                if (info.isInAssistant() && assistantPkgInstalled && armMatch) {
                    Log.d(TAG, "handlePkgWithInAssistant: 103");
                    ToastUtil.show(context, context.getResources().getString(R.string
                        .toast_contact_customer) + "103");
                } else if (!info.isInAssistant() && !info.isArm64() && hasInstalled && !armMatch) {
                    // Case 104 shows its toast only when a fresh, uncached ABI check passes;
                    // otherwise nothing is shown.
                    boolean canUse = AbiManager.checkAbiStatusCanUse(context, true, false);
                    Log.d(TAG, "handlePkgWithInAssistant: 104 abiStatusCanUse = " + canUse);
                    if (canUse) {
                        ToastUtil.show(context, context.getResources().getString(R.string
                            .toast_contact_customer) + "104");
                    }
                } else {
                    Log.d(TAG, "handlePkgWithInAssistant: 105");
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        }
        return result;
    }

    /**
     * A later call replaces an earlier callback that has not fired yet. showDialogForReInstallApp
     * clears the callback after invoking it.
     */
    public static void setCallBackForReFreshAppInfo(RefreshCallback callBackForReFreshAppInfo) {
        AbiManager.sCallBackForReFreshAppInfo = callBackForReFreshAppInfo;
    }

    /**
     * Notified on the main thread after a reinstall pass in showDialogForReInstallApp.
     */
    public interface RefreshCallback {
        void onRefresh();
    }
}
