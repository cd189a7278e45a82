// Stand-in for Mapbox's OfflineRegionStatus (the Mapbox SDK needs its native renderer, which can't
// load here): how far a region's download has come.
package com.mapbox.mapboxsdk.offline;

/**
 * Holds a download's progress, fixed at construction; isComplete holds once completed reaches
 * required, so zero required reads complete.
 */
public class OfflineRegionStatus {
    private final int downloadState;
    private final long completedResourceCount;
    private final long completedResourceSize;
    private final long requiredResourceCount;

    public OfflineRegionStatus(int downloadState, long completedResourceCount,
            long completedResourceSize, long requiredResourceCount) {
        this.downloadState = downloadState;
        this.completedResourceCount = completedResourceCount;
        this.completedResourceSize = completedResourceSize;
        this.requiredResourceCount = requiredResourceCount;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    public long getCompletedResourceSize() {
        return completedResourceSize;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }

    public boolean isComplete() {
        return completedResourceCount >= requiredResourceCount;
    }
}
