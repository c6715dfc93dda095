package com.dravivan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the video recorder's buttons, turned with the screen through View.setRotation.
 */
public class RotateTextView extends TextView {

    /**
     * All constructors only pass through, so inflation from XML and styles works as for a plain
     * TextView.
     */
    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
