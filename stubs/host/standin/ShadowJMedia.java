/*
 * Stand-in for the native audio engine (libraries "audioprocess" and "JMediaEngineApm") behind
 * com.sollazo.jmedia.JMedia (Robolectric shadow) (not served on Maven Central).
 */
package standin;

import android.content.Context;

import com.sollazo.jmedia.AudioParam;
import com.sollazo.jmedia.JMedia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native audio engine (libraries "audioprocess" and "JMediaEngineApm") behind
 * com.sollazo.jmedia.JMedia (Robolectric shadow): every call succeeds and no sound is played or
 * recorded; it remembers the engine's state for tests.
 */
@Implements(value = JMedia.class, isInAndroidSdk = false)
public class ShadowJMedia {
    private boolean init;
    private boolean playing;
    private boolean recording;
    private boolean loudspeaker;

    @Implementation
    protected int Init(Context context, int port) {
        init = true;
        return 0;
    }

    @Implementation
    protected int UnInit() {
        init = false;
        return 0;
    }

    @Implementation
    protected int Add(byte[] pData, int nLen, long sessionID) {
        return 0;
    }

    @Implementation
    protected int SetSessionChannel(long port, int sessionID) {
        return 0;
    }

    @Implementation
    protected int OpenPlayer(AudioParam audioParam) {
        return 0;
    }

    @Implementation
    protected int StartPlay() {
        playing = true;
        return 0;
    }

    @Implementation
    protected int StopPlay() {
        playing = false;
        return 0;
    }

    @Implementation
    protected int ClosePlayer() {
        playing = false;
        return 0;
    }

    @Implementation
    protected int OpenRecorder(AudioParam audioParam) {
        return 0;
    }

    @Implementation
    protected int StartRecord() {
        recording = true;
        return 0;
    }

    @Implementation
    protected int StopRecorder() {
        recording = false;
        return 0;
    }

    @Implementation
    protected int CloseRecorder() {
        recording = false;
        return 0;
    }

    @Implementation
    protected int SetLoudspeakerStatus(boolean enable) {
        loudspeaker = enable;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRecording() {
        return recording;
    }
}
