/*
 * Stand-in for the Baidu map SDK's overlay description; BaiduMap.addOverlay builds the overlay.
 */
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay description; BaiduMap.addOverlay builds the overlay.
 */
public abstract class OverlayOptions {
    abstract Overlay build();
}
