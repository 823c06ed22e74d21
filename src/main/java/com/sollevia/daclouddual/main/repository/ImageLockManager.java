/*
 * Stores a per-user numeric pattern lock and its on/off switch in USER_INFO, keying both by the
 * current user name read from AccountManager. The pattern is saved as a digit string and turned
 * back into an int array, one element per digit. The lock counts as enabled only when the switch
 * is on and a numeric password is stored, and the switch defaults to on.
 */
package com.sollevia.daclouddual.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollevia.daclouddual.main.application.MainApplication;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.switcher.NumberUtil;
import com.sollevia.daclouddual.main.switcher.UserPrefs;

public class ImageLockManager {

    private static volatile ImageLockManager instance;
    private Application application;

    private ImageLockManager() {
        application = MainApplication.instance;
    }

    public static ImageLockManager getInstance() {
        if (instance == null) {
            synchronized (ImageLockManager.class) {
                if (instance == null) {
                    instance = new ImageLockManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存密码
     */
    public void savePassword(String password) {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        AccountInfo account = AccountManager.getInstance().getAccount();
        // Input that NumberUtil.isNumeric rejects is dropped silently, leaving any earlier
        // password in place; unlike saveLockSwitch, the user name is not checked here.
        if (NumberUtil.isNumeric(password)) {
            prefs.putEncryptedString(sp, "USER_IMAGE_PWD_" + account.userName, password);
        }
    }

    /**
     * 保存开关
     */
    public void saveLockSwitch(boolean isOn) {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        AccountInfo account = AccountManager.getInstance().getAccount();
        // With an empty or null user name nothing is stored, so that user's switch keeps its
        // default of true.
        if (!TextUtils.isEmpty(account.userName)) {
            prefs.putBoolean(sp, "USER_IMAGE_LOCK_SWITCH_" + account.userName, isOn);
        }
    }

    /**
     * 获取图锁
     */
    public int[] getPasswordPattern() {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        String password = prefs.getEncryptedStringOr(sp, "USER_IMAGE_PWD_" + AccountManager.getInstance().getAccount().userName, "");
        int[] pattern = null;
        if (!TextUtils.isEmpty(password) && NumberUtil.isNumeric(password)) {
            int length = password.length();
            pattern = new int[length];
            // Each character becomes one element: a stored "2580" gives {2, 5, 8, 0}. When no
            // numeric password is stored the method returns null rather than an empty array.
            for (int i = 0; i < length; i++) {
                pattern[i] = Integer.parseInt(password.substring(i, i + 1));
            }
        }
        return pattern;
    }

    /**
     * 是否已经设置过密码
     */
    public boolean hasPassword() {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        String password = prefs.getEncryptedStringOr(sp, "USER_IMAGE_PWD_" + AccountManager.getInstance().getAccount().userName, "");
        return !TextUtils.isEmpty(password) && NumberUtil.isNumeric(password);
    }

    public boolean isLockSwitchOn() {
        SharedPreferences sp = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        UserPrefs prefs = UserPrefs.getInstance();
        // Defaults to true, so a user who never touched the switch has the lock on as soon as a
        // password exists.
        return prefs.getBoolean(sp, "USER_IMAGE_LOCK_SWITCH_" + AccountManager.getInstance().getAccount().userName, true);
    }

    /**
     * 设置过密码，且打开开关，即启用了图锁
     */
    public boolean isLockEnabled() {
        return isLockSwitchOn() && hasPassword();
    }


}
