package com.dravivan.basePro.module.audio;

/**
 * PCM 样本与字节之间的转换 (小端, 与 Android 的 16 位 PCM 相同)
 */
public class BytesTransUtils {

    /** 每个 short 转成两个字节, 低位在前 */
    public byte[] Shorts2Bytes(short[] s) {
        // Example: -2 (0xFFFE) becomes the bytes 0xFE, 0xFF.
        byte[] bytes = new byte[s.length * 2];
        for (int i = 0; i < s.length; i++) {
            bytes[2 * i] = (byte) (s[i] & 0xff);
            bytes[2 * i + 1] = (byte) ((s[i] >> 8) & 0xff);
        }
        return bytes;
    }

    /** 每两个字节 (低位在前) 拼成一个 short */
    public short[] Bytes2Shorts(byte[] b) {
        // An odd trailing byte is dropped.
        short[] shorts = new short[b.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            // The high byte is left unmasked, so its sign becomes the sign of the short.
            shorts[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
        }
        return shorts;
    }
}
