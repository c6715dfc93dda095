/*
 * Returns a fresh Ilbc instance on each call, and its constructor loads the native library.
 */
package com.sollazo.jmedia.audiocodec;

public final class IlbcFactory implements JIAudioCodecFactory {

	@Override
	public JIAudioCodec creatorCodec() {
		return new Ilbc();
	}

}
