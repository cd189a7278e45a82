/*
 * Downloads a Mapbox offline region for a map view or an OOI on the calling thread, blocking until
 * the region is created, its tiles are fetched and a preview snapshot is taken. download first
 * creates or updates the matching OfflineMap record, then hands the region definition and JSON
 * metadata to OfflineManager and waits on a three-count latch. Region callbacks, a 25-second stall
 * timer and the MapSnapshotter count the latch down, while finish releases every remaining count
 * and deletes what was made. After the wait, a successful run stores the snapshot and the tile and
 * byte totals on the OfflineMap.
 */
package com.zendelix.showcase.offline;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionDefinition;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.mapbox.mapboxsdk.snapshotter.MapSnapshot;
import com.mapbox.mapboxsdk.snapshotter.MapSnapshotter;
import com.zendelix.julianalps.R;
import com.zendelix.sdk.BaseRequest;
import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.ObjectMappers;
import com.zendelix.sdk.api.sync.OfflineMapsRepository;
import com.zendelix.sdk.api.sync.RepositoryManager;
import com.zendelix.sdk.api.util.StreamUtils;
import com.zendelix.sdk.objects.offlinemap.OfflineMap;
import com.zendelix.sdk.objects.offlinemap.OfflineMapImage;
import com.zendelix.sdk.objects.ooi.RelatedOoi;
import com.zendelix.sdk.objects.ooi.verbose.OoiDetailed;
import com.zendelix.sdk.utils.CollectionUtils;
import com.zendelix.showcase.framework.AppLog;
import com.zendelix.showcase.geo.GeoUtils;
import com.zendelix.showcase.geo.LocationNames;
import com.zendelix.showcase.map.state.MapState;
import com.zendelix.showcase.offline.OfflineDownload.DownloadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

class BlockingMapDownloader implements OfflineManager.CreateOfflineRegionCallback, OfflineRegion.OfflineRegionObserver {

    private final Context context;

    /**
     * Counts down once for region creation, once for the end of the tile download and once for the
     * snapshot; failure paths count down the slots that will never be reached, so download's await
     * returns. The countDown/await pairing also makes result, region and snapshotBitmap, written
     * by callbacks, visible to the waiting thread.
     */
    private final CountDownLatch latch;

    /**
     * Both handlers post to the main looper, so download must not run on the main thread: a main
     * thread blocked in await would never run the posted snapshot or stall timer.
     */
    private final Handler mainHandler;

    /**
     * Kept apart from mainHandler so removeCallbacksAndMessages(null) drops only a pending stall
     * timer, never a queued snapshot start or cancel.
     */
    private final Handler timeoutHandler;

    private final DownloadCallback<OfflineRegion> callback;

    private OfflineRegion region;
    /**
     * Written by callbacks and finish, and read by download only after the latch opens.
     */
    private DownloadResult result;

    private String offlineMapId;

    /**
     * True when download created a new OfflineMap rather than updating one; cleanup deletes the
     * record only in that case.
     */
    private boolean createdNew;

    /**
     * Set once the download counts as successful, so a later complete status or stall timer cannot
     * count the download slot down a second time.
     */
    private boolean finished;

    private MapSnapshotter snapshotter;
    private Bitmap snapshotBitmap;

    /**
     * Latest completed resource count and size from onStatusChanged, written to the OfflineMap
     * after success.
     */
    private long downloadedTiles;
    private long downloadedBytes;

    BlockingMapDownloader(Context context, DownloadCallback<OfflineRegion> callback) {
        this.context = context;

        // 1. Create, 2. Download, 3. Snapshot
        this.latch = new CountDownLatch(3);
        this.callback = callback;

        this.mainHandler = new Handler(Looper.getMainLooper());
        this.timeoutHandler = new Handler(Looper.getMainLooper());

        this.finished = false;

        this.downloadedTiles = 0;
        this.downloadedBytes = 0;

        this.createdNew = true;
    }

