package com.zendelix.loader;

/**
 * The outcome of one tile in an area load.
 */
public enum LoadStatus {
    /**
     * The constant names are lowercase; name() and valueOf use them exactly as written.
     */
    error,
    stored
}
