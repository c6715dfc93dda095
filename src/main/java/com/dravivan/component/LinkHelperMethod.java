/*
 * A LinkMovementMethod that passes only ACTION_UP to the link handling and reports every other
 * event as unhandled.
 */
package com.dravivan.component;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkHelperMethod extends LinkMovementMethod{

    private static LinkMovementMethod sInstance;

    /**
     * Created on the first call and shared by all views.
     */
    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkHelperMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        return false;
    }

}
