/*
 * Copies the three entries of the raw map, and getBillInfo parses result as json on each call.
 * Gson fills the nested classes by field name, so the field names follow the json keys rather than
 * Java naming.
 */
package com.dravivan.pay;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 支付宝支付结果: resultStatus 9000 is paid, 6001 cancelled; result holds the signed bill as json.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * The bill inside result, or null when there is none.
     */
    public BillInfo getBillInfo() {
        // A null or empty result gives null, without calling Gson.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // A fresh Gson parses the string on every call; text that is not valid json makes Gson
        // throw.
        return new Gson().fromJson(result, BillInfo.class);
    }

    public static class BillInfo {
        /**
         * Gson matches fields by name by default, so this name has to equal the json key exactly.
         */
        private PayResponse alipay_trade_app_pay_response;

        public PayResponse getAlipay_trade_app_pay_response() {
            return alipay_trade_app_pay_response;
        }
    }

    /**
     * The fields keep the json key names so Gson fills them without any mapping.
     */
    public static class PayResponse {
        private String out_trade_no;
        private String trade_no;
        private String app_id;
        private String seller_id;
        private String total_amount;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public String getTotal_amount() {
            return total_amount;
        }
    }
}
