/*
 * Stand-in for the Baidu map SDK's overlay (not served on Maven Central).
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Stand-in for the Baidu map SDK's overlay: something drawn on the map, with caller data.
 */
public abstract class Overlay {
    private Bundle extraInfo;
    int zIndex;

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }
}
