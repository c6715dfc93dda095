/*
 * Stand-in for the native G729 voice codec of com.sollazo.jmedia.audiocodec.G729 (Robolectric
 * shadow) (not served on Maven Central).
 */
package standin;

import com.sollazo.jmedia.audiocodec.G729;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native G729 voice codec of com.sollazo.jmedia.audiocodec.G729 (Robolectric
 * shadow): a pass-through codec, so encoded frames are the PCM bytes themselves.
 */
@Implements(value = G729.class, isInAndroidSdk = false)
public class ShadowCodecG729 {

    @Implementation
    protected int EncOpen(int samplerate, int framesize, int rate) {
        return 0;
    }

    @Implementation
    protected int Encode(byte[] inFrame, byte[] outFrame, int samplesize, int nInFrameLen) {
        return Codecs.copy(inFrame, inFrame.length, outFrame);
    }

    @Implementation
    protected int EncClose() {
        return 0;
    }

    @Implementation
    protected int DecOpen() {
        return 0;
    }

    @Implementation
    protected int Decode(byte[] inFrame, int nFrameLen, byte[] outFrame, int lostFlag) {
        return Codecs.copy(inFrame, nFrameLen, outFrame);
    }

    @Implementation
    protected int DecClose() {
        return 0;
    }
}
