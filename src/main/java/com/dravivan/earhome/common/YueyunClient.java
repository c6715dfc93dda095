/*
 * Holds the application Context and sets up YLog first in init. It also returns the current id
 * from the auth service.
 */
package com.dravivan.earhome.common;

import android.content.Context;

import com.dravivan.basePro.service.impl.ServiceManager;

public class YueyunClient {

    private static Context appContext;

    public static void init(Context context) {
        YLog.init(context);
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getSelfId(){
        return ServiceManager.getInstance().getIAuthService().getSelfId();
    }

}
