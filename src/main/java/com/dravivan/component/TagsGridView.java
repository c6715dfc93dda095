package com.dravivan.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of picked pictures and tags on the topic screens: like MaxGridView it shows all its
 * cells inside scrolling content.
 */
public class TagsGridView extends MaxGridView {

    /**
     * Overrides nothing, so measuring is exactly MaxGridView's.
     */
    public TagsGridView(Context context) {
        super(context);
    }

    public TagsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
