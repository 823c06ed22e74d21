package com.sollevia.clouds;

import android.content.Context;

import com.mibelor.masteraid.common.VipStatusChecker;

/**
 * The VIP state of the multi-open side as last read from what the server check stored; dirty
 * means it may be out of date, so the next VIP check asks the server again.
 */
public class VipManager {
    private static VipManager instance;
    public boolean vip;
    public boolean dirty;

    public static synchronized VipManager getInstance() {
        if (instance == null) {
            instance = new VipManager();
        }
        return instance;
    }

    public void reload(Context context) {
        vip = VipStatusChecker.isVip(context);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
