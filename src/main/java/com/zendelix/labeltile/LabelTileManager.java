/*
 * Maps a longitude/latitude box onto a grid of one-degree cells and turns each cell into a string
 * key. It hands two sources, the downloader first and then the disk/network repository, to a
 * request coalescer to obtain SQLite tile stores. loadLabels walks the tiles one after another and
 * lets each store append matching markers into the caller's collection. loadMarkers and fetchTiles
 * only load or download tiles, with limited parallelism, and report a result per tile. One shared
 * instance is reached through getInstance, and init must supply a context before the repository
 * can find its disk cache or network state.
 */
package com.zendelix.labeltile;

import android.content.Context;

import androidx.core.util.Pair;

import rx.Observable;
import rx.functions.Func1;

import com.zendelix.core.cache.DiskCache;
import com.zendelix.core.geo.BoundingBox;
import com.zendelix.core.geo.GeoPoint;
import com.zendelix.core.util.CancelToken;
import com.zendelix.loader.LoadStatus;
import com.zendelix.loader.RequestCoalescer;
import com.zendelix.loader.TileLoader;
import com.zendelix.model.Item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * singleton entry point for all label tile operations.
 *
 */
public class LabelTileManager {

    private static LabelTileManager instance;

    private List<TileLoader<SqliteTileStore>> sources = null;
    RepositoryTileSource repository;
    LabelTileDownloader downloader;

    private RequestCoalescer<SqliteTileStore> pipeline = new RequestCoalescer<>();
    private Context context = null;

    public static LabelTileManager getInstance() {
        if (instance == null)
            instance = new LabelTileManager();
        return instance;
    }

    /**
     * The downloader is added before the repository, so the sources list passed on each load
     * always has that order; clear cancels both.
     */
    public LabelTileManager() {
        sources = new ArrayList<>();
        downloader = new LabelTileDownloader();
        sources.add(downloader);
        repository = new RepositoryTileSource();
        sources.add(repository);
    }

