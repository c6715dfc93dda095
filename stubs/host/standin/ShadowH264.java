/*
 * Stand-in for the native H.264 codec (library "jvideo") behind com.sollazo.jmedia.H264
 * (Robolectric shadow) (not served on Maven Central).
 */
package standin;

import com.sollazo.jmedia.H264;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native H.264 codec (library "jvideo") behind com.sollazo.jmedia.H264
 * (Robolectric shadow): encoding passes the frame bytes through; decoding yields no picture.
 */
@Implements(value = H264.class, isInAndroidSdk = false)
public class ShadowH264 {

    @Implementation
    protected int Init() {
        return 0;
    }

    @Implementation
    protected int UnInit() {
        return 0;
    }

    @Implementation
    protected int EncOpen(int w, int h, int framerate, int ifps, int bitRate) {
        return 0;
    }

    /** {encoded length, key frame flag} */
    @Implementation
    protected int[] EncEncode(int iframeFlag, byte[] inFrame, byte[] outFrame) {
        return new int[] {Codecs.copy(inFrame, inFrame.length, outFrame), iframeFlag};
    }

    @Implementation
    protected int EncClose() {
        return 0;
    }

    @Implementation
    protected int DecOpen(int width, int height) {
        return 0;
    }

    @Implementation
    protected int DecDecode(byte[] inFrame, int inLen, int[] outRgb) {
        return 0;
    }

    @Implementation
    protected int DecClose() {
        return 0;
    }
}
