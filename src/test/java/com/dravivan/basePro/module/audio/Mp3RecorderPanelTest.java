/*
 * Drives Mp3RecorderPanel with touch events on a bare ImageButton, moves the main looper's clock
 * in whole seconds, and checks the time label's colour and what the callback reports. The shadow
 * audio source answers every read as full, so recording runs without a microphone. endDuration
 * holds Long.MIN_VALUE until an end is reported. A finished recording reports its seconds, and a
 * cancelled one reports -1.
 */
package com.dravivan.basePro.module.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravivan.basePro.ProductConfig;
import com.dravivan.baseui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;

/**
 * The hold-to-record button: holding records, the time turns red five seconds before the limit,
 * the recording stops by itself at the limit, and lifting the finger above the button cancels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Mp3RecorderPanelTest {

    private Activity activity;
    private TextView tvTime;
    private ImageButton touchIcon;
    private Mp3RecorderPanel panel;
    private String endName;
    /**
     * Long.MIN_VALUE means no end has been reported; the tests reset it to this value to check
     * that nothing further is reported.
     */
    private long endDuration = Long.MIN_VALUE;

    @Before
    public void setUp() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Claims that every requested short was read, so each read returns a full buffer.
                return sizeInShorts;
            }
        });
        activity = Robolectric.setupActivity(Activity.class);
        ProductConfig.init(activity);
        View container = LayoutInflater.from(activity).inflate(R.layout.include_audio_record_panel, null);
        tvTime = new TextView(activity);
        touchIcon = new ImageButton(activity);
        // tvTime and touchIcon are standalone views, not taken from the inflated container, so the
        // test reads and touches them directly.
        panel = new Mp3RecorderPanel(activity, container, tvTime, touchIcon, R.drawable.audio_pop,
                R.drawable.audio_press);
        panel.setCallback(new RecordCallback() {
            @Override
            public void handleRecordEnd(String fileName, long duration) {
                endName = fileName;
                endDuration = duration;
            }
        });
    }

    @After
    public void tearDown() {
        // The source is set through a static method, so it is cleared for the tests that follow.
        ShadowAudioRecord.clearSource();
    }

    private void touch(int action, float y) {
        // x is fixed at 10; a negative y lies above the button's top edge, which the cancel test
        // uses.
        touchIcon.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    private void seconds(int n) {
        // Idling one second per step runs what falls due at each second in turn, rather than all
        // in one jump.
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void recordingStopsItselfAtTheLimit() {
        panel.setMaxRecordLength(6);
        touch(MotionEvent.ACTION_DOWN, 10);

        seconds(1);
        // With a limit of 6, five seconds remain after one second, which is the point where the
        // time turns red.
        assertEquals(Color.RED, tvTime.getCurrentTextColor());
        assertEquals(Long.MIN_VALUE, endDuration);

        seconds(5);
        // Six seconds held in all reach the limit of 6, which ends the recording with duration 6
        // while the finger is still down.
        assertEquals(6, endDuration);
        assertNotNull(endName);
        assertTrue(endName.endsWith(".mp3"));

        // Lifting the finger afterwards ends nothing a second time.
        endDuration = Long.MIN_VALUE;
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals(Long.MIN_VALUE, endDuration);
    }

    @Test
    public void releaseReportsTheSecondsHeld() {
        touch(MotionEvent.ACTION_DOWN, 10);
        seconds(2);
        // Far from the default limit of 30, the time keeps its colour.
        assertNotEquals(Color.RED, tvTime.getCurrentTextColor());

        touch(MotionEvent.ACTION_UP, 10);

        assertEquals(2, endDuration);
    }

    @Test
    public void releaseAboveTheButtonCancels() {
        touch(MotionEvent.ACTION_DOWN, 10);
        seconds(2);

        // Moving to y -20 and lifting there, above the button, ends the recording as a cancel.
        touch(MotionEvent.ACTION_MOVE, -20);
        touch(MotionEvent.ACTION_UP, -20);

        assertEquals(-1, endDuration);
        // The clock no longer runs once cancelled.
        endDuration = Long.MIN_VALUE;
        // Forty seconds pass the default limit of 30, so a clock still running would have ended
        // the recording and reported again.
        seconds(40);
        assertEquals(Long.MIN_VALUE, endDuration);
    }

    @Test
    public void aCancelledGestureCancelsTheRecording() {
        touch(MotionEvent.ACTION_DOWN, 10);
        seconds(2);

        // A cancelled gesture ends the same way as a lift above the button, with -1.
        touch(MotionEvent.ACTION_CANCEL, 10);

        assertEquals(-1, endDuration);
        endDuration = Long.MIN_VALUE;
        seconds(40);
        assertEquals(Long.MIN_VALUE, endDuration);
    }
}
