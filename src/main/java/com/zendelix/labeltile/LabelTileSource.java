package com.zendelix.labeltile;

import com.zendelix.loader.TileLoader;

/**
 * marker interface for label tile sources.
 *
 */
public interface LabelTileSource extends TileLoader<SqliteTileStore> {
}
