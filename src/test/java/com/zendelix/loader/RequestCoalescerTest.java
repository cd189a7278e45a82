/*
 * Tests RequestCoalescer, which hands every caller asking for the same key one shared load and
 * tries its loaders in order until one yields a tile. Each fake loader counts its calls in
 * calls[index], so a test can tell which loaders ran and how often, whatever the subscriptions.
 */
package com.zendelix.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import rx.Observable;

import com.zendelix.core.util.CancelToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class RequestCoalescerTest {
    /**
     * There is one counter per loader position, and Arrays.toString prints them as "[1, 1, 1, 0]"
     * for comparison.
     */
    private final AtomicInteger[] calls = {new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger()};

    /**
     * The loader ignores the key, position and token it is given, always returns the same
     * observable, and does nothing on cancel.
     */
    private TileLoader<Tile> loader(final int index, final Observable<Tile> result) {
        return new TileLoader<Tile>() {
            @Override
            public Observable<Tile> load(String tileKey, double lat, double lng, CancelToken cancelToken) {
                calls[index].incrementAndGet();
                return result;
            }

            @Override
            public void cancel() {
            }
        };
    }

    @Test
    public void sharesOneLoadAndFallsThroughLoadersThatGiveNothing() {
        Tile tile = new Tile() {
        };
        // Loader 0 emits nothing and loader 1 emits null, so both are passed over. Loader 2's tile
        // is the result, and loader 3 must never be asked.
        List<TileLoader<Tile>> loaders = Arrays.asList(loader(0, Observable.<Tile>empty()), loader(1, Observable.just((Tile) null)),
                loader(2, Observable.just(tile)), loader(3, Observable.just((Tile) new Tile() {
                })));
        final List<String> delivered = Collections.synchronizedList(new ArrayList<String>());
        LoadCallback<Tile> callback = (tileKey, loaded) -> delivered.add(tileKey);
        RequestCoalescer<Tile> coalescer = new RequestCoalescer<>();

        Observable<Tile> first = coalescer.load("k", 1, 2, loaders, callback, null);
        // A second request for "k" while the first is pending, even with its own token, must get
        // the very same observable.
        Observable<Tile> second = coalescer.load("k", 1, 2, loaders, callback, new CancelToken());

        assertSame(first, second);
        assertSame(tile, first.toBlocking().firstOrDefault(null));
        assertSame(tile, second.toBlocking().firstOrDefault(null));
        // Two loads and two blocking subscriptions still call each of the first three loaders only
        // once: the work is shared and not repeated per subscriber.
        assertEquals("[1, 1, 1, 0]", Arrays.toString(calls));
        // The callback runs once for the shared load, not once per caller.
        assertEquals(Collections.singletonList("k"), delivered);
    }

    @Test
    public void cancelledLoadThatFinishesLeavesTheNewerLoadInPlace() {
        List<TileLoader<Tile>> loaders = Collections.singletonList(loader(0, Observable.just((Tile) new Tile() {
        })));
        RequestCoalescer<Tile> coalescer = new RequestCoalescer<>();
        CancelToken token = new CancelToken();
        Observable<Tile> cancelled = coalescer.load("k", 1, 2, loaders, null, token);
        token.cancel();
        // Once the first token is cancelled, a new request for the same key starts a new load
        // rather than joining the cancelled one.
        Observable<Tile> newer = coalescer.load("k", 1, 2, loaders, null, null);

        cancelled.toBlocking().firstOrDefault(null);
        // When the cancelled load finishes afterwards, it must not remove the newer entry: a
        // further request still receives the newer observable.
        assertSame(newer, coalescer.load("k", 1, 2, loaders, null, null));
    }
}
