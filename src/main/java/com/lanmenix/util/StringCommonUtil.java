/*
 * Static string helpers: emptiness checks, whitespace stripping, regex checks for mobile numbers
 * and URLs, a hex MD5 digest, extracting the fid parameter from a link, and clipboard copying. The
 * checks and conversions accept null or empty input instead of throwing.
 */
package com.lanmenix.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 常用的字符串处理: 判空, 去空白, 手机号与网址判断, MD5 密码, 剪贴板
 */
public class StringCommonUtil {
    private static final String TAG = StringCommonUtil.class.getSimpleName();

    /**
     * \s* also matches spaces, so replaceBlank strips every whitespace character. Empty matches
     * replace nothing.
     */
    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");
    /** 中国大陆手机号: 1 开头的 11 位数字, 第二位 3-9 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern URL = Pattern.compile(
            "^(https?|ftp)://[\\w-]+(\\.[\\w-]+)*(:\\d+)?(/\\S*)?$", Pattern.CASE_INSENSITIVE);

    /** 输入框为空或只有空白时为 true */
    public static boolean isTextEmpte(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return true;
        }
        // trim drops spaces and control characters, so a field holding only spaces counts as
        // empty.
        return editText.getText().toString().trim().length() == 0;
    }

    /** 去掉空格, 制表符和换行 */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        return BLANK.matcher(str).replaceAll("");
    }

    public static boolean isMobileNO(String mobile) {
        // No trimming here, unlike isUrl, so " 13812345678" fails.
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && URL.matcher(url.trim()).matches();
    }

    /** 密码的 MD5 摘要, 32 位小写十六进制 */
    public static String getMd5Password(String password) {
        if (password == null) {
            password = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
                // characters per byte, giving 32 for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, e);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e);
        }
        return "";
    }

    /** 网址中参数 fid 的值, 没有时返回 null */
    public static String getFidFormUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Android decodes this value, but the fallback below returns it raw. For an opaque
            // string such as "app:fid=12&t=3", getQueryParameter throws and the fallback yields
            // "12".
            String fid = Uri.parse(url).getQueryParameter("fid");
            if (fid != null) {
                return fid;
            }
        } catch (UnsupportedOperationException e) {
            LogUtil.d(TAG, "not a hierarchical url " + url);
        }
        // also accepts "...&fid=123&..." without a proper query part
        int start = url.indexOf("fid=");
        if (start < 0) {
            return null;
        }
        start += 4;
        int end = url.indexOf('&', start);
        return end < 0 ? url.substring(start) : url.substring(start, end);
    }

    public static void copyToClipboard(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", content));
        }
    }
}
