package com.zendelix.showcase.geo;

import android.content.Context;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Locale;

/**
 * Names for places that have none of their own.
 */
public final class LocationNames {

    private LocationNames() {
    }

    /** The place as its coordinates, e.g. "46.3702° N, 13.8361° E". */
    public static String format(Context context, LatLng point) {
        // Locale.ROOT keeps the decimal point a dot in every locale. The hemisphere letter
        // replaces the sign, so a longitude of -13.8361 prints as 13.8361° W. Zero counts as N or
        // E.
        return String.format(Locale.ROOT, "%.4f° %s, %.4f° %s",
                Math.abs(point.getLatitude()), point.getLatitude() < 0 ? "S" : "N",
                Math.abs(point.getLongitude()), point.getLongitude() < 0 ? "W" : "E");
    }
}
