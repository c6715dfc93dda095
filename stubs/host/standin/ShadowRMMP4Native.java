/*
 * Stand-in for the native MP4 library "rmmp4" behind com.rm.mp4.RMMP4Native (Robolectric shadow) (not served on Maven Central).
 */
package standin;

import com.rm.mp4.RMMP4Native;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native MP4 library "rmmp4" behind com.rm.mp4.RMMP4Native (Robolectric shadow):
 * the encoders pass their input through and the muxer writes every encoded audio and video chunk
 * it is given, in order, to the file opened with Mp4Open, so a recording leaves a file of the
 * data recorded. The audio encoder takes its input at the real-time pace of the rate AudioEncOpen
 * gives, as a microphone delivers it. Decoding yields no picture.
 */
@Implements(value = RMMP4Native.class, isInAndroidSdk = false)
public class ShadowRMMP4Native {
    private static final int AUDIO_MAX_INPUT = 2048;

    private FileOutputStream out;
    private long audioBytesPerSecond;
    private long audioStart;
    private long audioBytes;

    private synchronized void write(byte[] data, int len) {
        if (out == null) {
            return;
        }
        try {
            out.write(data, 0, Math.min(len, data.length));
        } catch (IOException e) {
            System.err.println("[rmmp4] write failed: " + e);
        }
    }

    @Implementation
    protected int VideoEncOpen(int isYuv, int fps, int width, int height, int bitrate) {
        return 0;
    }

    @Implementation
    protected int VideoEncEncode(byte[] src, long nTimestamp, byte[] out, int orientationHint) {
        write(src, src.length);
        return Codecs.copy(src, src.length, out);
    }

    @Implementation
    protected int VideoEncClose() {
        return 0;
    }

    @Implementation
    protected int VideoEncGetSps(byte[] sps) {
        return 0;
    }

    @Implementation
    protected int VideoEncGetPps(byte[] pps) {
        return 0;
    }

    @Implementation
    protected int VideoDecOpen(int width, int height) {
        return 0;
    }

    @Implementation
    protected int VideoDecDecode(byte[] h264, int len, int[] outData) {
        return 0;
    }

    @Implementation
    protected int VideoDecClose() {
        return 0;
    }

    @Implementation
    protected synchronized int Mp4Open(byte[] path, int size) {
        try {
            out = new FileOutputStream(new String(path, 0, Math.min(size, path.length)));
            return 0;
        } catch (IOException e) {
            System.err.println("[rmmp4] open failed: " + e);
            return -1;
        }
    }

    @Implementation
    protected int Mp4Muxer() {
        return 0;
    }

    @Implementation
    protected synchronized int Mp4Close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                System.err.println("[rmmp4] close failed: " + e);
            }
            out = null;
        }
        return 0;
    }

    @Implementation
    protected int DemuxH264FromMp4() {
        return 0;
    }

    @Implementation
    protected int AudioEncGetMaxInputBytes() {
        return AUDIO_MAX_INPUT;
    }

    @Implementation
    protected int AudioEncOpen(int bitrate, int channels, int samplerate, int bitsPerSample) {
        audioBytesPerSecond = (long) samplerate * channels * bitsPerSample / 8;
        audioStart = SystemClock.uptimeMillis();
        audioBytes = 0;
        return 0;
    }

    @Implementation
    protected int AudioEncEncode(byte[] src, long nTimestamp, byte[] out) {
        write(src, src.length);
        // A device delivers samples in real time; a source that answers at once is held to that
        // pace.
        audioBytes += src.length;
        long wait = audioStart + audioBytes * 1000 / audioBytesPerSecond - SystemClock.uptimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return Codecs.copy(src, src.length, out);
    }

    @Implementation
    protected int AudioEncClose() {
        return 0;
    }
}
