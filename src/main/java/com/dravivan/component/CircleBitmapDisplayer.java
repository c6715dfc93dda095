package com.dravivan.component;

/**
 * Shows the loaded image cut to a circle (head pictures); the drawing is Universal Image Loader's.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {

    public CircleBitmapDisplayer() {
        // Uses the parent's default settings.
        super();
    }
}
