package com.sollevia.user.account.common;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validators {


    // 手机号：以1开头，第二位为3-9，共11位数字
    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    public static boolean isSmsCode(String smsCode) {
        if (TextUtils.isEmpty(smsCode)) {
            return false;
        }
        // matches() tests the whole string, so this takes exactly six digits despite having no
        // leading anchor.
        Pattern p = Pattern.compile("\\d{6}$");
        Matcher m = p.matcher(smsCode);
        return m.matches();
    }


    /**
     * No empty check here: a null password makes matcher() throw NullPointerException.
     */
    public static boolean isPassword(String password) {

        Pattern p = Pattern.compile("^[0-9A-Za-z]{6,20}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

}
