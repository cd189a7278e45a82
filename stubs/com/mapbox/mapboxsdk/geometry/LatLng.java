// Stand-in for Mapbox's LatLng (the Mapbox SDK needs its native renderer, which can't load here):
// a latitude/longitude pair, with the members the app calls.
package com.mapbox.mapboxsdk.geometry;

public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
