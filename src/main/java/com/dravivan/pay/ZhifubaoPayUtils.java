/*
 * payByZhifubao builds a quoted key="value" order string, signs it with SHA1withRSA using the
 * given key, and appends the signature. The payment then runs on a new thread. The callback
 * receives 0 for status 9000, otherwise the numeric status; -1 means the status was not a number,
 * or that signing failed. A signing failure is reported on the calling thread and no thread
 * starts. Every other result arrives on the worker thread.
 */
package com.dravivan.pay;

import android.content.Context;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.lanmenix.util.LogUtil;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

/**
 * 支付宝客户端支付: builds the order string from the server's order, signs it with the partner key
 * that the server hands out, and pays through Alipay on a worker thread. The callback gets 0 when
 * paid, else Alipay's result status (-1 when the order could not be signed).
 */
public class ZhifubaoPayUtils {

    public interface PayCallBack {
        void callback(int resultCode);
    }

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls share a single
     * instance.
     */
    private static ZhifubaoPayUtils sInstance;

    public static synchronized ZhifubaoPayUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ZhifubaoPayUtils();
        }
        return sInstance;
    }

    /**
     * @param price 金额, in fen
     */
    public void payByZhifubao(String subject, String body, String orderId, String notifyUrl, int price,
                              final Context context, final PayCallBack callBack, String partner,
                              String seller, String rsaPrivate) {
        // The price is converted from fen to yuan with two decimals. For example, 1999 becomes
        // "19.99" and 5 becomes "0.05".
        String orderInfo = "partner=\"" + partner + "\"&seller_id=\"" + seller + "\"&out_trade_no=\"" + orderId
                + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\""
                + String.format("%.2f", price / 100.0) + "\"&notify_url=\"" + notifyUrl
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        final String payInfo;
        try {
            // The signature covers orderInfo exactly as built. It is URL-encoded because its
            // base64 text may contain '+', '/' or '='.
            payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign(orderInfo, rsaPrivate), "UTF-8")
                    + "\"&sign_type=\"RSA\"";
        } catch (Exception e) {
            // Any failure while decoding the key, signing or encoding ends here with -1, before
            // any thread starts.
            LogUtil.e("ZhifubaoPayUtils", e);
            if (callBack != null) {
                callBack.callback(-1);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks until Alipay returns, which is why it runs on this worker thread.
                Map<String, String> result = new PayTask(context).payV2(payInfo, true);
                String status = new PayResult(result).getResultStatus();
                if (callBack != null) {
                    // The callback runs on this worker thread, not on the main thread.
                    callBack.callback("9000".equals(status) ? 0 : parseStatus(status));
                }
            }
        }).start();
    }

    /**
     * A null or non-numeric status gives -1; "6001" gives 6001.
     */
    private static int parseStatus(String status) {
        try {
            return Integer.parseInt(status);
        } catch (Exception e) {
            return -1;
        }
    }

    private static String sign(String content, String privateKey) throws Exception {
        // The key string must be base64 of a PKCS#8-encoded RSA private key.
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(key);
        signature.update(content.getBytes("UTF-8"));
        // NO_WRAP keeps line breaks out of the signature before it is URL-encoded.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
