/*
 * Asynchronous tile source: load returns an observable tile for a key and position.
 */
package com.zendelix.loader;

import rx.Observable;

import com.zendelix.core.util.CancelToken;

public interface TileLoader<T extends Tile> {
    Observable<T> load(String tileKey, double lat, double lng, CancelToken cancelToken);

    void cancel();
}
