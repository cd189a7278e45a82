/*
 * Snaps a coordinate to a 0.2-degree tile and looks that tile up in an in-memory TileStore, first
 * by position and then by text key. On a miss, a RequestCoalescer tries the local source and then
 * the download source in order, handing each loaded tile to the store. Asynchronous methods return
 * RxJava observables and the sync variants block on them. Until initialize passes a context to
 * TileDownloader, downloads run without a disk cache. Area loads report progress as the fraction
 * of tiles finished.
 */
package com.zendelix.height;

import android.content.Context;
import android.location.Location;

import androidx.core.util.Pair;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.zendelix.core.geo.GeoBounds;
import com.zendelix.core.geo.GeoPoint;
import com.zendelix.core.geo.TileIndex;
import com.zendelix.core.util.CancelToken;
import com.zendelix.loader.LoadStatus;
import com.zendelix.loader.RequestCoalescer;
import com.zendelix.loader.TileLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class HeightManager {
    /**
     * Created on the first getInstance call and kept in a static field, so every caller shares one
     * store and coalescer.
     */
    private static HeightManager instance = null;

    /**
     * Also passed to the coalescer as the load callback that receives each loaded tile.
     */
    private TileStore tileStore;
    private RequestCoalescer<HeightTile> loadCoalescer;

    private List<TileLoader<HeightTile>> tileLoaders;

    private Context context = null;

    /**
     * Held separately so preloadTiles can call the local source directly, bypassing the coalescer
     * and the download fallback.
     */
    LocalHeightSource localSource;
    DownloadHeightSource downloadSource;


    private HeightManager() {
        this.tileStore = new TileStore();
        this.loadCoalescer = new RequestCoalescer<>();

        this.tileLoaders = new ArrayList<>();
        // List order is load order: the coalescer asks the local source first and calls the
        // download source only when that yields no tile.
        this.tileLoaders.add(localSource = new LocalHeightSource());
        this.tileLoaders.add(downloadSource = new DownloadHeightSource());
    }

    public static HeightManager getInstance() {
        if (instance == null) {
            instance = new HeightManager();
        }

        return instance;
    }

    public void initialize(Context context) {
        if (this.context == null) {
            // Only the first context is kept here, but TileDownloader gets the context on every
            // call and keeps the latest.
            this.context = context.getApplicationContext();
        }
        TileDownloader.getInstance().setContext(context);
    }

    protected Context getContext() {
        return this.context;
    }

    /**
     * Answers from memory when possible, emitting at once on the subscriber's thread; otherwise
     * loads the tile and maps it to an elevation on the io scheduler, emitting NaN when no tile is
     * produced.
     */
    public Observable<Double> getElevation(final double lat, final double lng, final boolean interpolate, CancelToken cancelToken) {
        // try to get the tile from store directly and avoid hashing
        final HeightTile existingTile = tileStore.tileAt(lat, lng);
        if (existingTile != null) {
            return Observable.just(existingTile.elevationAt(lat, lng, interpolate));
        }

        // The key comes from the snapped corner, so every coordinate in one 0.2-degree cell shares
        // one key and one load.
        TileIndex tileIndex = tileIndexFor(lat, lng);
        String tileKey = tileKey(tileIndex);
        final HeightTile cachedTile = tileStore.tileForKey(tileKey);
        if (cachedTile != null) {
            return Observable.just(cachedTile.elevationAt(lat, lng, interpolate));
        }

        // The cell corner, not the queried point, is passed so the loaded tile is anchored to its
        // cell.
        Observable<HeightTile> tileLoad = loadTile(tileKey, tileIndex.lat, tileIndex.lng, cancelToken);
        if (tileLoad == null) {
            return Observable.just(Double.NaN);
        }
        else {
            return tileLoad
                    .map(new Func1<HeightTile, Double>() {
                        @Override
                        public Double call(HeightTile tile) {
                            // Null arrives when every loader ran without producing a tile.
                            if (tile == null) {
                                return Double.NaN;
                            }

                            return tile.elevationAt(lat, lng, interpolate);
                        }
                    })
                    .subscribeOn(Schedulers.io());
        }
    }

    public Observable<Double> getElevation(final double lat, final double lng, CancelToken cancelToken) {
        return getElevation(lat, lng, true, cancelToken);
    }

    /**
     * With load false any memory miss returns NaN; with load true the calling thread waits for the
     * whole load, including a possible download.
     */
    public double getElevationSync(final double lat, final double lng, final boolean load, boolean interpolate) {
        // try to get the tile from store directly and avoid hashing
        final HeightTile existingTile = tileStore.tileAt(lat, lng);
        if (existingTile != null) {
            return existingTile.elevationAt(lat, lng, interpolate);
        }


        String tileKey = tileKeyAt(lat, lng);
        final HeightTile cachedTile = tileStore.tileForKey(tileKey);
        if (cachedTile != null) {
            return cachedTile.elevationAt(lat, lng, interpolate);
        }

        if (load) {
            // No cancel token is passed; the coalescer substitutes a fresh one.
            Observable<Double> elevationLoad = getElevation(lat, lng, interpolate, null);
            Double elevation;
            try {
                // Errors become null and an empty stream yields the null default, so both end as
                // NaN.
                elevation = elevationLoad
                        .onErrorReturn(new Func1<Throwable, Double>() {
                            @Override
                            public Double call(Throwable throwable) {
                                return null;
                            }
                        }
                        )
                        .toBlocking()
                        .firstOrDefault((Double) null);

                if (elevation != null) {
                    return elevation;
                }
            }
            catch (Exception error) {
                // loading failed, fall back to NaN
            }
        }

        return Double.NaN;
    }

    public double getElevationSync(final double lat, final double lng, final boolean load) {
        return getElevationSync(lat, lng, load, true);
    }

    /**
     * Interpolation is always on here; only the load flag is passed through.
     */
    public double getElevation(Location location, boolean load) {
        return getElevationSync(location.getLatitude(), location.getLongitude(), load);
    }

    /**
     * Loads tiles into local storage by key through the local source, at most two at a time,
     * passing the refresh flag on; a null or empty key collection completes with no items, and
     * keys reached after cancellation emit true without loading.
     */
    public Observable<Boolean> preloadTiles(Collection<String> tileKeys, final boolean refresh, final CancelToken cancelToken) {
        if (tileKeys == null || tileKeys.isEmpty()) {
            return Observable.empty();
        }

        return Observable.from(tileKeys).flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String tileKey) {
                if (cancelToken != null && cancelToken.isCancelled()) {
                    return Observable.just(true);
                }

                return localSource.load(tileKey, refresh, cancelToken);
            }
        }, 2);
    }

    public Observable<Pair<LoadStatus, Double>> loadArea(GeoBounds area, CancelToken cancelToken) {
        return loadTiles(tileIndexesFor(area), cancelToken);
    }

    /**
     * Loads each index through getTile, at most three at a time, and emits one status and progress
     * pair per tile in completion order. The shared counter makes progress the fraction finished
     * so far: with 5 tiles, the third to finish reports 0.6. Tiles skipped after cancellation
     * still count, as error.
     */
    public Observable<Pair<LoadStatus, Double>> loadTiles(final Collection<TileIndex> tiles, final CancelToken cancelToken) {
        final AtomicInteger done = new AtomicInteger();

        return Observable.from(tiles).flatMap(new Func1<TileIndex, Observable<Pair<LoadStatus, Double>>>() {
            @Override
            public Observable<Pair<LoadStatus, Double>> call(TileIndex tileIndex) {
                if (cancelToken != null && cancelToken.isCancelled()) {
                    return Observable.just(new Pair<LoadStatus, Double>(LoadStatus.error, (double) done.incrementAndGet() / tiles.size()));
                }

                return getTile(tileIndex.lat, tileIndex.lng, cancelToken)
                        .map(new Func1<HeightTile, Pair<LoadStatus, Double>>() {
                            @Override
                            public Pair<LoadStatus, Double> call(HeightTile tile) {
                                // Null means no loader produced a tile.
                                return new Pair<>((tile == null ? LoadStatus.error : LoadStatus.stored),
                                        (double) done.incrementAndGet() / tiles.size());
                            }
                        });
            }
        }, 3);
    }

    /**
     * Checks the store again, since a tile may have arrived after the caller's own lookup; misses
     * go to the coalescer so concurrent requests for one key share a single load.
     */
    private Observable<HeightTile> loadTile(String tileKey, double lat, double lng, CancelToken cancelToken) {
        HeightTile cachedTile = tileStore.tileForKey(tileKey);
        if (cachedTile != null) {
            return Observable.just(cachedTile);
        }
        else {
            return loadCoalescer.load(tileKey, lat, lng, tileLoaders, tileStore, cancelToken);
        }
    }

    public Observable<HeightTile> getTile(double lat, double lng, CancelToken cancelToken) {
        TileIndex tileIndex = tileIndexFor(lat, lng);
        String tileKey = tileKey(tileIndex);

        return loadTile(tileKey, tileIndex.lat, tileIndex.lng, cancelToken);
    }

    /**
     * Snaps down to the 0.2-degree grid: lat 47.37 gives floor(236.85) = 236, so 47.2; floor moves
     * negative values away from zero, so -0.1 gives floor(-0.5) = -1, so -0.2.
     */
    public static TileIndex tileIndexFor(double lat, double lng) {
        double latTile = Math.floor(lat * 5.0) / 5.0;
        double lngTile = Math.floor(lng * 5.0) / 5.0;

        return new TileIndex(latTile, lngTile);
    }

    /**
     * Produces keys such as heighttile[47.20]x[8.40] for the cell at 47.2, 8.4; download addresses
     * are built from the same text.
     */
    private static String tileKey(TileIndex tileIndex) {
        StringBuilder key = new StringBuilder();
        key.append("heighttile[");
        appendCoordinate(key, tileIndex.lat, 2);
        key.append("]x[");
        appendCoordinate(key, tileIndex.lng, 2);
        key.append("]");

        return key.toString();
    }

    protected static void appendCoordinate(StringBuilder key, double coordinate, int digits) {
        // The sign is written first and the magnitude formatted, so -0.2 becomes -0.20.
        if (coordinate < 0.0) {
            key.append('-');
            coordinate = -coordinate;
        }

        // round to the 6th decimal place
        long scaled = (long) (coordinate * 1e6 + 0.5);

        // digits must stay 2: the integer digits are followed by a point and two fractional digits,
        // so 47.2 is written "47.20"; the key text must match exactly between lookups and
        // downloads.
        int valueLength = digits + 1;
        // The divisor starts at the units place of the scaled value and grows one power of ten per
        // extra integer digit: for 47.2 the scaled 47200000 ends with divisor 10000000 and four
        // digits to write.
        long divisor = 1000000L;
        while (divisor * 10L <= scaled) {
            valueLength += 1;
            divisor *= 10L;
        }

        // Writes digits from most to least significant and puts the point before the last two;
        // digits past hundredths are dropped, so 47.2 traces as 4, 7, point, 2, 0.
        for (int i = valueLength; i > 0; --i) {
            if (i == digits) {
                key.append('.');
            }

            // 0x30 is the character code of '0', so adding it turns a digit 0 to 9 into its
            // character.
            long c = scaled / divisor % 10L + 0x30;
            divisor /= 10L;
            key.append((char) c);
        }
    }

    private static String tileKeyAt(double lat, double lng) {
        return tileKey(tileIndexFor(lat, lng));
    }

    /**
     * Collects keys for each cell from the snapped minimum corner in 0.2 steps; rows include
     * maxLat, columns stop before maxLng, and the six-decimal rounding in appendCoordinate absorbs
     * drift from repeated addition. Bounds 47.1 to 47.5 by 8.0 to 8.3 give rows 47.0, 47.2, 47.4
     * and columns 8.0, 8.2, six keys.
     */
    protected static Collection<String> tileKeysInBounds(double minLat, double minLng, double maxLat, double maxLng) {
        TileIndex range = tileIndexFor(minLat, minLng);
        Set<String> keys = new HashSet<>();

        for (double lat = range.lat; lat <= maxLat; lat += 0.2) {
            for (double lng = range.lng; lng < maxLng; lng += 0.2) {
                keys.add(tileKey(new TileIndex(lat, lng)));
            }
        }
        return keys;
    }

    public static Collection<String> tileKeysFor(GeoBounds geoBounds) {
        return tileKeysInBounds(geoBounds.minLat(), geoBounds.minLng(), geoBounds.maxLat(), geoBounds.maxLng());
    }

    /**
     * Same walk as tileKeysInBounds but yields tile indexes for loadTiles; the set drops repeats.
     */
    protected static Collection<TileIndex> tileIndexesFor(GeoBounds geoBounds) {
        GeoPoint min = geoBounds.min();
        GeoPoint max = geoBounds.max();
        TileIndex range = tileIndexFor(min.lat(), min.lng());
        Set<TileIndex> indexes = new HashSet<>();

        for (double lat = range.lat; lat <= max.lat(); lat += 0.2) {
            for (double lng = range.lng; lng < max.lng(); lng += 0.2) {
                // Snapped from the step's tile centre, as getTile snaps, so an added 0.2 that drifted
                // just below a tile edge still names that tile.
                indexes.add(tileIndexFor(lat + 0.1, lng + 0.1));
            }
        }
        return indexes;
    }

    /**
     * Empties the in-memory store and calls cancel on each loader; the coalescer and its in-flight
     * loads are left as they are.
     */
    public void clear() {
        tileStore.clear();
        for (TileLoader<HeightTile> tileLoader : tileLoaders) {
            tileLoader.cancel();
        }
    }
}
