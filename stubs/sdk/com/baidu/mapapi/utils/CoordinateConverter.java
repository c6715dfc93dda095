/*
 * Stand-in for the Baidu map SDK's coordinate converter.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's coordinate converter. The stand-in map draws every point in
 * the coordinate system it is given, so converting keeps the coordinates as they are.
 */
public class CoordinateConverter {
    public enum CoordType {
        GPS, COMMON
    }

    private CoordType from = CoordType.COMMON;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.coord = latLng;
        return this;
    }

    public LatLng convert() {
        // Unchanged here; the Baidu SDK converts to BD09.
        return coord == null ? null : new LatLng(coord.latitude, coord.longitude);
    }
}
