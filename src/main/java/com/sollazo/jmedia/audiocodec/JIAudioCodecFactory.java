/*
 * Abstracts codec construction so that callers can choose a codec by the factory they pick.
 */
package com.sollazo.jmedia.audiocodec;

public interface JIAudioCodecFactory {
	public JIAudioCodec creatorCodec();
}
