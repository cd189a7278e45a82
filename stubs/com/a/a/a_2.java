// Stand-in: the obfuscated name of com.jakewharton.disklrucache.DiskLruCache; a thin subclass-free
// wrapper that hands on to the real cache (com.jakewharton:disklrucache 2.0.2).
package com.a.a;

import com.jakewharton.disklrucache.DiskLruCache;
import java.io.File;
import java.io.IOException;

public final class a_2 {
    private final DiskLruCache cache;

    private a_2(DiskLruCache cache) {
        this.cache = cache;
    }

    /** open */
    public static a_2 a(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new a_2(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /** The real cache, for the code that reads and writes its entries. */
    public DiskLruCache cache() {
        return cache;
    }
}
