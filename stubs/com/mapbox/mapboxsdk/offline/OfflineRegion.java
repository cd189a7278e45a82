// Stand-in for Mapbox's OfflineRegion (the Mapbox SDK needs its native renderer, which can't load
// here): once active, it reports one status per tile of its pyramid on the main looper until all
// are counted (each with a nominal size, as nothing is fetched), or reports the tile count limit
// if the pyramid exceeds it.
package com.mapbox.mapboxsdk.offline;

import android.os.Handler;
import android.os.Looper;

public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    /** The size counted for each tile. */
    static final long TILE_BYTES = 2048;

    private final OfflineRegionDefinition definition;
    private final byte[] metadata;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OfflineRegionObserver observer;
    private int state = STATE_INACTIVE;
    private long completed;

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }

    OfflineRegion(OfflineRegionDefinition definition, byte[] metadata) {
        this.definition = definition;
        this.metadata = metadata;
    }

    public OfflineRegionDefinition getDefinition() {
        return definition;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    public void setDownloadState(int state) {
        boolean starting = state == STATE_ACTIVE && this.state != STATE_ACTIVE;
        this.state = state;
        if (starting) {
            handler.post(this::step);
        }
    }

    private void step() {
        // Without an observer the count stops here, while Mapbox's download would go on.
        if (state != STATE_ACTIVE || observer == null) {
            return;
        }
        long required = ((OfflineTilePyramidRegionDefinition) definition).tileCount();
        if (required > OfflineManager.TILE_COUNT_LIMIT) {
            state = STATE_INACTIVE;
            observer.mapboxTileCountLimitExceeded(OfflineManager.TILE_COUNT_LIMIT);
            return;
        }
        completed = Math.min(required, completed + 1);
        observer.onStatusChanged(new OfflineRegionStatus(state, completed, completed * TILE_BYTES, required));
        if (completed < required) {
            handler.post(this::step);
        }
    }

    public void delete(OfflineRegionDeleteCallback callback) {
        state = STATE_INACTIVE;
        observer = null;
        // Always reports onDelete here, while Mapbox may call onError.
        handler.post(callback::onDelete);
    }
}
