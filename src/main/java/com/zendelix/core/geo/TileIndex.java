/*
 * An immutable latitude and longitude pair compared by value, usable as a hash key.
 */
package com.zendelix.core.geo;

/**
 * A height tile's south-west corner, in degrees.
 */
public class TileIndex {
    public final double lat;
    public final double lng;

    public TileIndex(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TileIndex)) {
            return false;
        }
        TileIndex other = (TileIndex) o;
        // Double.compare treats NaN as equal to itself and 0.0 as unlike -0.0, in step with
        // Double.hashCode.
        return Double.compare(lat, other.lat) == 0 && Double.compare(lng, other.lng) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(lat) + Double.hashCode(lng);
    }
}
