package com.zendelix.core.geo;

/**
 * An axis-aligned box, with x as the longitude and y as the latitude (as {@link GeoPoint}).
 */
public class BoundingBox {
    private final double minX;
    private final double minY;
    private final double maxX;
    private final double maxY;

    /**
     * Arguments go longitude first (minX, minY, maxX, maxY), unlike GeoBounds, which takes
     * latitude first. No ordering of min and max is checked.
     */
    public BoundingBox(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }
}
