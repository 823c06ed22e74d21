/*
 * Turns choice codes into dialogs: 1 shows a forced dialog, 2 an optional one, and any other value
 * does nothing. Agreeing calls host.onVerified to continue the update. The optional dialog also
 * records user skips in UpdatePrefs, which DefaultUpdatePolicy reads on later checks.
 */
package com.galtenor.update.check.impl;

import com.galtenor.update.check.ChoicePolicy;
import com.galtenor.update.dialog.UpdateDialog;
import com.galtenor.update.util.UpdatePrefs;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

/**
 * <p>更新弹窗策略</p>
 */

public class DialogUpdatePolicy implements ChoicePolicy {

    /**
     * Whether the optional dialog shows its ignore checkbox; true unless the second constructor
     * sets it.
     */
    private boolean cancelable = true;

    public DialogUpdatePolicy() {
        super();
    }

    public DialogUpdatePolicy(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void applyChoice(final UpdateInfo info, int choice, final UpdateHost host) {
        switch (choice) {
            case 1:
                showForceDialog(info, host);
                break;
            case 2:
                showOptionalDialog(info, host);
                break;
        }
    }

    /**
     * 强制更新
     */
    protected void showForceDialog(final UpdateInfo info, final UpdateHost host) {
        final UpdateDialog dialog = new UpdateDialog(host.getContext());
        dialog.setListener(new UpdateDialog.DialogListener() {
            @Override
            public void onAgree(UpdateDialog dialog) {
                // The forced dialog stays open and switches to its downloading state instead of
                // dismissing; onDisagree is empty, so declining through the listener does nothing.
                dialog.setDownloading();
                host.onVerified(info, true);
            }

            @Override
            public void onDisagree(UpdateDialog dialog) {
            }
        });
        dialog.show();
        dialog.setVersionAndSize(info.getVersionName(), info.getSize());
        dialog.setDescription(info.getUpdateContent());
        dialog.setOptional(false);
        dialog.setBlocking(false);
    }

    /**
     * 可选更新
     */
    protected void showOptionalDialog(final UpdateInfo info, final UpdateHost host) {
        final UpdateDialog dialog = new UpdateDialog(host.getContext());
        dialog.setListener(new UpdateDialog.DialogListener() {
            @Override
            public void onAgree(UpdateDialog dialog) {
                // Ticking the checkbox and agreeing turns off all future optional prompts, not
                // just the prompt for this version.
                if (dialog.isIgnoreChecked()) {
                    UpdatePrefs.setNoMorePrompt(host.getContext(), true);
                }
                dialog.dismiss();
                host.onVerified(info, true);
            }

            @Override
            public void onDisagree(UpdateDialog dialog) {
                int versionCode = info.getVersionCode();
                // Declining stores this version code so DefaultUpdatePolicy skips this and older
                // versions later.
                UpdatePrefs.setIgnoredVersionCode(host.getContext(), versionCode);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Pre-ticks the checkbox from the saved opt-out flag.
        dialog.setIgnoreChecked(UpdatePrefs.isNoMorePrompt(host.getContext()));
        dialog.setVersionAndSize(info.getVersionName(), info.getSize());
        dialog.setDescription(info.getUpdateContent());
        dialog.setOptional(true);
        dialog.setIgnoreVisible(cancelable);
        dialog.setBlocking(true);
    }
}
