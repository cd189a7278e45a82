package com.zendelix.showcase.offline;

import com.zendelix.sdk.OAX;
import com.zendelix.sdk.api.sync.OfflineMapsRepository;
import com.zendelix.showcase.offline.OfflineDownload.DownloadResult;

/**
 * One file of an OOI to store for offline use; counts how often it was tried.
 */
abstract class DownloadTask {

    protected final OfflineMapsRepository repository;
    protected final String ooiId;

    private int attempts;

    /**
     * Each task is tied to one OOI id and the repository given here.
     */
    DownloadTask(OAX oax, OfflineMapsRepository repository, String ooiId) {
        this.repository = repository;
        this.ooiId = ooiId;
    }

    DownloadResult download() {
        // The attempt is counted before executing, so a try that throws still counts.
        attempts++;
        return execute();
    }

    int getAttempts() {
        return attempts;
    }

    /**
     * Does the work. It is reached through download so that every try is counted.
     */
    abstract DownloadResult execute();
}
