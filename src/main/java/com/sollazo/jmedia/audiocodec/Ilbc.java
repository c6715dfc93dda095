/*
 * Wraps the native library jilbc behind the common codec interface and loads it on construction.
 * Encode and close calls pass straight through. The decoder reuses the sample-point count that was
 * remembered when the encoder was opened. Decode results are unpacked and logged before they are
 * returned.
 */
package com.sollazo.jmedia.audiocodec;

public final class Ilbc implements JIAudioCodec {
	private int numSamplePoint; // 采样点数目，必须与编码时候的采样点数目一致

	public Ilbc() {
		System.loadLibrary("jilbc");
	}

	/**
	 * 
	 * @param sampleRate
	 *            8000
	 * @param rate
	 *            只能是20或30
	 */
	public int AudioCodec_EncOpen(int sampleRate, int numSamplePoint, int rate) {
		this.numSamplePoint = numSamplePoint;
		return EncOpen(sampleRate, numSamplePoint, rate);
	}

	public int AudioCodec_Encode(byte inFrame[], byte outFrame[],
			int numSamplePoint, int outLen) {
		return Encode(inFrame, outFrame, numSamplePoint, outLen);
	}

	public int AudioCodec_EncClose() {
		return EncClose();
	}

	public int AudioCodec_DecOpen(int samplerate) {
		// numSamplePoint is still 0 unless AudioCodec_EncOpen has already run on this instance, so
		// open the encoder before the decoder.
		return DecOpen(samplerate, numSamplePoint);
	}

	public int AudioCodec_Decode(byte inFrame[], int nFrameLen,
			byte outFrame[], int lostFlag) {
		int result = Decode(inFrame, nFrameLen, outFrame, lostFlag);

		// The native result packs a speech type into bits 16 to 23 and the output length into the
		// low byte. For 0x00020050 the type is 2 and the length is 0x50, which is 80.
		int speechType = (result >> 16) & 0x000000ff;
		result &= 0xff;// 表示实际输出数据长度
		System.out.println("ILBC_API_Decode speechType == " + speechType
				+ ", len = " + result);

		return result;
	}

	public int AudioCodec_DecClose() {
		return DecClose();
	}

	// 编码
	public native int EncOpen(int sampleRate, int numSamplePoint, int rateMode);

	public native int Encode(byte inFrame[], byte outFrame[],
			int numSamplePoint, int outLen);

	public native int EncClose();

	// 解码
	public native int DecOpen(int sampleRate, int numSamplePoint);

	public native int Decode(byte inFrame[], int nFrameLen, byte outFrame[],
			int rute);

	public native int DecClose();

}
