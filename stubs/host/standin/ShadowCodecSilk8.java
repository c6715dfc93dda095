/*
 * Stand-in for the native Silk8 voice codec of com.sollazo.jmedia.audiocodec.Silk8 (Robolectric
 * shadow) (not served on Maven Central).
 */
package standin;

import com.sollazo.jmedia.audiocodec.Silk8;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native Silk8 voice codec of com.sollazo.jmedia.audiocodec.Silk8 (Robolectric
 * shadow): a pass-through codec, so encoded frames are the PCM bytes themselves.
 */
@Implements(value = Silk8.class, isInAndroidSdk = false)
public class ShadowCodecSilk8 {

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
    protected int DecOpen(int samplerate) {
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
