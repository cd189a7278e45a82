package com.zendelix.showcase.offline;

import android.content.Context;
import android.os.Bundle;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.zendelix.core.geo.BoundingBox;
import com.zendelix.sdk.api.ObjectMappers;
import com.zendelix.sdk.api.sync.OfflineMapsRepository;
import com.zendelix.sdk.objects.offlinemap.OfflineMap;
import com.zendelix.sdk.objects.ooi.RelatedOoi;
import com.zendelix.sdk.objects.ooi.snippet.OfflineMapSnippetData;
import com.zendelix.sdk.objects.ooi.snippet.OtherSnippet;
import com.zendelix.showcase.framework.AppLog;
import com.zendelix.showcase.map.state.MapState;

import java.io.File;
import java.io.IOException;

/**
 * The files and metadata of offline maps: an offline map's image is
 * files/offline_maps/&lt;offline map id&gt;.png.
 */
public final class OfflineMapFiles {

    private OfflineMapFiles() {
    }

    /** The image file of the offline map a snippet shows. */
    public static File getFile(Context context, OtherSnippet snippet) {
        // Null unless the data is offline-map data whose map has an id.
        OfflineMap map = snippet.getData() instanceof OfflineMapSnippetData ? ((OfflineMapSnippetData) snippet.getData()).getOfflineMap() : null;
        return map != null && map.getId() != null ? file(context, map.getId()) : null;
    }

    /** The image file of a region's offline map (the "offline_map" of its metadata); its folder is made. */
    static File imageFile(Context context, OfflineRegion region) {
        try {
            // path() does not return null for a missing key, so only unreadable JSON leads to the
            // exception below.
            String id = ObjectMappers.getSharedMapper().readTree(region.getMetadata())
                    .path("offline_map").path("id").asText();
            File file = file(context, id);
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();
            return file;
        } catch (IOException e) {
            // The checked exception becomes unchecked: region metadata is expected to be JSON.
            throw new IllegalStateException("Unreadable region metadata", e);
        }
    }

    private static File file(Context context, String offlineMapId) {
        // The file is under the app's private files folder, and the id is used as the file name as
        // it stands.
        return new File(context.getFilesDir(), "offline_maps/" + offlineMapId + ".png");
    }

    /** The metadata of a new offline map (see {@link OfflineMapsRepository#newItem(Bundle)}). */
    static Bundle createBundle(MapState mapState, String name, BoundingBox bounds, Integer maxZoom, RelatedOoi relatedOoi) {
        Bundle bundle = new Bundle();
        bundle.putString(OfflineMapsRepository.KEY_NAME, name);
        bundle.putString("style_url", mapState.getStyleUrl());
        // The order is min x, min y, max x, max y. For a box from GeoUtils.toBoundingBox that is
        // west, south, east, north.
        bundle.putDoubleArray("bounds", new double[] {bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY()});
        // When maxZoom is null, max_zoom is left out rather than stored with a default.
        if (maxZoom != null) {
            bundle.putInt("max_zoom", maxZoom);
        }
        if (relatedOoi != null) {
            try {
                bundle.putString(OfflineMapsRepository.KEY_RELATED_OOI,
                        ObjectMappers.getSharedMapper().writeValueAsString(relatedOoi));
            } catch (JsonProcessingException e) {
                // A related OOI that cannot be written as JSON counts as a bad argument.
                throw new IllegalArgumentException(e);
            }
        }
        return bundle;
    }

    /**
     * Whether a stalled download may count as done: all but at most 1% of its resources are in.
     */
    static boolean isRetryable(OfflineRegionStatus status) {
        // Integer products avoid any rounding from division. 990 of 1000 resources passes (99000
        // >= 99000); 989 does not. A complete region gives false.
        return !status.isComplete()
                && status.getCompletedResourceCount() * 100 >= status.getRequiredResourceCount() * 99;
    }

    /** Logs how a region's deletion ended. */
    static class DeleteRegionCallback implements OfflineRegion.OfflineRegionDeleteCallback {
        /**
         * The outcome is only logged; nothing else depends on it.
         */
        @Override
        public void onDelete() {
            AppLog.log("OfflineMapFiles", "Offline region deleted");
        }

        @Override
        public void onError(String error) {
            AppLog.log("OfflineMapFiles", "Error deleting offline region: " + error);
        }
    }
}
