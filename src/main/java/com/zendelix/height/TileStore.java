package com.zendelix.height;

import com.zendelix.loader.LoadCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The height tiles held in memory, by key; told of each tile the loaders deliver.
 */
public class TileStore implements LoadCallback<HeightTile> {
    private final Map<String, HeightTile> tiles = new ConcurrentHashMap<>();

    /** A held tile whose area contains the point, found without building its key. */
    public HeightTile tileAt(double lat, double lng) {
        // Scans every held tile. Iteration order is unspecified, so on a shared edge either
        // neighbour may be returned.
        for (HeightTile tile : tiles.values()) {
            if (tile.contains(lat, lng)) {
                return tile;
            }
        }
        return null;
    }

    public HeightTile tileForKey(String tileKey) {
        return tiles.get(tileKey);
    }

    public void clear() {
        tiles.clear();
    }

    @Override
    public void onLoaded(String tileKey, HeightTile tile) {
        // Replaces any tile held under the key. ConcurrentHashMap rejects null, so tile must not
        // be null.
        tiles.put(tileKey, tile);
    }
}
