/*
 * Thin wrappers over the Android Base64 codec: encode gives one unbroken line, and decode uses the
 * platform's default decoding flags.
 */
package com.lanmenix.securiety;

/**
 * Base64 编码, 不换行; 解码时忽略空白与换行
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
