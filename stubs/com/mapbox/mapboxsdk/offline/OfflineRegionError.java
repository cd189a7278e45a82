// Stand-in for Mapbox's OfflineRegionError (the Mapbox SDK needs its native renderer, which can't
// load here): why a resource of a region failed to download.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionError {
    private final String reason;
    private final String message;

    public OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