    /**
     * must be called as soon as application context is available.
     */
    public void init(Context ctx) {
        // Only the first context is kept, and it is stored as the application context; the
        // repository is re-initialized on every call.
        if (context == null)
            context = ctx.getApplicationContext();
        LabelTileRepository.getInstance().init(ctx);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Every tile request goes through the single coalescer instance, with null as the extra
     * argument and the caller's cancel token.
     */
    private Observable<SqliteTileStore> loadTile(String tileId, double tileX, double tileY, CancelToken cancelToken) {
        return pipeline.load(tileId, tileX, tileY, sources, null, cancelToken);
    }

    /**
     * The tile stores add their markers into labels itself, so the same collection grows as tiles
     * are processed, and that collection is what gets emitted. concatMap keeps the tiles strictly
     * sequential, so only one store writes into it at a time. last() keeps only the final
     * emission; if bounds cover no cell, nothing is emitted and last() ends with an error.
     */
    public Observable<Collection<Item>> loadLabels(final Collection<Item> labels, final BoundingBox bounds, final HashMap<Integer, Boolean> typeFilter, final CancelToken cancelToken) {
        Collection<GeoPoint> tileNumbers = tilesFor(bounds);
        return Observable.from(tileNumbers)
                .concatMap(new Func1<GeoPoint, Observable<SqliteTileStore>>() {
                    @Override
                    public Observable<SqliteTileStore> call(final GeoPoint tileNum) {
                        // A cancelled or null tile becomes a null store rather than an error, so
                        // the chain keeps going and the next step passes labels through unchanged.
                        if (cancelToken != null && cancelToken.isCancelled())
                            return Observable.just((SqliteTileStore) null);
                        if (tileNum == null)
                            return Observable.just((SqliteTileStore) null);
                        String tileId = tileKey(tileNum);
                        return loadTile(tileId, tileNum.getX(), tileNum.getY(), cancelToken);
                    }
                })
                .concatMap(new Func1<SqliteTileStore, Observable<Collection<Item>>>() {
                    @Override
                    public Observable<Collection<Item>> call(SqliteTileStore tile) {
                        if (tile == null)
                            return Observable.just(labels);
                        if (cancelToken != null && cancelToken.isCancelled())
                            return Observable.just(labels);
                        // This emits null when the store's database cannot be opened or the token
                        // is cancelled inside it, and that null can become the final result.
                        return tile.loadLabels(labels, bounds, typeFilter, cancelToken);
                    }
                })
                .last();
    }

    public static Collection<String> tileKeys(BoundingBox bbox) {
        return tileKeys(bbox.getMinX(), bbox.getMinY(), bbox.getMaxX(), bbox.getMaxY());
    }

    /**
     * Iterates whole-degree cells, starting at the cell that contains the bottom-left corner; x
     * runs up to and including right, while y stops before top. For example, left 10.3, bottom
     * 47.2, right 11.5, top 48.0 starts at (10, 47) and gives keys for cells (10, 47) and (11, 47)
     * only, because 48 is not below 48.
     */
    protected static Collection<String> tileKeys(double left, double bottom, double right, double top) {
        GeoPoint bottomLeft = tileAt(left, bottom);
        Set<String> keys = new HashSet<>();
        for(double x = bottomLeft.getX() ; x <= right ; x++) {
            // NOTE: top is excluded from the range
            for(double y = bottomLeft.getY() ; y < top ; y++) {
                keys.add(tileKey(new GeoPoint(x, y)));
            }
        }
        return keys;
    }

    /**
     * @return a list of tile coordinates for a given bbox - note that there can be tiles contained in the list which only intersect with the bbox without lying within
     */
    protected static Collection<GeoPoint> tilesFor(BoundingBox bbox) {
        return tilesFor(bbox.getMinX(), bbox.getMinY(), bbox.getMaxX(), bbox.getMaxY());
    }

    /**
     * Same walk as tileKeys but returns cell coordinates; the set removes duplicates, and its
     * iteration order is not the grid order.
     */
    protected static Collection<GeoPoint> tilesFor(double left, double bottom, double right, double top) {
        GeoPoint bottomLeft = tileAt(left, bottom);
        Set<GeoPoint> tiles = new HashSet<>();
        for(double x = bottomLeft.getX() ; x <= right ; x++) {
            // NOTE: top is excluded from the range
            for(double y = bottomLeft.getY() ; y < top ; y++) {
                tiles.add(new GeoPoint(x, y));
            }
        }
        return tiles;
    }

    public static GeoPoint tileAt(double lon, double lat) {
        // Dividing and multiplying by 1.0 leaves a one-degree grid, and floor snaps down, so -0.5
        // lands in cell -1 and 7.9 in cell 7.
        double x = Math.floor(lon / 1.0) * 1.0;
        double y = Math.floor(lat / 1.0) * 1.0;
        return new GeoPoint(x, y);
    }

    /**
     * Builds keys such as labelTile10.00x47.00 for cell (10, 47); a coordinate of -1 is written as
     * -1.00.
     */
    private static String tileKey(GeoPoint num) {
        StringBuilder key = new StringBuilder("labelTile");
        appendDecimal(key, num.getX(), 2);
        key.append("x");
        appendDecimal(key, num.getY(), 2);
        return key.toString();
    }

    /**
     * Writes num in fixed point with exactly decimals fraction digits, rounding to six places and
     * then truncating the rest; the integer part always has at least one digit.
     */
    public static void appendDecimal(StringBuilder str, double num, int decimals) {
        if (num < 0) {
            // the sign is appended before the 0 so will it be correct even when at 0
            str.append('-');
            num = -num;
        }

        // Scales to millionths and rounds half up, so 1.239 becomes 1239000.
        long mult = (long) (num * 1e6 + .5);

        long power = 1000000;
        // Starts with the ones digit plus the fraction digits, and the loop below adds one digit
        // per extra power of ten. For example, 1239000 stays at power 1e6 with 3 digits and prints
        // 1.23, while 10000000 moves to 1e7 with 4 digits and prints 10.00.
        int numDigits = decimals + 1;
        // find the highest power of ten that still fits into the scaled value
        while (power * 10 <= mult) {
            numDigits++;
            power *= 10;
        }
        while (numDigits > 0) {
            // Once numDigits equals decimals, all integer digits are written, so the point goes
            // here.
            if (numDigits == decimals)
                str.append('.');
            long digit = (mult / power) % 10;
            power /= 10;
            str.append((char) ('0' + digit));
            --numDigits;
        }
    }

    /**
     * Null or empty ids give an empty stream. Otherwise each id is downloaded through the
     * downloader only, not the repository, with at most two downloads subscribed at a time;
     * cancelled ids emit true without a request.
     */
    public Observable<Boolean> fetchTiles(final Collection<String> tileIds, final boolean cacheOnly, final CancelToken cancelToken) {
        if (tileIds == null || tileIds.isEmpty())
            return Observable.empty();

        return Observable.from(tileIds)
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String tileId) {
                        if (cancelToken != null && cancelToken.isCancelled())
                            return Observable.just(true);
                        return downloader.download(tileId, cacheOnly, cancelToken);
                    }
                }, 2);
    }


    public Observable<Pair<LoadStatus, Double>> loadMarkers(final BoundingBox bbox, final CancelToken cancelToken) {
        return loadMarkers(tilesFor(bbox), cancelToken);
    }

    /**
     * Progress is the number of finished tiles divided by the total, counted through the atomic
     * counter shared by up to three concurrent loads, so values rise in completion order. With 4
     * tiles the pairs carry 0.25, 0.5, 0.75 and 1.0, in whatever order the tiles finish.
     */
    public Observable<Pair<LoadStatus, Double>> loadMarkers(final Collection<GeoPoint> tileNumbers, final CancelToken cancelToken) {
        final AtomicInteger counter = new AtomicInteger();

        return Observable.from(tileNumbers)
                .flatMap(new Func1<GeoPoint, Observable<Pair<LoadStatus, Double>>>() {
                    @Override
                    public Observable<Pair<LoadStatus, Double>> call(final GeoPoint tileNum) {
                        // A cancelled tile still counts toward progress and is reported as error,
                        // so progress reaches 1.0 even after cancellation.
                        if (cancelToken != null && cancelToken.isCancelled()) {
                            double progress = (double) counter.incrementAndGet() / tileNumbers.size();
                            return Observable.just(new Pair<>(LoadStatus.error, progress));
                        }
                        String tileId = tileKey(tileNum);
                        return loadTile(tileId, tileNum.getX(), tileNum.getY(), cancelToken)
                                .map(new Func1<SqliteTileStore, Pair<LoadStatus, Double>>() {
                                    @Override
                                    public Pair<LoadStatus, Double> call(SqliteTileStore tile) {
                                        double progress = (double) counter.incrementAndGet() / tileNumbers.size();
                                        // A null store means the tile could not be obtained and is
                                        // reported as error; any store is reported as stored.
                                        return new Pair<>(tile == null ? LoadStatus.error : LoadStatus.stored, progress);
                                    }
                                });
                    }
                }, 3);
    }

    /**
     * Empties the repository's disk cache when one exists, then asks each source to cancel its
     * work.
     */
    public void clear() {

        DiskCache cache = LabelTileRepository.getInstance().getDiskCache();
        if (cache != null)
            cache.clear();

        for (TileLoader<SqliteTileStore> source : sources) {
            source.cancel();
        }
    }

}
