/*
 * Stand-in for the Alipay SDK's AuthTask (the SDK is not served): no Alipay account is reached,
 * so every authorisation answers resultStatus 6001 (cancelled), unless a test sets the next
 * answer with PayTask.setNextResultForTest.
 */
package com.alipay.sdk.app;

import android.content.Context;

import java.util.Map;

public class AuthTask {

    public AuthTask(Context context) {
    }

    /**
     * Returns at once, unlike Alipay's authV2, which blocks until the user answers in Alipay.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        return PayTask.takeResult("未授权");
    }
}
