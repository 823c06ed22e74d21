package com.sollevia.user.account.common;

import com.sollevia.user.account.analytics.event.AccountServiceLocator;

public class ApiUrls {

    /**
     * Resolved once, when the class is first loaded; every URL below is fixed from this value, and
     * current() moves one onto a later base URL. The host's base URL ends in "/", as Retrofit needs.
     */
    public static final String baseUrl = AccountServiceLocator.accountService.getBaseUrl();

    public static final String loginUrl = baseUrl + "login";

    public static final String registerUrl = baseUrl + "login/reg";

    public static final String changePasswordUrl = baseUrl + "login/changepwd";

    public static final String sendSmsUrl = baseUrl + "user/sendmsg";

    public static final String writeOffUrl = baseUrl + "user/writeoff";

    /**
     * url (one of the above) on the host's base URL of now, which a setting may have moved since
     * this class was loaded (the app.server setting of the stand-in servers).
     */
    public static String current(String url) {
        return AccountServiceLocator.accountService.getBaseUrl() + url.substring(baseUrl.length());
    }
}
