package com.galtenor.kxqp;

import android.content.Context;
import android.net.Uri;

import com.mibelor.masteraid.core.storage.PathUtil;

import java.io.File;

/**
 * Moves an activity icon to a new state; on 3 (downloaded) it records the file the icon was
 * saved to.
 */
public class ActivityIconHandler {
    public static final int STATE_DOWNLOADED = 3;

    public static void handle(Context context, int state, ActivityIconInfo info) {
        if (info == null) {
            return;
        }
        info.type = state;
        if (state == STATE_DOWNLOADED && info.url != null) {
            info.iconPath = PathUtil.getDownloadDir(context, false) + File.separator
                    + Uri.parse(info.url).getLastPathSegment();
        }
    }
}
