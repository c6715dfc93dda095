package com.dravivan.pay;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ViewSizeUtil {

    /**
     * Makes the view as wide as the screen less one part in parts (5: four fifths of the screen).
     */
    public static void getScreenWidthRatio(View view, int parts, Activity activity) {
        if (view == null || parts <= 0) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Multiplies before dividing to keep integer precision: 1080 px with parts 5 gives
            // 1080*4/5 = 864. Parts 1 gives width 0.
            params.width = metrics.widthPixels * (parts - 1) / parts;
            view.setLayoutParams(params);
        }
    }
}
