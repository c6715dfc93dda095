/*
 * Keeps resultStatus from the raw map and splits result into key=value pairs, keeping result_code,
 * user_id and auth_code. Each of the four fields stays null when its source is absent.
 */
package com.dravivan.pay;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus 9000 with result_code 200 is granted; result carries
 * key=value pairs joined by '&' (user_id, auth_code, result_code).
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String userId;
    private String authCode;

    public AuthResult(Map<String, String> rawResult) {
        // A null map, or one without a result entry, leaves every parsed field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // For example, user_id="12"&auth_code="ab" gives userId 12 and authCode ab.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Skips pairs that have no '=' or an empty key.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            // The value is everything after the first '=', with all double quotes removed.
            String value = pair.substring(eq + 1).replace("\"", "");
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getAuthCode() {
        return authCode;
    }
}
