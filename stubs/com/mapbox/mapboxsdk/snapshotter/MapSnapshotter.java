// Stand-in for Mapbox's MapSnapshotter (the Mapbox SDK needs its native renderer, which can't load
// here): a snapshot is a blank bitmap of the asked size, delivered on the main looper unless
// cancelled first.
package com.mapbox.mapboxsdk.snapshotter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class MapSnapshotter {
    private final Options options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancelled;

    public interface SnapshotReadyCallback {
        void onSnapshotReady(MapSnapshot snapshot);
    }

    public interface ErrorHandler {
        void onError(String error);
    }

    public static class Options {
        private final int width;
        private final int height;

        public Options(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Style, logo and region are ignored here, while Mapbox draws with them.
         */
        public Options withStyle(String styleUrl) {
            return this;
        }

        public Options withLogo(boolean logo) {
            return this;
        }

        public Options withRegion(LatLngBounds region) {
            return this;
        }
    }

    public MapSnapshotter(Context context, Options options) {
        this.options = options;
    }

    /**
     * errorHandler is never called here.
     */
    public void start(SnapshotReadyCallback callback, ErrorHandler errorHandler) {
        cancelled = false;
        handler.post(() -> {
            if (!cancelled) {
                callback.onSnapshotReady(new MapSnapshot(
                        Bitmap.createBitmap(options.width, options.height, Bitmap.Config.ARGB_8888)));
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
