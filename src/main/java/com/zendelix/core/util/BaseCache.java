package com.zendelix.core.util;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A disk cache of byte entries by key, which also remembers failures: each entry holds the data
 * (value 0) and "&lt;time stored&gt;[ &lt;error code&gt;]" (value 1). Subclasses open the cache (two
 * values per entry) and name the scheduler that reads it.
 */
public abstract class BaseCache {
    /** A failure recorded for a key by {@link #markError}, handed out by {@link #fetch}. */
    public static class CacheError extends Exception {
        public final String code;
        public final long timestampMs;

        public CacheError(String code, long timestampMs) {
            super("cached error " + code);
            this.code = code;
            this.timestampMs = timestampMs;
        }
    }

    /**
     * Every read of the cache runs on this scheduler.
     */
    protected abstract Scheduler scheduler();

    /**
     * May return null. With no cache, fetch emits null and store and markError do nothing.
     */
    protected abstract DiskLruCache openCache();

    /**
     * The stream of the entry for key, null when there is none or it is older than maxAgeMs
     * (0: no limit), or a {@link CacheError} when a failure was recorded for it.
     */
    public Observable<InputStream> fetch(final String key, final long maxAgeMs) {
        return Observable.create(new Observable.OnSubscribe<InputStream>() {
            @Override
            public void call(Subscriber<? super InputStream> observer) {
                InputStream data = null;
                try {
                    DiskLruCache cache = openCache();
                    DiskLruCache.Snapshot snapshot = cache == null ? null : cache.get(cacheKey(key));
                    if (snapshot != null) {
                        // The limit of 2 keeps an error code whole even if it contains spaces.
                        // meta[0] is always the store time in milliseconds.
                        String[] meta = snapshot.getString(1).split(" ", 2);
                        long timestampMs = Long.parseLong(meta[0]);
                        // A maxAgeMs of zero or less means no limit. Age is measured on the wall
                        // clock, so a clock change shifts it.
                        if (maxAgeMs <= 0 || System.currentTimeMillis() - timestampMs <= maxAgeMs) {
                            // A recorded failure is reported only while it is within maxAgeMs. An
                            // expired one gives null, like a miss.
                            if (meta.length > 1) {
                                // No stream is handed out on this path, so the snapshot is closed
                                // here.
                                snapshot.close();
                                observer.onError(new CacheError(meta[1], timestampMs));
                                return;
                            }
                            // closed by the reader
                            data = snapshot.getInputStream(0);
                        }
                        else {
                            snapshot.close();
                        }
                    }
                }
                catch (IOException e) {
                    // A read failure is emitted as null, like a miss, not as an error.
                    e.printStackTrace();
                }
                // Exactly one item, possibly null, then completion, except when a recorded failure
                // ends the stream with onError.
                observer.onNext(data);
                observer.onCompleted();
            }
        }).subscribeOn(scheduler());
    }

    public void store(String key, InputStream data) throws IOException {
        // DiskLruCache gives no editor while another edit of the same entry is open. That store is
        // then skipped.
        DiskLruCache.Editor editor = edit(key);
        if (editor == null) {
            return;
        }
        // The data stream is not closed here; the caller keeps it.
        try (OutputStream out = editor.newOutputStream(0)) {
            byte[] buffer = new byte[16384];
            int count;
            while ((count = data.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The time is set after the data is fully copied. DiskLruCache commits a new entry
            // only once both values are set.
            editor.set(1, Long.toString(System.currentTimeMillis()));
            editor.commit();
        }
        catch (IOException e) {
            // Aborting drops the partly written entry; any earlier committed version stays.
            editor.abort();
            throw e;
        }
    }

    /** Records a failure for key in place of its data. */
    public void markError(String key, int code) {
        try {
            DiskLruCache.Editor editor = edit(key);
            if (editor != null) {
                // Value 0 must be set for a new entry to commit, so it is left empty.
                editor.set(0, "");
                // For example, code 404 is stored as "<ms> 404", and fetch hands back "404" as the
                // CacheError code.
                editor.set(1, System.currentTimeMillis() + " " + code);
                editor.commit();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private DiskLruCache.Editor edit(String key) throws IOException {
        DiskLruCache cache = openCache();
        return cache == null ? null : cache.edit(cacheKey(key));
    }

    /** DiskLruCache takes only [a-z0-9_-] keys, so entries are named by the key's MD5. */
    private static String cacheKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros that BigInteger drops, so every name is 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        }
        catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
