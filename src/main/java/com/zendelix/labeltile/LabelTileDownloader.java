package com.zendelix.labeltile;

import android.content.Context;

import c.d_2;
import c.j_2;

import com.zendelix.core.cache.DiskCache;
import com.zendelix.core.util.CancelToken;

import java.io.File;

/**
 * the offline store of label tiles: {@link #download} fills it from the network, {@link #load}
 * answers from it without the network.
 */
public class LabelTileDownloader implements LabelTileSource {

    private DiskCache store = null;

    private synchronized DiskCache getStore() {
        if (store == null) {
            Context context = LabelTileManager.getInstance().getContext();
            if (context == null)
                return null;
            store = new DiskCache(context.getFilesDir().getAbsolutePath() + "/labeltiles");
        }
        return store;
    }

    private static String fileName(String tileId) {
        return tileId + ".VRDT";
    }

    /**
     * stores the tile for offline use; with cacheOnly nothing is downloaded and the result tells
     * whether the tile is stored already.
     */
    public d_2<Boolean> download(String tileId, boolean cacheOnly, CancelToken cancelToken) {
        DiskCache cache = getStore();
        if (cache == null)
            return d_2.b(false);
        if (cacheOnly)
            return d_2.b(new File(cache.getPath(fileName(tileId))).exists());
        return LabelTileRepository.getInstance().downloadTo(tileId, cache, cancelToken);
    }

    @Override
    public d_2<SqliteTileStore> load(final String tileKey, double tileNumX, double tileNumY, CancelToken cancelToken) {
        final DiskCache cache = getStore();
        if (cache == null)
            return d_2.b((SqliteTileStore) null);

        return d_2.a(new d_2.a_2<SqliteTileStore>() {
            @Override
            public void a(j_2<? super SqliteTileStore> subscriber) {
                String path = cache.getPath(fileName(tileKey));
                SqliteTileStore tile = null;
                if (new File(path).exists()) {
                    tile = new SqliteTileStore(tileKey, path);
                    if (!tile.isIntact()) {
                        new File(path).delete();
                        tile = null;
                    }
                }
                subscriber.a_(tile);
                subscriber.W_();
            }
        }).b(c.h.a_2.b());
    }

    @Override
    public void cancel() {
    }
}
