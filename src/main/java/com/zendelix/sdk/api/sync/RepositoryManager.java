package com.zendelix.sdk.api.sync;

import android.content.Context;

/**
 * Holds the app's local repositories, one manager per application.
 */
public class RepositoryManager {
    private static RepositoryManager instance;

    private final Context context;

    private RepositoryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RepositoryManager instance(Context context) {
        if (instance == null) {
            instance = new RepositoryManager(context);
        }
        return instance;
    }

    /**
     * Brings the signed-in user's community data (the lists) from the API into the local store.
     * Nothing of it is kept locally yet, so there is nothing to sync.
     */
    public void requestCommunitySync() {
    }
}
