/*
 * Reports whether an active network exists and is connected. It returns false for a null context,
 * a missing connectivity service or no active network.
 */
package com.lanmenix.coreBusi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetWorkUtil {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The active network counts only when isConnected() is true; a network that is still
        // connecting gives false.
        return info != null && info.isConnected();
    }
}
