/*
 * Counts started activities through lifecycle callbacks that init registers once. The app is
 * foreground while at least one activity is between onActivityStarted and onActivityStopped.
 * Listeners hear only the edges: the count going from 0 to 1, and from 1 to 0. init must run
 * before get.
 */
package com.lanmenix.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 跟踪应用是否在前台: 有一个已启动 (started) 的 Activity 即算前台,
 * 由后台转前台或由前台转后台时通知各 Listener。
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static final String TAG = Foreground.class.getSimpleName();
    /**
     * Shared singleton, set only inside the synchronized init, so callbacks are registered with
     * the application at most once.
     */
    private static Foreground instance;

    private int startedCount = 0;
    /**
     * Copy-on-write lets a callback add or remove listeners, because each loop walks a snapshot.
     * The same listener added twice is notified twice.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /** 在 Application.onCreate 中调用一次 */
    public static synchronized Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static synchronized Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised: call init(Application) first");
        }
        return instance;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isBackground() {
        return startedCount == 0;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (count 1, foreground fired), B starts (2, silent), A stops (1), then B
        // stops (0, background fired).
        startedCount++;
        if (startedCount == 1) {
            LogUtil.d(TAG, "became foreground");
            for (Listener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stopping at zero keeps a stop whose start was never counted from driving the count
        // negative.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                LogUtil.d(TAG, "became background");
                for (Listener l : listeners) {
                    l.onBecameBackground();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
