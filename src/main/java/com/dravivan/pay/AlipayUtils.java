/*
 * Both methods follow the same path: a new thread makes the blocking Alipay SDK call with the
 * given signed string, wraps the raw result map, and posts it to the main looper. The listener may
 * be null, and then the result is dropped. Each call starts its own thread, and nothing queues or
 * cancels calls.
 */
package com.dravivan.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付与授权: the order or auth string comes signed from the server; the Alipay call runs
 * on a worker thread and its result comes back on the main thread.
 */
public class AlipayUtils {

    public interface PayAlipayListener {
        void payAlipayResult(PayResult payResult);
    }

    public interface AuthAlipayListener {
        void authAlipayResult(AuthResult authResult);
    }

    public static void payAlipay(final Activity activity, final String orderInfo, final PayAlipayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user finishes paying, so it must not run on the main
                // thread; true asks the SDK to show its loading indicator.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // A Handler on the main looper delivers the result on the UI thread, whatever
                // thread the caller used.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.payAlipayResult(new PayResult(result));
                        }
                    }
                });
            }
        }).start();
    }

    public static void authAlipay(final Activity activity, final String authInfo, final AuthAlipayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same blocking pattern as payV2, for the authorization string.
                final Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.authAlipayResult(new AuthResult(result));
                        }
                    }
                });
            }
        }).start();
    }
}
