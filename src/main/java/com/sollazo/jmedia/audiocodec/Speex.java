/*
 * Loads the native library jspeex on construction and adapts it to the common codec interface.
 * Every method except the decoder open forwards its arguments unchanged to the matching native
 * method. Each method returns the native result directly, so error codes come from the library
 * itself.
 */
package com.sollazo.jmedia.audiocodec;

public final class Speex implements JIAudioCodec {

	public Speex() {
		System.loadLibrary("jspeex");
	}

	/**
	 * 打开编码器
	 * 
	 * @param samplerate
	 *            采样率 8000
	 * @param framesize
	 *            编码包时长80ms
	 * @param rate
	 *            0～10
	 * @return 返回 0 表示成功
	 */
	public int AudioCodec_EncOpen(int samplerate, int framesize, int rate) {
		return EncOpen(samplerate, framesize, rate);
	}

	public int AudioCodec_Encode(byte inFrame[], byte outFrame[],
			int numSamplePoint, int outLen) {
		// numSamplePoint and outLen arrive natively as samplesize and nInFrameLen.
		return Encode(inFrame, outFrame, numSamplePoint, outLen);
	}

	public int AudioCodec_EncClose() {
		return EncClose();
	}

	public int AudioCodec_DecOpen(int samplerate) {
		// The sample rate is dropped here, because the native decoder opens with no parameters.
		return DecOpen();
	}

	public int AudioCodec_Decode(byte inFrame[], int nFrameLen,
			byte outFrame[], int lostFlag) {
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
	public native int DecOpen();

	public native int Decode(byte inFrame[], int nFrameLen, byte outFrame[],
			int samplesize);

	public native int DecClose();

}
