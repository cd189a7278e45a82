/*
 * Holds two corners as GeoPoints and reads latitude and longitude back from them.
 */
package com.zendelix.core.geo;

/**
 * An area between a south-west and a north-east corner, in degrees.
 */
public class GeoBounds {
    private final GeoPoint min;
    private final GeoPoint max;

    public GeoBounds(double minLat, double minLng, double maxLat, double maxLng) {
        // The arguments come latitude first, but GeoPoint takes x, the longitude, first:
        // GeoBounds(46, 13, 47, 14) gives min (13, 46) and max (14, 47).
        this.min = new GeoPoint(minLng, minLat);
        this.max = new GeoPoint(maxLng, maxLat);
    }

    public GeoPoint min() {
        return min;
    }

    public GeoPoint max() {
        return max;
    }

    public double minLat() {
        return min.lat();
    }

    public double minLng() {
        return min.lng();
    }

    public double maxLat() {
        return max.lat();
    }

    public double maxLng() {
        return max.lng();
    }
}
