/*
 * Stand-in for the native speex codec (library "speex") behind com.dravivan.speex.Speex
 * (Robolectric shadow).
 */
package standin;

import com.dravivan.speex.Speex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native speex codec (library "speex") behind com.dravivan.speex.Speex
 * (Robolectric shadow). A coarse real codec: each 160-sample frame is encoded as one byte per
 * slot of the output buffer (the mean of its samples, high byte), and decoded back by holding
 * each byte's level over its share of the frame. Voice stays recognisable in length and loudness.
 */
@Implements(value = Speex.class, isInAndroidSdk = false)
public class ShadowSpeex {
    static final int FRAME_SIZE = 160;

    private boolean open;

    @Implementation
    protected int open(int compression) {
        open = true;
        return 0;
    }

    @Implementation
    protected void close() {
        open = false;
    }

    @Implementation
    protected int getFrameSize() {
        return FRAME_SIZE;
    }

    @Implementation
    protected int encode(short[] lin, byte[] encoded) {
        int n = encoded.length;
        int samples = Math.min(lin.length, FRAME_SIZE);
        if (n == 0 || samples == 0) {
            return 0;
        }
        for (int i = 0; i < n; i++) {
            int from = i * samples / n;
            int to = Math.max(from + 1, (i + 1) * samples / n);
            long sum = 0;
            for (int j = from; j < to && j < samples; j++) {
                sum += lin[j];
            }
            encoded[i] = (byte) ((sum / (to - from)) >> 8);
        }
        return n;
    }

    @Implementation
    protected int decode(byte[] encoded, short[] lin, int size) {
        size = Math.min(size, encoded.length);
        if (size <= 0) {
            return 0;
        }
        int samples = Math.min(lin.length, FRAME_SIZE);
        for (int j = 0; j < samples; j++) {
            lin[j] = (short) (encoded[j * size / samples] << 8);
        }
        return samples;
    }
}
