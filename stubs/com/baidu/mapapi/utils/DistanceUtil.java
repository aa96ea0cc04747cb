/** Stand-in for Baidu map SDK's DistanceUtil: great-circle distance in metres. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
    private static final double EARTH_RADIUS = 6371009;

    public static double getDistance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double sinDLat = Math.sin((lat2 - lat1) / 2);
        double sinDLng = Math.sin(Math.toRadians(to.longitude - from.longitude) / 2);
        double h = sinDLat * sinDLat + Math.cos(lat1) * Math.cos(lat2) * sinDLng * sinDLng;
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
