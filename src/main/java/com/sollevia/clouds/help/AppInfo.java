package com.sollevia.clouds.help;

import android.graphics.Bitmap;

/**
 * One app of the app lists: its package, the clone space (uid), and its icon (file and bitmap).
 */
public class AppInfo {
    private String appPackageName;
    private int uid;
    private String appIconPath;
    private Bitmap icon;

    public AppInfo(String appPackageName, int uid, String appIconPath) {
        this.appPackageName = appPackageName;
        this.uid = uid;
        this.appIconPath = appIconPath;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAppIconPath() {
        return appIconPath;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
