/*
 * Downloads one OOI and the files it needs for offline use on the calling thread. It fetches the
 * detailed OOI; for tours and tracks with navigation enabled it also fetches the routing category
 * and a navigation blob. It then visits the OOI with DownloadTaskCollector and runs the collected
 * image and document tasks. Listener calls are posted to the main looper. Every failure or
 * cancellation deletes the OOI's downloaded data before returning, and success ends with a sync
 * request for the offline maps repository.
 */
package com.zendelix.showcase.offline;

import android.os.Handler;
import android.os.Looper;

import com.zendelix.navigation.NavigationUtils;
import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.navigation.NavigationQuery;
import com.zendelix.sdk.api.sync.OfflineMapsRepository;
import com.zendelix.sdk.api.sync.Repository;
import com.zendelix.sdk.api.sync.RepositoryManager;
import com.zendelix.sdk.objects.category.CategoryTree;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;
import com.zendelix.sdk.objects.ooi.verbose.OoiDetailed;
import com.zendelix.sdk.utils.extensions.CategoryTreeExtensionsKt;
import com.zendelix.showcase.framework.navigation.NavigationSources;
import com.zendelix.showcase.map.state.MapState;
import com.zendelix.showcase.offline.OfflineDownload.DownloadResult;
import com.zendelix.showcase.settings.NavigationSettings;

import java.util.Queue;

class RelatedOoiDownloader {

    private final OAX oax;
    private final MapState mapState;
    private final OfflineMapsRepository offlineMaps;

    private final DownloadCallback<OoiDetailed> callback;
    private final Handler handler;

    /**
     * Set by download and used by deleteOoi, so deleteOoi acts on the last OOI passed to download.
     */
    private String ooiId;

    private OoiDetailed detailed;

    RelatedOoiDownloader(OAX oax, MapState mapState, DownloadCallback<OoiDetailed> callback) {
        this.oax = oax;
        this.mapState = mapState;
        this.offlineMaps = RepositoryManager.instance(oax.getContext()).getOfflineMaps();
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * With sequential true every collected task runs; otherwise only the primary image is fetched.
     */
    public DownloadResult download(String ooiId, boolean sequential) {
        this.ooiId = ooiId;

        detailed = offlineMaps.relatedOois().download(this.ooiId).sync();
        if (detailed == null) {
            deleteOoi();
            return DownloadResult.DOWNLOAD_FAILED;
        }

        // A missing category tree, a category without routing, or a blob result other than TRUE
        // fails the whole OOI.
        if ((detailed.getType() == OoiType.TOUR || detailed.getType() == OoiType.TRACK)
                && NavigationSettings.isNavigationEnabled(oax.getContext())) {

            CategoryTree categoryTree = oax.routing().loadTree(detailed.getType()).sync();
            if (categoryTree == null) {
                deleteOoi();
                return DownloadResult.DOWNLOAD_FAILED;
            }

            CategoryTree category = CategoryTreeExtensionsKt.findCategory(categoryTree, detailed.getCategory().getId());
            if (category == null || category.getRouting() == null) {
                deleteOoi();
                return DownloadResult.DOWNLOAD_FAILED;
            }

            // Profile and default speed come from the OOI's routing category; sources come from
            // the current map state.
            NavigationQuery navigationQuery = NavigationQuery.builder()
                    .sources(NavigationSources.from(mapState))
                    .profile(category.getRouting().getRoutingProfile())
                    .speed(category.getRouting().getSpeed().getDefault())
                    .fallbackLanguageCode(NavigationUtils.fallbackLanguage(oax.getContext()))
                    .build();

            if (offlineMaps.relatedOois().downloadNavigationBlob(detailed.getId(), navigationQuery).sync() != Boolean.TRUE) {
                deleteOoi();
                return DownloadResult.DOWNLOAD_FAILED;
            }
        }

        // Posted before any task runs, so the listener receives the OOI even if an image later
        // fails.
        notifyDetailedLoaded();

        DownloadTaskCollector taskCollector = new DownloadTaskCollector(oax, offlineMaps);
        detailed.apply(taskCollector);

        Queue<DownloadTask> tasks = taskCollector.getTasks();

        if (!tasks.isEmpty()) {
            if (sequential) {
                // total is fixed before polling, so completed is total minus the tasks left: with
                // 3 tasks, the first success reports 1 of 3.
                long total = tasks.size();

                while (!tasks.isEmpty()) {
                    if (callback.isCancelled()) {
                        deleteOoi();
                        return DownloadResult.DOWNLOAD_CANCELLED;
                    }

                    DownloadTask task = tasks.poll();
                    if (task != null && task.download() != DownloadResult.DOWNLOAD_SUCCESS) {
                        // A failing task with getAttempts() of at most 1 goes to the back of the
                        // queue without reporting progress; a failure with more attempts ends the
                        // whole download.
                        if (task.getAttempts() <= 1) {
                            // Retry later without reporting progress
                            tasks.add(task);
                            continue;
                        } else {
                            deleteOoi();
                            return DownloadResult.DOWNLOAD_FAILED;
                        }
                    }

                    // Byte counts are not tracked here, so -1 is passed for them.
                    notifyProgress(total, total - tasks.size(), -1);
                }
            } else if (taskCollector.getPrimaryTask() != null) {
                if (callback.isCancelled()) {
                    deleteOoi();
                    return DownloadResult.DOWNLOAD_CANCELLED;
                }

                DownloadTask task = taskCollector.getPrimaryTask();
                if (task != null && task.download() != DownloadResult.DOWNLOAD_SUCCESS) {
                    if (task.getAttempts() > 1) {
                        deleteOoi();
                        return DownloadResult.DOWNLOAD_FAILED;
                    } else {
                        tasks.add(task);
                    }
                }

                notifyProgress(1, 1, -1);
            }
        }

        // Request a sync of the offline maps
        RepositoryManager.instance(oax.getContext()).requestSync(Repository.Type.OFFLINE_MAPS);

        return DownloadResult.DOWNLOAD_SUCCESS;
    }

    /**
     * Listener calls go through the main-looper handler, so onLoaded and onProgress run on the
     * main thread whatever thread download runs on.
     */
    private void notifyDetailedLoaded() {
        handler.post(this::dispatchDetailed);
    }

    private void dispatchDetailed() {
        callback.onLoaded(detailed);
    }

    private void notifyProgress(long total, long completed, long bytes) {
        handler.post(() -> dispatchProgress(total, completed, bytes));
    }

    private void dispatchProgress(long total, long completed, long bytes) {
        callback.onProgress(total, completed, bytes);
    }

    public OoiDetailed getDetailed() {
        return detailed;
    }

    /**
     * Removes the related OOI stored for ooiId; every failure and cancellation path in download
     * calls it.
     */
    public void deleteOoi() {
        offlineMaps.relatedOois().delete(ooiId);
    }
}
