// Stand-in for Mapbox's OfflineManager (the Mapbox SDK needs its native renderer, which can't load
// here): creates offline regions, answering on the main looper as Mapbox does.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OfflineManager {
    /** Mapbox's default limit of tiles across all offline regions. */
    static final long TILE_COUNT_LIMIT = 6000;

    private static OfflineManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    private OfflineManager() {
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    public void createOfflineRegion(OfflineRegionDefinition definition, byte[] metadata,
            CreateOfflineRegionCallback callback) {
        final OfflineRegion region = new OfflineRegion(definition, metadata);
        // Always answers onCreate here, while Mapbox can answer onError instead.
        handler.post(() -> callback.onCreate(region));
    }
}
