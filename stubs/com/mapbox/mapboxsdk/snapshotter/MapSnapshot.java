// Stand-in for Mapbox's MapSnapshot (the Mapbox SDK needs its native renderer, which can't load
// here): the image a snapshotter made.
package com.mapbox.mapboxsdk.snapshotter;

import android.graphics.Bitmap;

public class MapSnapshot {
    private final Bitmap bitmap;

    MapSnapshot(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
