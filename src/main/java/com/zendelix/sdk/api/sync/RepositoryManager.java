package com.zendelix.sdk.api.sync;

import android.content.Context;

import com.zendelix.showcase.framework.AppLog;

/**
 * Holds the app's local repositories, one manager per application.
 */
public class RepositoryManager {
    private static RepositoryManager instance;

    private final Context context;
    private final OfflineMapsRepository offlineMaps;

    private RepositoryManager(Context context) {
        this.context = context.getApplicationContext();
        this.offlineMaps = new OfflineMapsRepository(this.context);
    }

    public static synchronized RepositoryManager instance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RepositoryManager(context);
        }
        return instance;
    }

    public OfflineMapsRepository getOfflineMaps() {
        return offlineMaps;
    }

    /**
     * Asks for a sync of a repository with the server. The app has no sync with the server yet,
     * so the request is only logged.
     */
    public void requestSync(Repository.Type type) {
        AppLog.log("RepositoryManager", "Sync requested: " + type);
    }

    /**
     * Brings the signed-in user's community data (the lists) from the API into the local store.
     * Nothing of it is kept locally yet, so there is nothing to sync.
     */
    public void requestCommunitySync() {
    }
}
