/*
 * Turns a choice code into an update dialog: 1 shows a forced dialog, 2 an optional one, and any
 * other value shows nothing. Agreeing in either dialog calls host.onVerified(info, true); the
 * optional dialog also records the user's ignore choices in UpdatePrefs, which UpdateTypeChecker
 * reads on later checks.
 */
package com.galtenor.update.task;

import com.galtenor.update.check.ChoicePolicy;
import com.galtenor.update.dialog.UpdateDialog;
import com.galtenor.update.util.UpdatePrefs;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

/**
 * 更新分发器
 */
public class UpdateDispatcher implements ChoicePolicy {
    @Override
    public void applyChoice(UpdateInfo info, int choice, UpdateHost host) {
        if (choice == 1) {
            showForceDialog(info, host);
        } else if (choice == 2) {
            showOptionalDialog(info, host);
        }
    }

    /**
     * 显示强制更新框
     */
    protected void showForceDialog(final UpdateInfo info, final UpdateHost host) {
        // show() must come before the setters because the dialog binds its views in onCreate
        // during show; otherwise the setters would hit null views.
        UpdateDialog dialog = new UpdateDialog(host.getContext());
        dialog.setListener(new UpdateDialog.DialogListener() {
            @Override
            public void onAgree(UpdateDialog dialog) {
                // The forced dialog stays open, with its agree button disabled, while the host
                // carries on.
                dialog.setDownloading();
                host.onVerified(info, true);
            }

            @Override
            public void onDisagree(UpdateDialog dialog) {
                //强制更新不对此进行响应
            }
        });
        dialog.show();
        dialog.setVersionAndSize(info.getVersionName(), info.getSize());
        dialog.setDescription(info.getUpdateContent());
        // Hides disagree, the ignore checkbox and the divider and makes the dialog non-cancelable;
        // setBlocking(false) then swallows the back key, so agreeing is the only way out.
        dialog.setOptional(false);
        dialog.setBlocking(false);
    }

    /**
     * 显示可选择更新框
     */
    protected void showOptionalDialog(final UpdateInfo info, final UpdateHost host) {
        UpdateDialog dialog = new UpdateDialog(host.getContext());
        dialog.setListener(new UpdateDialog.DialogListener() {
            @Override
            public void onAgree(UpdateDialog dialog) {
                if (dialog.isIgnoreChecked()) {
                    // A checked box stops all later optional prompts, not just the one for this
                    // version.
                    UpdatePrefs.setNoMorePrompt(host.getContext(), true);
                }
                dialog.dismiss();
                host.onVerified(info, true);
            }

            @Override
            public void onDisagree(UpdateDialog dialog) {
                final int versionCode = info.getVersionCode();
                // Storing this version code makes UpdateTypeChecker skip this version and any
                // other whose code is not above it.
                UpdatePrefs.setIgnoredVersionCode(host.getContext(), versionCode);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setVersionAndSize(info.getVersionName(), info.getSize());
        dialog.setDescription(info.getUpdateContent());
        dialog.setOptional(true);
        // true lets the back key through, so back cancels this cancelable dialog without calling
        // either listener method.
        dialog.setBlocking(true);
    }
}
