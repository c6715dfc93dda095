/*
 * Shows toast messages from any thread. Each request goes to the single-thread executor, which
 * posts it to the main looper; there, one shared Toast is created on the first request and reused
 * afterwards with new text. Overloads without a context use the one taken from ServiceManager when
 * the class loads. Requests appear in the order they were made, because both the executor and the
 * main handler run tasks one at a time.
 */
package com.lanmenix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dravivan.basePro.service.impl.ServiceManager;

/** 
 * @function 增加显示Toast
 */
public class ToastUtils {
    /**
     * Handler on the main looper; every Toast is created and shown through it, on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Context mContext = ServiceManager.getInstance().getContext();
    /**
     * Shared by every call. It is read and written only inside runnables posted to the main
     * handler, so it needs no lock.
     */
    private static Toast toast = null;
    private static Object synObj = new Object();

    /**
     * 显示Toast
     *
     * @param msg
     */
    public static void showMessage(final String msg) {
        showMessage(mContext, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast
     *
     * @param msg
     */
    public static void showMessage(int msg) {
        showMessage(mContext, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context context,
                                   final String msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context context,
                                   final int msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Only the first request's context is used to create the toast; later calls just change its
     * text. len is not read, and the toast is always LENGTH_SHORT.
     */
    public static void showMessage(final Context context,
                                   final String msg,
                                   final int len) {
        ThreadPoolManager.getIns().executeInSiglePool(
                new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (toast == null) {
                                    toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                                } else {
                                    toast.setText(msg);
                                }
                                toast.show();
                            }
                        });
                    }
                });
    }

    /**
     * 显示Toast
     *
     * @param context
     * @param msg
     * @param len
     */
    public static void showMessage(final Context context,
                                   final int msg,
                                   final int len) {
        ThreadPoolManager.getIns().executeInSiglePool(
                new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (toast == null) {
                                    toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                                } else {
                                    toast.setText(msg);
                                }
                                toast.show();
                            }
                        });
                    }
                });
    }
}
