/*
 * Hosts a prompt, on an empty layout, asking the user to turn on the multi-engine extension, then
 * routes the answer. onCreate registers a download receiver and then shows the prompt. Confirming
 * checks VIP status and then starts downloading the extension, sends the user to MainActivity to
 * enable it, closes, or shows a VIP prompt for non-VIP users. Progress broadcasts reach the
 * downloader through the receiver. onResume forwards to MainActivity once an install has been
 * requested. GlobalFlags and the "ext_app_info" preferences carry state between this activity and
 * the rest of the app.
 */
package com.galtenor.kxqp.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.rsv18mcf.DialogUtil;
import com.mibelor.masteraid.rsv18mcf.GlobalFlags;
import com.sollevia.user.account.ActivityCDLogin;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.common.StatisticsManager;
import com.mibelor.masteraid.rsv18mcf.VipEntryRecorder;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.mibelor.masteraid.rsv18mcf.dki27f.AesCrypto;
import com.galtenor.kxqp.main.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.galtenor.kxqp.util.LoginManager;
import com.galtenor.kxqp.util.MultiEngineDownloader;

public class OpenMultiEngineDialogActivity extends Activity {
    /**
     * Set to true only when the prompt is actually shown; nothing here clears it.
     */
    public static boolean dialogShowing;
    private Context context;
    /**
     * Stays null until the user confirms and a download starts, which is why the receiver checks
     * it for null.
     */
    private MultiEngineDownloader downloader;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress and finished actions take the same path: the progress extra, defaulting to
            // 0, is handed to the downloader.
            if (intent == null || intent.getAction() == null) return;
            String action = intent.getAction();
            String filename = intent.getStringExtra("filename");
            String pkgName = intent.getStringExtra("pkg");
            String urlpath = intent.getStringExtra("urlpath");
            int progress = intent.getIntExtra("progress", 0);
            String extPkg = PrefsHelper.getString(context, "ext_app_info", "pkg", "");
            // Only broadcasts whose filename starts with the stored extension package are handled.
            // An empty stored package drops every broadcast.
            if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(extPkg) || !filename.startsWith(extPkg))
                return;
            if (downloader != null) downloader.updateProgress(context, progress);
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.empty_layout);

        // The receiver is registered before the dialog appears, so progress from a download
        // started in the dialog reaches it; onDestroy unregisters it.
        registerDownloadReceiver();
        showEngineDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set in onClickRight before the download starts, so returning here afterwards
        // opens MainActivity and records the install in preferences. It isn't cleared here. If it
        // is already set on first launch, this runs right after onCreate and the activity closes
        // immediately.
        if (GlobalFlags.multiEngineInstallRequested) {
            //如果是重新安装后回来的，直接跳转
            Log.d("OpenMulneDialActivity", "startActivity(intent)");
            Intent intent = new Intent(OpenMultiEngineDialogActivity.this, MainActivity.class);
            PrefsHelper.putBoolean(context, "ext_app_info", "multi_engin_install", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("OpenMulneDialActivity", "onPause: ");
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d("OpenMulneDialActivity", "onStop: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDownloadReceiver();
        Log.d("OpenMulneDialActivity", "onDestroy: ");

    }

    private void showEngineDialog() {
        StatisticsManager.getInstance().builder().setDescription("封号检测触发防封号引擎提示").setPriKey1(17000).setIntKey0(3).build().report(context);
        boolean isVip = VipStatusChecker.isVip(context, false);
        boolean canEncryption = AesCrypto.canEncrypt(context);
        // finalType tags every statistics report: 2 for VIP, 1 for non-VIP when
        // AesCrypto.canEncrypt holds, and 3 otherwise. PriKey1 then marks the prompt as shown (1),
        // closed (2) or confirmed (3).
        final int finalType;
        if (isVip) {
            finalType = 2;
        } else if (canEncryption) {
            finalType = 1;
        } else {
            finalType = 3;
        }
        String dialogMessage = context.getString(R.string.open_multi_engine_message);
        String rightText;
        String leftText;
        boolean noPintroduction;
        // A stored enabled value of 1 counts as the extension being on. The message then changes
        // and only one acknowledge button is offered, with an empty left label and noPintroduction
        // set to true.
        if (PrefsHelper.getInt(context, "ext_app_info", "enabled", -1) == 1) {
            dialogMessage = context.getString(R.string.open_multi_engine_message2);
            rightText = context.getString(R.string.i_got_it);
            leftText = "";
            noPintroduction = true;
        } else {
            rightText = context.getString(R.string.dialog_sure);
            leftText = context.getString(R.string.dialog_cancel);
            noPintroduction = false;
        }

        DialogUtil.DialogButtonListener onClickListener = new DialogUtil.DialogButtonListener() {
            @Override
            public void onClickLeft(Dialog dialog) {
                // Clicks arriving from a dialog that is null or already closed are ignored, so
                // nothing is reported or finished twice.
                if (dialog == null || !dialog.isShowing()) {
                    return;
                }
                //关闭
                StatisticsManager.getInstance().builder().setPriKey2(144, true).setPriKey1(2).setIntKey0(finalType).build().report(context);
                dialog.dismiss();
                OpenMultiEngineDialogActivity.this.finish();
            }

            @Override
            public void onClickRight(Dialog dialog) {
                if (dialog == null || !dialog.isShowing()) {
                    return;
                }
                dialog.dismiss();
                StatisticsManager.getInstance().builder().setPriKey2(144, true).setPriKey1(3).setIntKey0(finalType).build().report(context);//开启多引擎
                // VIP status is checked again at confirm time, with true rather than the false
                // used to pick finalType.
                final boolean isVip = VipStatusChecker.isVip(context, true);
                if (isVip) {
                    String pkg = PrefsHelper.getString(context, "ext_app_info", "pkg", "");
                    // An empty stored package name counts as not installed.
                    boolean uninstalled = true;//默认为未安装了
                    if (!TextUtils.isEmpty(pkg)) {
                        uninstalled = !AppHelper.isAppInstalled(context, pkg);
                    }

                    //未安装
                    if (uninstalled) {
                        // The download path comes from the same preference group as the package
                        // name. The downloader shows its progress UI and is fed updates through
                        // downloadReceiver.
                        String path = PrefsHelper.getString(context, "ext_app_info", "path", "");
                        //点击多开，设置标志后才能开启多开
                        GlobalFlags.multiEngineInstallRequested = true;
                        downloader = new MultiEngineDownloader();
                        downloader.setDownloadListener(new MultiEngineDownloader.DownloadListener() {
                            @Override
                            public void onDownloadFinish() {
                                Log.d("OpenMulneDialActivity", "onDownMultiFinish()");
                            }
                        });
                        Log.d("OpenMulneDialActivity", "GZP_TEST_2_util.showDownloadProgressBar() " + downloader);
                        downloader.showDownloadProgressBar(context, path);

                    } else {
                        // The variable is reused here: true now means the installed extension
                        // isn't enabled. That case sets needEnableMultiEngine and opens
                        // MainActivity.
                        uninstalled = PrefsHelper.getInt(context, "ext_app_info", "enabled", -1) != 1;
                        //已经安装了，启用多开广播中，启用就直接关闭页面 否则进入主界面让用户启用多开
                        if (uninstalled) {
                            GlobalFlags.needEnableMultiEngine = true;
                            Intent intent = new Intent(OpenMultiEngineDialogActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    }
                } else {
                    showVipDialog();
                }
            }
        };
        Dialog dialog = DialogUtil.createDialogWithCheckBox(context, false, dialogMessage,
                noPintroduction, leftText, rightText, onClickListener,
                true, new DialogUtil.CheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        //全局监听
                        PrefsHelper.putBoolean(context, "feature_all", "no_illegal_prop", isChecked);
                    }
                });

        // A null dialog, or one already showing, returns early, leaving dialogShowing unset and no
        // key listener attached.
        if (dialog == null || dialog.isShowing()) {
            return;
        }

        dialogShowing = true;
        dialog.setOnKeyListener(createKeyListener());
        // Outside touches don't dismiss the dialog. Closing goes through the buttons or the back
        // key, and each of those also finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        StatisticsManager.getInstance().builder().setPriKey2(144, true).setPriKey1(1).setIntKey0(finalType).build().report(this);
    }

    private DialogInterface.OnKeyListener createKeyListener() {
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only back-key events with a repeat count of 0 are acted on, so holding the key
                // doesn't repeat the action. Returning false lets the dialog still handle the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        };
    }

    private void showVipDialog() {
        String msg = context.getString(R.string.open_safe_need_open_vip);
        String rightStr = context.getString(R.string.add_dialog_sure);
        String leftStr = null;
        // Signed-out users get a login button on the left; signed-in users get a null left label.
        boolean hasLogin = LoginManager.getInstance().isLoggedIn(context);
        if (!hasLogin) {
            leftStr = context.getString(R.string.add_dialog_login);
        }
        final Dialog dialog = DialogUtil.createDialog(context, msg, hasLogin, leftStr, rightStr, new DialogUtil.DialogButtonListener() {
            @Override
            public void onClickLeft(Dialog dialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Intent intent = new Intent(context, ActivityCDLogin.class);
                context.startActivity(intent);
                // Marks that the user left through this VIP prompt; the right button sets the same
                // flag.
                GlobalFlags.openedFromVipTip = true;
                OpenMultiEngineDialogActivity.this.finish();
            }

            @Override
            public void onClickRight(Dialog dialog) {
                VipEntryRecorder.record(context, 5);

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                GlobalFlags.openedFromVipTip = true;
                Intent intent = new Intent();

                // Opens the activity named by this component string inside this app's own package,
                // with FLAG_ACTIVITY_NEW_TASK set on the intent.
                ComponentName cn = new ComponentName(context.getPackageName(), "com.mibelor.masteraid.rsv18mcf.dki27f.dtp43gu32qiwg");
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                OpenMultiEngineDialogActivity.this.finish();
            }
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (dialog != null) {
            // context is this activity, so the dialog is shown only while the activity isn't
            // finishing and its window can still host the dialog.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.setOnKeyListener(createKeyListener());
                dialog.show();
            }
        }
    }

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(context.getPackageName() + ".download.progress");
        intentFilter.addAction(context.getPackageName() + ".download.finished");
        // Both actions are prefixed with the app's package name, so only broadcasts built with
        // that prefix match.
        context.registerReceiver(downloadReceiver, intentFilter);
    }

    private void unregisterDownloadReceiver() {
        // This pairs with the registration in onCreate; unregistering a receiver that isn't
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(downloadReceiver);
    }
}
