/*
 * Opens fixed agreement pages in WebNoVideoActivity; each method passes a constant web address and
 * a constant title string. openMemberAgreement passes the same title as openUserAgreement, so only
 * the address tells the two apart.
 */
package com.sollevia.daclouddual.main.switcher;

import android.content.Context;

import com.sollevia.daclouddual.main.web.WebNoVideoActivity;

public class AgreementLinks {
    public static void openPrivacyPolicy(Context context) {
        WebNoVideoActivity.start(context,
                "https://www.appvendor.example/privacy/",
                "云多开分身隐私政策");
    }

    public static void openUserAgreement(Context context) {
        WebNoVideoActivity.start(context,
                "https://www.appvendor.example/agreement/",
                "云多开分身用户服务条款");
    }

    public static void openMemberAgreement(Context context) {
        WebNoVideoActivity.start(context,
                "https://www.appvendor.example/member/",
                "云多开分身用户服务条款");
    }
}
