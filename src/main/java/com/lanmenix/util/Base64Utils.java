/*
 * Converts text to and from Base64, always through UTF-8 bytes; null input gives null, and any
 * failure is logged and also gives null.
 */
package com.lanmenix.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 文本的编码与解码 (UTF-8)
 */
public class Base64Utils {
    private static final String TAG = Base64Utils.class.getSimpleName();

    /** 把文本编码成 Base64 */
    public static String getBase64(String str) {
        if (str == null) {
            return null;
        }
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    /** 把 Base64 还原成文本; 不是合法的 Base64 时返回 null */
    public static String getFromBase64(String str) {
        if (str == null) {
            return null;
        }
        // Android's decoder throws IllegalArgumentException on bad padding or characters; it is
        // caught here, so a malformed input never escapes as an exception.
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, e);
            return null;
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }
}
