/*
 * Stand-in for the Alipay SDK's PayTask (billing; the SDK is not served). No payment is ever made
 * here: every order answers resultStatus 6001 (not paid, cancelled), unless a test sets the next
 * answer itself with setNextResultForTest.
 */
package com.alipay.sdk.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> sNextResult;

    public PayTask(Context context) {
    }

    /** Only a test calls this, to stand for the user paying or failing. */
    public static synchronized void setNextResultForTest(Map<String, String> result) {
        sNextResult = result;
    }

    static synchronized Map<String, String> takeResult(String memo) {
        Map<String, String> result = sNextResult;
        sNextResult = null;
        if (result == null) {
            result = new HashMap<String, String>();
            result.put("resultStatus", "6001");
            result.put("memo", memo);
            result.put("result", "");
        }
        return result;
    }

    /**
     * Returns at once, unlike Alipay's payV2, which blocks until the payment flow ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return takeResult("未支付");
    }
}
