/*
 * Adapts the shared repository to the tile loader interface: each load reads the disk cache before
 * the network, and cancel does nothing.
 */
package com.zendelix.labeltile;

import rx.Observable;

import com.zendelix.core.util.CancelToken;

public class RepositoryTileSource implements LabelTileSource {

    @Override
    public Observable<SqliteTileStore> load(String key, double tileNumX, double tileNumY, CancelToken cancelToken) {
        return LabelTileRepository.getInstance().loadTile(key, false, cancelToken);
    }

    @Override
    public void cancel() {
    }

}
