package com.sollevia.user.account.common;

import com.sollevia.user.account.analytics.event.AccountServiceLocator;

public class ApiUrls {

    /**
     * Resolved once, when the class is first loaded; every URL below is fixed from this value, so
     * a later base URL change is never seen. The host's base URL ends in "/", as Retrofit needs.
     */
    public static final String baseUrl = AccountServiceLocator.accountService.getBaseUrl();

    public static final String loginUrl = baseUrl + "login";

    public static final String registerUrl = baseUrl + "login/reg";

    public static final String changePasswordUrl = baseUrl + "login/changepwd";

    public static final String sendSmsUrl = baseUrl + "user/sendmsg";

    public static final String writeOffUrl = baseUrl + "user/writeoff";
}
