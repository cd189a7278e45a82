package com.zendelix.showcase.offline;

/**
 * Offline downloads of OOIs and map regions.
 */
public final class OfflineDownload {

    /**
     * Only holds the result enum and is never instantiated.
     */
    private OfflineDownload() {
    }

    /** How a download ended. */
    public enum DownloadResult {
        DOWNLOAD_SUCCESS,
        DOWNLOAD_FAILED,
        DOWNLOAD_CANCELLED
    }
}
