/** Stand-in for Google Play services' MarkerOptions: keeps the marker's position, anchor and icon. */
package com.google.android.gms.maps.model;

/**
 * The default anchor here is (0, 1), the bottom-left corner, where the SDK uses (0.5, 1), the
 * bottom centre.
 */
public final class MarkerOptions {
    private LatLng position;
    private float anchorU;
    private float anchorV = 1;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
