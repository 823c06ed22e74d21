package com.galtenor.kxqp.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.galtenor.kxqp.manager.AbiManager;
import com.mibelor.masteraid.common.ConfirmDialog;

/**
 * Whether the assistant (the companion that runs clones on the other ABI) is installed and new
 * enough.
 */
public class AssistantHelper {
    public interface DismissListener {
        void onDismiss();
    }

    /** Whether the assistant is ready; onReady runs at once when it is. */
    public static boolean checkStatus(Context context, Runnable onReady) {
        boolean ready = AbiManager.checkAssistantPkgInstalled(context);
        if (ready && onReady != null) {
            onReady.run();
        }
        return ready;
    }

    /** Tells the listener at once when the assistant is ready, else after the user read message. */
    public static void checkStatusWithDialog(Context context, String message, final DismissListener listener) {
        if (checkStatus(context, null) || TextUtils.isEmpty(message)) {
            listener.onDismiss();
            return;
        }
        android.app.Dialog dialog = new ConfirmDialog.Builder().setMessage(message)
                .setLeftText(context.getString(android.R.string.ok)).setRightVisible(false).build(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss();
            }
        });
        dialog.show();
    }
}
