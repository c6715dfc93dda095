/*
 * Adds one-axis setters for the tag gap on top of the parent flow layout.
 */
package com.dravivan.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flow layout of tags with a fixed gap between neighbours and between lines.
 */
public class FlowLayout extends com.dravivan.component.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHorizontalSpacing(int spacing) {
        // The parent's setSpacing takes both gaps, so the other one is read back and passed
        // unchanged.
        setSpacing(spacing, getVerticalSpacing());
    }

    public void setVerticalSpacing(int spacing) {
        setSpacing(getHorizontalSpacing(), spacing);
    }
}
