/*
 * Holds one in-memory VipInfo for the account, loaded from the "USER_INFO" preferences when the
 * singleton is built. updateVipInfo changes it in place, saves the fields, may start an
 * installed-package sync on an IO thread, and posts a VipStateChangedEvent on the default
 * EventBus. getVipInfo hands out deep copies, so callers cannot change the cached object.
 */
package com.sollevia.daclouddual.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.sollevia.daclouddual.main.application.MainApplication;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.event.VipStateChangedEvent;
import com.sollevia.daclouddual.main.switcher.UserPrefs;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

public class VipRepository {

    private static volatile VipRepository instance;

    private Application application;

    /**
     * The same object is updated field by field and is never replaced after construction.
     */
    private VipInfo vipInfo;

    private VipRepository() {
        application = MainApplication.instance;
        vipInfo = loadVipInfo();
    }

    public static VipRepository getInstance() {
        if (instance == null) {
            synchronized (VipRepository.class) {
                if (instance == null) {
                    instance = new VipRepository();
                }
            }
        }
        return instance;
    }

    /**
     * A null v is treated as a default VipInfo. An equal value returns early, so nothing is
     * written and no event is posted. Only the six fields below are copied and stored. installPkg
     * only decides whether the package sync runs, which happens when id is positive and the list
     * is null or holds fewer than 4 entries.
     */
    private void applyVipInfo(VipInfo v) {
        if (v == null) {
            v = new VipInfo();
        }
        if (vipInfo.equals(v)) {
            return;
        }
        vipInfo.isVip = v.isVip;
        vipInfo.vipFlag = v.vipFlag;
        vipInfo.vipType = v.vipType;
        vipInfo.id = v.id;
        vipInfo.endTime = v.endTime;
        vipInfo.time = v.time;
        SharedPreferences sp = MainApplication.instance.getSharedPreferences(
                "USER_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        prefs.putInt(sp, "USER_VIP_STATE", v.isVip);
        prefs.putLong(sp, "USER_VIP_END_TIME", v.endTime);
        prefs.putLong(sp, "CUR_TIME", v.time);
        prefs.putInt(sp, "USER_VIP_DIR_ID", v.id);
        prefs.putInt(sp, "USER_VIP_TYPE", v.vipType);
        prefs.putInt(sp, "USER_VIP_FLAG", v.vipFlag);
        if (v.id > 0
                && (v.installPkg == null || v.installPkg.size() < 4)) {
            final VipInfo target = v;
            ThreadUtils.executeIo(() -> syncInstalledPackages(target));
        }
        postVipChangedEvent();
    }

    private void syncInstalledPackages(VipInfo v) {
        InstalledPkgRepository.getInstance().reportInstalledPkgs(
                application, v.id, v.installPkg);
    }

    /**
     * Keys that are missing take the defaults of UserPrefs; installPkg is not stored, so it keeps
     * the VipInfo default.
     */
    private VipInfo loadVipInfo() {
        VipInfo v = new VipInfo();
        SharedPreferences sp = MainApplication.instance.getSharedPreferences(
                "USER_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        v.isVip = prefs.getInt(sp, "USER_VIP_STATE");
        v.endTime = prefs.getLong(sp, "USER_VIP_END_TIME");
        v.time = prefs.getLong(sp, "CUR_TIME");
        v.vipType = prefs.getInt(sp, "USER_VIP_TYPE");
        v.vipFlag = prefs.getInt(sp, "USER_VIP_FLAG");
        v.id = prefs.getInt(sp, "USER_VIP_DIR_ID");
        return v;
    }

    private void postVipChangedEvent() {
        EventBus.getDefault().post(new VipStateChangedEvent());
    }

    public void updateVipInfo(VipInfo info) {
        applyVipInfo(info);
    }

    public VipInfo getVipInfo() {
        return vipInfo.deepCopy();
    }

    public void resetVipInfo() {
        // This takes the same path as updateVipInfo, so the event fires only if the cached info
        // did not already equal VipInfo.EMPTY().
        updateVipInfo(VipInfo.EMPTY());
    }

    public boolean isSpecialVip() {
        return vipInfo.vipFlag == 4;
    }
}
