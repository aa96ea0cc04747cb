/**
 * Stand-in for Baidu location SDK's LocationClient: start() takes the newest last known fix of the
 * platform's enabled providers (GPS only when the option opens it) and hands it to the registered
 * listeners; with no fix or no location permission there is nothing to hand. Coordinates are
 * passed on unconverted, as the map stand-in uses the same ones.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * One fix, delivered at once; scanSpan is never read, though the SDK locates again at that
     * interval.
     */
    public void start() {
        started = true;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location last = option.openGps || !LocationManager.GPS_PROVIDER.equals(provider)
                        ? locationManager.getLastKnownLocation(provider) : null;
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        } catch (SecurityException e) {
            return;
        }
        if (fix != null) {
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(new BDLocation(fix));
            }
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
