package com.dravivan.mainPro.NetWorkUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks used before a request is sent.
 */
public class NetWorkUtils {

    /**
     * True when the active network is connected; no connectivity service or no active network
     * counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a connected network counts; one that is still connecting is reported as
        // unavailable.
        return info != null && info.isConnected();
    }
}
