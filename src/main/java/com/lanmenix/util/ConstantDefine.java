/*
 * Reads and writes boolean settings in the application's default SharedPreferences; each call
 * fetches that store again, so no state is held here.
 */
package com.lanmenix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 用户设置的读写 (应用默认的 SharedPreferences)
 */
public class ConstantDefine {

    public static boolean getSharedBooleanData(Context context, String key, boolean defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(key, defValue);
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes to storage before it returns, on the calling thread, and its success flag
        // is discarded.
        sp.edit().putBoolean(key, value).commit();
    }
}
