package com.zendelix.loader;

/**
 * Told of each tile that a load delivers.
 */
public interface LoadCallback<T> {
    /**
     * Called once for each tile a load delivers, with that tile's key.
     */
    void onLoaded(String tileKey, T tile);
}
