/*
 * Keeps label tiles as "<id>.VRDT" files under "labeltiles" in the app's files folder, through a
 * DiskCache made on first use once LabelTileManager has a context. download either reports whether
 * the file exists or hands the cache to LabelTileRepository to fill. load opens an existing file
 * as a SqliteTileStore on the io scheduler and emits null when the file is absent or fails its
 * intact check.
 */
package com.zendelix.labeltile;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import com.zendelix.core.cache.DiskCache;
import com.zendelix.core.util.CancelToken;

import java.io.File;

/**
 * the offline store of label tiles: {@link #download} fills it from the network, {@link #load}
 * answers from it without the network.
 */
public class LabelTileDownloader implements LabelTileSource {

    private DiskCache store = null;

    /**
     * Synchronized so concurrent callers share one DiskCache; while the manager has no context it
     * returns null and tries again on the next call.
     */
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
    public Observable<Boolean> download(String tileId, boolean cacheOnly, CancelToken cancelToken) {
        DiskCache cache = getStore();
        if (cache == null)
            return Observable.just(false);
        if (cacheOnly)
            return Observable.just(new File(cache.getPath(fileName(tileId))).exists());
        return LabelTileRepository.getInstance().downloadTo(tileId, cache, cancelToken);
    }

    @Override
    public Observable<SqliteTileStore> load(final String tileKey, double tileNumX, double tileNumY, CancelToken cancelToken) {
        final DiskCache cache = getStore();
        if (cache == null)
            return Observable.just((SqliteTileStore) null);

        return Observable.create(new Observable.OnSubscribe<SqliteTileStore>() {
            @Override
            public void call(Subscriber<? super SqliteTileStore> subscriber) {
                // The file is looked up when the observable is subscribed to, not when load is
                // called, so a file written in between is found.
                String path = cache.getPath(fileName(tileKey));
                SqliteTileStore tile = null;
                if (new File(path).exists()) {
                    tile = new SqliteTileStore(tileKey, path);
                    // A file that fails the check is deleted, so a later download call with
                    // cacheOnly reports the tile as not stored.
                    if (!tile.isIntact()) {
                        new File(path).delete();
                        tile = null;
                    }
                }
                subscriber.onNext(tile);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void cancel() {
    }
}
