package com.zendelix.height;

import c.d_2;

import com.zendelix.core.util.CancelToken;

public class DownloadHeightSource implements HeightSource {
    @Override
    public d_2<HeightTile> load(String tileKey, double lat, double lng, CancelToken cancelToken) {
        return TileDownloader.getInstance().fetchTile(tileKey, lat, lng, cancelToken);
    }

    @Override
    public void cancel() {
    }
}
