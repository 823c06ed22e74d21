/* Stand-in for the Alipay SDK's PayTask (alipaySdk, served by no registry). Billing stand-in: no
 * payment happens, so payV2 answers resultStatus "6001" (not paid, user cancelled) unless a test
 * has called payNextOrder, which makes only the next payV2 answer "9000" (paid). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean payNext;

    public PayTask(Activity activity) {
    }

    /** Called by a test only: the next payV2 answers as paid. */
    public static void payNextOrder() {
        payNext = true;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        boolean paid = payNext;
        payNext = false;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "not paid");
        return result;
    }
}
