package com.zendelix.height;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import c.c.e;
import c.d_2;
import c.j_2;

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
    private boolean showToasts = false;

    private static TileDownloader instance = null;

    /**
     * Lazy singleton without locking.
     */
    public static TileDownloader getInstance() {
        if (instance == null) {
            instance = new TileDownloader();
        }

        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setShowToasts(boolean showToasts) {
        this.showToasts = showToasts;
    }

    private String buildUrl(String tileKey) {
        try {
            // The key holds brackets, so it is URL-encoded; "utf8" is always supported, making the
            // null branch practically unreachable.
            return Hosts.url("https://heightmaps.example/hm/" + URLEncoder.encode(tileKey, "utf8") + ".vrzh");
        }
        catch (UnsupportedEncodingException error) {
            return null;
        }
    }

    public d_2<HeightTile> fetchTile(final String key, final double lat, final double lng, CancelToken cancelToken) {
        final String url = buildUrl(key);
        if (url == null) {
            return d_2.b((HeightTile) null);
        }

        return fetchStream(key, cancelToken)
                .a(c.h.a_2.b())
                .d(new e<InputStream, HeightTile>() {
                    @Override
                    public HeightTile a(InputStream inputStream) {
                        if (inputStream != null) {
                            BitmapHeightTile tile = BitmapHeightTile.readFromZip(inputStream, key, lat, lng);
                            if (tile != null) {
                                return tile;
                            }
                            else {
                                // record the failure in the cache
                                DiskTileCache cache = getDiskCache();
                                if (cache != null) {
                                    // An archive that cannot be parsed is recorded with code -1,
                                    // so later requests get the cached error instead of
                                    // downloading again.
                                    cache.markError(key, -1);
                                }
                            }
                        }

                        // for errors, return an empty tile
                        return new EmptyHeightTile(key, lat, lng);
                    }
                });
    }

    public d_2<InputStream> fetchStream(final String tileKey, final CancelToken cancelToken) {
        final String url = buildUrl(tileKey);
        if (url == null) {
            return d_2.b((InputStream) null);
        }


        return fetchCachedStream(tileKey)
                .a(new e<InputStream, d_2<InputStream>>() {
                    @Override
                    public d_2<InputStream> a(InputStream stream) {
                        if (stream != null) {
                            return d_2.b(stream);
                        }

                        // Cancellation and missing network both resolve to null instead of
                        // failing, so callers fall through to an empty tile.
                        if (cancelToken != null && cancelToken.isCancelled()) {
                            return d_2.b((InputStream) null);
                        }

                        if (!isNetworkAvailable()) {
                            return d_2.b((InputStream) null);
                        }

                        return fetchAndCache(url, tileKey, cancelToken);
                    }
                }
                )
                .e(new e<Throwable, d_2<? extends InputStream>>() {
                    @Override
                    public d_2<? extends InputStream> a(Throwable throwable) {
                        if (throwable instanceof BaseCache.CacheError) {
                            BaseCache.CacheError error = (BaseCache.CacheError) throwable;

                            // retry expired errors
                            long expires = error.code.equals("404") ? 120 * 60 : 5 * 60;
                            if (System.currentTimeMillis() - error.timestampMs < expires * 1000) {
                                // return empty response for cached error responses that have not expired yet
                                return d_2.b((InputStream) null);
                            }
                            else {
                                return fetchAndCache(url, tileKey, cancelToken);
                            }
                        }
                        // Errors that are not cache errors also resolve to null, so this stream
                        // never fails.
                        return d_2.b((InputStream) null);
                    }
                }
                );
    }

    public d_2<InputStream> fetchCachedStream(String tileKey) {
        DiskTileCache cache = this.getDiskCache();
        if (cache == null) {
            return d_2.b((InputStream) null);
        }

        return cache.fetch(tileKey, 0L);
    }

    public d_2<Boolean> downloadAndStore(final String tileKey, final ByteStore store, CancelToken cancelToken) {
        final String url = buildUrl(tileKey);
        final String fileName = tileKey + ".vrzh";

        return downloadBytes(url, cancelToken)
                .a(c.h.a_2.b())
                .f(new e<Throwable, byte[]>() {
                    @Override
                    public byte[] a(Throwable throwable) {
                        // Only a missing file (404) writes an error marker next to the stored
                        // file; other failures store nothing.
                        if (throwable instanceof FileNotFoundException) {
                            byte[] data = "404".getBytes();
                            store.write(fileName + ".error", data);
                        }

                        return null;
                    }
                }
                )
                .d(new e<byte[], Boolean>() {
                    @Override
                    public Boolean a(byte[] data) {
                        // Payloads of 50 bytes or less are treated as invalid and not written.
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

    private d_2<InputStream> fetchAndCache(final String url, final String tileKey, final CancelToken cancelToken) {
        return downloadBytes(url, cancelToken)
                .f(new e<Throwable, byte[]>() {
                    @Override
                    public byte[] a(Throwable throwable) {
                        return null;
                    }
                }
                )
                .a(c.h.a_2.b())
                .d(new e<byte[], InputStream>() {
                    @Override
                    public InputStream a(byte[] data) {
                        DiskTileCache cache = getDiskCache();

                        // Small payloads are still returned to the caller, but cached as error -2
                        // so the next fetch does not reuse them.
                        if (data != null && data.length > 50) {
                            if (cache != null) {
                                try {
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

    private d_2<byte[]> downloadBytes(final String url, final CancelToken cancelToken) {
        return d_2.a(new d_2.a_2<byte[]>() {
            @Override
            public void a(j_2<? super byte[]> observer) {
                if (cancelToken != null && cancelToken.isCancelled()) {
                    // A cancelled request completes without emitting, so downstream sees no value.
                    observer.W_();
                    return;
                }


                if (showToasts && context != null) {
                    // Toasts need the main thread, so they are posted there, away from the
                    // download thread.
                    d_2.b((Object) null)
                            .a(c.a.b.a_2.a())
                            .a(new c.c.b_2<Object>() {
                                @Override
                                public void a(Object o) {
                                    Context toastContext = context;
                                    Toast.makeText(toastContext, "loading height tile from network: " + url, Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                try {
                    URL downloadUrl = new URL(url);
                    URLConnection connection = downloadUrl.openConnection();
                    InputStream inputStream = connection.getInputStream();

                    byte[] data = StreamReader.readBytes(inputStream);

                    observer.a_(data);
                    observer.W_();
                }
                catch (Exception error) {
                    error.printStackTrace();
                    observer.a(error);
                    // After the error is signalled this also calls completion; the observer must
                    // tolerate both.
                    observer.W_();

                    return;
                }
            }
        })
                .b(c.h.a_2.b());
    }

    public synchronized DiskTileCache getDiskCache() {
        // Without a context there is no disk cache, so every fetch goes to the network.
        if (this.context == null) {
            return null;
        }

        if (this.diskCache == null) {
            // 100 MB cache in the "heightmap" folder, created on first use.
            this.diskCache = new DiskTileCache("heightmap", 100, this.context);
        }

        return diskCache;
    }

    protected boolean isNetworkAvailable() {
        if (this.context == null) {
            // With no context, network is assumed so downloads are still tried.
            return true;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
