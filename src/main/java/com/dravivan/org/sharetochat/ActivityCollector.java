package com.dravivan.org.sharetochat;

import android.app.Activity;

import com.dravivan.basePro.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the share-to-chat screens. Each screen adds itself in onCreate and removes itself in
 * onDestroy, so finishAll closes the whole selection flow once a chat is chosen.
 */
public abstract class ActivityCollector extends BaseActivity {

    /**
     * Holds strong references: a screen that never calls removeActivity stays in memory until
     * finishAll.
     */
    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        // Adding the same screen twice keeps one entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // A copy, since finishing may reach onDestroy and removeActivity while iterating.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied here too, so a screen that skips onDestroy is not finished twice.
        activities.clear();
    }
}
