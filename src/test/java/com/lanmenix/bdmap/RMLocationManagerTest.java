/*
 * Checks that RMLocationManager delivers each fix set through StandInLocation to its listeners and
 * keeps the latest one as its current location. The test sets a fix before start and drains the
 * main looper so the delivery runs. It then sets a second fix with no second start call. The
 * manager comes from getInstance and so outlives the test; tearDown removes its listeners, stops
 * it and clears the StandInLocation fix, so the next test starts with none.
 */
package com.lanmenix.bdmap;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.StandInLocation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The location the app shows and sends (chat location, city search) comes from the location
 * client through RMLocationManager; the run sets it through the Baidu stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RMLocationManagerTest {

    @After
    public void tearDown() {
        // A listener left registered here would keep collecting fixes in a later test and change
        // its counts.
        RMLocationManager.getInstance().removeAllListener();
        RMLocationManager.getInstance().stop();
        StandInLocation.clear();
    }

    @Test
    public void listenersGetTheFixAndTheManagerKeepsIt() {
        RMLocationManager manager = RMLocationManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        final List<BDLocation> fixes = new ArrayList<BDLocation>();
        manager.addListener(new RMLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                fixes.add(location);
            }
        });

        StandInLocation.set(31.2304, 121.4737, "上海市黄浦区人民大道", "上海市");
        // The fix is already set when start is called, so the first delivery carries it.
        manager.start();
        // Runs the pending main-thread work, so the delivery has happened before the asserts below
        // read the list.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Exactly one fix so far: the one set before start.
        assertEquals(1, fixes.size());
        RMLocation current = manager.getCurrentLocation();
        assertEquals("上海市", current.getCity());
        // The 1e-9 tolerance compares the latitude as a double.
        assertEquals(31.2304, current.getLatitude(), 1e-9);

        // a later fix with an address reaches the listeners and becomes current
        StandInLocation.set(39.9042, 116.4074, "北京市东城区", "北京市");
        // No new start: the running manager picks up the changed fix once the looper is idled
        // again.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Two entries, with the new fix at index 1.
        assertEquals(2, fixes.size());
        assertEquals(39.9042, fixes.get(1).getLatitude(), 1e-9);
        assertEquals("北京市", manager.getCurrentLocation().getCity());
    }
}
