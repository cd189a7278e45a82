/*
 * Forwards each height tile load to the shared TileDownloader; cancel is empty, since cancellation
 * reaches the download through the passed token.
 */
package com.zendelix.height;

import rx.Observable;

import com.zendelix.core.util.CancelToken;

public class DownloadHeightSource implements HeightSource {
    @Override
    public Observable<HeightTile> load(String tileKey, double lat, double lng, CancelToken cancelToken) {
        return TileDownloader.getInstance().fetchTile(tileKey, lat, lng, cancelToken);
    }

    @Override
    public void cancel() {
    }
}
