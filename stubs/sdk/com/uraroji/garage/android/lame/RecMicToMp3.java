package com.uraroji.garage.android.lame;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the LAME MP3 recorder (its encoder is the native libmp3lame, which no registry
 * serves): it records the microphone through android.media.AudioRecord and writes the PCM it is
 * given to the file as it comes, without encoding (16-bit mono little-endian at the given rate).
 * While paused the PCM read is dropped. The handler gets: 0 started, 1 stopped, 2 the microphone
 * could not be opened or read, 3 the file could not be written, 9 the level of each buffer in
 * arg1 (in dB, 0 to about 90), 10 paused or resumed (arg1 1 or 0).
 */
public class RecMicToMp3 {

    public static final int MSG_REC_STARTED = 0;
    public static final int MSG_REC_STOPPED = 1;
    public static final int MSG_ERROR_AUDIO_RECORD = 2;
    public static final int MSG_ERROR_WRITE_FILE = 3;
    public static final int MSG_VOLUME = 9;
    public static final int MSG_PAUSE = 10;

    private final String mFilePath;
    private final int mSampleRate;
    private volatile boolean mIsRecording = false;
    private volatile boolean mIsPause = false;
    private Handler mHandler;

    public RecMicToMp3(String filePath, int sampleRate) {
        if (sampleRate <= 0) {
            throw new IllegalArgumentException("Invalid sample rate specified.");
        }
        this.mFilePath = filePath;
        this.mSampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        this.mHandler = handler;
    }

    /** Starts recording on its own thread; a second start while recording does nothing. */
    public void start() {
        if (mIsRecording) {
            return;
        }
        mIsRecording = true;
        mIsPause = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "RecMicToMp3").start();
    }

    /** Ends the recording; the stopped message follows once the file is closed. */
    public void stop() {
        mIsRecording = false;
    }

    public void pause(boolean pause) {
        mIsPause = pause;
        send(MSG_PAUSE, pause ? 1 : 0);
    }

    public boolean isPause() {
        return mIsPause;
    }

    private void record() {
        int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize <= 0) {
            mIsRecording = false;
            send(MSG_ERROR_AUDIO_RECORD, 0);
            return;
        }
        // Half a second of samples at least, as the recorder's own buffer.
        int bufferSize = Math.max(minBufferSize, mSampleRate);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (IllegalArgumentException e) {
            mIsRecording = false;
            send(MSG_ERROR_AUDIO_RECORD, 0);
            return;
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(mFilePath);
        } catch (IOException e) {
            audioRecord.release();
            mIsRecording = false;
            send(MSG_ERROR_WRITE_FILE, 0);
            return;
        }
        // A tenth of a second per read.
        short[] buffer = new short[Math.max(1, mSampleRate / 10)];
        byte[] bytes = new byte[buffer.length * 2];
        try {
            audioRecord.startRecording();
            send(MSG_REC_STARTED, 0);
            long startTime = SystemClock.uptimeMillis();
            long samplesRead = 0;
            while (mIsRecording) {
                int readSize = audioRecord.read(buffer, 0, buffer.length);
                if (readSize < 0) {
                    send(MSG_ERROR_AUDIO_RECORD, 0);
                    break;
                }
                samplesRead += readSize;
                if (!mIsPause && readSize > 0) {
                    for (int i = 0; i < readSize; i++) {
                        bytes[i * 2] = (byte) (buffer[i] & 0xff);
                        bytes[i * 2 + 1] = (byte) ((buffer[i] >> 8) & 0xff);
                    }
                    output.write(bytes, 0, readSize * 2);
                    send(MSG_VOLUME, level(buffer, readSize));
                }
                // A device delivers samples in real time; a source that answers at once is held
                // to that pace.
                long due = startTime + samplesRead * 1000 / mSampleRate;
                long wait = due - SystemClock.uptimeMillis();
                if (wait > 0) {
                    sleep(wait);
                } else if (readSize == 0) {
                    sleep(10);
                }
            }
        } catch (IOException e) {
            send(MSG_ERROR_WRITE_FILE, 0);
        } catch (IllegalStateException e) {
            send(MSG_ERROR_AUDIO_RECORD, 0);
        } finally {
            mIsRecording = false;
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            audioRecord.release();
            try {
                output.close();
            } catch (IOException e) {
                // nothing more to write
            }
            send(MSG_REC_STOPPED, 0);
        }
    }

    /** The level of the samples in dB: 10 * log10 of their mean square. */
    static int level(short[] buffer, int size) {
        double sum = 0;
        for (int i = 0; i < size; i++) {
            sum += (double) buffer[i] * buffer[i];
        }
        double mean = sum / size;
        return mean < 1 ? 0 : (int) (10 * Math.log10(mean));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void send(int what, int arg1) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, 0));
        }
    }
}
