/*
 * Disk LRU cache for downloaded height tiles, kept under the app cache directory in
 * disklru/<cacheName> and capped at maxSizeMb megabytes. The fetch, store and markError calls that
 * TileDownloader makes are inherited from BaseCache; openCache and scheduler are the hooks
 * overridden here.
 */
package com.zendelix.height;

import android.content.Context;

import rx.Scheduler;
import rx.schedulers.Schedulers;

import com.jakewharton.disklrucache.DiskLruCache;
import com.zendelix.core.util.BaseCache;

import java.io.File;
import java.io.IOException;

public class DiskTileCache extends BaseCache {
    protected String cacheName; // name of cache folder
    protected int maxSizeMb; // size in megabytes
    protected DiskLruCache diskLruCache = null;
    protected Context context = null;

    public DiskTileCache(String cacheName, int maxSizeMb, Context context) {
        super();
        this.context = context.getApplicationContext();
        this.cacheName = cacheName;
        this.maxSizeMb = maxSizeMb;
    }

    @Override
    protected Scheduler scheduler() {
        return Schedulers.io();
    }

    @Override
    protected DiskLruCache openCache() {
        // Opened once and reused; if opening throws, null is returned and the next call tries
        // again.
        if (this.diskLruCache == null) {
            try {
                File cacheFile = this.context.getCacheDir();
                String cachePath = cacheFile.getAbsolutePath() + "/disklru/" + this.cacheName;

                if (cacheFile != null) {
                    // Version 1 with two values per entry; the size is an int product, so 100 MB
                    // gives 104,857,600 bytes and only sizes up to 2047 MB fit.
                    this.diskLruCache = DiskLruCache.open(new File(cachePath), 1, 2, maxSizeMb * 1024 * 1024);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return this.diskLruCache;
    }
}
