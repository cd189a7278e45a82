/*
 * Marker interface for height tile loaders, extending the raw TileLoader type.
 */
package com.zendelix.height;

import com.zendelix.loader.TileLoader;

public interface HeightSource extends TileLoader {
}
