/*
 * Runs offline downloads as a started service. Each non-cancel command is queued on a single
 * worker thread, which downloads the OOI first and then the map region, then posts the result to
 * the main thread to be broadcast. A count of pending commands, touched only on the main thread,
 * stops the service after the last result. A volatile flag read by each download's Reporter
 * carries cancellation from the main thread to the worker.
 */
package com.zendelix.showcase.offline;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.zendelix.sdk.OAX;
import com.zendelix.sdk.objects.ooi.verbose.OoiDetailed;
import com.zendelix.showcase.framework.AppLog;
import com.zendelix.showcase.map.state.MapState;
import com.zendelix.showcase.offline.OfflineDownload.DownloadResult;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves an OOI (EXTRA_OOI_ID) and/or a map region (EXTRA_MAP_BOUNDS, optionally EXTRA_MAX_ZOOM)
 * for offline use, one download after another on a worker thread. Progress and the result are
 * broadcast (ACTION_PROGRESS, ACTION_RESULT); ACTION_CANCEL cancels the running download.
 */
public class SaveOfflineService extends Service {
    public static final String EXTRA_OOI_ID = "ooi_id";
    /** double[] {north, east, south, west}. */
    public static final String EXTRA_MAP_BOUNDS = "map_bounds";
    public static final String EXTRA_MAX_ZOOM = "max_zoom";

    public static final String ACTION_CANCEL = "com.zendelix.showcase.offline.CANCEL";
    /** Extras "total", "completed" and "bytes" (-1 if unknown). */
    public static final String ACTION_PROGRESS = "com.zendelix.showcase.offline.PROGRESS";
    /** Extras EXTRA_OOI_ID and EXTRA_RESULT, a {@link DownloadResult} name. */
    public static final String ACTION_RESULT = "com.zendelix.showcase.offline.RESULT";
    public static final String EXTRA_RESULT = "result";

    /**
     * A single thread, so queued commands run strictly one after another and share the one
     * cancelled flag.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    /**
     * Raised in onStartCommand and lowered in finish, both on the main thread, so it needs no
     * locking.
     */
    private int pending;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
        } else {
            pending++;
            worker.execute(() -> {
                // Each job clears the flag as it starts, so a cancel affects only the download
                // running when it arrives, not the ones queued behind it.
                cancelled = false;
                DownloadResult result = download(intent);
                mainHandler.post(() -> finish(intent, result));
            });
        }
        // If the process is killed, the system does not recreate the service for the lost
        // commands.
        return START_NOT_STICKY;
    }

    private DownloadResult download(Intent intent) {
        String ooiId = intent.getStringExtra(EXTRA_OOI_ID);
        double[] bounds = intent.getDoubleArrayExtra(EXTRA_MAP_BOUNDS);
        // Every download uses the same outdoor style at the free level, whatever map the caller
        // shows.
        MapState mapState = new MapState(OAX.apiUrl("/styles/outdoor.json"),
                Collections.singletonList("outdoor"), "^outdoor.*", MapState.ProLevel.FREE);

        DownloadResult result = DownloadResult.DOWNLOAD_SUCCESS;
        OoiDetailed detailed = null;
        if (ooiId != null) {
            RelatedOoiDownloader ooiDownloader = new RelatedOoiDownloader(new OAX(this), mapState, new Reporter<>());
            result = ooiDownloader.download(ooiId, true);
            detailed = ooiDownloader.getDetailed();
        }
        // The region is fetched only when the OOI step succeeded or was skipped; with neither
        // extra present, the result stays DOWNLOAD_SUCCESS.
        if (result == DownloadResult.DOWNLOAD_SUCCESS && bounds != null) {
            // hasExtra keeps a missing zoom as null instead of the default 0.
            Integer maxZoom = intent.hasExtra(EXTRA_MAX_ZOOM) ? intent.getIntExtra(EXTRA_MAX_ZOOM, 0) : null;
            // The array order north, east, south, west matches the argument order of
            // LatLngBounds.from. detailed is null when no OOI id was given.
            result = new BlockingMapDownloader(this, new Reporter<OfflineRegion>()).download(mapState,
                    LatLngBounds.from(bounds[0], bounds[1], bounds[2], bounds[3]), maxZoom, null, detailed);
        }
        return result;
    }

    private void finish(Intent intent, DownloadResult result) {
        sendBroadcast(new Intent(ACTION_RESULT).setPackage(getPackageName())
                .putExtra(EXTRA_OOI_ID, intent.getStringExtra(EXTRA_OOI_ID))
                .putExtra(EXTRA_RESULT, result.name()));
        // stopSelf runs only after the last queued command reports, so an earlier job's result
        // does not end the service while work is still queued.
        if (--pending == 0) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Broadcasts a download's progress; called on the main looper. */
    private class Reporter<T> implements DownloadCallback<T> {
        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void onLoaded(T loaded) {
            AppLog.log(SaveOfflineService.class.getName(), "Loaded " + loaded);
        }

        @Override
        public void onProgress(long total, long completed, long bytes) {
            sendBroadcast(new Intent(ACTION_PROGRESS).setPackage(getPackageName())
                    .putExtra("total", total).putExtra("completed", completed).putExtra("bytes", bytes));
        }
    }
}
