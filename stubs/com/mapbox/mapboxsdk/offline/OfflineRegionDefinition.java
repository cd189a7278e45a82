// Stand-in for Mapbox's OfflineRegionDefinition (the Mapbox SDK needs its native renderer, which
// can't load here): what an offline region covers.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public interface OfflineRegionDefinition {
    String getStyleURL();

    LatLngBounds getBounds();
}
