/*
 * Gathers device and network facts for reporting: a device id, model, local IPv4 address, SIM
 * serial, WLAN MAC, connectivity and app version. Each getter tries a system service or API and
 * turns a missing service, missing permission or lookup failure into an empty or fallback value.
 */
package com.lanmenix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备信息: 设备号, 型号, IP, MAC, SIM 卡号, 网络状态, 应用版本
 */
public class DeviceHelper {
    private static final String TAG = DeviceHelper.class.getSimpleName();

    /** 设备的唯一号 (ANDROID_ID), 取不到时为型号加序列号 */
    public static String getDeviceNumber(Context context) {
        String id = null;
        try {
            // Settings failures are only logged, so control still reaches the fallback below.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        if (id == null || id.length() == 0) {
            // Fallback id is the model plus the hash code of the build fingerprint; the hash can
            // be negative, e.g. "Pixel_-12345".
            id = Build.MODEL + "_" + Build.FINGERPRINT.hashCode();
        }
        return id;
    }

    /** 第一个非回环的 IPv4 地址, 没有时为 "" */
    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when the device has no interfaces, so that case
            // is checked before the loop.
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    // A 4-byte raw address marks IPv4; the first match in enumeration order is
                    // returned, so with both Wi-Fi and mobile up the result depends on which
                    // interface is listed first.
                    if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.e(TAG, e);
        }
        return "";
    }

    /** SIM 卡序列号, 没有卡或没有权限时为 "" */
    public static String getSimCardNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service is treated like a missing SIM card.
            String number = tm == null ? null : tm.getSimSerialNumber();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            LogUtil.d(TAG, "no permission for the sim serial number");
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** WLAN 的 MAC 地址, 取不到时为 "" */
    public static String getMacAddress(Context context) {
        try {
            // The service is taken from the application context rather than the caller's, so an
            // Activity is not held by the WifiManager.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            LogUtil.d(TAG, "no permission for the mac address");
            return "";
        }
    }

    public static boolean isNetConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network that is not yet connected counts as offline.
        return info != null && info.isConnected();
    }

    /** 应用的版本名, 取不到时为 "" */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 asks only for basic package info, which includes versionName.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName == null ? "" : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e);
            return "";
        }
    }
}
