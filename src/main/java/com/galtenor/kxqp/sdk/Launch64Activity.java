/*
 * Runs as the launcher entry of a companion package whose name ends in .b64 and sends the user to
 * the host package, which has the same name without that suffix. On create it disables its own
 * launcher entry when the host is installed. It then shows a dialog offering to download the host,
 * starts the host's launch activity, or does nothing when the incoming action contains
 * .action.plta64. In each of these cases it also starts SmtServService. Dismissing the dialog
 * posts message 11, which finishes the activity 200 ms later, and any package not ending in .b64
 * finishes at once.
 */
package com.galtenor.kxqp.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.rsv18mcf.DialogUtil;
import com.mibelor.masteraid.common.DownloadHelper;
import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.sollevia.clouds.ServiceStarter;
import com.galtenor.kxqp.SmtServService;

public class Launch64Activity extends Activity {
    /**
     * Static reference to the most recently created instance; the dialog and its button callbacks
     * use it as their context.
     */
    private static Context appContext;

    private boolean started = false;
    private boolean canContinue;
    private Dialog downloadDialog;
    private boolean launcherHidden;
    private Dialog pendingDialog = null;

    /**
     * Message 11 is the delayed finish request posted when the download dialog is dismissed;
     * removing queued copies first drops any duplicates posted by earlier dismissals.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    removeMessages(11);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before the content view is set, which happens a
        // few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.d("Launch64Activity", "onCreate");
        appContext = this;

        // The layout is looked up by name at runtime instead of through a generated resource
        // constant.
        int layoutId = getResources().getIdentifier("ly_mainactivity", "layout", getPackageName());
        setContentView(layoutId);
        // Only the .b64 companion package goes on; launcherHidden must be set first because
        // showDownloadDialogOrLaunch reads it.
        if (appContext.getPackageName().endsWith(".b64")) {
            launcherHidden = hideLaunchIfNeeded(appContext);

            canContinue = showDownloadDialogOrLaunch();
            // The service starts whichever branch showDownloadDialogOrLaunch took, even when that
            // branch has already called finish.
            startSmtServService();
            if (canContinue) {
                return;
            }
        } else {
            finish();
        }
    }

    private void startSmtServService() {
        Log.d("Launch64Activity", "startSmtServService");
        final Intent inServ = new Intent();
        ComponentName component = new ComponentName(getPackageName(), SmtServService.class.getName());
        inServ.setComponent(component);
        inServ.setPackage(getPackageName());
        ServiceStarter.startServiceSupport(Launch64Activity.this, inServ);
    }

    @Override
    protected void onPause() {
        // A launch carrying int extra type 2 does not outlive leaving the foreground; any other
        // value, or a missing extra read as -1, keeps the activity.
        super.onPause();
        if (getIntent() != null) {
            Intent intent = getIntent();
            int type = intent.getIntExtra("type", -1);
            if (type == 2) {
                finish();
            }
        }
    }

    /**
     * Returns false only when the intent action contains .action.plta64, and then nothing is shown
     * or launched. If the host is not installed, the download dialog is shown. If the host is
     * installed and the lauch extra is true (its default), the host's launch intent is started and
     * this activity finishes. If the host is installed and lauch is false, nothing happens and the
     * activity stays open.
     */
    private boolean showDownloadDialogOrLaunch() {
        boolean toDownload = true;
        boolean launch = true;

        Intent intent = getIntent();
        if (intent != null) {
            launch = intent.getBooleanExtra("lauch", true);
            String actionStr = intent.getAction();
            if (actionStr != null && actionStr.contains(".action.plta64")) {
                toDownload = false;
            }
        }
        if (toDownload) {
            // The dialog and its dismiss listener are built once and reused on later calls.
            if (downloadDialog == null) {
                downloadDialog = DialogUtil.createDialog(appContext, ResourceUtils.getStringResource(appContext, "version_main_needed"), true, null, ResourceUtils.getStringResource(appContext, "b64_download"), new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onClickLeft(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onClickRight(Dialog dialog) {
                        // The download starts only while the dialog is still showing, and the
                        // dismiss that follows sets off the delayed finish.
                        if (dialog != null && dialog.isShowing()) {
                            DownloadHelper.downloadApp(appContext, getHostPackageName(appContext));
                            dialog.dismiss();
                        }
                    }
                });
                downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Both buttons end in a dismiss, so either choice closes this activity 200
                        // ms later.
                        handler.sendEmptyMessageDelayed(11, 200);
                    }
                });
            }

            // A dialog already on screen is dismissed before it is shown again, which also posts
            // message 11 through the dismiss listener.
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            if (!launcherHidden && downloadDialog != null) {
                downloadDialog.show();
            } else if (launcherHidden && launch) {
                //luancher被隐藏且应当立即启动才启动app.
                startActivity(getPackageManager().getLaunchIntentForPackage(getHostPackageName(appContext)));
                finish();
            }
        }
        return toDownload;
    }

    /**
     * Disables this launcher entry when the host package is installed.
     *
     * @param context
     * @return whether the host package is installed
     */
    public static boolean hideLaunchIfNeeded(Context context) {
        boolean hiddenBtn = false;
        // Installation is checked for the name with the suffix stripped. When that name equals
        // this package's own name, the package had no .b64 suffix and its entry stays enabled,
        // though the installed result is still returned.
        String hostPkgName = getHostPackageName(context);
        hiddenBtn = AppHelper.isAppInstalled(context, hostPkgName);
        Log.d("Launch64Activity", "hideLaunch: " + hiddenBtn + hostPkgName);
        if (hiddenBtn && !TextUtils.equals(context.getPackageName(), hostPkgName)) {
            setComponentEnabled(false, Launch64Activity.class.getName(), context);
        }
        return hiddenBtn;
    }

    public static String getHostPackageName(Context context) {
        // The regex strips .b64 only at the very end: x.y.b64 gives x.y, while x.b64.y comes back
        // unchanged.
        return context.getPackageName().replaceAll("\\.b64$", "");
    }
    /**
     * Disabling writes DISABLED only from DEFAULT or ENABLED, so any other state is left alone.
     * Enabling always resets to DEFAULT, which restores whatever the manifest declares rather than
     * forcing ENABLED.
     */
    public static void setComponentEnabled(boolean enable, String className, Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, className);
        int state = pm.getComponentEnabledSetting(componentName);
        if (!enable && (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)) {
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else if (enable) {
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }
    }
    @Override
    public void onBackPressed() {
    }
}
