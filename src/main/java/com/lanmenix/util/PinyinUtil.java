package com.lanmenix.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 汉字转拼音首字母, 用于联系人与圈组按字母排序和分组。
 * 一级汉字在 GB2312 里按拼音排列, 所以由区位码落在哪个字母的区间就得到首字母;
 * 二级汉字 (按部首排列) 和其他无法转换的字符原样保留, 英文字母转成小写。
 */
public class PinyinUtil {
    private static final String TAG = PinyinUtil.class.getSimpleName();

    /** 各字母在 GB2312 一级汉字中的起始区位码 (I, U, V 没有汉字) */
    private static final int[] LETTER_START = {
            1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590
    };
    private static final char[] LETTERS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'
    };

    /**
     * 把字符串中的汉字换成拼音首字母, 如 "张三" 为 "zs", "Tom李" 为 "toml"
     */
    public static String cn2py(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            sb.append(firstLetter(str.charAt(i)));
        }
        return sb.toString().toLowerCase(Locale.US);
    }

    /** 单个汉字的拼音首字母; 不是一级汉字时返回字符本身 */
    public static char firstLetter(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e);
            return c;
        }
        if (bytes.length != 2) {
            return c;
        }
        // 区位码 = 区号 * 100 + 位号, 区号与位号都是字节值减 160
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        if (code < LETTER_START[0] || code >= LETTER_START[LETTER_START.length - 1]) {
            return c;
        }
        for (int i = LETTERS.length - 1; i >= 0; i--) {
            if (code >= LETTER_START[i]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
