/*
 * Opens RMMapView with an RMMarker passed under RMBaseMapView.STR_MARKER and checks its BaiduMap.
 * The map must show an info window whose txt view holds the marker text, and must be centred on
 * the marker's latitude. A map click removes the window.
 */
package com.lanmenix.bdmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.dravivan.baseui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A location sent in a chat opens on the map with its address shown above the point; a tap on
 * the map hides it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RMMapViewTest {

    @Test
    public void aChatLocationIsShownWithItsAddress() {
        RMLocation loc = new RMLocation();
        loc.setLatitude(31.2304);
        loc.setLongitude(121.4737);
        loc.setAddress("上海市黄浦区人民大道");
        RMMarker marker = new RMMarker();
        // The marker holds the location itself; its text is set on its own, here copied from the
        // address, and that text is what the info window shows.
        marker.setmLoc(loc);
        marker.setmText(loc.getAddress());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RMMapView.class)
                .putExtra(RMBaseMapView.STR_MARKER, marker);

        RMMapView screen = Robolectric.buildActivity(RMMapView.class, intent).setup().get();
        // Drains main-thread work queued during setup, so the info window and the centre are in
        // place before they are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        assertNotNull(map.getInfoWindow());
        TextView text = (TextView) map.getInfoWindow().getView().findViewById(R.id.txt);
        assertEquals("上海市黄浦区人民大道", text.getText().toString());
        assertEquals(31.2304, map.getCenter().latitude, 1e-9);

        // The click is at the centre, where the marker sits, and still clears the window.
        map.performMapClick(map.getCenter());
        assertEquals(null, map.getInfoWindow());
    }
}
