/*
 * Stand-in for the Baidu location SDK's LocationClient (not served on Maven Central).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient: once started it reports the position set
 * through StandInLocation to its listeners on the main thread, once on start and again on each
 * requestLocation or StandInLocation.set.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Kept but never read, so no repeated fixes at the scan span and no coordinate conversion,
     * unlike the Baidu SDK.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        started = true;
        StandInLocation.register(this);
        requestLocation();
    }

    public void stop() {
        started = false;
        StandInLocation.unregister(this);
    }

    public boolean isStarted() {
        return started;
    }

    /** Reports the current position (if the run has set one) to the listeners; 0 when asked. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation fix = StandInLocation.get();
                if (!started || fix == null) {
                    return;
                }
                List<BDLocationListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener l : copy) {
                    l.onReceiveLocation(fix);
                }
            }
        });
        return 0;
    }
}
