/*
 * Returns a new Speex instance on each call, and its constructor loads jspeex.
 */
package com.sollazo.jmedia.audiocodec;

public final class SpeexFactory implements JIAudioCodecFactory {

	@Override
	public JIAudioCodec creatorCodec() {
		return new Speex();
	}

}