    /**
     * The early DOWNLOAD_FAILED returns all come before the region is requested; after that the
     * result is whatever the callbacks or finish left in result.
     */
    public DownloadResult download(MapState mapState, LatLngBounds bounds,
            Integer maxZoomLevel,
            OfflineMap existingOfflineMap, OoiDetailed ooiDetailed) {

        // A missing or non-positive maxZoomLevel falls back to the app-wide resource; for example,
        // null or 0 gives global_max_zoom_level. The region always starts at zoom 1.
        int actualMaxZoomLevel = maxZoomLevel != null && maxZoomLevel > 0 ? maxZoomLevel : context.getResources().getInteger(R.integer.global_max_zoom_level);
        // The OOI title names the region when an OOI is given; otherwise a place name for the
        // centre of bounds is used.
        String name = ooiDetailed != null ? ooiDetailed.getTitle() : LocationNames.format(context, GeoUtils.center(bounds));

        OfflineTilePyramidRegionDefinition definition =
                new OfflineTilePyramidRegionDefinition(mapState.getStyleUrl(), bounds, 1,
                        actualMaxZoomLevel, context.getResources().getDisplayMetrics().density);

        OfflineMapsRepository offlineMapsRepository = RepositoryManager.instance(context).getOfflineMaps();

        Bundle metaData = OfflineMapFiles.createBundle(
                mapState, name, GeoUtils.toBoundingBox(bounds), maxZoomLevel,
                ooiDetailed != null ? RelatedOoi.builder()
                        .id(ooiDetailed.getId())
                        .title(ooiDetailed.getTitle())
                        .type(ooiDetailed.getType())
                        .category(ooiDetailed.getCategory())
                        .build() : null);

        OfflineMap offlineMapToUpdate = existingOfflineMap;
        // An explicit existing map wins; otherwise the repository is searched for a map already
        // tied to this OOI, so downloading the same OOI again updates one record instead of adding
        // another.
        if (offlineMapToUpdate == null && ooiDetailed != null) {
            // Look for an existing OfflineMap for this OOI's ID
            offlineMapToUpdate = offlineMapsRepository.findOfflineMapForOoi(ooiDetailed.getId()).sync();
        }
        if (offlineMapToUpdate != null) {
            metaData.putString("id", offlineMapToUpdate.getId());
        }

        OfflineMap offlineMap = offlineMapsRepository.newItem(metaData);
        if (offlineMap == null) {
            return DownloadResult.DOWNLOAD_FAILED;
        }

        this.offlineMapId = offlineMap.getId();
        // Decides create versus update and, through createdNew, whether cleanup may later delete
        // the record.
        this.createdNew = offlineMapToUpdate == null;

        BaseRequest<OfflineMap> request;
        if (createdNew) {
            request = offlineMapsRepository.create(offlineMap);
        } else {
            request = offlineMapsRepository.update(offlineMap);
        }

        if (request == null) {
            return DownloadResult.DOWNLOAD_FAILED;
        }

        offlineMap = request.sync();

        if (offlineMap == null) {
            return DownloadResult.DOWNLOAD_FAILED;
        }

        // Adds this device's id to the map's device set; set semantics keep it from being listed
        // twice when the same map is downloaded again.
        Set<String> devices = offlineMap.getDevices();
        devices.add(new OAX(context).util().uniqueDeviceId());
        offlineMap = offlineMap.newBuilder()
                .devices(devices)
                .build();

        // This JSON, holding the OfflineMap, the map sources and the pro level, is stored as the
        // region's own metadata bytes.
        ObjectNode metaNode = ObjectMappers.getSharedMapper().createObjectNode()
                .putPOJO("offline_map", offlineMap)
                .putPOJO("sources", mapState.getSources())
                .putPOJO("sources_regex", mapState.getSourcesRegex())
                .put("user_pro_level", mapState.getProLevel().getProFeature());

        // Reset before waiting, so any path that never sets success leaves the call failed.
        result = DownloadResult.DOWNLOAD_FAILED;

        try {
            byte[] bytes = ObjectMappers.getSharedMapper().writeValueAsBytes(metaNode);
            // createOfflineRegion answers through onCreate or onError(String); await then blocks
            // until all three latch counts are gone.
            OfflineManager.getInstance(context).createOfflineRegion(definition, bytes, this);
            latch.await();
        } catch (InterruptedException e) {
            // The caller sees the interrupt, and the region stops and is deleted.
            Thread.currentThread().interrupt();
            finish(DownloadResult.DOWNLOAD_FAILED);
        } catch (JsonProcessingException e) {
            // A serialization failure skips the region entirely and leaves result failed.
            e.printStackTrace();
        }

        if (result == DownloadResult.DOWNLOAD_SUCCESS) {

            // snapshotBitmap stays null when the snapshot failed or the region had no definition,
            // and the map is then saved without an image.
            if (snapshotBitmap != null) {
                // Update OfflineMap with snapshot

                String imageData = StreamUtils.bitmapAsBase64(snapshotBitmap, false);
                // The Base64 data must be taken before saveBitmap, because saveBitmap recycles the
                // bitmap.
                offlineMap = offlineMap.newBuilder().image(OfflineMapImage.builder().data(imageData).build()).build();

                // Persist snapshot to the region's image file
                saveBitmap(snapshotBitmap, OfflineMapFiles.imageFile(context, region));
                // Cleared after recycling so the recycled bitmap is not used again.
                snapshotBitmap = null;
            }

            // Stores the final tile and byte totals; a failed update turns a finished download
            // into DOWNLOAD_FAILED without deleting the region here.
            BaseRequest<OfflineMap> updateRequest = offlineMapsRepository.update(
                    offlineMap.newBuilder()
                            .downloadedTiles(downloadedTiles)
                            .downloadedBytes(downloadedBytes)
                            .build()

            );

            if (updateRequest == null) {
                return DownloadResult.DOWNLOAD_FAILED;
            }

            offlineMap = updateRequest.sync();

            if (offlineMap == null) {
                return DownloadResult.DOWNLOAD_FAILED;
            }
        }

        return result;
    }

