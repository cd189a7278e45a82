/*
 * Merges concurrent tile loads by key. The first request for a key builds a chain that asks each
 * loader in turn until one yields a tile, passes the tile to the callback, and caches the result
 * so every subscriber gets the same value. Requests arriving while that entry is live join their
 * token to the shared CancelSignal and receive the same observable. The entry is removed once the
 * chain emits, and a cancelled entry is replaced by a fresh load.
 */
package com.zendelix.loader;

import rx.Observable;
import rx.functions.Func1;

import com.zendelix.core.util.CancelSignal;
import com.zendelix.core.util.CancelToken;

import java.util.HashMap;
import java.util.List;

public class RequestCoalescer<T extends Tile> {
    /**
     * One in-flight load: its cached result and the signal each attached caller token is joined
     * to.
     */
    private static class PendingLoad<T extends Tile> {
        public CancelSignal cancelSignal;
        public Observable<T> result;

        public PendingLoad(Observable<T> newResult, CancelSignal newCancelSignal) {
            this.cancelSignal = newCancelSignal;
            this.result = newResult;
        }

        public boolean isCancelled() {
            return this.cancelSignal.isCancelled();
        }

        public Observable<T> attach(CancelToken cancelToken) {
            this.cancelSignal.attach(cancelToken);
            return this.result;
        }

        public Observable<T> getResult() {
            return this.result;
        }
    }

    /**
     * Keyed by tile key; entries are put when a load is built and removed when it emits, under
     * this map's own lock as well as the method's.
     */
    private HashMap<String, PendingLoad> inFlight = new HashMap<>();

    public synchronized Observable<T> load(final String tileKey, final double lat, final double lng,
            final List<TileLoader<T>> tileLoaders, final LoadCallback<T> loadCallback, CancelToken cancelToken) {
        PendingLoad<T> pendingLoad;
        synchronized (inFlight) {
            pendingLoad = inFlight.get(tileKey);
        }

        // A live entry is reused: the caller's token, or a fresh one, joins the shared signal and
        // the same cached observable is returned, so the loaders run once.
        if (pendingLoad != null && !pendingLoad.isCancelled()) {
            return pendingLoad.attach(cancelToken != null ? cancelToken : new CancelToken());
        }
        else if (pendingLoad == null || pendingLoad.isCancelled()) {
            final CancelSignal cancelSignal = new CancelSignal();
            cancelSignal.attach(cancelToken != null ? cancelToken : new CancelToken());

            // Starting from a single null makes the first loader run; each later step passes a
            // found tile through and calls its loader only while the value is still null, and
            // defaultIfEmpty turns a loader that completes with no value, such as a cancelled
            // download, into null so later loaders still run.
            Observable<T> chain = Observable.just((T) null);
            for (final TileLoader<T> loader : tileLoaders) {
                chain = chain.concatMap(new Func1<T, Observable<T>>() {
                    @Override
                    public Observable<T> call(T tile) {
                        if (tile != null) {
                            // a previous loader already delivered the tile, return it
                            return Observable.just(tile);
                        }

                        // no tile yet, so try the next loader
                        return loader.load(tileKey, lat, lng, cancelSignal)
                                .defaultIfEmpty((T) null);
                    }
                });
            }

            // cache() runs the chain on the first subscription only and replays its result to
            // every subscriber, including callers that attach later; until someone subscribes, no
            // loader starts.
            Observable<T> future = chain
                    .map(new Func1<T, T>() {
                        @Override
                        public T call(T tile) {
                            // The callback sees only real tiles, before subscribers receive them.
                            if (tile != null && loadCallback != null) {
                                loadCallback.onLoaded(tileKey, tile);
                            }

                            // done, clean up
                            synchronized (inFlight) {
                                // Removal happens after the callback, so the stored tile can be
                                // seen before the key is freed for a new load; a newer load that
                                // replaced this one keeps its entry.
                                PendingLoad current = inFlight.get(tileKey);
                                if (current != null && current.cancelSignal == cancelSignal) {
                                    inFlight.remove(tileKey);
                                }
                            }

                            return tile;
                        }
                    }
                    )
                    .cache();

            // load() is synchronized, so no other caller of the key can start a load between the
            // lookup and this insert.
            pendingLoad = new PendingLoad<>(future, cancelSignal);

            synchronized (inFlight) {
                inFlight.put(tileKey, pendingLoad);
            }
        }

        // New and reused loads both return the entry's cached observable.
        return pendingLoad.getResult();
    }
}
