/*
 * Obtains tile databases by id. It first looks for a file in a disk cache under the external cache
 * directory, downloads the tile over HTTP when the file is missing, and wraps the file in an
 * SqliteTileStore only after an integrity check passes. Failed or corrupt tiles are recorded in a
 * short-lived negative cache, so they are not requested again for a while. loadTile reports a
 * missing or failed tile as a null store rather than an error. init must be called with a context
 * first; without one there is no disk cache and the network is assumed reachable.
 */
package com.zendelix.labeltile;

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

import com.zendelix.core.cache.DiskCache;
import com.zendelix.core.util.CancelToken;
import com.zendelix.core.net.Hosts;
import com.zendelix.core.net.HttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class LabelTileRepository {

    private static LabelTileRepository instance;

    private DiskCache diskCache = null;
    /**
     * Remembers up to 40 failed tile ids for two minutes each. The cache is offline-aware, so
     * entries recorded while there was no network are dropped once the network returns.
     */
    private TimedCache negativeCache = new TimedCache(40, true, 120 * 1000);

    private boolean debugMode = false;

    private Context context = null;

    public static LabelTileRepository getInstance() {
        if (instance == null)
            instance = new LabelTileRepository();
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * An encoding failure yields null, which loadTile turns into a null tile.
     */
    private String buildUrl(String tileId) {
        try {
            return Hosts.url("https://labeldata.example/live/" + URLEncoder.encode(tileId, "utf8") + ".VRDT");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Steps, in order: negative-cache check, then the cached file (unless skipCache is set), then
     * the network, then an integrity check on a computation thread. Each step hands on null for a
     * tile it cannot provide.
     */
    public Observable<SqliteTileStore> loadTile(final String tileId, boolean skipCache, final CancelToken cancelToken) {

        final String url = buildUrl(tileId);
        if (url == null)
            return Observable.just((SqliteTileStore) null);

        // has loading this tile failed recently?
        if (negativeCache.isFresh(tileId))
            return Observable.just((SqliteTileStore) null);

        // try loading tile from cache (unless it is skipped)
        Observable<String> source = skipCache ? Observable.just((String)null) : cachedPath(tileId);

        // no? try loading it from the network
        return source
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String path) {
                        // A cached file wins over the network; the cancel and connectivity checks
                        // apply only when a download would be needed.
                        if (path != null) {
                            return Observable.just(path);
                        }

                        if (cancelToken != null && cancelToken.isCancelled()) {
                            return Observable.just((String) null);
                        }

                        if(!isNetworkAvailable())
                            return Observable.just((String) null);

                        return fetchTile(url, tileId, cancelToken);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable throwable) {
                        // Only HTTP status errors get another attempt, and only one. A 404 less
                        // than two hours old, or any other status less than five minutes old,
                        // gives null; older errors trigger a new fetch. For example, a 404 stamped
                        // ten minutes ago is 600 s, under 7200 s, so no request is made.
                        if (throwable instanceof HttpClient.HttpStatusException) {
                            HttpClient.HttpStatusException status = (HttpClient.HttpStatusException) throwable;

                            long delay = 60 * 5; // 5min
                            if (status.status.equals("404"))
                                delay = 60 * 60 * 2; // 2h

                            if(System.currentTimeMillis() - status.timestamp < delay * 1000)
                                return Observable.just((String) null);
                            else {
                                return fetchTile(url, tileId, cancelToken);
                            }
                        }
                        else
                            return Observable.just((String) null);
                    }
                })
                .observeOn(Schedulers.computation())
                .map(new Func1<String, SqliteTileStore>() {
                    @Override
                    public SqliteTileStore call(final String path) {
                        // A store is handed out only after isIntact opens the file and runs the
                        // integrity check. A damaged file is removed, and its id is blocked in the
                        // negative cache.
                        if (path != null) {
                            SqliteTileStore tile = new SqliteTileStore(tileId, path);
                            if (tile.isIntact())
                                return tile;
                            else {
                                try {
                                    new File(path).delete();
                                } catch (Exception e) {
                                    // failed to delete db file. this is okay-ish..
                                }
                                negativeCache.put(tileId);
                            }
                        }
                        return null;
                    }
                });

    }

    /**
     * Checks the file only when subscribed and emits one value: the cache path if the file exists,
     * otherwise null. With no disk cache it emits null at once.
     */
    public Observable<String> cachedPath(final String tileId) {
        final DiskCache cache = getDiskCache();
        if (cache == null)
            return Observable.just((String)null);

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String path = cache.getPath(tileId);
                if (new File(path).exists())
                    subscriber.onNext(path);
                else
                    subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Downloads into the given cache under the id plus .VRDT and emits whether the write
     * succeeded; a stream failure or a write exception gives false. A FileNotFoundException, which
     * URL connections raise for an HTTP 404, also stores a small .error entry holding 404 next to
     * the target name.
     */
    public Observable<Boolean> downloadTo(final String tileId, final DiskCache cache, final CancelToken cancelToken) {
        final String targetName = tileId + ".VRDT";
        final String url = buildUrl(tileId);
        return openNetworkStream(url, cancelToken)
                .onErrorReturn(new Func1<Throwable, InputStream>() {
                    @Override
                    public InputStream call(Throwable throwable) {
                        if (throwable instanceof FileNotFoundException) {
                            byte[] content = "404".getBytes();
                            cache.put(targetName + ".error", content);
                        }
                        return null;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<InputStream, Boolean>() {
                    @Override
                    public Boolean call(InputStream input) {
                        if (input != null) {
                            try {
                                return cache.write(targetName, input);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Stores the stream under the bare tile id, the name cachedPath checks, and emits the
     * resulting path or null.
     */
    private Observable<String> fetchTile(final String url, final String tileId, final CancelToken cancelToken) {
        // Network errors are turned into a null stream, so the step below handles them the same
        // way as a cancelled request.
        return openNetworkStream(url, cancelToken)
                .onErrorReturn(new Func1<Throwable, InputStream>() {
                    @Override
                    public InputStream call(Throwable throwable) {
                        return null;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<InputStream, String>() {
                    @Override
                    public String call(final InputStream input) {
                        DiskCache cache = getDiskCache();

                        if (input != null && cache != null) {
                            try {
                                // A write that returns false gives null directly and does not
                                // touch the negative cache. Only an exception, a missing stream or
                                // a missing cache reach the negative-cache step below.
                                if (cache.write(tileId, input))
                                    return cache.getPath(tileId);
                                else
                                    return null;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (input != null) {
                            // Without a cache the stream is not read; its connection is released.
                            try {
                                input.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A cancelled load gives no stream, but the tile has not failed.
                        if (cancelToken == null || !cancelToken.isCancelled())
                            negativeCache.put(tileId);
                        return null;
                    }
                });
    }

    /**
     * Opens the connection on an io thread when subscribed and emits the open stream; the
     * subscriber takes ownership of it. A cancelled token emits null instead of connecting, and
     * connection failures are passed on as errors.
     */
    private Observable<InputStream> openNetworkStream(final String url, final CancelToken cancelToken) {
        return Observable.create(new Observable.OnSubscribe<InputStream>() {
            @Override
            public void call(Subscriber<? super InputStream> subscriber) {
                if (cancelToken != null && cancelToken.isCancelled()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }

                // In debug mode, a toast naming the URL is posted to the main thread, because
                // toasts must be shown there; this does not hold up the download.
                if (debugMode && context != null) {
                    Observable.just((Object) null)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    Toast.makeText(context, "loading label tile from network: " + url, Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                try {
                    InputStream input = new URL(url).openConnection().getInputStream();
                    subscriber.onNext(input);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Created lazily on first use, in a labeltiles folder under the external cache directory, with
     * a size limit of 50000000. It returns null until init supplies a context, or when external
     * storage is unavailable, and callers then skip caching.
     */
    public DiskCache getDiskCache() {
        if (diskCache == null) {
            if (context == null)
                return null;
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null)
                return null;

            String cachePath = cacheDir.getAbsolutePath() + "/labeltiles";

            diskCache = new DiskCache(cachePath);
            if (diskCache != null)
                diskCache.setMaxSize(50000000L);
        }
        return diskCache;
    }

    /**
     * Without a context it reports the network as available, so loads are attempted and the
     * negative cache never marks entries as stale. Otherwise it needs an active, connected
     * network.
     */
    protected boolean isNetworkAvailable() {
        if (context == null)    // if we don't know the current network information, assume everything's fine
            return true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return !(netInfo == null || !netInfo.isConnected());
    }

}
