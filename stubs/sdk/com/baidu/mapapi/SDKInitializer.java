/*
 * Stand-in for the Baidu map SDK's initialiser (not served on Maven Central).
 */
package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initialiser: the stand-in map needs no engine, so this only
 * records that the application initialised it.
 */
public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
