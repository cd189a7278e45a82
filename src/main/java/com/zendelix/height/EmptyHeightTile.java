package com.zendelix.height;

/**
 * Stands for a tile that could not be had: every point gives NaN.
 */
public class EmptyHeightTile extends HeightTile {
    public EmptyHeightTile(String key, double lat, double lng) {
        super(key, lat, lng);
    }

    @Override
    protected int getHeight() {
        // A 1x1 grid keeps elevationAt's index arithmetic in range; every point maps to sample (0,
        // 0).
        return 1;
    }

    @Override
    protected int getWidth() {
        return 1;
    }

    @Override
    protected double getElevation(int x, int y) {
        return Double.NaN;
    }
}
