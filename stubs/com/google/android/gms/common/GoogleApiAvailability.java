/** Stand-in for Google Play services' availability check: the map stand-in is always there. */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0 is ConnectionResult.SUCCESS. */
    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, unlike Play services, which reports missing or outdated services.
        return 0;
    }
}
