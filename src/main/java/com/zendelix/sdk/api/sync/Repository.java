package com.zendelix.sdk.api.sync;

/**
 * The app's local repositories.
 */
public interface Repository {

    /** The kinds of repository, e.g. to ask for one's sync. */
    enum Type {
        OFFLINE_MAPS
    }
}
