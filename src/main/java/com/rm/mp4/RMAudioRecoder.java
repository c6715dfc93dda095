/*
 * Captures mono 16-bit PCM at 44100 Hz from the camcorder audio source and feeds it to the native
 * audio encoder on a background thread. startRecording builds the AudioRecord and starts that
 * thread. stopRecording clears isRecording and then blocks until the thread has released the
 * recorder and closed the encoder; the two sides hand off through encoderClosed with _wait and
 * _notify. Pausing only sets a flag that the loop polls every 10 ms, and every encoded chunk
 * carries the same startTime.
 */
package com.rm.mp4;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;

public class RMAudioRecoder {
    private final static String TAG = RMAudioRecoder.class.getSimpleName();
    private AudioRecord audioRecord = null;
    /**
     * Written by the caller's thread and read by the encoder thread on every loop pass, so it is
     * volatile.
     */
    private volatile boolean isRecording = false;
    /**
     * Guarded by this object's monitor; set by the encoder thread when it finishes and reset by
     * the waiting stop call.
     */
    private boolean encoderClosed = false;
    private RingBuffer ringBuffer;
    private boolean isPausing = false;
    private int bufferSize;
    private long startTime = 0;

    private final static int   SAMPLERATE = 44100;
    private final static int   BITPERSAMPLE = 16;
    private final static int   CHANNELS = 1;
    private final static int   BITRATE = BITPERSAMPLE;

    /**
     * ringBuffer exists only after the first startRecording, so calling this earlier throws
     * NullPointerException.
     */
    public int getAudioData(byte[] pcmbuffer) {
        return ringBuffer.read(pcmbuffer, bufferSize);
    }

    /**
     * Clears any pause first so a new recording starts unpaused. A new recorder is built only when
     * audioRecord is null, which the worker thread restores after it releases the previous one.
     */
    public void startRecording() {
        if(!isRecording) {
            resumeRecording();
            if (audioRecord == null) {
                try {
                    initAudioRecorder();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Blocks the caller until the worker thread has stopped and released the AudioRecord and
     * closed the native encoder.
     */
    public void stopRecording() {
       if (isRecording) {
           resumeRecording();
           isRecording = false;
           _wait();
       }
    }

    public void pauseRecording() {
        isPausing = true;
    }

    public void resumeRecording() {
        isPausing = false;
    }

    public long getStartTime() {
        return this.startTime;
    }

    private synchronized void _wait() {
        try {
            while (!encoderClosed) {
                wait();
            }
            // Reset so that the next stop waits for its own worker instead of returning at once.
            encoderClosed = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private synchronized void _notify() {
        encoderClosed = true;
        notify();
    }

    private void initAudioRecorder() throws IOException{
        // The ring buffer is sized at 100 times this platform minimum.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLERATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, SAMPLERATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        ringBuffer = new RingBuffer(100*bufferSize);

        // The device starts capturing and isRecording is set before the thread exists, so the loop
        // condition already holds when the thread runs.
        audioRecord.startRecording();
        isRecording = true;
        new Thread() {
            @Override
            public void run() {
                RMMP4Native.getInstance().audioEncOpen(BITRATE, CHANNELS, SAMPLERATE, BITPERSAMPLE);
                // isRecording is set true before this thread starts, so a stop that arrives while
                // the encoder is opening is still seen.
                int maxReadSize = RMMP4Native.getInstance().audioEncGetMaxInputBytes();
                System.out.println("maxReadSize ----- " + maxReadSize);
                byte[] in = new byte[maxReadSize];
                byte[] out = new byte[maxReadSize];
                startTime = System.currentTimeMillis();
                while (isRecording) {
                    if (isPausing) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // Blocks until up to maxReadSize bytes arrive; a zero or negative result is an
                    // error code or empty read and is not encoded.
                    int readSize = audioRecord.read(in, 0, maxReadSize);
                    if (readSize > 0) {
                        RMMP4Native.getInstance().audioEncEncode(in, startTime, out);
                    }
                }
                try {
                    audioRecord.stop();
                    audioRecord.release();
                    // Nulling the field lets the next startRecording build a fresh recorder.
                    audioRecord = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                RMMP4Native.getInstance().audioEncClose();
                // Signalled only after the encoder is closed, so stopRecording returns once audio
                // output is finished.
                _notify();
            }
        }.start();
    }
}