    /**
     * Fills the snapshot slot directly when the region has no definition, so download does not
     * wait for a snapshot that never starts.
     */
    private void requestSnapshot() {
        OfflineRegionDefinition definition = region != null ? region.getDefinition() : null;

        if (definition != null) {
            mainHandler.post(() -> createSnapshot(definition));
        } else {
            latch.countDown();
        }
    }

    /**
     * Runs on the main looper. A previous snapshotter is cancelled first so an older snapshot does
     * not keep running alongside; the image is square, sized from the large list-image width
     * resource.
     */
    private void createSnapshot(OfflineRegionDefinition definition) {
        if (snapshotter != null) {
            snapshotter.cancel();
        }

        int size = context.getResources().getDimensionPixelSize(R.dimen.snippet_mode_list_large_image_width_max);

        MapSnapshotter.Options options = new MapSnapshotter.Options(size, size)
                .withStyle(definition.getStyleURL())
                .withLogo(false) // Don't show the Mapbox wordmark
                .withRegion(definition.getBounds());

        snapshotter = new MapSnapshotter(context, options);

        snapshotter.start(this::onSnapshotReady, this::onSnapshotError);
    }

    private void onSnapshotReady(MapSnapshot snapshot) {
        snapshotBitmap = snapshot.getBitmap();
        latch.countDown();
    }

    /**
     * Either snapshot outcome counts down the snapshot slot; on error snapshotBitmap stays null.
     */
    private void onSnapshotError(String e) {
        AppLog.log("BlockingMapDownloader", "Error generating snapshot: " + e);
        latch.countDown();
    }

    /**
     * The creation slot is counted down only after the region is active, so the download slot can
     * be released only by a later status, the stall timer or finish.
     */
    @Override
    public void onCreate(OfflineRegion offlineRegion) {
        // Region created; it follows not, that the download is already running
        this.region = offlineRegion;
        // Pass the region to the callback
        callback.onLoaded(offlineRegion);

        // Set the offline region observer before activating the region
        this.region.setObserver(this);

        // Activate the region
        this.region.setDownloadState(OfflineRegion.STATE_ACTIVE);

        // And notify the holding thread
        latch.countDown();
    }

    /**
     * Region creation failed: finish releases all counts, and cleanup deletes the OfflineMap
     * record if this run created it.
     */
    @Override
    public void onError(String error) {
        AppLog.log(SaveOfflineService.class.getName(), "Error creating/deleting offline region: " + error);

        finish(DownloadResult.DOWNLOAD_FAILED);
    }

