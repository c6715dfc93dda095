package com.dravivan.speex;

/**
 * JNI interface to Speex encoder.
 *
 */
public class Speex {

	/**
	 * Shared by all instances, so the library load is tried once per process until it succeeds; a
	 * failed load is retried by the next constructor.
	 */
	private static boolean loaded = false;

	private static final int DEFAULT_COMPRESSION = 8;

	public Speex() {
		init();
	}

	// load the native library once, on first construction
	private void init() {
		if (!loaded) {
			load();
		}
	}

	private void load() {
		try {
			System.loadLibrary("speex");
			loaded = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** JNI method to force decoder and encoder close */
	public native void close();

	/** JNI method to create encoder */
	public native int open(int compression);

	/** JNI method to get sample count */
	public native int getFrameSize();

	/** JNI method to encode audio by native encoder */
	public native int encode(short lin[], byte encoded[]);

	/** JNI method to decode audio by native decoder */
	public native int decode(byte encoded[], short lin[], int size);

}
