/*
 * Drives the record screen under Robolectric with a fake microphone and checks what the screen
 * hands back. A shared ShadowAudioRecord source is set before each test and cleared after it. It
 * fills every read with the constant SAMPLE, so the bytes written to the recording file can be
 * predicted exactly. One test starts and stops a recording and reads the named file back, another
 * stops without starting and expects a cancelled result, and the last counts the rectangles
 * VolumeView draws for a given volume.
 */
package com.dravivan.basePro.module.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.dravivan.baseui.R;
import com.lanmenix.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Job 30, voice: the record screen records the microphone into a new file in the app folder and
 * hands its name and length back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecordActivityTest {

    /**
     * 1000 is 0x03E8, so in little-endian order its low byte is 232 (0xE8) and its high byte is 3.
     */
    private static final short SAMPLE = 1000;

    @Before
    public void feedMicrophone() {
        // The microphone hears a steady tone of SAMPLE.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Filling the whole requested span and returning its full size reports a complete
                // read on every call, whatever the blocking flag says.
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = SAMPLE;
                }
                return sizeInShorts;
            }
        });
    }

    @After
    public void clearMicrophone() {
        // The source is static state on the shadow, so clearing it keeps this tone from reaching
        // tests in other classes.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordThenStopReturnsTheRecordedFile() throws Exception {
        ActivityController<AudioRecordActivity> controller = Robolectric.buildActivity(AudioRecordActivity.class,
                new Intent()).setup();
        AudioRecordActivity activity = controller.get();

        activity.findViewById(R.id.record_start).performClick();
        // Let the recorder write a few buffers.
        Thread.sleep(400);
        // Running the main looper's queued work lets any callbacks the recorder posted during the
        // sleep reach the screen before stop is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.record_stop).performClick();
        waitUntilFinishing(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String name = result.getStringExtra("path");
        assertNotNull(name);
        assertTrue(name.endsWith(".mp3"));
        // The returned name is resolved through FileUtil.getFileByName rather than opened as
        // given.
        File file = FileUtil.getFileByName(name);
        byte[] pcm = readAll(file);
        assertTrue("no PCM written", pcm.length > 0);
        // Each sample takes two bytes, so the written length must be even.
        assertEquals(0, pcm.length % 2);
        // 16-bit little-endian samples, as heard.
        assertEquals(SAMPLE & 0xff, pcm[0] & 0xff);
        // SAMPLE >> 8 is 3, which fits in a signed byte, so the high byte needs no mask.
        assertEquals(SAMPLE >> 8, pcm[1]);
        // Running the remaining lifecycle steps ends the activity before the test returns.
        controller.pause().stop().destroy();
    }

    @Test
    public void stopBeforeStartClosesWithoutResult() {
        ActivityController<AudioRecordActivity> controller = Robolectric.buildActivity(AudioRecordActivity.class,
                new Intent()).setup();
        AudioRecordActivity activity = controller.get();

        activity.findViewById(R.id.record_stop).performClick();

        // Stop before start is expected to close the screen at once instead of waiting for a
        // recording.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Passes both when there is no result intent and when there is one without a path.
        assertFalse(shadowOf(activity).getResultIntent() != null
                && shadowOf(activity).getResultIntent().hasExtra("path"));
    }

    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        // The loop runs at most 100 rounds of 20 ms, about two seconds, and idles the main looper
        // each round so that a finish posted from the recording side can run.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the screen did not close", activity.isFinishing());
    }

    private static byte[] readAll(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from file.length() up front, and read may return fewer bytes
            // than asked, hence the loop.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // On an early end of stream the remaining bytes stay zero instead of failing the
                // read.
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    @Test
    public void volumeOfSixtyDrawsSixBars() {
        VolumeView view = new VolumeView(Robolectric.setupActivity(Activity.class));
        // A one-element array lets the anonymous Canvas count calls, since a captured local must
        // be effectively final.
        final int[] bars = new int[1];
        view.setVolumeAndProgress(62, 0);
        view.onDraw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bars[0]++;
            }
        });
        // Every drawRect call counts as one bar, and volume 62 with progress 0 is expected to draw
        // six.
        assertEquals(6, bars[0]);
    }
}
