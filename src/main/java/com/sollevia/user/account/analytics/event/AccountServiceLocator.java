package com.sollevia.user.account.analytics.event;

import com.sollevia.api.SessionManager;

public class AccountServiceLocator {
    /**
     * This is resolved once, when the class is first loaded, and shared by every caller through
     * this static field.
     */
    public static SessionManager accountService = a.a.a.a_2.a(SessionManager.class);
}
