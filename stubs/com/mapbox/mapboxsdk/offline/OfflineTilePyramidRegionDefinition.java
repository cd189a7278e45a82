// Stand-in for Mapbox's OfflineTilePyramidRegionDefinition (the Mapbox SDK needs its native
// renderer, which can't load here): a box over a range of zoom levels, whose tile count is the
// number of 512-pixel web-mercator tiles covering the box at each level.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class OfflineTilePyramidRegionDefinition implements OfflineRegionDefinition {
    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;

    /**
     * pixelRatio is dropped here, while Mapbox keeps it in the definition.
     */
    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom,
            double maxZoom, float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    @Override
    public String getStyleURL() {
        return styleURL;
    }

    @Override
    public LatLngBounds getBounds() {
        return bounds;
    }

    /** The number of tiles of the pyramid, from minZoom to maxZoom. */
    long tileCount() {
        long count = 0;
        for (int z = (int) Math.floor(minZoom); z <= (int) Math.ceil(maxZoom); z++) {
            long columns = tileX(bounds.getLonEast(), z) - tileX(bounds.getLonWest(), z) + 1;
            long rows = tileY(bounds.getLatSouth(), z) - tileY(bounds.getLatNorth(), z) + 1;
            count += columns * rows;
        }
        return count;
    }

    private static long tileX(double lon, int z) {
        long n = 1L << z;
        return Math.min(n - 1, Math.max(0, (long) Math.floor((lon + 180) / 360 * n)));
    }

    private static long tileY(double lat, int z) {
        long n = 1L << z;
        double rad = Math.toRadians(lat);
        double y = (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * n;
        return Math.min(n - 1, Math.max(0, (long) Math.floor(y)));
    }
}
