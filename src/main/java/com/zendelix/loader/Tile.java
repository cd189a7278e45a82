package com.zendelix.loader;

/**
 * Marks what a {@link TileLoader} loads.
 */
public interface Tile {
}