    /**
     * Each status first clears any pending stall timer, so the timer fires only after 25 seconds
     * with no status at all. Cancellation is checked before progress is reported.
     */
    @Override
    public void onStatusChanged(OfflineRegionStatus status) {
        timeoutHandler.removeCallbacksAndMessages(null);

        if (callback.isCancelled()) {
            onCancelled();
            return;
        }

        downloadedTiles = status.getCompletedResourceCount();
        downloadedBytes = status.getCompletedResourceSize();

        callback.onProgress(status.getRequiredResourceCount(), status.getCompletedResourceCount(), status.getCompletedResourceSize());

        if (status.isComplete() && !finished) {
            finished = true;

            // Remove the progress observer
            this.region.setObserver(null);

            result = DownloadResult.DOWNLOAD_SUCCESS;
            latch.countDown();

            // After a successful download, request a snapshot
            requestSnapshot();
        } else if (OfflineMapFiles.isRetryable(status) && !finished && status.getDownloadState() == OfflineRegion.STATE_ACTIVE) {
            // While the status is retryable and the region still active, 25 seconds of silence
            // count as success through onDownloadComplete. For example, statuses at 0 s and 10 s
            // followed by none make the timer fire at 35 s.
            timeoutHandler.postDelayed(this::onDownloadComplete, 25_000);
        } else if (!status.isComplete() && status.getDownloadState() == OfflineRegion.STATE_INACTIVE
                && status.getCompletedResourceCount() < status.getRequiredResourceCount()) {
            // Disable observer
            this.region.setObserver(null);
            // An inactive region with fewer completed than required resources is a failure, and no
            // snapshot is requested on this path.
            result = DownloadResult.DOWNLOAD_FAILED;
            // Release the download and the snapshot count
            latch.countDown();
            latch.countDown();
        }
    }

    /**
     * Stall-timer outcome, run on the main looper: counts the download as successful although the
     * last status was not complete, then requests the snapshot as the complete path does.
     */
    private void onDownloadComplete() {
        finished = true;

        // Remove the progress observer
        this.region.setObserver(null);

        result = DownloadResult.DOWNLOAD_SUCCESS;
        latch.countDown();

        // After a successful download, request a snapshot
        requestSnapshot();
    }

    /**
     * Only logs; the latch and result are left to later status changes, the stall timer or finish.
     */
    @Override
    public void onError(OfflineRegionError error) {
        AppLog.log(SaveOfflineService.class.getName(), "Error downloading offline region: reason:" + error.getReason());
        AppLog.log(SaveOfflineService.class.getName(), "Error downloading offline region: message:" + error.getMessage());
    }

    @Override
    public void mapboxTileCountLimitExceeded(long limit) {
        AppLog.log(SaveOfflineService.class.getName(), "Mapbox tile count limit exceeded: " + limit);

        finish(DownloadResult.DOWNLOAD_FAILED);
    }

    /**
     * Deletes the OfflineRegion and, if it was newly created, the OfflineMap object.
     */
    void cleanup() {
        // Delete the region
        if (region != null) {
            // Disable the observer
            region.setObserver(null);
            // Deactivate region
            region.setDownloadState(OfflineRegion.STATE_INACTIVE);
            // And delete it
            region.delete(new OfflineMapFiles.DeleteRegionCallback());
            // Cleared so a second cleanup does not touch the region again.
            region = null;
        }

        // offlineMapId is still null when download failed before newItem, so there is then no
        // record to delete.
        if (createdNew && offlineMapId != null) {
            // Only delete OfflineMaps if they are new
            RepositoryManager.instance(context).getOfflineMaps().deleteByIds(CollectionUtils.wrap(offlineMapId)).sync();
        }
    }

    private void onCancelled() {
        finish(DownloadResult.DOWNLOAD_CANCELLED);
    }

    /**
     * Called from callbacks or from download's thread on interrupt. The result is set before the
     * latch is released so the waiting thread reads it; the snapshot cancel is posted because the
     * snapshotter is created and started on the main looper.
     */
    private void finish(DownloadResult result) {
        timeoutHandler.removeCallbacksAndMessages(null);

        this.result = result;

        if (snapshotter != null) {
            // Cancel the snapshot
            mainHandler.post(this::cancelSnapshot);
        }

        // Make sure all locks are released
        while (latch.getCount() > 0) {
            latch.countDown();
        }

        cleanup();
    }

    private void cancelSnapshot() {
        snapshotter.cancel();
    }

    /**
     * Writes a PNG and always recycles the bitmap, so callers must read the bitmap before calling.
     * A failed write removes the partial file, but the error is only printed and the download
     * still counts as successful.
     */
    private void saveBitmap(Bitmap bitmap, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            if (!written) {
                throw new IOException("snapshot not written");
            }
        } catch (IOException e) {
            e.printStackTrace();
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        } finally {
            bitmap.recycle();
        }
    }
}
