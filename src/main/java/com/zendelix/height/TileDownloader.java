/*
 * Turns a tile key into a height tile for the whole process. It reads the zipped tile from a disk
 * LRU cache; on a miss, with a live token and an active network, it downloads it, caches payloads
 * over 50 bytes and marks failures in the cache. A CacheError from the cache fetch suppresses
 * downloads until it is two hours old for code 404, or five minutes old otherwise. fetchTile
 * parses streams into BitmapHeightTile with an EmptyHeightTile fallback, while downloadAndStore
 * writes raw bytes to a ByteStore. No disk cache exists until setContext runs.
 */
package com.zendelix.height;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.zendelix.core.net.Hosts;
import com.zendelix.core.storage.ByteStore;
import com.zendelix.core.util.BaseCache;
import com.zendelix.core.util.CancelToken;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class TileDownloader {

    private DiskTileCache diskCache = null;
    private Context context = null;
    /**
     * When set, each network download shows a short toast with its address.
     */
    private boolean showToasts = false;

    private static TileDownloader instance = null;

    /**
     * Lazily created shared instance, reached here by HeightManager.initialize and
     * DownloadHeightSource.
     */
    public static TileDownloader getInstance() {
        if (instance == null) {
            instance = new TileDownloader();
        }

        return instance;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed in; the disk cache and the
        // network check both depend on it.
        this.context = context.getApplicationContext();
    }

    public void setShowToasts(boolean showToasts) {
        this.showToasts = showToasts;
    }

    private String buildUrl(String tileKey) {
        try {
            // The key is URL-encoded because it contains brackets, then passed through Hosts.url.
            return Hosts.url("https://heightmaps.example/hm/" + URLEncoder.encode(tileKey, "utf8") + ".vrzh");
        }
        catch (UnsupportedEncodingException error) {
            return null;
        }
    }

    /**
     * Emits a BitmapHeightTile when the stream parses and an EmptyHeightTile otherwise; an
     * unencodable key yields null, and a download cancelled as it starts completes with no tile.
     */
    public Observable<HeightTile> fetchTile(final String key, final double lat, final double lng, CancelToken cancelToken) {
        final String url = buildUrl(key);
        if (url == null) {
            return Observable.just((HeightTile) null);
        }

        // Parsing runs on the io scheduler, away from the thread that produced the stream.
        return fetchStream(key, cancelToken)
                .observeOn(Schedulers.io())
                .map(new Func1<InputStream, HeightTile>() {
                    @Override
                    public HeightTile call(InputStream inputStream) {
                        // A null stream, from a cached error, cancellation, no network or a failed
                        // download, also ends as an EmptyHeightTile.
                        if (inputStream != null) {
                            BitmapHeightTile tile = BitmapHeightTile.readFromZip(inputStream, key, lat, lng);
                            if (tile != null) {
                                return tile;
                            }
                            else {
                                // record the failure in the cache
                                DiskTileCache cache = getDiskCache();
                                if (cache != null) {
                                    cache.markError(key, -1);
                                }
                            }
                        }

                        // for errors, return an empty tile
                        return new EmptyHeightTile(key, lat, lng);
                    }
                });
    }

    /**
     * Checks the disk cache, then the cancel token, then network availability, and only then
     * downloads; these dead ends emit a single null rather than an error.
     */
    public Observable<InputStream> fetchStream(final String tileKey, final CancelToken cancelToken) {
        final String url = buildUrl(tileKey);
        if (url == null) {
            return Observable.just((InputStream) null);
        }


        return fetchCachedStream(tileKey)
                .flatMap(new Func1<InputStream, Observable<InputStream>>() {
                    @Override
                    public Observable<InputStream> call(InputStream stream) {
                        if (stream != null) {
                            return Observable.just(stream);
                        }

                        // Cancellation is checked only after a cache miss, so a cached tile is
                        // still returned for a cancelled token.
                        if (cancelToken != null && cancelToken.isCancelled()) {
                            return Observable.just((InputStream) null);
                        }

                        if (!isNetworkAvailable()) {
                            return Observable.just((InputStream) null);
                        }

                        return fetchAndCache(url, tileKey, cancelToken);
                    }
                }
                )
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends InputStream>>() {
                    @Override
                    public Observable<? extends InputStream> call(Throwable throwable) {
                        // A CacheError carries a code and the time it was recorded; any other
                        // error yields null.
                        if (throwable instanceof BaseCache.CacheError) {
                            BaseCache.CacheError error = (BaseCache.CacheError) throwable;

                            // retry expired errors
                            long expires = error.code.equals("404") ? 120 * 60 : 5 * 60;
                            // A 404 recorded 30 minutes ago is 1,800,000 ms old, under 7,200,000
                            // ms, so null is returned; another code recorded 6 minutes ago is
                            // 360,000 ms old, past 300,000 ms, so the tile is downloaded again.
                            if (System.currentTimeMillis() - error.timestampMs < expires * 1000) {
                                // return empty response for cached error responses that have not expired yet
                                return Observable.just((InputStream) null);
                            }
                            else {
                                // This retry skips the network check; downloadBytes still checks
                                // the token.
                                return fetchAndCache(url, tileKey, cancelToken);
                            }
                        }
                        return Observable.just((InputStream) null);
                    }
                }
                );
    }

    /**
     * Without a context there is no disk cache, so a single null is emitted.
     */
    public Observable<InputStream> fetchCachedStream(String tileKey) {
        DiskTileCache cache = this.getDiskCache();
        if (cache == null) {
            return Observable.just((InputStream) null);
        }

        return cache.fetch(tileKey, 0L);
    }

    /**
     * Downloads raw bytes into a ByteStore as <key>.vrzh, bypassing the disk cache, and emits
     * whether the write succeeded. A FileNotFoundException, which URLConnection raises for a
     * missing resource such as an HTTP 404, is recorded by writing 404 to <key>.vrzh.error.
     */
    public Observable<Boolean> downloadAndStore(final String tileKey, final ByteStore store, CancelToken cancelToken) {
        final String url = buildUrl(tileKey);
        final String fileName = tileKey + ".vrzh";

        return downloadBytes(url, cancelToken)
                .observeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, byte[]>() {
                    @Override
                    public byte[] call(Throwable throwable) {
                        if (throwable instanceof FileNotFoundException) {
                            byte[] data = "404".getBytes();
                            store.write(fileName + ".error", data);
                        }

                        // Returning null makes the map below emit false.
                        return null;
                    }
                }
                )
                .map(new Func1<byte[], Boolean>() {
                    @Override
                    public Boolean call(byte[] data) {
                        // Payloads of 50 bytes or fewer count as failed downloads and are not
                        // written.
                        if (data != null && data.length > 50 && store != null) {
                            try {
                                return store.write(fileName, data);
                            }
                            catch (Exception error) {
                                error.printStackTrace();
                            }
                        }

                        return false;
                    }
                }
                );
    }

    /**
     * Turns any download error into null so it takes the failure branch below; payloads over 50
     * bytes go to the disk cache and are returned as a new stream over the same bytes, separate
     * from the one given to the cache.
     */
    private Observable<InputStream> fetchAndCache(final String url, final String tileKey, final CancelToken cancelToken) {
        return downloadBytes(url, cancelToken)
                .onErrorReturn(new Func1<Throwable, byte[]>() {
                    @Override
                    public byte[] call(Throwable throwable) {
                        return null;
                    }
                }
                )
                .observeOn(Schedulers.io())
                .map(new Func1<byte[], InputStream>() {
                    @Override
                    public InputStream call(byte[] data) {
                        DiskTileCache cache = getDiskCache();

                        if (data != null && data.length > 50) {
                            if (cache != null) {
                                try {
                                    // A failed cache write is only logged; the data is still
                                    // returned.
                                    cache.store(tileKey, new ByteArrayInputStream(data));
                                }
                                catch (Exception error) {
                                    error.printStackTrace();
                                }
                            }
                            return new ByteArrayInputStream(data);
                        }
                        else {
                            // record the failed download in the cache
                            if (cache != null) {
                                // Code -2 marks a missing or short download; a short payload is
                                // still passed on so fetchTile tries to parse it, while null data
                                // gives a null stream.
                                cache.markError(tileKey, -2);
                            }

                            if (data != null) {
                                return new ByteArrayInputStream(data);
                            }
                        }

                        return null;
                    }
                });
    }

    /**
     * Nothing happens until subscription, then the request runs on the io scheduler and emits the
     * whole body once; a token already cancelled completes with no value, and failures are logged
     * and passed downstream as errors.
     */
    private Observable<byte[]> downloadBytes(final String url, final CancelToken cancelToken) {
        return Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> observer) {
                if (cancelToken != null && cancelToken.isCancelled()) {
                    observer.onCompleted();
                    return;
                }


                // Toasts are shown from the main thread, so a one-item observable moves there just
                // for the message.
                if (showToasts && context != null) {
                    Observable.just((Object) null)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    Toast.makeText(context, "loading height tile from network: " + url, Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                try {
                    URL downloadUrl = new URL(url);
                    URLConnection connection = downloadUrl.openConnection();
                    // getInputStream sends the request; HTTP error statuses surface here as
                    // exceptions caught below.
                    InputStream inputStream = connection.getInputStream();

                    byte[] data = StreamReader.readBytes(inputStream);

                    observer.onNext(data);
                    observer.onCompleted();
                }
                catch (Exception error) {
                    error.printStackTrace();
                    observer.onError(error);
                    observer.onCompleted();

                    return;
                }
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Synchronized so concurrent io-thread callers share one 100 MB cache named heightmap, created
     * on first use once a context is set; before that null is returned and callers skip caching.
     */
    public synchronized DiskTileCache getDiskCache() {
        if (this.context == null) {
            return null;
        }

        if (this.diskCache == null) {
            this.diskCache = new DiskTileCache("heightmap", 100, this.context);
        }

        return diskCache;
    }

    protected boolean isNetworkAvailable() {
        if (this.context == null) {
            // With no context the check cannot run, so the network counts as available and
            // downloads are attempted.
            return true;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

}
