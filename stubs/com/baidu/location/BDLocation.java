/**
 * Stand-in for Baidu location SDK's BDLocation, read from a platform Location. Address, operator,
 * description and nearby places come from Baidu's servers, so the stand-in has none.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
    }

    public int getLocType() {
        // Only 61 or 161 come back in this stub, unlike the SDK, which also returns error types
        // such as 62, 63 and 167 when a fix fails.
        return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    /** km/h, as the SDK gives it. */
    public float getSpeed() {
        return location.getSpeed() * 3.6f;
    }

    public int getSatelliteNumber() {
        Bundle extras = location.getExtras();
        return extras == null ? 0 : extras.getInt("satellites");
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public float getDirection() {
        return location.getBearing();
    }

    public String getAddrStr() {
        return null;
    }

    /** 0: operator unknown. */
    public int getOperators() {
        return 0;
    }

    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return null;
    }
}
