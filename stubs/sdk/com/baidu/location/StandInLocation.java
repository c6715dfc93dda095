/*
 * Stand-in for the positioning that the Baidu location SDK does on a device (not served on Maven Central).
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the positioning that the Baidu location SDK does on a device: the position the run
 * sets here is the one every started LocationClient reports.
 * A run sets it with the system property "baidu.location" = "latitude,longitude,address,city"
 * (read when nothing was set in code), or with set(...), which also reports the new fix to the
 * clients already started. With neither, clients report no fix.
 */
public final class StandInLocation {
    public static final String PROPERTY = "baidu.location";

    private static BDLocation current;
    private static final List<LocationClient> clients = new ArrayList<LocationClient>();

    private StandInLocation() {
    }

    public static void set(double latitude, double longitude, String address, String city) {
        List<LocationClient> started;
        synchronized (StandInLocation.class) {
            current = new BDLocation(latitude, longitude, address, city);
            started = new ArrayList<LocationClient>(clients);
        }
        for (LocationClient c : started) {
            c.requestLocation();
        }
    }

    public static synchronized void clear() {
        current = null;
    }

    /** The position to report now, or null when the run has set none. */
    public static synchronized BDLocation get() {
        if (current == null) {
            String prop = System.getProperty(PROPERTY);
            if (prop != null && prop.length() > 0) {
                String[] f = prop.split(",", 4);
                try {
                    current = new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
                            f.length > 2 ? f[2] : null, f.length > 3 ? f[3] : null);
                } catch (RuntimeException e) {
                    System.err.println("bad " + PROPERTY + ": " + prop);
                    return null;
                }
            }
        }
        if (current == null) {
            return null;
        }
        BDLocation copy = new BDLocation(current.getLatitude(), current.getLongitude(),
                current.getAddrStr(), current.getCity());
        copy.setRadius(current.getRadius());
        return copy;
    }

    static synchronized void register(LocationClient client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    static synchronized void unregister(LocationClient client) {
        clients.remove(client);
    }
}
