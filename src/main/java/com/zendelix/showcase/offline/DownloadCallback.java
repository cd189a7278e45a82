package com.zendelix.showcase.offline;

/**
 * Follows a download: what it loaded, its progress, and whether it should stop.
 *
 * @param <T> what the download loads first (the OOI's details, the map region)
 */
public interface DownloadCallback<T> {

    /**
     * Returning true asks the download to stop.
     */
    boolean isCancelled();

    void onLoaded(T loaded);

    /** bytes is -1 where unknown. */
    void onProgress(long total, long completed, long bytes);
}
