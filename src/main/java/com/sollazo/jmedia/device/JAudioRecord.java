/*
 * Captures 16-bit mono microphone PCM through the platform AudioRecord into one direct ByteBuffer.
 * The expected sequence starts with InitRecording, which builds the recorder and returns a sample
 * count, followed by StartRecording. Repeated RecordAudio calls then each fill the buffer from its
 * start, and StopRecording finally releases the recorder. RecordAudio and StopRecording both hold
 * a ReentrantLock, so a stop cannot release the recorder in the middle of a read; InitRecording
 * and StartRecording run without that lock. The _doRecInit flag makes the first read after each
 * stop raise the calling thread to urgent-audio priority.
 */
package com.sollazo.jmedia.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public final class JAudioRecord{
    final String logTag = "WebRTC AD java";
    private Context _context;

    private AudioRecord _audioRecord = null;
    /**
     * Direct buffer of sampleRate*4/100 bytes, for example 320 bytes at 8000 Hz. RecordAudio reads
     * up to lengthInBytes into it.
     */
    private ByteBuffer _recBuffer;
    private int mSampleRate;

    /**
     * Serialises RecordAudio against StopRecording, since both access and may null _audioRecord.
     */
    private final ReentrantLock _recLock = new ReentrantLock();

    /**
     * Starts true and is set again by each StopRecording. The first RecordAudio afterwards clears
     * it once it has tried to raise the thread priority.
     */
    private boolean _doRecInit = true;
    private boolean _isRecording = false;

    /**
     * Sample count computed by InitRecording and returned by RecordAudio after a full read.
     */
    private int _bufferedRecSamples = 0;

    /**
     * True on API level 16 or later.
     */
    public static boolean chkNewDev(){
        return Build.VERSION.SDK_INT >= 16;
    }

    protected JAudioRecord(int sampleRate) {
        DoLog("sampleRate ------ " + sampleRate);
        mSampleRate = sampleRate;
        // If the allocation throws, the error is logged and _recBuffer stays null.
        try {
            _recBuffer = ByteBuffer.allocateDirect(mSampleRate * 2 * 2 / 100);
        } catch (Exception e) {
            DoLog(e.getMessage());
        }
    }

    /**
     * @param audioSource
     *        未使用, 固定使用麦克风
     * @param sampleRate
     *        采样率
     */
    @SuppressLint("InlinedApi")
    private int InitRecording(int audioSource, int sampleRate) {
        final int channels = AudioFormat.CHANNEL_IN_MONO;
        final int bytesPerSample = 2;

        int minRecBufSize = AudioRecord.getMinBufferSize(sampleRate, channels,
                AudioFormat.ENCODING_PCM_16BIT);

        final int INIT_REC_BUF_SIZE_IN_BYTES = 2 * minRecBufSize;
        // For example, a 640-byte minimum gives a 1280-byte buffer, which is reported as 1280/2/8
        // = 80 samples.
        this._bufferedRecSamples = INIT_REC_BUF_SIZE_IN_BYTES / bytesPerSample / 8;

        int bufferSizeInBytes = INIT_REC_BUF_SIZE_IN_BYTES;

        // Releases any earlier recorder before a new one is built, so re-initialising does not
        // keep two alive.
        if (_audioRecord != null) {
            _audioRecord.release();
            _audioRecord = null;
        }

        try {
            _audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channels,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
        } catch (Exception e) {
            DoLog(e.getMessage());
            return -1;
        }

        // A recorder that is constructed but fails to initialise stays in _audioRecord, and the
        // caller gets -1.
        if (_audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return -1;
        }

        return _bufferedRecSamples;
    }

    /**
     * Needs the _audioRecord set by InitRecording. Only an IllegalStateException is caught, and it
     * maps to -1.
     */
    private int StartRecording() {
        try {
            _audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return -1;
        }

        DoLog("StartRecording Leave");
        _isRecording = true;
        return 0;
    }

    /**
     * Stops the recorder only if it is actively recording, then releases it under the lock. If
     * stop throws, -1 is returned early without a release, but the finally block still resets
     * _doRecInit and unlocks, while _isRecording keeps its current value.
     */
    private int StopRecording() {
        int retval = 0;
        _recLock.lock();
        try {
            if (_audioRecord != null) {
                if (_audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    try {
                        _audioRecord.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return -1;
                    }
                }
                _audioRecord.release();
                _audioRecord = null;
            }
        } finally {
            _doRecInit = true;

            _recLock.unlock();
        }
        _isRecording = false;
        DoLog("StopRecording Leave");

        return retval;
    }

    /**
     * Returns -2 when there is no recorder, -1 on a short read and _bufferedRecSamples otherwise.
     * A thrown exception is logged and also yields _bufferedRecSamples.
     */
    private int RecordAudio(int lengthInBytes) {
        _recLock.lock();

        try {
            if (_audioRecord == null)
                return -2;
            // Raises the calling thread's priority once per recording session, and a failure there
            // is only logged.
            if (_doRecInit) {
                try {

                    android.os.Process
                            .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                } catch (Exception e) {
                    DoLog("Set rec thread priority failed: " + e.getMessage());
                }

                _doRecInit = false;
            }

            int readBytes = 0;

            long nanos = System.currentTimeMillis();

            // Rewinding sets the position to 0, so each read fills the buffer from its start.
            _recBuffer.rewind();
            readBytes = -9999;

            nanos = System.currentTimeMillis() - nanos;

            long nanos2 = System.currentTimeMillis();

            readBytes = _audioRecord.read(_recBuffer, lengthInBytes);
            nanos2 = System.currentTimeMillis() - nanos2;
            nanos = System.currentTimeMillis();

            if (readBytes != lengthInBytes) {
                return -1;
            }
        } catch (Exception e) {
            DoLogErr("RecordAudio try failed: " + e.getMessage());

        } finally {

            _recLock.unlock();
        }

        return _bufferedRecSamples;
    }

    private void DoLog(String msg) {
        Log.d(logTag, msg);
    }

    private void DoLogErr(String msg) {
        Log.e(logTag, msg);
    }
}
