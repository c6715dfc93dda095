/*
 * Stand-in for the Baidu map SDK's marker icon (not served on Maven Central).
 */
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker icon: the drawable resource it was made from.
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
