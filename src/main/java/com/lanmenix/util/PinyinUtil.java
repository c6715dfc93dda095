/*
 * Maps each character to exactly one character, so the output is as long as the input. ASCII
 * passes through, and other characters become a pinyin initial when pinyin4j has one.
 */
package com.lanmenix.util;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/**
 * 汉字转拼音首字母, 用于联系人与圈组按字母排序和分组 (拼音取自 pinyin4j);
 * 无法转换的字符原样保留, 英文字母转成小写。
 */
public class PinyinUtil {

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

    /** 单个汉字的拼音首字母; 不是汉字时返回字符本身 */
    public static char firstLetter(char c) {
        // ASCII skips the pinyin4j lookup entirely.
        if (c < 0x80) {
            return c;
        }
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        // Without a reading the character is kept. For a character with several readings, only the
        // first is used.
        return pinyin == null || pinyin.length == 0 ? c : pinyin[0].charAt(0);
    }
}
