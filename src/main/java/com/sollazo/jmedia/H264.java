/*
 * Lazily created singleton whose public methods forward straight to private native methods in the
 * jvideo library, passing arguments and results through unchanged; init and unInit return 0
 * without any native call.
 */
package com.sollazo.jmedia;

public final class H264 {
	private H264() {}
	/**
	 * 获得一个 H264
	 * 
	 * @return H264单例对象
	 */
	public static H264 getInstance() {
		return SingleToneHolder.INSTANCE;
	}
	
	/**
	 * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
	 * makes that creation happen once across threads.
	 */
	private static class SingleToneHolder {
		private static final H264 INSTANCE = new H264();
	}
	
	public int init() {
		return 0;
	}
	
	public int unInit() {
		return 0;
	}
	
	static {
		// Runs when H264 is first initialised, so the natives are bound before any of them can be
		// invoked.
		System.loadLibrary("jvideo");
	}
	
	public int encClose() {
		return EncClose();
	}
	
	public int encOpen(int w, int h, int framerate, int ifps, int bitRate) {
		return EncOpen(w, h, framerate, ifps, bitRate);
	}
	
	public int[] encEncode(int iframeFlag, byte[] inFrame, byte[] outFrame) {
		return EncEncode(iframeFlag, inFrame, outFrame);
	}
	
	public int	decClose() {
		return DecClose();
	}
	
	
	public int	decOpen(int width, int height) {
		return DecOpen(width, height);
	}
	
	public int	decDecode(byte[] inFrame, int inLen, int[] outRgb) {
		return DecDecode(inFrame, inLen, outRgb);
	}
	
	private native int EncClose();
	private native int EncOpen(int w, int h, int framerate, int ifps, int bitRate);
	private native int[] EncEncode(int iframeFlag, byte[] inFrame, byte[] outFrame);
	
	private native int	DecClose();
	private native int	DecOpen(int width, int height);
	private native int	DecDecode(byte[] inFrame, int inLen, int[] outRgb);
	
	private native int Init();
	private native int UnInit();
}
