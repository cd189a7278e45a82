package com.zendelix.labeltile;

import c.d_2;

import com.zendelix.core.util.CancelToken;

public class RepositoryTileSource implements LabelTileSource {

    @Override
    public d_2<SqliteTileStore> load(String key, double tileNumX, double tileNumY, CancelToken cancelToken) {
        return LabelTileRepository.getInstance().loadTile(key, false, cancelToken);
    }

    @Override
    public void cancel() {
    }

}
