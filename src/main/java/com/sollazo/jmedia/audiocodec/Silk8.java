/*
 * Loads the native library silkfix and exposes it through the common codec interface. Each public
 * method passes its arguments unchanged to the native method with the same role, including the
 * sample rate when the decoder opens. It returns the native result as is, so success and error
 * codes come straight from the library.
 */
package com.sollazo.jmedia.audiocodec;

public final class Silk8 implements JIAudioCodec {

    public Silk8() {
        System.loadLibrary("silkfix");
    }

    /**
     * 打开编码器
     *
     * EncParam : 0全速率 bit:3~4
     *            1 带宽 bit:5~6
     *            2 复杂度 bit:7
     * 建议参数0x11
     */
    public int AudioCodec_EncOpen(int samplerate, int framesize, int EncParam) {
        // EncParam arrives as the native third argument, named rate there, so it carries the
        // bit-packed options described above.
        return EncOpen(samplerate, framesize, EncParam);
    }

    public int AudioCodec_Encode(byte inFrame[], byte outFrame[], int samplesize, int unUseInt) {
        // The interface's unused fourth argument is still forwarded and arrives natively as
        // nInFrameLen.
        return Encode(inFrame, outFrame, samplesize, unUseInt);
    }

    public int AudioCodec_EncClose() {
        return EncClose();
    }

    public int AudioCodec_DecOpen(int samplerate) {
        return DecOpen(samplerate);
    }

    public int AudioCodec_Decode(byte inFrame[], int nFrameLen, byte outFrame[], int lostFlag) {
        // lostFlag is forwarded into the native parameter named samplesize.
        return Decode(inFrame, nFrameLen, outFrame, lostFlag);
    }

    public int AudioCodec_DecClose() {
        return DecClose();
    }

    // 编码
    public native int EncOpen(int samplerate, int framesize, int rate);

    public native int Encode(byte inFrame[], byte outFrame[], int samplesize,
                             int nInFrameLen);

    public native int EncClose();

    // 解码
    public native int DecOpen(int samplerate);

    public native int Decode(byte inFrame[], int nFrameLen, byte outFrame[],
                             int samplesize);

    public native int DecClose();
}
