package com.zendelix.loader;

import c.d_2;

import com.zendelix.core.util.CancelToken;

public interface TileLoader<T extends Tile> {
    /**
     * Loaders are tried in list order by the coalescer, and a loader's null result means the next
     * one gets a chance.
     */
    d_2<T> load(String tileKey, double lat, double lng, CancelToken cancelToken);

    void cancel();
}
