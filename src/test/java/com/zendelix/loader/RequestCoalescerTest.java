package com.zendelix.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import c.d_2;

import com.zendelix.core.util.CancelToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class RequestCoalescerTest {
    private final AtomicInteger[] calls = {new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger()};

    private TileLoader<Tile> loader(final int index, final d_2<Tile> result) {
        return new TileLoader<Tile>() {
            @Override
            public d_2<Tile> load(String tileKey, double lat, double lng, CancelToken cancelToken) {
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
        List<TileLoader<Tile>> loaders = Arrays.asList(loader(0, d_2.<Tile>b()), loader(1, d_2.b((Tile) null)),
                loader(2, d_2.b(tile)), loader(3, d_2.b((Tile) new Tile() {
                })));
        final List<String> delivered = Collections.synchronizedList(new ArrayList<String>());
        LoadCallback<Tile> callback = (tileKey, loaded) -> delivered.add(tileKey);
        RequestCoalescer<Tile> coalescer = new RequestCoalescer<>();

        d_2<Tile> first = coalescer.load("k", 1, 2, loaders, callback, null);
        d_2<Tile> second = coalescer.load("k", 1, 2, loaders, callback, new CancelToken());

        assertSame(first, second);
        assertSame(tile, first.j().a(null));
        assertSame(tile, second.j().a(null));
        assertEquals("[1, 1, 1, 0]", Arrays.toString(calls));
        assertEquals(Collections.singletonList("k"), delivered);
    }

    @Test
    public void cancelledLoadThatFinishesLeavesTheNewerLoadInPlace() {
        List<TileLoader<Tile>> loaders = Collections.singletonList(loader(0, d_2.b((Tile) new Tile() {
        })));
        RequestCoalescer<Tile> coalescer = new RequestCoalescer<>();
        CancelToken token = new CancelToken();
        d_2<Tile> cancelled = coalescer.load("k", 1, 2, loaders, null, token);
        token.cancel();
        d_2<Tile> newer = coalescer.load("k", 1, 2, loaders, null, null);

        cancelled.j().a(null);
        assertSame(newer, coalescer.load("k", 1, 2, loaders, null, null));
    }
}
