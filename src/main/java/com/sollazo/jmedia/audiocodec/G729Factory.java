/*
 * Supplies a new G729 instance, which loads its native library, on each call.
 */
package com.sollazo.jmedia.audiocodec;

public class G729Factory implements JIAudioCodecFactory {

	@Override
	public JIAudioCodec creatorCodec() {
		return new G729();
	}

}
