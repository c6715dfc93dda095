/*
 * Returns a new Silk8 instance on each call, and its constructor loads silkfix.
 */
package com.sollazo.jmedia.audiocodec;

public final class Silk8Factory implements JIAudioCodecFactory {

	@Override
	public JIAudioCodec creatorCodec() {
		return new Silk8();
	}

}
