/*
 * Opens SoundSettingsActivity under Robolectric with no server host and reads back the same shared
 * preferences file the activity writes. Each test first stores a row index under "ring", then may
 * tap a row, and then presses the title's right-hand button, which acts as Save.
 */
package com.dravivan.mainPro.ui.soundsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.dravivan.mainPro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Sound settings (job 28): the tapped row is the one that Save stores under "ring", which is
 * where SoundUtil reads the notification sound from; Save without a tap keeps the stored choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingsActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The file name must match the one the activity writes, or the reads below would find
        // nothing.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("EZJ_SOUND_RING",
                Context.MODE_PRIVATE);
    }

    private SoundSettingsActivity open() {
        ActivityController<SoundSettingsActivity> controller =
                Robolectric.buildActivity(SoundSettingsActivity.class).setup();
        return controller.get();
    }

    private static void save(SoundSettingsActivity activity) {
        // The title's right-hand button is the Save action, and pressing it also finishes the
        // page.
        activity.findViewById(R.id.right_txt_event_layout).performClick();
    }

    @Test
    public void saveStoresTheTappedRow() {
        // 3 is stored so that tapping row 0 gives a different value. If the test started at 0, it
        // could not tell a tap from no change.
        prefs.edit().putInt("ring", 3).commit();
        SoundSettingsActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.ring_lv);
        View row = list.getChildAt(0);
        // The click passes the adapter's own id for row 0, as a real tap would.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        save(activity);

        // -9 is a default that no row index matches, so a missing key fails the assert instead of
        // passing.
        assertEquals(0, prefs.getInt("ring", -9));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWithoutATapKeepsTheStoredRow() {
        prefs.edit().putInt("ring", 0).commit();
        SoundSettingsActivity activity = open();
        save(activity);

        // Row 0 stored beforehand is still there, so Save without a tap rewrote nothing else.
        assertEquals(0, prefs.getInt("ring", -9));
    }
}
