/*
 * Supplies device facts, the current network mode and a small key-value store to RMLib, all
 * through static methods that share one Context stored by init. getNetworkType and every
 * preference method dereference that context directly, so they throw NullPointerException until
 * init has run. All preference values live in one private SharedPreferences file, and each write
 * commits before it returns.
 */
package com.rm.rmlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lanmenix.util.DeviceHelper;

/**
 * Silences warnings for the deprecated ConnectivityManager and NetworkInfo calls in
 * getNetworkType.
 */
@SuppressWarnings("deprecation")
public class RMLibHelper {
    private static final String TAG								= "netlib";

    /**
     * Static and rewritten by init on every create call, so a later create replaces the context
     * earlier calls used.
     */
    private static Context mContext;

    /**
     * The private constructor leaves the static methods as the only way to use the class.
     */
    private RMLibHelper() {

    }

    protected static void init(Context _context) {
        mContext = _context;
    }

    protected static String getDeviceNumber() {
        return DeviceHelper.getDeviceNumber(mContext);
    }

    protected static String getLocalIp() {
        return DeviceHelper.getLocalIp();
    }

    protected static String getSimCardNumber() {
        return DeviceHelper.getSimCardNumber(mContext);
    }

    protected static String getPhoneType() {
        return DeviceHelper.getModel();
    }

    protected static String getMacAddress() {
        return DeviceHelper.getMacAddress(mContext);
    }

    protected static int getNetworkType() {
        int nType = RMLibConst.NETTYPE_WORK_WIFI;
        ConnectivityManager connMng = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connMng.getAllNetworkInfo();
        if(networkInfo != null && networkInfo.length > 0) {
            for(int i=0; i<networkInfo.length; i++ ) {
                if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                }
            }
        }
        // Mobile is tested before Wi-Fi, so with both connected the result is NETTYPE_WORK_MOBILE
        // (2). Wi-Fi alone gives 1 and neither gives 0; every path overwrites the initial WIFI
        // value.
        NetworkInfo mobileNet = connMng.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(mobileNet != null && mobileNet.getState() == NetworkInfo.State.CONNECTED) {
            nType = RMLibConst.NETTYPE_WORK_MOBILE;
        } else {
            NetworkInfo wifiNet = connMng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //WIFI
            if(wifiNet != null && wifiNet.getState() == NetworkInfo.State.CONNECTED) {
                nType = RMLibConst.NETTYPE_WORK_WIFI;
            } else {
                nType = RMLibConst.NETTYPE_WORK_NONE;
            }
        }
        return nType;
    }

    /**
     ret：返回指定键的值
     */
    protected static boolean getBoolForKey(String key, boolean val) {
        // All accessors share this one private prefs file, so keys from different types
        // share one namespace.
        SharedPreferences settings = mContext.getSharedPreferences("EZJ_RMPrefsFile", Context.MODE_PRIVATE);
        // The caller's default comes back when the key is absent; a key stored as another type
        // makes getBoolean throw ClassCastException.
        val = settings.getBoolean(key, val);
        Log.i(RMLibHelper.TAG,"getBoolForKey key ------- " + key + "value ----- " + val);
        return val;
    }

    protected static int getIntegerForKey(String key, int val) {
        SharedPreferences settings = mContext.getSharedPreferences("EZJ_RMPrefsFile", Context.MODE_PRIVATE);
        val = settings.getInt(key, val);
        Log.i(RMLibHelper.TAG,"getIntegerForKey key ------- " + key + "value ----- " + val);
        return val;
    }

    protected static float getFloatForKey(String key, float val) {
        SharedPreferences settings = mContext.getSharedPreferences("EZJ_RMPrefsFile", Context.MODE_PRIVATE);
        val = settings.getFloat(key, val);
        Log.i(RMLibHelper.TAG,"getFloatForKey key ------- " + key + "value ----- " + val);
        return val;
    }

    protected static double getDoubleForKey(String key, double val) {
        SharedPreferences settings = mContext.getSharedPreferences("EZJ_RMPrefsFile", Context.MODE_PRIVATE);
        // Doubles are stored as floats, so 116.397128 comes back to only about seven significant
        // digits, and a key written by setFloatForKey reads back here too.
        float value = settings.getFloat(key, (float)val);
        Log.i(RMLibHelper.TAG,"getDoubleForKey key ------- " + key + "value ----- " + value);
        return value;
    }

    protected static String getStringForKey(String key, String val) {
        SharedPreferences settings = mContext.getSharedPreferences("EZJ_RMPrefsFile", Context.MODE_PRIVATE);
        val = settings.getString(key, val);
        Log.i(RMLibHelper.TAG,"getStringForKey key ------- " + key + "value ----- " + val);
        return val;
    }

    /**
     * ret：设置相应的特征内容
     */
    protected static void setBoolForKey(String key, boolean val) {
        Log.i(RMLibHelper.TAG,"setBoolForKey key ------- " + key + "value ------ " + val);
        SharedPreferences settings = mContext.getSharedPreferences("EZJ_RMPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, val);
        // commit writes synchronously on the caller's thread before returning.
        editor.commit();
    }

    protected static void setIntegerForKey(String key, int val) {
        Log.i(RMLibHelper.TAG,"setIntegerForKey key ------- " + key + "value ------ " + val);
        SharedPreferences settings = mContext.getSharedPreferences("EZJ_RMPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    protected static void setFloatForKey(String key, float val) {
        Log.i(RMLibHelper.TAG,"setFloatForKey key ------- " + key + "value ------ " + val);
        SharedPreferences settings = mContext.getSharedPreferences("EZJ_RMPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, val);
        editor.commit();
    }

    protected static void setDoubleForKey(String key, double val) {
        Log.i(RMLibHelper.TAG,"setDoubleForKey key ------- " + key + "value ------ " + val);
        SharedPreferences settings = mContext.getSharedPreferences("EZJ_RMPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Narrowed to float so that getDoubleForKey, which reads with getFloat, finds the value.
        editor.putFloat(key, (float)val);
        editor.commit();
    }

    protected static void setStringForKey(String key, String val) {
        Log.i(RMLibHelper.TAG,"setStringForKey key ------- " + key + "value ------ " + val);
        SharedPreferences settings = mContext.getSharedPreferences("EZJ_RMPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // With a null value, SharedPreferences treats putString as removing the key.
        editor.putString(key, val);
        editor.commit();
    }

    /**
     删除指定键的值
     */
    protected static void removeForkey(String key) {
        Log.i(RMLibHelper.TAG,"removeForkey key ------- " + key);
        SharedPreferences settings = mContext.getSharedPreferences("EZJ_RMPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removing a key that is absent changes nothing.
        editor.remove(key);
        editor.commit();
    }
}
