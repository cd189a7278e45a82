package com.zendelix.height;

import com.zendelix.loader.Tile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A grid of elevation samples over one tile. The samples span the tile's area edge to edge: the
 * first column lies on minLng and the last on maxLng, the first row on maxLat (north) and the last
 * on minLat. The area is the 0.2 degree square of the tile index unless the tile's info (the
 * {@code <key>.info} JSON: minLat, minLng, maxLat, maxLng in degrees) says otherwise.
 */
public abstract class HeightTile implements Tile {
    /** Degrees each tile spans, as HeightManager.tileIndexFor snaps them. */
    private static final double TILE_SIZE = 0.2;

    protected double minLat;
    protected double minLng;
    protected double maxLat;
    protected double maxLng;

    protected HeightTile(String tileKey, double latTile, double lngTile) {
        this.minLat = latTile;
        this.minLng = lngTile;
        // For example, index (46.2, 13.6) spans 46.2..46.4 and 13.6..13.8, up to floating-point
        // rounding.
        this.maxLat = latTile + TILE_SIZE;
        this.maxLng = lngTile + TILE_SIZE;
    }

    /** Reads the info JSON of the current entry, leaving the stream open for the next one. */
    protected static JSONObject parseInfo(InputStream inputStream) throws IOException {
        try {
            // Reads up to the end the stream reports; for a zip stream that is the end of the
            // current entry.
            return new JSONObject(new String(StreamReader.readBytes(inputStream), StandardCharsets.UTF_8));
        }
        catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Keys missing from the info keep the area derived from the tile index.
     */
    protected void applyInfo(JSONObject info) {
        minLat = info.optDouble("minLat", minLat);
        minLng = info.optDouble("minLng", minLng);
        maxLat = info.optDouble("maxLat", maxLat);
        maxLng = info.optDouble("maxLng", maxLng);
    }

    public boolean contains(double lat, double lng) {
        // Bounds are inclusive on both sides, so a point on a shared edge lies in both
        // neighbouring tiles.
        return lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng;
    }

    /**
     * The elevation in metres at a point, NaN outside the tile or where a sample it rests on has no
     * data; interpolated between the samples around the point, else the nearest sample.
     */
    public double elevationAt(double lat, double lng, boolean interpolate) {
        if (!contains(lat, lng)) {
            return Double.NaN;
        }
        // Row 0 is north, hence maxLat - lat for y. For example, with 5 columns over 13.6..13.8,
        // lng 13.65 gives 0.25 * 4 = 1.0, which is column 1.
        double x = snap((lng - minLng) / (maxLng - minLng) * (getWidth() - 1));
        double y = snap((maxLat - lat) / (maxLat - minLat) * (getHeight() - 1));
        if (!interpolate) {
            // Math.round takes a halfway position up, to the next sample.
            return getElevation((int) Math.round(x), (int) Math.round(y));
        }

        int x0 = (int) x;
        int y0 = (int) y;
        // Clamped at the last column or row. There the fraction is 0, so the clamped neighbour
        // carries no weight.
        int x1 = Math.min(x0 + 1, getWidth() - 1);
        int y1 = Math.min(y0 + 1, getHeight() - 1);
        double fx = x - x0;
        double fy = y - y0;
        // A NaN sample with a non-zero weight makes the result NaN.
        return mix(mix(getElevation(x0, y0), getElevation(x1, y0), fx),
                mix(getElevation(x0, y1), getElevation(x1, y1), fx), fy);
    }

    /** A point on a sample, up to the rounding of degree arithmetic, is taken as that sample. */
    private static double snap(double position) {
        double sample = Math.rint(position);
        return Math.abs(position - sample) < 1e-9 ? sample : position;
    }

    private static double mix(double a, double b, double fraction) {
        // With fraction 0, a is returned as is, because a NaN b times 0 would still be NaN. A
        // point on a sample thus ignores its no-data neighbours.
        return fraction == 0.0 ? a : a + (b - a) * fraction;
    }

    protected abstract int getHeight();

    protected abstract int getWidth();

    protected abstract double getElevation(int x, int y);
}
