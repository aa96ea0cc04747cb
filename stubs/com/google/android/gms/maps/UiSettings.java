/** Stand-in for Google Play services' map UI settings: keeps the switches the screen sets. */
package com.google.android.gms.maps;

public class UiSettings {
    /**
     * Compass starts off; Play services' starts on.
     */
    private boolean compassEnabled;
    private boolean mapToolbarEnabled = true;
    private boolean indoorLevelPickerEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }
}
