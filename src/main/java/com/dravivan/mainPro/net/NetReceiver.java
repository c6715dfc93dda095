/*
 * Listens for connectivity broadcasts and pushes the resulting network state into the shared
 * ServiceManager instance.
 */
package com.dravivan.mainPro.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

public class NetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
       
        if (ConnectivityManager.CONNECTIVITY_ACTION.endsWith(intent.getAction())) {
            
            // The extra defaults to false, so a broadcast without it is treated as connected.
            boolean noConnectivity =
                    intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            
            LogUtil.printInfo(NetReceiver.this.getClass().getName(), "NetBreak ====== "+noConnectivity);
            // Stores the inverse of the extra, so true means the network is available.
            ServiceManager.getInstance().setNetStatus(!noConnectivity);
        }
    }

}
