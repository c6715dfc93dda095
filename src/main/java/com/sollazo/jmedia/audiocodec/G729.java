/*
 * Adapts the common audio codec interface to the native library audioCodec, which the constructor
 * loads. Each public method forwards its arguments to a private native method with the same role
 * and returns that method's result unchanged. The encoder and the decoder are opened, used and
 * closed through separate calls.
 */
package com.sollazo.jmedia.audiocodec;

public class G729 implements JIAudioCodec {

	public G729() {
		System.loadLibrary("audioCodec");
	}
	
	public int AudioCodec_EncOpen(int samplerate, int framesize, int rate) {
		return EncOpen(samplerate, framesize, rate);
	}

	public int AudioCodec_Encode(byte inFrame[], byte outFrame[],
			int samplesize, int rate) {
		return Encode(inFrame, outFrame, samplesize, rate);
	}

	public int AudioCodec_EncClose() {
		return EncClose();
	}

	public int AudioCodec_DecOpen(int samplerate) {
		// The sample rate is not passed on, because the native decoder opens with no arguments.
		return DecOpen();
	}

	public int AudioCodec_Decode(byte inFrame[], int nFrameLen,
			byte outFrame[], int samplesize) {
		return Decode(inFrame, nFrameLen, outFrame, samplesize);
	}

	public int AudioCodec_DecClose() {
		return DecClose();
	}

	private native int EncOpen(int samplerate, int framesize, int rate);

	private native int Encode(byte inFrame[], byte outFrame[], int samplesize,
			int rate);

	private native int EncClose();

	private native int DecOpen();

	private native int Decode(byte inFrame[], int nFrameLen, byte outFrame[],
			int samplesize);

	private native int DecClose();
	
}
