package com.zendelix.showcase.geo;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.zendelix.core.geo.BoundingBox;

/**
 * Conversions between the map's geometry and the app's.
 */
public final class GeoUtils {

    private GeoUtils() {
    }

    public static LatLng center(LatLngBounds bounds) {
        // Uses Mapbox's own centre of the bounds.
        return bounds.getCenter();
    }

    /** The box with x as longitude and y as latitude. */
    public static BoundingBox toBoundingBox(LatLngBounds bounds) {
        // The order is west, south, east, north: longitudes are x, latitudes are y.
        return new BoundingBox(bounds.getLonWest(), bounds.getLatSouth(), bounds.getLonEast(), bounds.getLatNorth());
    }
}
