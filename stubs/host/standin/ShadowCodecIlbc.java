/*
 * Stand-in for the native Ilbc voice codec of com.sollazo.jmedia.audiocodec.Ilbc (Robolectric
 * shadow) (not served on Maven Central).
 */
package standin;

import com.sollazo.jmedia.audiocodec.Ilbc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native Ilbc voice codec of com.sollazo.jmedia.audiocodec.Ilbc (Robolectric
 * shadow): a pass-through codec, so encoded frames are the PCM bytes themselves.
 */
@Implements(value = Ilbc.class, isInAndroidSdk = false)
public class ShadowCodecIlbc {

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
    protected int DecOpen(int sampleRate, int numSamplePoint) {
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
