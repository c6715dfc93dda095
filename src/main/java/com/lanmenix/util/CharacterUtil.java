/*
 * Small stateless helpers: packing bytes and shorts into integers and back, looking up string
 * resources by name, escaping HTML, testing for surrogate characters and trimming zeros from
 * scores.
 */
package com.lanmenix.util;

import android.content.Context;

import java.math.BigDecimal;

/**
 * 字节与整数的拼接, 资源字符串, HTML 转义, 表情字符判断
 */
public class CharacterUtil {

    /** 两个字节拼成一个 short, high 在高位 */
    public static short getShort(byte high, byte low) {
        // The mask on low stops its sign from spreading over the high byte: high 0x12, low
        // (byte)0x80 gives 0x1280, but without the mask it would give 0xFF80.
        return (short) ((high << 8) | (low & 0xff));
    }

    /** 两个字节按无符号拼成一个 int, high 在高位 */
    public static int getInt(byte high, byte low) {
        // Both bytes are masked, so the result is always within 0 to 65535, e.g. 0xFF, 0xFF gives
        // 65535 rather than -1.
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    /** 两个 short 按无符号拼成一个 int, high 在高 16 位 */
    public static int getInt(short high, short low) {
        // Masking keeps each half unsigned, but the result can still be a negative int: high
        // 0xFFFF, low 1 gives 0xFFFF0001, which is -65535.
        return ((high & 0xffff) << 16) | (low & 0xffff);
    }

    /** short 的两个字节, 高位在前 */
    public static byte[] getBytes(short value) {
        // Inverse of getShort: 0x1234 gives {0x12, 0x34}, and feeding those two bytes back to
        // getShort returns 0x1234.
        return new byte[] {
                (byte) (value >> 8), (byte) value
        };
    }

    /** 按名字取字符串资源, 没有这个名字时为 "" */
    public static String getStringWithName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no string resource has this name, and getString would throw
        // for id 0.
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }

    /** HTML 转义: & < > " ' */
    public static String htmlEscape(String str) {
        if (str == null) {
            return null;
        }
        // The builder starts at the input length and grows as entities are added; text with none
        // of the five characters comes back unchanged.
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /** 表情 (BMP 以外的字符) 在字符串里占一对代理字符, 每一半都算作表情字符 */
    public static boolean isEmojiCharacter(char c) {
        // Any high or low surrogate counts, so a character outside the BMP makes two consecutive
        // chars both return true.
        return Character.isSurrogate(c);
    }

    /** 分数的显示: 去掉多余的 0, 如 90.0 为 "90", 89.50 为 "89.5" */
    public static String getAccuracyValue(Float value) {
        if (value == null) {
            return "";
        }
        // Going through Float.toString keeps the short decimal form: 90.0f becomes "90.0", which
        // stripTrailingZeros turns into 9E+1 with scale -1, and setScale(0) brings it back to
        // plain "90".
        BigDecimal bd = new BigDecimal(value.toString()).stripTrailingZeros();
        return bd.scale() < 0 ? bd.setScale(0).toPlainString() : bd.toPlainString();
    }
}
