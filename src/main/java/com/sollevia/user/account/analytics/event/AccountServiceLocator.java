/*
 * Loads one SessionManager through ServiceRouter when the class initializes and shares it through
 * the static accountService field. The nested navigator forwards each of its calls to that
 * instance.
 */
package com.sollevia.user.account.analytics.event;

import android.content.Context;

import com.sollevia.api.SessionManager;

import service.router.core.api.ServiceRouter;

public class AccountServiceLocator {
    /**
     * This runs once, at class initialization; every later call through the navigator or direct
     * field access reuses the same reference.
     */
    public static SessionManager accountService = ServiceRouter.load(SessionManager.class);

    /**
     * The agreement pages and the register report, handed on to the host.
     */
    public static class PrivacyPolicyNavigator {
        public static void openPrivacyPolicy(Context context) {
            accountService.openPrivacyPolicy(context);
        }

        /**
         * This forwards to openUserAgreement on the shared service.
         */
        public static void openServiceAgreement(Context context) {
            accountService.openUserAgreement(context);
        }

        public static void trackRegisterSuccess() {
            accountService.reportRegisterFinish();
        }
    }
}
