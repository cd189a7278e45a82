package com.zendelix.labeltile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import c.c.e;
import c.d_2;
import c.j_2;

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

    private String buildUrl(String tileId) {
        try {
            return Hosts.url("https://labeldata.example/live/" + URLEncoder.encode(tileId, "utf8") + ".VRDT");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public d_2<SqliteTileStore> loadTile(final String tileId, boolean skipCache, final CancelToken cancelToken) {

        final String url = buildUrl(tileId);
        if (url == null)
            return d_2.b((SqliteTileStore) null);

        // has loading this tile failed recently?
        if (negativeCache.isFresh(tileId))
            return d_2.b((SqliteTileStore) null);

        // try loading tile from cache (unless it is skipped)
        d_2<String> source = skipCache ? d_2.b((String)null) : cachedPath(tileId);

        // no? try loading it from the network
        return source
                .a(new e<String, d_2<String>>() {
                    @Override
                    public d_2<String> a(String path) {
                        if (path != null) {
                            return d_2.b(path);
                        }

                        if (cancelToken != null && cancelToken.isCancelled()) {
                            return d_2.b((String) null);
                        }

                        if(!isNetworkAvailable())
                            return d_2.b((String) null);

                        return fetchTile(url, tileId, cancelToken);
                    }
                })
                .e(new e<Throwable, d_2<? extends String>>() {
                    @Override
                    public d_2<? extends String> a(Throwable throwable) {
                        if (throwable instanceof HttpClient.HttpStatusException) {
                            HttpClient.HttpStatusException status = (HttpClient.HttpStatusException) throwable;

                            long delay = 60 * 5; // 5min
                            if (status.status.equals("404"))
                                delay = 60 * 60 * 2; // 2h

                            if(System.currentTimeMillis() - status.timestamp < delay * 1000)
                                return d_2.b((String) null);
                            else {
                                return fetchTile(url, tileId, cancelToken);
                            }
                        }
                        else
                            return d_2.b((String) null);
                    }
                })
                .a(c.h.a_2.a())
                .d(new e<String, SqliteTileStore>() {
                    @Override
                    public SqliteTileStore a(final String path) {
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

    public d_2<String> cachedPath(final String tileId) {
        final DiskCache cache = getDiskCache();
        if (cache == null)
            return d_2.b((String)null);

        return d_2.a(new d_2.a_2<String>() {
            @Override
            public void a(j_2<? super String> subscriber) {
                String path = cache.getPath(tileId);
                if (new File(path).exists())
                    subscriber.a_(path);
                else
                    subscriber.a_(null);
                subscriber.W_();
            }
        });
    }

    public d_2<Boolean> downloadTo(final String tileId, final DiskCache cache, final CancelToken cancelToken) {
        final String targetName = tileId + ".VRDT";
        final String url = buildUrl(tileId);
        return openNetworkStream(url, cancelToken)
                .f(new e<Throwable, InputStream>() {
                    @Override
                    public InputStream a(Throwable throwable) {
                        if (throwable instanceof FileNotFoundException) {
                            byte[] content = "404".getBytes();
                            cache.put(targetName + ".error", content);
                        }
                        return null;
                    }
                })
                .a(c.h.a_2.b())
                .d(new e<InputStream, Boolean>() {
                    @Override
                    public Boolean a(InputStream input) {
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

    private d_2<String> fetchTile(final String url, final String tileId, final CancelToken cancelToken) {
        return openNetworkStream(url, cancelToken)
                .f(new e<Throwable, InputStream>() {
                    @Override
                    public InputStream a(Throwable throwable) {
                        return null;
                    }
                })
                .a(c.h.a_2.b())
                .d(new e<InputStream, String>() {
                    @Override
                    public String a(final InputStream input) {
                        DiskCache cache = getDiskCache();

                        if (input != null && cache != null) {
                            try {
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

    private d_2<InputStream> openNetworkStream(final String url, final CancelToken cancelToken) {
        return d_2.a(new d_2.a_2<InputStream>() {
            @Override
            public void a(j_2<? super InputStream> subscriber) {
                if (cancelToken != null && cancelToken.isCancelled()) {
                    subscriber.a_(null);
                    subscriber.W_();
                    return;
                }

                if (debugMode && context != null) {
                    d_2.b((Object) null)
                            .a(c.a.b.a_2.a())
                            .a(new c.c.b_2<Object>() {
                                @Override
                                public void a(Object o) {
                                    Toast.makeText(context, "loading label tile from network: " + url, Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                try {
                    InputStream input = new URL(url).openConnection().getInputStream();
                    subscriber.a_(input);
                    subscriber.W_();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.a(e);
                    subscriber.W_();
                }
            }
        }).b(c.h.a_2.b());
    }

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

    protected boolean isNetworkAvailable() {
        if (context == null)    // if we don't know the current network information, assume everything's fine
            return true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return !(netInfo == null || !netInfo.isConnected());
    }

}
